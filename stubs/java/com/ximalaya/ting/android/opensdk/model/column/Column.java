/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.column.Column (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.column;

public class Column {
    private int columnContentType;
    private String columnFootNote;
    private long columnId;
    private String columnSubTitle;
    private String columnTitle;
    private String coverUrlLarge;
    private String coverUrlSmall;
    private long releasedAt;

    public int getColumnContentType() {
        return columnContentType;
    }

    public String getColumnFootNote() {
        return columnFootNote;
    }

    public long getColumnId() {
        return columnId;
    }

    public String getColumnSubTitle() {
        return columnSubTitle;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public long getReleasedAt() {
        return releasedAt;
    }
}
