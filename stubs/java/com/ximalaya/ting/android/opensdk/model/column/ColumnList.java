/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.column.ColumnList (Ximalaya open SDK, not available): a reply list the app only hands to its own wrapper (members chosen by the stand-in).
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.column;

import java.util.List;

public class ColumnList {
    private List<Column> columns;
    private int totalPage;

    public List<Column> getColumns() {
        return columns;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
