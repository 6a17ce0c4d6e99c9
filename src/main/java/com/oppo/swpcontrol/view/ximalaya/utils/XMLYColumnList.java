/*
 * Wraps each SDK Column of a ColumnList in an XMLYColumn, in the same order, during construction.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.column.Column;
import com.ximalaya.ting.android.opensdk.model.column.ColumnList;

import java.util.ArrayList;
import java.util.List;

/**
 * Column page built from the SDK ColumnList.
 */
public class XMLYColumnList {
	private final String TAG = "XMLYColumnList";

	private List<XMLYColumn> columnList = null;

	public XMLYColumnList(ColumnList list) {
		// Either null leaves columnList null rather than empty, so a missing list stays distinct
		// from a page with no columns.
		if (list == null || list.getColumns() == null) {
			Log.e(TAG, "<XMLYColumnList> list is null");
			return;
		}
		columnList = new ArrayList<XMLYColumn>();
		for (Column column : list.getColumns()) {
			columnList.add(new XMLYColumn(column));
		}
	}
}
