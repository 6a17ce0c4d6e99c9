/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.column.ColumnDetail (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.column;

public class ColumnDetail {
    private int columnContentType;
    private ColumnEditor columnEditor;
    private long columnId;
    private String columnIntro;
    private String coverUrlLarge;
    private String logoSmall;

    public int getColumnContentType() {
        return columnContentType;
    }

    public ColumnEditor getColumnEditor() {
        return columnEditor;
    }

    public long getColumnId() {
        return columnId;
    }

    public String getColumnIntro() {
        return columnIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getLogoSmall() {
        return logoSmall;
    }
}
