/*
 * Hosts a Tidal "my music" screen that shows four child pages in a ViewPager with a tab indicator:
 * playlists, favorite artists, favorite albums and favorite tracks. On view creation it asks Tidal
 * for each favorite or own-playlist list that the shared data manager holds as null or empty. It
 * then builds fresh child fragments and an adapter over them, and syncs the main activity's sort
 * type and filter/create buttons to the current page. The page index lives in currentItemindex; it
 * is saved on pause, reapplied on resume, and for the user-profile variant mirrored into
 * UserFragment.mCurrentItemIndex. Child pages are also kept in static fields so the static
 * sortItem can reach them, and an orientation change rebuilds the artist and album grids with a
 * new column count.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.user.UserFragment;
import com.oppo.swpcontrol.tidal.utils.LineTabIndicator;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MymusicFragment extends Fragment implements  TidalMainActivity.OnOrientationChanged {
    private final static String TAG = MymusicFragment.class.getSimpleName();
    private ArrayList<Fragment> fragmentList;
    /**
     * Static, replaced by a new adapter on every showView; onOrientationChanged reattaches this
     * same instance to the pager.
     */
    public static MyViewPagerAdapter mViewPagerAdapter;
    ArrayList<String> mTitleList;
    /**
     * Static and shared with the listener, updateFilterIcon and the lifecycle callbacks; it stays
     * null until showView first runs.
     */
    static ViewPager viewPager;
    /**
     * The four page fragments are static so sortItem can reach them; showView overwrites all four,
     * and onOrientationChanged overwrites 2 and 3.
     */
    public static Fragment mfragment1;
    public static Fragment mfragment2;	// favoritesArtist
    public static Fragment mfragment3;	// favoritesAlbums
    public static Fragment mfragment4;	// favoritesTracks
    View myView = null;
    /**
     * Grid column count set by setColumeNumber (2 on phones, 3 on tablets in portrait, 5 on
     * tablets in landscape) and passed to each grid factory.
     */
    private static  int mnumColumns;
    /**
     * Zero-based pager index: 0 playlists, 1 artists, 2 albums, 3 tracks.
     */
    public int currentItemindex = 0;
    /**
     * When true, the create button is hidden and the shown page is written back to
     * UserFragment.mCurrentItemIndex.
     */
    public static boolean isUserFragment = false;

    public static void setIsUserFragment(boolean isuserfragment) {
        isUserFragment = isuserfragment;
    }
    public  MymusicFragment() {
        currentItemindex = 0;
    }

    public void setCurrentItemIndex(int index) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "the oncreate called");
        // Reset before super.onCreate so a newly created instance starts on the playlists page
        // unless showView restores a profile page.
        currentItemindex = 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a parent container no view is built, and none of the fetching or pager setup
        // below runs.
        if (container == null) return null;

        Log.i("MymusicFragment","onCreateView");
        myView = inflater.inflate(R.layout.tidal_fragment_mymusic, container, false);
        String title = TidalMainActivity.mContext.getResources().getString(R.string.tidal_mymusic);
        // A "key" argument equal to "user" switches the title from my music to my profile.
        if(getArguments() != null) {
            String key = getArguments().getString("key");
            if(key.equals("user")) {
                title = TidalMainActivity.mContext.getResources().getString(R.string.tidal_myprofile);
            }
        }
        ((TidalMainActivity) TidalMainActivity.mContext).showTitle(title);

        setColumeNumber();
        // Each of the five lists is requested only when the data manager has nothing for it, using
        // limit 9999 from offset 0, so a cached non-empty list is not fetched again.
        if(MyMusicDatamanager.getInstance().getFavPlayList() == null || MyMusicDatamanager.getInstance().getFavPlayList().size() == 0) {
            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), 0);
        }

        if(MyMusicDatamanager.getInstance().getFavArtist() == null || MyMusicDatamanager.getInstance().getFavArtist().size() == 0) {
            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", Integer.valueOf(9999), 0);
        }

        if(MyMusicDatamanager.getInstance().getFavAlbum()  == null|| MyMusicDatamanager.getInstance().getFavAlbum().size() == 0) {
            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", Integer.valueOf(9999), 0);
        }

        if(MyMusicDatamanager.getInstance().getFavTrack() == null || MyMusicDatamanager.getInstance().getFavTrack().size() == 0) {
            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", Integer.valueOf(9999), 0);
        }
        if(MyMusicDatamanager.getInstance().getOwnPlayList() == null || MyMusicDatamanager.getInstance().getOwnPlayList().size() == 0) {
            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), 0);
        }
        showView();
        return myView;
    }

    private void showView() {
        // The previous pages are held so they can be removed from the child manager below.
        // FragmentPagerAdapter reuses any fragment it finds under a position's tag, so leaving
        // them would show the old pages instead of the new ones.
        ArrayList<Fragment> oldList = fragmentList;
        mfragment1 = newPlaylistsFragment();
        mfragment2 = newArtistsFragment();
        mfragment3 = newAlbumsFragment();
        mfragment4 = newTracksFragment();

        fragmentList = new ArrayList<>();
        fragmentList.add(mfragment1);
        fragmentList.add(mfragment2);
        fragmentList.add(mfragment3);
        fragmentList.add(mfragment4);
        mTitleList = new ArrayList<>();
        mTitleList.add(TidalMainActivity.mContext.getResources().getString(R.string.tidal_playlists));
        mTitleList.add(TidalMainActivity.mContext.getResources().getString(R.string.tidal_mymusic_artists));
        mTitleList.add(TidalMainActivity.mContext.getResources().getString(R.string.tidal_mymusic_albums));
        mTitleList.add(TidalMainActivity.mContext.getResources().getString(R.string.tidal_mymusic_tracks));
        viewPager = (ViewPager)myView.findViewById(R.id.tidal_mymusic_pager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        if (oldList != null) {
            for(Fragment f :oldList) {
                tx.remove(f);
            }
        }
        tx.commit();

        // Runs the removals at once, so they are finished before the new adapter looks up
        // fragments by tag.
        getChildFragmentManager().executePendingTransactions();

        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);

        LineTabIndicator mTab = (LineTabIndicator)myView.findViewById(R.id.tidal_mymusic_pagerindicator);
        mTab.setEnableExpand(false);
        mTab.setViewPager(viewPager);
        mTab.setOnPageChangeListener(new MyOnPageChangeListener());

        // A saved profile page is restored only when it is nonzero; index 0 already matches the
        // default.
        if(MymusicFragment.isUserFragment && UserFragment.mCurrentItemIndex != 0) {
            currentItemindex = UserFragment.mCurrentItemIndex;
        }
        int sortType = currentItemindex;
        TidalMainActivity mainActivity = ((TidalMainActivity) TidalMainActivity.mContext);
        // The sort type is the page index plus one, matching the cases in sortItem; for example,
        // the albums page at index 2 gives sort type 3, which sortItem routes to mfragment3.
        TidalMainActivity.setSortType(sortType + 1);
        if (currentItemindex == 0) {
            mainActivity.showPlayListSortAndCreateBtn();
        } else {
            mainActivity.hidePlayListFilter();
        }
        if(MymusicFragment.isUserFragment) {
            //user profile, shall not show create filter
            mainActivity.hidePlayListCreate();
        }
    }

    /**
     * itemIndex is one-based (1 to 4); the instanceof checks skip a null or replaced page, and any
     * other index does nothing.
     */
    public static void sortItem(int itemIndex, String method) {
        switch (itemIndex) {
            case 1:
                if(mfragment1 instanceof PlaylistsFragment) {
                    ((PlaylistsFragment) mfragment1).sortItem(itemIndex, method);
                }
                break;
            case 2:
                if(mfragment2 instanceof FavoriteArtistGridViewFragment) {
                    ((FavoriteArtistGridViewFragment) mfragment2).sortItem(itemIndex, method);
                }
                break;
            case 3:
                if(mfragment3 instanceof FavoriteAlbumGridViewFragment) {
                    ((FavoriteAlbumGridViewFragment) mfragment3).sortItem(itemIndex, method);
                }
                break;
            case 4:
                if(mfragment4 instanceof FavoriteTrackGridViewFragment) {
                    ((FavoriteTrackGridViewFragment) mfragment4).sortItem(itemIndex, method);
                }
                break;
            default:
                break;
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("MymusicFragment","onPageScrollStateChanged:"+state);
            // Buttons are updated only once the scroll has settled, not during the drag.
            if(state == ViewPager.SCROLL_STATE_IDLE) {	// the scroll has settled
                int sortType = viewPager.getCurrentItem();
                TidalMainActivity mainActivity = ((TidalMainActivity) TidalMainActivity.mContext);
                TidalMainActivity.setSortType(sortType + 1);
                if (sortType == 0) {
                    mainActivity.showPlayListSortAndCreateBtn();
                } else {
                    // Unlike showView, non-playlist pages are hidden here through the in-pager
                    // variant of the filter hiding.
                    mainActivity.hidePlayListFilterInViewPager();
                }
                if (MymusicFragment.isUserFragment) {
                    //user profile, shall not show filter
                    mainActivity.hidePlayListCreate();
                    // Remembers the settled page so a later showView on the profile screen can
                    // reopen it.
                    UserFragment.mCurrentItemIndex = sortType;
                }
            }
        }

        /*
         * position: the position of the page being scrolled.
         * positionOffset: the offset of the page being scrolled.
         * positionOffsetPixels: the page offset in pixels.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("MymusicFragment","onPageScrolled");
            Log.i("MymusicFragment", "arg0:arg1:arg2 : "+position+":"+positionOffset+":"+positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("MymusicFragment","onPageSelected:"+position);
            // Tracks the selected page; onPause still overwrites it from the pager itself.
            currentItemindex = position;
        }
    }

    /**
     * Each factory below tags its page with type "user"; setArguments replaces whatever bundle the
     * fragment had before.
     */
    private Fragment newPlaylistsFragment() {
        Log.i("MymusicFragment", "newPlaylistsFragment");
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "user");
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment newArtistsFragment() {
        // The grid factories take the child manager, the current column count and two empty
        // strings.
        FavoriteArtistGridViewFragment fragment = FavoriteArtistGridViewFragment.getInstance(getChildFragmentManager(), mnumColumns, "", "");
        Bundle bundle = new Bundle();
        bundle.putString("type", "user");
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment newAlbumsFragment() {
        FavoriteAlbumGridViewFragment fragment = FavoriteAlbumGridViewFragment.getInstance(getChildFragmentManager(), mnumColumns, "", "");
        Bundle bundle = new Bundle();
        bundle.putString("type", "user");
        bundle.putString("path", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment newTracksFragment() {
        FavoriteTrackGridViewFragment fragment = FavoriteTrackGridViewFragment.getInstance(getChildFragmentManager(), mnumColumns, "", "");
        Bundle bundle = new Bundle();
        bundle.putString("type", "user");
        bundle.putString("path", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Serves pages from fragmentList and titles from mTitleList, so both lists must be built
     * before this adapter is set on the pager.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        FragmentManager mfm;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mfm = fm;
        }

        /**
         * After ViewPager calls setAdapter, the adapter start call getItem
         * to get the Fragment of each Table
         */
        @Override
        public Fragment getItem(int position) {
            // The base adapter calls this only when no fragment is already attached under the
            // position's tag, which is why stale pages are removed before an adapter is set.
            Log.d(TAG, "getItem is " + fragmentList.get(position));
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            Log.d(TAG, "getcount is " + fragmentList.size());
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            Log.d(TAG, "destroyItem " + position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }

    /**
     * Returns early when no pager exists yet. For non-playlist pages it also shows the
     * sort-by-size option, which the scroll listener does not.
     */
    public void updateFilterIcon() {
        int sortType;
        if(viewPager != null) {
            sortType = viewPager.getCurrentItem();
        } else {
            return;
        }
        TidalMainActivity mainActivity = ((TidalMainActivity)TidalMainActivity.mContext);
        TidalMainActivity.setSortType(sortType + 1);
        if (sortType == 0) {
            mainActivity.showPlayListSortAndCreateBtn();
        } else {
            mainActivity.showSortBySize();
            mainActivity.hidePlayListFilterInViewPager();
        }
    }

    @Override
    public void onResume() {
        Log.d("mymusicfragment",  "onresume currentItemindex " + currentItemindex);
        super.onResume();
        // Bar visibility is set whether or not this fragment is visible.
        TidalMainActivity.initBarsVisibility(this);
        // Only when this fragment is actually showing does it reapply the saved page and button
        // state.
        if(this.isVisible()) {
            viewPager.setCurrentItem(currentItemindex);
            // Makes the pager refresh its pages against the adapter.
            viewPager.getAdapter().notifyDataSetChanged();
            updateFilterIcon();
            // The profile screen must not show the create button, even after updateFilterIcon
            // shows it for the playlists page.
            if(MymusicFragment.isUserFragment) {
                ((TidalMainActivity)TidalMainActivity.mContext).hidePlayListCreate();
            }
        } else {
            Log.d(TAG, "my music is not visible");
        }
    }

    @Override
    public void onPause() {
        Log.d("mymusicfragment",  "onPause + " + currentItemindex);
        // Saves the page before pausing so onResume can restore it.
        currentItemindex = viewPager.getCurrentItem();
        ((TidalMainActivity)TidalMainActivity.mContext).hidePlayListFilter();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        Log.d("mymusicfragment", "onDestroy");
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        Log.d("mymusicfragment", "onDestroyView");
        // Cancels Picasso image requests tagged with this class's name.
        Picasso.with(getActivity()).cancelTag(TAG);
        super.onDestroyView();
    }
    @Override
    public void onStop() {
        Log.d("mymusicfragment", "onStop");
        super.onStop();
    }
    @Override
    public boolean getUserVisibleHint() {
        Log.d(TAG, "super.getUserVisibleHint() is " + super.getUserVisibleHint());
        return super.getUserVisibleHint();
    }
    @Override
    public void onDetach() {
        Log.d(TAG, "the ondetach called");
        super.onDetach();
        // Sets the support Fragment's private child manager to null after detach, so a later
        // getChildFragmentManager builds a fresh one instead of reusing one bound to the detached
        // host; if the field lookup or write fails, the failure surfaces as a RuntimeException.
        try {
            // reset the private child fragment manager through reflection
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setColumeNumber() {
        // For example, a tablet turned from portrait to landscape changes the count from 3 to 5,
        // which onOrientationChanged then feeds into new grids.
        if(ApplicationManager.getInstance().isTablet()) {
            if(ApplicationManager.isOrientionPortrait()) {
                mnumColumns = 3;
            } else {
                mnumColumns = 5;
            }
        } else {
            mnumColumns = 2;
        }
    }

    /**
     * Only the artist and album grids are rebuilt; pages 0 and 3 keep their instances. The old
     * grids are removed and committed at once so the reattached adapter cannot find them by tag;
     * it then calls getItem, which returns the new instances stored at indexes 1 and 2.
     */
    @Override
    public void onOrientationChanged() {
        Log.i(TAG, "onOrientationChanged currentItemindex:"+currentItemindex);
        setColumeNumber();
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.remove(fragmentList.get(1));
        tx.remove(fragmentList.get(2));
        tx.commit();
        getChildFragmentManager().executePendingTransactions();
        mfragment2 = newArtistsFragment();
        mfragment3 = newAlbumsFragment();
        fragmentList.set(1, mfragment2);
        fragmentList.set(2, mfragment3);
        // Setting the same adapter again makes the pager drop and reinstantiate its pages, picking
        // up the replaced list entries.
        viewPager.setAdapter(mViewPagerAdapter);
        // Returns to the page shown before the rotation, since resetting the adapter otherwise
        // moves the pager back to page 0.
        viewPager.setCurrentItem(currentItemindex);
    }
}
