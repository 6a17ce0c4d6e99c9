/*
 * Computes tab widths and scroll offsets for a horizontal tab strip that may be wider than the
 * screen. The constructor runs its steps in a fixed order: the underline width first, then the
 * full strip width derived from it, then both position tables built from those widths. Callers
 * read the results through the getters.
 */
package com.oppo.swpcontrol.view.globalsearch;

import android.util.Log;

public class TabMove {
	private static final String TAG = "TabMove";
	private int screenWidth = 0;

	private int TAB_LINE_ANCHOR_LENGTH = 260;
	private int tabTotalCount = 0;
	private int tabShowCount = 0;
	private boolean needShowHalfTab = true;
	private int tabWidth = 0;
	private int tabLineWidth = 0;
	private int[] tabPosList = null;
	private int[] tabLinePosList = null; 

	public TabMove(int screenWidth, int tabTotalCount, int tabShowCount, boolean needShowHalfTab, int tabLine_anchor_length) {
		super();
		this.screenWidth = screenWidth;
		this.tabTotalCount = tabTotalCount;
		this.tabShowCount = tabShowCount;
		this.needShowHalfTab = needShowHalfTab;
        TAB_LINE_ANCHOR_LENGTH = tabLine_anchor_length;
		Log.i(TAG, "<TabMove> (" + this.screenWidth 
				+ ", " + this.tabTotalCount
				+ ", " + this.tabShowCount
				+ "," + this.needShowHalfTab
				+ "," + this.TAB_LINE_ANCHOR_LENGTH +")");
		initTabLineWidth();
		initTabWidth();
		Log.i(TAG, "<TabMove> (" + tabWidth + ", " + tabLineWidth +")");
		calcTabPosList();
		calcTabLinePosList();
	}
	
	public int getTabLineWidth() {
		return tabLineWidth;
	}

	public int[] getTabPosList() {
		return tabPosList;
	}
	
	public int[] getTabLinePosList() {
		return tabLinePosList;
	}
	
    /**
     * Gives the strip's offset when tab i is selected. Each step moves the strip left by one tab
     * width (half a width for tab 1), but the strip's right edge never moves left of the screen's
     * right edge. With width 240 and a 1440 strip on a 1080 screen, the offsets are 0, -120, -360,
     * then stay clamped at -360.
     */
    private void calcTabPosList() {
    	tabPosList = new int[tabTotalCount];
    	tabPosList[0] = 0;
    	tabPosList[1] = tabPosList[0] - (int)(tabLineWidth * 0.5);
    	if ((tabPosList[1] + tabWidth) < screenWidth) {
    		tabPosList[1] = screenWidth - tabWidth;
    	}
    	Log.i(TAG, "<calcTabPosList> tabPosList[" + 1 + "] = " + tabPosList[1]);
    	for (int i = 2; i < tabTotalCount; i++) {
    		tabPosList[i] = tabPosList[i - 1] - tabLineWidth;
        	if ((tabPosList[i] + tabWidth) < screenWidth) {
        		tabPosList[i] = screenWidth - tabWidth;
        	}
    		Log.i(TAG, "<calcTabPosList> tabPosList[" + i + "] = " + tabPosList[i]);
    	}
	}
    
    /**
     * The tabPosList terms cancel, so entry i is tabPosList[0] + i * tabLineWidth, which is the
     * underline's x within the strip: 0, 240, 480 and so on.
     */
    private void calcTabLinePosList() { 
    	tabLinePosList = new int[tabTotalCount];
    	for (int i = 0; i < tabTotalCount; i++) {
    		tabLinePosList[i] = tabPosList[i] + i * tabLineWidth;
    		tabLinePosList[i] = tabLinePosList[i] - (tabPosList[i] - tabPosList[0]);
    		Log.i(TAG, "<calcTabLinePosList> tabLinePosList[" + i + "] = " + tabLinePosList[i]);
    	}
    }
    
    private void initTabWidth() {
    	tabWidth = tabTotalCount * tabLineWidth;
    }
    
    /**
     * If every tab fits at the anchor length, the screen is split evenly. Otherwise as many tabs
     * as fit are shown, plus half a tab when needShowHalfTab is set. For example, with width 1080,
     * 6 tabs and anchor 260: 1560 > 1080, so 4 tabs show and the width is (int)(1080 / 4.5) = 240.
     */
    private void initTabLineWidth() {
    	if (TAB_LINE_ANCHOR_LENGTH * tabTotalCount <= screenWidth) {
    		tabLineWidth = screenWidth / tabTotalCount;
    	} else {
    		tabShowCount = screenWidth / TAB_LINE_ANCHOR_LENGTH;
    		if (needShowHalfTab) {
         		tabLineWidth = (int)(screenWidth / (tabShowCount + 0.5));
    		} else {
        		tabLineWidth = screenWidth / tabShowCount;
    		}
    	}
    }
}
