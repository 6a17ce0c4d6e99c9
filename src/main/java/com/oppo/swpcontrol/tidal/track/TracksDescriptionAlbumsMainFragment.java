/*
 * Shows a tabbed pager with a track list, a description page and, for album-type sources, the
 * artist's other albums. The source code passed to the constructor or setWhereFrom picks the tab
 * titles, and the number of titles decides how many pages appear. initViewPager builds three child
 * fragments and binds them to the tab strip through MyAdapter. The page listener records the
 * selected index, which onOrientationChanged reselects after swapping in a new other-albums
 * fragment. The static myHandler and myAdapter expose the current instance to other code. Every
 * resume after the first one replays the backed-up parameters into TracksFragment's static state
 * and requests the tracks again.
 */
package com.oppo.swpcontrol.tidal.track;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.PagerSlidingTabStrip;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.TidalPopupMenu;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;

public class TracksDescriptionAlbumsMainFragment extends Fragment implements TidalMainActivity.OnOrientationChanged{
	
	private static final String TAG = "TracksForPlaylistsOrAlbumsMainFragment";
	/**
	 * Bundle key under which onSaveInstanceState stores mwhereFrom and onCreate reads it back.
	 */
	private static final String KEY_WHERE_FROM = "wherefrom";
	
	private ViewPager mTracksDescriptionAlbumsViewPager;
	/**
	 * Static so other code can reach the pager's adapter. It is set in initViewPager and onResume,
	 * and cleared in onDestroy only while it still belongs to this instance.
	 */
	public static MyAdapter myAdapter;
	
	/**
	 * The number of entries is the page count. For an unknown source this stays null, so the pager
	 * shows no pages.
	 */
	private ArrayList<String> titles = null;	
	private PagerSlidingTabStrip tabs;
	private TidalPopupMenu popupMenu = null;
    private ImageButton moreBtn = null;
    
    /**
     * Holds one of the TracksFromWhichFragmentClass codes and survives a state save and restore.
     */
    public int mwhereFrom = 0;
    /**
     * Last selected page, written by the page listener and reselected after an orientation change.
     */
    public int currentItemindex = 0;
    
    /**
     * True from onCreateView until the next onResume, so the first resume after the view is built
     * skips reStoreParams.
     */
    boolean IsCreate = false;
    
	
	
	//the backup params
	public int mbackupwhereFrom;
    /**
     * Snapshot filled by backupParams and pushed back into TracksFragment by reStoreParams.
     */
    public String mbackupurl;
    public Integer mbackupalbumsId,mbackupartistAlbumsId;
    public String mbackupuuid,mbackuptag,mbackupcoverurl;
    public String mbackupdescription,mbackupalbumArtistName,mbackupalbumReleaseDate,mbackupalbumCopyRight;
    public boolean mbackupisOwnPlaylist;
    
    
    /**
     * The three pages, in pager order 0, 1 and 2; otherAlbums is replaced on each orientation
     * change.
     */
    public TracksFragment tracks = null;
    public TracksdescriptionFragment description = null;
    public TracksOtherAlbumsFragment otherAlbums = null;
    
    
    /**
     * The framework calls the no-argument constructor when it re-creates the fragment; titles stay
     * null here until onCreate reads the saved source.
     */
    public TracksDescriptionAlbumsMainFragment()
    {
    }
    
    
    /**
     * Playlists get two tabs and the three album-type sources get three. Any other value still
     * sets mwhereFrom but leaves titles null, so getCount returns 0.
     */
    public TracksDescriptionAlbumsMainFragment(int wherefrom)
    {
		switch(wherefrom)
		{
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			titles = new ArrayList<String>();
			titles.add("Tracks");
			titles.add("Description");
			mwhereFrom = wherefrom;
			break;
			
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
			titles = new ArrayList<String>();
			titles.add("Tracks");
			titles.add("Description");
			titles.add("Other albums");
			mwhereFrom = wherefrom;
			break;		
			
		default:
			mwhereFrom = wherefrom;
			break;
		}
    }

