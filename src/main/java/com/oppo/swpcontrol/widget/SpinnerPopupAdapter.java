/*
 * Holds the option texts and the selected index. refreshData replaces both and notifies the list.
 * getView styles each row as a padded TextView, green for the selected position and black
 * otherwise.
 */
package com.oppo.swpcontrol.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The rows of a SpinnerPopupWindow: one text per option, the selected one highlighted. */
public class SpinnerPopupAdapter extends BaseAdapter {
	public interface IOnItemClickListener {
		void onItemClick(int pos);
	}

	private final Context mContext;
	private List<String> mObjects = new ArrayList<String>();
	private int mSelectItem = 0;

	public SpinnerPopupAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<String> objects, int selIndex) {
		// Null becomes an empty list and a negative index becomes 0; an index past the end simply
		// leaves no row highlighted.
		mObjects = objects == null ? new ArrayList<String>() : objects;
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Reuses a recycled row only when it is a TextView; the 12 dp padding is set again each
		// time.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mContext.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		view.setText(mObjects.get(pos));
		view.setTextColor(pos == mSelectItem ? Color.rgb(0x2f, 0x9e, 0x6a) : Color.BLACK);
		return view;
	}
}
