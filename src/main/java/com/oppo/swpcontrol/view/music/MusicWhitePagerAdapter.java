/*
 * Supplies a view pager with fragments from a list handed in by the caller, and lets
 * FragmentStatePagerAdapter create, save and destroy each page's fragment state. Both the page
 * count and the page content come straight from that list. The overridden create and destroy hooks
 * only log before they delegate.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MusicWhitePagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "MusicWhitePagerAdapter";
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public MusicWhitePagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Keeps the caller's list reference instead of a copy, so later changes to that list
        // change what the pager sees.
        fragmentList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem: " + position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: " + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int pos) {
        Log.d(TAG, "getItem: " + pos);
        return fragmentList.get(pos);
    }

    @Override
    public int getCount() {
        Log.d(TAG, "the getcount is " + fragmentList.size());
        return fragmentList.size();
    }

}
