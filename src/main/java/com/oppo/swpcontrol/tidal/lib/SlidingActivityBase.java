package com.oppo.swpcontrol.tidal.lib;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by activities that host a SlidingMenu. The behind content is the menu layer shown
 * under the main content. The show and toggle methods move the menu between its open states and
 * the content view.
 */
public interface SlidingActivityBase {

    /**
     * Sets the behind content view.
     *
     * @param layoutResID The desired layout resource identifier.
     */
    void setBehindContentView(int layoutResID);

    /**
     * Sets the behind content view.
     *
     * @param view The desired content to display.
     */
    void setBehindContentView(View view);

    /**
     * Sets the behind content view.
     *
     * @param view The desired content to display.
     * @param layoutParams Layout parameters for the view.
     */
    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * Gets the {@link SlidingMenu} associate with this activity.
     *
     * @return the SlidingMenu associated with this activity.
     */
    SlidingMenu getSlidingMenu();

    /**
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     */
    void toggle();

    /**
     * Opens the menu and shows the behind view.
     */
    void showMenu();

    /**
     * Opens the menu and shows the secondary behind view.
     */
    void showSecondaryMenu();

    /**
     * Closes the menu and shows the above view.
     */
    void showContent();

    /**
     * Controls whether the ActionBar slides along with the above view.
     */
    public void setSlidingActionBarEnabled(boolean b);
}