	/**
	 * Makes the same title choice as the constructor, but an unknown source leaves both titles and
	 * mwhereFrom unchanged.
	 */
	public void setWhereFrom(int wherefrom)
	{
		switch(wherefrom)
		{
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			titles = new ArrayList<String>();
			titles.add("Tracks");
			titles.add("Description");
			mwhereFrom = wherefrom;
			break;
			
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
			titles = new ArrayList<String>();
			titles.add("Tracks");
			titles.add("Description");
			titles.add("Other albums");
			mwhereFrom = wherefrom;
			break;		
			
		}
	}
	

    public static final int TYPE_PLAYLIST = 0;
    public static final int TYPE_ALBUM = 1;
    
    
    /**
     * Message code for MyHandler, which moves the pager back to page 0.
     */
    public static final int MSG_ENTER_EDIT_MODE = 1;
    
    
   
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"==========>onCreate!");
        super.onCreate(savedInstanceState);
        // Only a re-created fragment has saved state; its stored source rebuilds the titles that
        // the no-argument constructor left null.
        if(savedInstanceState != null)
        {
        	mwhereFrom = savedInstanceState.getInt(KEY_WHERE_FROM, mwhereFrom);
        	setWhereFrom(mwhereFrom);
        }
        // The handler is static, so it belongs to the most recently created or resumed instance.
        mHandler = new MyHandler();
        myHandler = mHandler;
    }
    
	
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tidal_main_tracksdescriptionotheralbums, null);
     
        Log.d(TAG, "onCreateView called");
        initViewPager(view);
        // Tells the onResume that follows that the pages are freshly built and need no restore.
        IsCreate = true;
        return view;
    }
    
    @Override
    public void onResume() {
		
    	TidalMainActivity.initBarsVisibility(this);
    	// Takes back the static handler and adapter, because an instance created meanwhile
    	// overwrites them in its own onCreate and initViewPager.
    	myHandler = mHandler;
    	if(mTracksDescriptionAlbumsViewPager != null)
    	{
    		myAdapter = (MyAdapter) mTracksDescriptionAlbumsViewPager.getAdapter();
    	}
    	
    	Log.d(TAG, "onResume called");
    	// On the first resume after onCreateView only the flag is reset. Any later resume, while
    	// the view still exists, replays the backup into TracksFragment and requests tracks again.
    	if(IsCreate)
    	{
    		IsCreate = false;
    	}
    	else
    	{
    		Log.d(TAG, "restore params");
    		reStoreParams();
    		IsCreate = false;
    	}
    	
    	Log.d(TAG, "onResume calleded");
    	
        super.onResume();
    }
     
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_WHERE_FROM, mwhereFrom);
    }
     
    @Override
    public void onDestroy() {
        // Statics are cleared only if they still point at this instance, so destroying an older
        // instance does not detach a newer one.
        if(myHandler == mHandler)
        {
        	myHandler = null;
        }
        if(mTracksDescriptionAlbumsViewPager != null && myAdapter == mTracksDescriptionAlbumsViewPager.getAdapter())
        {
        	myAdapter = null;
        }
        super.onDestroy();
    }
   
   
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    private void initViewPager(View view)
    {
    	
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        
		tracks = new TracksFragment();
		// TracksFragment keeps its source in static state, which is set here before the pager
		// creates its views.
		TracksFragment.setWherefrom(mwhereFrom);
		description = new TracksdescriptionFragment();
		otherAlbums = new TracksOtherAlbumsFragment();
		
		list.add(tracks);
		list.add(description);
		// All three fragments are added even for playlists. Because getCount returns the size of
		// titles, a playlist shows only the first two.
		list.add(otherAlbums);
		
    	
    	
        mTracksDescriptionAlbumsViewPager = (ViewPager)view.findViewById(R.id.viewpager_tracksdescriptionotheralbums);
        
        tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);

        // Uses the child fragment manager, so this fragment owns the pages.
        myAdapter = new MyAdapter(getChildFragmentManager() , titles , list);
        
        mTracksDescriptionAlbumsViewPager.setAdapter(myAdapter);
        
        mTracksDescriptionAlbumsViewPager.setCurrentItem(0);
        
        // A limit of 2 keeps every page alive while any one of the three is shown, so switching
        // tabs does not rebuild them.
        mTracksDescriptionAlbumsViewPager.setOffscreenPageLimit(2);
        
        tabs.setViewPager(mTracksDescriptionAlbumsViewPager);
        
        tabs.setOnPageChangeListener(new MyOnPageChangeListener());
        

    }

    /**
     * getItem hands back the pre-built instances in fragmentlist instead of creating new ones.
     * Replacing an entry therefore changes what the pager shows the next time that page is
     * instantiated.
     */
    public class MyAdapter extends FragmentStatePagerAdapter{
        ArrayList<Fragment> fragmentlist;
        ArrayList<String> _titles;
        FragmentManager mfm;
        
        public MyAdapter(FragmentManager fm,ArrayList<String> titles, ArrayList<Fragment> list)
        {
        	super(fm);
        	mfm = fm;
        	_titles = titles;
        	fragmentlist = list;
        	
        }
        
        public CharSequence getPageTitle(int position) 
        {
            // Reads the list given at construction, so position must be below its size.
            return _titles.get(position);
        }
        
        // The page count follows the fragment's current titles, not the list given here
        @Override
        public int getCount() 
        {
            return titles == null ? 0 : titles.size();
        }
        
        @Override  
        public Object instantiateItem(ViewGroup container,int position)
        {
        	return super.instantiateItem(container,position);
        }
        
        @Override
        public int getItemPosition(Object object) 
        {
        	return super.getItemPosition(object);
        }

		@Override
		public android.support.v4.app.Fragment getItem(int pos) {
			return fragmentlist.get(pos);
		}

       
    }
    
    /**
     * Only page selection is acted on; the stored index is what onOrientationChanged restores.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
	    
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        
	    }
	    public void onPageSelected(int position) {
	    	Log.i(TAG,"onPageSelected:"+position);
	        currentItemindex = position;
	    }
	    public void onPageScrollStateChanged(int state) {
	        
	    }
    }
    
    
    /**
     * Other code posts to the static handler, while mHandler is this instance's own handler.
     * Comparing the two tells onDestroy whether the static one is still this instance's.
     */
    public static MyHandler myHandler;
    private MyHandler mHandler;
    /**
     * As an inner class it holds this fragment and acts on its pager.
     */
    public class MyHandler extends Handler
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    	
    		if(msg.what == MSG_ENTER_EDIT_MODE )
    		{
    			// A message is ignored when the view is not built yet or page 0 is already shown.
    			if(mTracksDescriptionAlbumsViewPager != null && mTracksDescriptionAlbumsViewPager.getCurrentItem() !=0 )
    			{
    				mTracksDescriptionAlbumsViewPager.setCurrentItem(0);
    			}
    		}
    	}
    }
    
    

	/**
	 * Always returns the pager to page 0. If TracksFragment is in edit mode and has a handler, it
	 * asks that handler to leave edit mode, clears the flag and returns true to mark the back
	 * press as consumed. Otherwise it returns false.
	 */
	public boolean back() {

		Log.d(TAG, "==========>back is called!");
		if(mTracksDescriptionAlbumsViewPager != null)
		{
			mTracksDescriptionAlbumsViewPager.setCurrentItem(0);
		}
		if(TracksFragment.isEditmode)
		{
			if(TracksFragment.mTracksFragmentHandler != null)
			{
				TracksFragment.mTracksFragmentHandler.sendEmptyMessage(TracksFragment.MSG_EXIT_EDIT_MODE);
				TracksFragment.isEditmode = false;
				return true;
			}
		}
		return false;
	}
	
	
	//backup params
	public void backupParams(int wherefrom,String tag,String coverurl,String uuid,Integer albumId,Integer artistAlbumsId,
			String description,String url,String albumArtistName,String albumReleaseDate,String albumCopyRight,boolean isOwnPlaylist)
	{
		// Plain field copies with no checks; null values are stored as given.
		mbackupwhereFrom = wherefrom;
    	mbackuptag = tag;
    	mbackupcoverurl = coverurl;
    	mbackupuuid = uuid;
    	mbackupalbumsId = albumId;
    	mbackupartistAlbumsId = artistAlbumsId;
    	mbackupdescription = description;
    	mbackupurl = url;
    	mbackupalbumArtistName = albumArtistName;
    	mbackupalbumReleaseDate = albumReleaseDate;
    	mbackupalbumCopyRight = albumCopyRight;
    	mbackupisOwnPlaylist = isOwnPlaylist;
		
	}
	
	//reStoreParams
	public void reStoreParams() 
	{
		// Restores TracksFragment's static state from the snapshot first, then requests the track
		// list for the backed-up source.
		TracksFragment.setWherefrom(mbackupwhereFrom);
		TracksFragment.setCoverExplain(mbackuptag);
		TracksFragment.setCoverurl(mbackupcoverurl);
		TracksFragment.setUuid(mbackupuuid);
		TracksFragment.setAlbumId(mbackupalbumsId);
		TracksFragment.setDescription(mbackupdescription);
		TracksFragment.setTidalShareUrl(mbackupurl);
		TracksFragment.setAlbumArtistName(mbackupalbumArtistName);
		TracksFragment.setAlbumCopyRight(mbackupalbumCopyRight);
		TracksFragment.setAlbumReleaseDate(mbackupalbumReleaseDate);
		TracksFragment.setIsOwnPlayListTrack(mbackupisOwnPlaylist);
		
		// Playlists are fetched by uuid and album-type sources by album id. Any other source
		// restores state but requests nothing.
		switch(mbackupwhereFrom)
		{
		case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
			Tidal.getPlaylistTracks(mbackupuuid,"INDEX","ASC",9999,0);
			TracksFragment.setTidalShareUrl(mbackupurl);
			break;
			
		case TracksFromWhichFragmentClass.FROM_ALBUMS:
		case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
		case TracksFromWhichFragmentClass.FROM_APPEARSON:
			TidalMainActivity mContext = (TidalMainActivity) TidalMainActivity.mContext;
	        TidalMainActivity.titleArtist.setVisibility(View.VISIBLE);
	        mContext = (TidalMainActivity) TidalMainActivity.mContext;
	        // For album-type sources the activity's artist title is made visible and shows the
	        // backed-up artist name.
	        TidalMainActivity.titleArtist.setText(mbackupalbumArtistName);
	        
			Tidal.getAlbumTracks(mbackupalbumsId,9999,0);
			TracksFragment.setTidalShareUrl(mbackupurl);
			Log.d(TAG,"tadilshareurl1 is:"+TracksFragment.getTidalShareUrl());
			break;
		}
		
		
	}
    
    

    
    
    
    private int mnumColumns;
    /**
     * Tablets get 3 columns in portrait and 5 in landscape; phones always get 2.
     */
    private void setColumeNumber()
    {
    	
    	if(ApplicationManager.getInstance().isTablet())
        {
            //tablet
        	if(ApplicationManager.isOrientionPortrait())
        	{
        		mnumColumns = 3;
        	}
        	else
        	{
        		mnumColumns = 5;
        	}
        }
        else
        {
            //phone
        	mnumColumns = 2;
        }
    }



	@Override
	public void onOrientationChanged() 
	{
		// Rebuilds page 2 as a new other-albums fragment, which sizes its grid for the new
		// orientation. It then resets the adapter so the pager instantiates its pages again and
		// goes back to the page last selected. The view must exist, because the pager is used
		// without a null check.
		Log.i(TAG,"onOrientationChanged");
		
		setColumeNumber();
		
		otherAlbums = new TracksOtherAlbumsFragment();
		((MyAdapter) mTracksDescriptionAlbumsViewPager.getAdapter()).fragmentlist.set(2, otherAlbums);
		
		mTracksDescriptionAlbumsViewPager.setAdapter(myAdapter);
		mTracksDescriptionAlbumsViewPager.setCurrentItem(currentItemindex);

	}
    
    
}
