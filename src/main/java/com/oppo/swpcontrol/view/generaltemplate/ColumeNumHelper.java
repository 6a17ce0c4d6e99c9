/*
 * Supplies grid sizing for template blocks: a column count that follows screen orientation and a
 * fixed row limit of two, whose product caps how many items a block shows.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class ColumeNumHelper {
    private static int columeNum = 3; // 3
    private static int maxLines = 2;  // 2
    private static int itemMaxCount;
    
    static {
        columeNum = ApplicationManager.getInstance().getResources()
                .getInteger(R.integer.template_block_colume_num);
        maxLines = 2;
        itemMaxCount = columeNum * maxLines;
    }    

    public static int getColumeNum() {
        // Overwrites the shared static field on each call, so the resource value read at class
        // load only holds until the first call.
        if (ApplicationManager.isOrientionPortrait()) {
            columeNum = 3;
        } else {
            columeNum = 4;
        }
        return columeNum;
    }

    public static int getMaxLines() {
        return maxLines;
    }

    public static int getItemMaxCount() {
        // Recomputed from the current orientation on each call, e.g. landscape gives 4 * 2 = 8 and
        // portrait gives 3 * 2 = 6.
        return (getColumeNum() * maxLines);
    }    
}
