/*
 * Shows a "what's new" screen with three sections: playlists, albums and tracks. Each section is a
 * child fragment placed under a header inside one scroll view. Fetched lists arrive as messages on
 * the shared static handler, which either shows a network error or copies the list into the static
 * caches here and, if the child's adapter exists, hands it to that child. The caches, child
 * references, scroll view and handler are static, so they outlive a single view. onResume replays
 * the caches into the children, requests the "featured" category when any cache is empty, and
 * scrolls back to the offset saved in onPause.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WhatsnewFragment extends Fragment implements TidalMainActivity.OnOrientationChanged 
{
    /**
     * Values of Message.what that Myhandler switches on, one per section.
     */
    public static final int MSG_PlAYLISTS = 1;
    public static final int MSG_ALBUM = 2;
    public static final int MSG_TRACKS = 3;
    
	public static final String TAG = "WhatsnewFragment";
	
	/**
	 * Set by setColumeNumber and passed with mnumColumns to the playlist and album children: 3 or
	 * 5 on a tablet, 4 on a phone.
	 */
	private int mgridlen;
	/**
	 * Static caches shared by every instance; the set methods create them or clear them in place
	 * and never set them back to null.
	 */
	static public List<Album> mAlbumList;
	static public List<Playlist> mPlaylistList;
	static public List<Track> mTracksList;
	public View myView = null;
	private ViewGroup mcontainer;
	private LayoutInflater minflater;
	public static Myhandler mhandler;
	/**
	 * Static so the static scroll methods can reach it; it is null after onDestroyView, and all
	 * three methods check for that.
	 */
	private static ScrollView msv;
	Context mcontext;
	/**
	 * Vertical scroll position saved in onPause, scrolled back to after onResume and set to 0 by
	 * resetScrollOffset.
	 */
	public static int scrollViewOffset;
	
	/**
	 * Assigned in initView; the handler, loadDataCached and the editorial getters and setters use
	 * them without null checks, so initView must have run first.
	 */
	static EditorialPlaylistsFragment mEditorialPlaylistsFragment;
	static EditorialAlbumsFragment mEditorialAlbumsFragment;
	static EditorialTracksFragment mEditorialTracksFragment;
	
	//column numbers in one row
    int mnumColumns ;
    
    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that ran onCreateView.
     */
    public class Myhandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            switch (msg.what)
            {                
                case MSG_PlAYLISTS:
                {
                    mEditorialPlaylistsFragment.showNetworkError(false);
                    // A payload whose string form is "0" marks a failed fetch. The error view
                    // appears only when nothing is cached, so a list loaded earlier stays on
                    // screen after a failed refresh.
                    if(msg.obj.toString().equals("0")==true)
                    {
                        if(mPlaylistList==null || mPlaylistList.size()==0)
                        {
                        	mEditorialPlaylistsFragment.hideLoading();
                        	mEditorialPlaylistsFragment.showNetworkError(true);
                        }
                        return;
                    }
                    // The cast is to a raw List, so a payload that is not a List throws
                    // ClassCastException, which is caught and printed; the cache is then left
                    // unchanged.
                    try
                	{   
                	    // The child is updated only when its adapter exists, but the cache is
                	    // always updated, so loadDataCached can hand the list over on a later
                	    // resume.
                	    if(EditorialPlaylistsFragment.mPlayListAdapter!=null)
                	    {
                	    	mEditorialPlaylistsFragment.setPlayLists((List<Playlist>)(msg.obj));
	                		mEditorialPlaylistsFragment.refresh();
                	    }
                		setPlayLists((List<Playlist>)(msg.obj));
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}     
                    break;
                }
                case MSG_ALBUM:
                {
                	mEditorialAlbumsFragment.showNetworkError(false);
                    // Same failure rule as the playlist case, checked against the album cache.
                    if(msg.obj.toString().equals("0")==true)
                    {
                        if(mAlbumList==null || mAlbumList.size()==0)
                        {
                        	mEditorialAlbumsFragment.hideLoading();
                        	mEditorialAlbumsFragment.showNetworkError(true);
                        }
                        return;
                    }
                    try
                	{   
                	    if(EditorialAlbumsFragment.mAlbumAdapter!=null)
                	    {
                	    	mEditorialAlbumsFragment.setAlbumLists((List<Album>)(msg.obj));
                	    	mEditorialAlbumsFragment.refresh();
                	    }
                		setAlbumLists((List<Album>)(msg.obj));
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}        
                    break;
                }
                case MSG_TRACKS:
                {
                	Log.d(TAG, "msg_tracks come");
                	mEditorialTracksFragment.showNetworkError(false);
                    // Same failure rule, checked against the track cache.
                    if(msg.obj.toString().equals("0")==true)
                    {
                        if(mTracksList==null || mTracksList.size()==0)
                        {
                        	mEditorialTracksFragment.hideLoading();
                        	mEditorialTracksFragment.showNetworkError(true);
                        }
                        return;
                    }
                    try
                	{   
                	    if(mEditorialTracksFragment.mTracksListAdapter!=null)
                	    {
                	    	mEditorialTracksFragment.setTracksList((List<Track>)(msg.obj));
                	    	mEditorialTracksFragment.refresh();
                	    }
                		setTracksList((List<Track>)(msg.obj));
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}        
                    break;
                }
            }
        }
    } 
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "onresume");
		// If an input method is accepting text, only the action bar visibility is set up;
		// otherwise both bars are.
		InputMethodManager imm=(InputMethodManager)TidalMainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText())
		{
			TidalMainActivity.initActionBarVisibility(this);
		}
		else
		{
			TidalMainActivity.initBarsVisibility(this);
		}
		((TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_whatsnew));
		// Resumes Picasso requests tagged with TAG; onPause pauses them and onDestroyView cancels
		// them.
		Picasso.with(getActivity()).resumeTag(TAG);
		Log.d(TAG, "onresume loaddatacached");
		loadDataCached();
		// One empty or null cache is enough to send the request: for example, cached playlists and
		// albums with no tracks still call getCategorys.
		if(mPlaylistList==null || mPlaylistList.size()==0 || mAlbumList==null || mAlbumList.size()==0 || mTracksList==null || mTracksList.size()==0 )
		{     
			Tidal.getCategorys("featured");      
		}
		
		// Posted on the static handler, so it needs the handler created in onCreateView; the
		// scroll runs 350 ms later on that handler's thread.
		mhandler.postDelayed(new Runnable() {    
			@Override
			public void run() {
				restoreScrollOffset();
			}
		}
		, 350);
		TidalMainActivity.exitSearch(true, true);
	}
	
	/**
	 * For each non-empty cache, hands the list to its child and, when the child's adapter exists,
	 * sets the list again and refreshes. Unlike the other two sections, the album list is handed
	 * over before the adapter is checked.
	 */
	void loadDataCached()
	{
		Log.d(TAG, "loadDataCached called");
		if(mPlaylistList!=null && mPlaylistList.size()>0)
		{
			setEditorialPlayLists(mPlaylistList);
			if(mEditorialPlaylistsFragment.mPlayListAdapter!=null)
			{
				for(int i=0; mEditorialPlaylistsFragment.mPlaylistList!=null && i<mPlaylistList.size() && i<mEditorialPlaylistsFragment.mPlaylistList.size(); i++)
				{
					Log.d(TAG, "the playlist "+i+" is "+mEditorialPlaylistsFragment.mPlaylistList.get(i).getUuid()+":"+mPlaylistList.get(i).getUuid());
					if(!mEditorialPlaylistsFragment.mPlaylistList.get(i).getUuid().equals(mPlaylistList.get(i).getUuid()))
					{
						break;
					}
				}
				
				mEditorialPlaylistsFragment.setPlayLists(mPlaylistList);
				mEditorialPlaylistsFragment.refresh();		
				Log.d(TAG, "loadDataCached refresh playlist");
			}
		}
		if(mAlbumList!=null && mAlbumList.size()>0)
		{
			setEditorialAlbums(mAlbumList);
			for(int i=0; mEditorialAlbumsFragment.mAlbumList!=null && i<mAlbumList.size() && i<mEditorialAlbumsFragment.mAlbumList.size(); i++)
			{
				Log.d(TAG, "the albumlist "+i+" is "+mEditorialAlbumsFragment.mAlbumList.get(i).getId().intValue()+":"+mAlbumList.get(i).getId().intValue());
				if(mEditorialAlbumsFragment.mAlbumList.get(i).getId().intValue()!=mAlbumList.get(i).getId().intValue())
				{
					break;
				}
			}
			
			if(mEditorialAlbumsFragment.mAlbumAdapter!=null)
			{
				mEditorialAlbumsFragment.setAlbumLists(mAlbumList);
				mEditorialAlbumsFragment.refresh();
				Log.d(TAG, "loadDataCached refresh mAlbumList");
			}
		}
		if(mTracksList!=null && mTracksList.size()>0)
		{
			setEditorialTracks(mTracksList);
			if(mEditorialTracksFragment.mTracksListAdapter!=null)
			{
				for(int i=0; mEditorialTracksFragment.mTracksList!=null && i<mTracksList.size() && i<mEditorialTracksFragment.mTracksList.size(); i++)
				{
					Log.d(TAG, "the tracklist "+i+" is "+mEditorialTracksFragment.mTracksList.get(i).getId()+":"+mTracksList.get(i).getId());
					if(!mEditorialTracksFragment.mTracksList.get(i).getId().equals(mTracksList.get(i).getId()))
					{
						break;
					}
				}
				
				mEditorialTracksFragment.setTracksList(mTracksList);
				mEditorialTracksFragment.refresh();
				Log.d(TAG, "loadDataCached refresh mTracksList");
			}	
		}
	}
	
	/**
	 * For each section, a child with no list and an empty cache gets null. Otherwise a non-null
	 * cache hides the child's loading view. For example, a cache holding 10 albums hides the album
	 * loader at once.
	 */
	void initdata()
	{
		if(getEditorialPlayLists()==null && (mPlaylistList==null || mPlaylistList.size()==0))
		{
			setEditorialPlayLists(null);
		}
		else if(mPlaylistList!=null)
		{
			mEditorialPlaylistsFragment.hideLoading();
		}
		
		if(getEditorialAlbums()==null && (mAlbumList==null || mAlbumList.size()==0))
		{
			setEditorialAlbums(null);
		}
		else if(mAlbumList!=null)
		{
			mEditorialAlbumsFragment.hideLoading();
		}
		
		if(getEditorialTracks()==null && (mTracksList==null || mTracksList.size()==0))
		{
			setEditorialTracks(null);
		}
		else if(mTracksList!=null)
		{
			mEditorialTracksFragment.hideLoading();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "oncreate called");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		super.onCreateView(inflater, container, savedInstanceState);
		// A null container means there is no parent to attach to, so no view, handler or child
		// fragments are created.
		if(container==null)
		{
			return null;
		}
		((TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_whatsnew));
		
		// Created only once and kept in a static field, so later instances reuse the same handler.
		if(mhandler==null)
		{
			mhandler = new Myhandler();
		}
		mcontext = TidalMainActivity.mContext;
		// Must run before initView, which passes the column counts to the children.
		setColumeNumber();
		minflater = inflater;
		mcontainer = container;
		
		Log.w(TAG, "warning get tidal data");
		if(mPlaylistList==null || mPlaylistList.size()==0 || mAlbumList==null || mAlbumList.size()==0 || mTracksList==null || mTracksList.size()==0)
		{     
		}
		myView = minflater.inflate(R.layout.tidal_fragment_whatsnew , mcontainer, false);	
		msv = ((ScrollView)myView.findViewById(R.id.whats_new_scrollview));
		// Returns false, so the scroll view still scrolls; the listener only logs.
		msv.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				Log.d(TAG, "the ScrollView ontuch come the action is "+event.getAction()+" at view "+v);
				Log.d(TAG, "the msv is "+msv);
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					Log.d(TAG, "the offset is "+msv.getTop()+":"+msv.getScrollX()+":"+msv.getScrollY());
				}
				return false;
			}
		});
		initView();
		initdata();
		
		return myView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onViewCreated(View myView, Bundle savedInstanceState)
	{
		super.onViewCreated(myView, savedInstanceState);
	}
	
	/**
	 * Does nothing once the view is gone, which keeps the previously saved offset.
	 */
	public static void saveScrollOffset()
	{
		if(msv==null)
		{
			return;
		}		
		Log.d(TAG, "the msv.getscrolly is "+msv.getScrollY());
		scrollViewOffset = msv.getScrollY();
		return;
	}
	
	public static void restoreScrollOffset()
	{
		Log.d(TAG, "the msv is "+msv);
		Log.d(TAG, "the offset is "+scrollViewOffset+":"+(msv != null ? msv.getScrollY() : 0));
		// Skips the scroll when the view already sits at the saved offset.
		if(msv!=null && scrollViewOffset!=msv.getScrollY())
		{
			Log.d(TAG, "the msv.smoothScrollTo is "+scrollViewOffset);
			msv.smoothScrollTo(msv.getScrollX(), scrollViewOffset);
		}
	}
	
    /**
     * The offset is zeroed even with no view, so the next restore goes to the top.
     */
    public static void resetScrollOffset()
	{    	
    	Log.d(TAG, "set the msv offset to zero");
		scrollViewOffset = 0;
		if(msv!=null)
		{  	
			Log.d(TAG, "the msv.scroll to 0");
			msv.smoothScrollTo(msv.getScrollX(), scrollViewOffset);
		}
	}
	
    void initView()
    {
		Log.d(TAG, "initview called");
		
		msv = ((ScrollView)myView.findViewById(R.id.whats_new_scrollview));
		
		// Each section gets a header with a letter code and the "featured" category in its own
		// frame, followed by its child list. The track child gets a fixed 20 where the others get
		// mgridlen.
		HeaderFragment.showInstance(getFragmentManager(), 
				'P', "PLAYLISTS", "featured", null, R.id.playlisttagframelayout);  
        mEditorialPlaylistsFragment = EditorialPlaylistsFragment.showInstance(getFragmentManager(), 
				R.id.playlistframelayout, mnumColumns, mgridlen);
        mEditorialPlaylistsFragment.setPlayLists(null);
       
        
        HeaderFragment.showInstance(getFragmentManager(), 
				'A', "ALBUMS", "featured", null, R.id.albumlisttagframelayout);
        mEditorialAlbumsFragment = EditorialAlbumsFragment.showInstance(getFragmentManager(), 
				R.id.albumlistframelayout, mnumColumns, mgridlen);
        mEditorialAlbumsFragment.setAlbumLists(null);
        
        HeaderFragment.showInstance(getFragmentManager(), 
				'T', "TRACKS", "featured", null, R.id.tracklisttagframelayout);
        mEditorialTracksFragment = EditorialTracksFragment.showInstance(getFragmentManager(), 
				R.id.tracklistframelayout, mnumColumns, 20);

    }
	
	/**
	 * Copies the elements of lst into the static cache in order; a null or empty lst only clears
	 * it. The same cache object is reused, so any other holder of the reference sees the change.
	 * For example, a list of 3 leaves the cache with those 3 elements.
	 */
	public void setPlayLists(List<Playlist> lst)
	{
		if(lst!=null && lst.size()>0)
		{	
			if(mPlaylistList==null)
			{
				mPlaylistList = new ArrayList<Playlist>();
			}
			else
			{
				mPlaylistList.clear();
			}
			for(Playlist p: lst)
			{
				mPlaylistList.add(p);
			}
		}
		else
		{
			if(mPlaylistList==null)
			{
				mPlaylistList = new ArrayList<Playlist>();
			}
			else
			{
				mPlaylistList.clear();
			}
		}
		
		
	}
	
	/**
	 * Same rule as setPlayLists, applied to the album cache.
	 */
	public void setAlbumLists(List<Album> lst)
	{
		if(lst!=null && lst.size()>0)
		{		
			if(mAlbumList==null)
			{
				mAlbumList = new ArrayList<Album>();
			}
			else
			{
				mAlbumList.clear();
			}
			for(Album a: lst)
			{
				mAlbumList.add(a);
			}
		}
		else
		{
			if(mAlbumList==null)
			{
				mAlbumList = new ArrayList<Album>();
			}
			else
			{
				mAlbumList.clear();
			}
		}
		
		
	}
	
	/**
	 * Same rule as setPlayLists, applied to the track cache.
	 */
	public void setTracksList(List<Track> lst)
	{
		if(lst!=null && lst.size()>0)
		{	
			if(mTracksList==null)
			{
				mTracksList = new ArrayList<Track>();
			}
			else
			{
				mTracksList.clear();
			}
			
			for(Track t: lst)
			{
				mTracksList.add(t);
			}
		}
		else
		{
			if(mTracksList==null)
			{
				mTracksList = new ArrayList<Track>();
			}
			else
			{
				mTracksList.clear();
			}
		}
		
		
	}
	@Override
	public void onPause()
	{
		Picasso.with(getActivity()).pauseTag(TAG);
	    Log.w(TAG, "the picasso pausetag "+TAG);
	    // Runs before super.onPause while msv is still set, so the current position is captured.
	    saveScrollOffset();
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
	    Log.w(TAG, "ondestroy");
	    super.onDestroy();
	}
	
	@Override
	public void onDestroyView() 
	{
		// Cancels tagged image requests, then unbinds the view tree. Setting msv to null makes the
		// static scroll methods no-ops until a new view exists.
		Picasso.with(getActivity()).cancelTag(TAG);
		if(myView!=null)
		{
			unbindDrawables(myView);
		}
		myView = null;
		msv = null;
		super.onDestroyView();
	}
	
	/**
	 * Walks the tree and clears each background's callback so drawables stop referring to their
	 * views. Plain ViewGroups are walked and emptied; AdapterViews are excluded because
	 * removeAllViews throws on them. An AdapterView's adapter is cleared only when it has at least
	 * one child view. Exceptions are printed, not thrown.
	 */
	public static void unbindDrawables(View view) 
	{
		if (view == null) {
			return;
		}
		try 
		{
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
			if (view instanceof AdapterView<?>) {
				for (int i = 0; i < ((AdapterView<?>) view).getChildCount(); i++) {
					((AdapterView<?>) view).setAdapter(null);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	@Override
	public void onDetach() 
	{
		super.onDetach();

		try 
		{
			// Clears the support Fragment's private mChildFragmentManager field by reflection. If
			// the field is missing or inaccessible, the exception is rethrown unchecked and
			// onDetach fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} 
		catch (NoSuchFieldException e) 
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e) 
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * These read the child's list field directly, so they need initView to have run.
	 */
	public List<Playlist> getEditorialPlayLists()
	{
		return mEditorialPlaylistsFragment.mPlaylistList;
	}

	public List<Album> getEditorialAlbums()
	{
		return mEditorialAlbumsFragment.mAlbumList;
	}

	public List<Track> getEditorialTracks()
	{
		return mEditorialTracksFragment.mTracksList;
	}

	/**
	 * Static forwarders that hand a list, possibly null, to the child fragment.
	 */
	public static void setEditorialPlayLists(List<Playlist> mlist)
	{
		mEditorialPlaylistsFragment.setPlayLists(mlist);

	}

	public static void setEditorialAlbums(List<Album> mlist)
	{
		mEditorialAlbumsFragment.setAlbumLists(mlist);
	}

	public static void setEditorialTracks(List<Track> mlist)
	{
		mEditorialTracksFragment.setTracksList(mlist);
	}
	
	/**
	 * Tablet in portrait gives 3 columns and gridlen 3, tablet in landscape gives 5 and 5, and any
	 * phone gives 2 columns and gridlen 4 in either orientation.
	 */
	private void setColumeNumber()
    {
        if(ApplicationManager.getInstance().isTablet())
        {
            if(ApplicationManager.isOrientionPortrait())
            {
            
            	mnumColumns = 3;
            	mgridlen = 3; 
            }
            else //landscape mode
            {
            	mnumColumns = 5;
            	mgridlen = 5;
            }
        }
        else
        {
        	mnumColumns = 2;
        	mgridlen = 4;
        }
    }
	
	/**
	 * Recomputes the counts and reinitializes the playlist and album children through their static
	 * initView; the track section is not passed new counts.
	 */
	@Override
	public void onOrientationChanged() 
	{
		Log.i(TAG, "onConfigurationChanged");
        setColumeNumber();
        EditorialPlaylistsFragment.initView(mnumColumns,mgridlen);
        EditorialAlbumsFragment.initView(mnumColumns,mgridlen);
	}
}
