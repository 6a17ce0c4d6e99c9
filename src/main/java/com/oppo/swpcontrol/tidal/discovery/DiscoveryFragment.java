/*
 * Runs a discovery screen with album and track sections inside one scroll view, each section a
 * header plus a list fragment placed in frame layouts. Results reach the screen as messages on a
 * shared handler: the string "0" marks a failed fetch, and any other object is treated as a list,
 * handed to the section fragment and copied into static caches. On resume the caches are pushed
 * back into the sections, a fetch starts if either cache is empty, and the saved scroll position
 * is restored later. The handler, scroll view, section fragments and column counts are static and
 * shared by every instance, so onCreateView must run before anything else uses the section
 * fragments.
 */
package com.oppo.swpcontrol.tidal.discovery;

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
import android.widget.ScrollView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialAlbumsFragment;
import com.oppo.swpcontrol.tidal.whatsnew.EditorialTracksFragment;
import com.oppo.swpcontrol.tidal.whatsnew.HeaderFragment;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends Fragment implements TidalMainActivity.OnOrientationChanged{
	  Context mcontext;
	  public final static String TAG = "DiscoveryFragment";
	  /**
	   * Set by configView; mnumColumns goes to both list fragments, and mgridlen only to the album
	   * fragment.
	   */
	  static int mnumColumns;
	  private static int mgridlen;
	  /**
	   * Static and set to null in onDestroyView, so each static scroll method checks it before
	   * use.
	   */
	  private static ScrollView msv;//the parent ScrollView
	  
	  private LayoutInflater minflater;
	  private ViewGroup mcontainer;
	  /**
	   * Static copy of the last album list that was not a failure reply; it outlives the view, so
	   * it can refill a recreated screen.
	   */
	  public static List<Album> mAlbumList;
	  public static List<Track> mTracksList;
	  static EditorialAlbumsFragment mEditorialAlbumsFragment;
	  static EditorialTracksFragment mEditorialTracksFragment;
	  /**
	   * Last saved vertical scroll position in pixels, applied by restoreScrollOffset.
	   */
	  public static int scrollViewOffset = 0;
	 public View myView =null;
	  
    public static final int MSG_PlAYLISTS = 1;
    public static final int MSG_ALBUM = 2;
    public static final int MSG_TRACKS = 3;
    
    /**
     * Created once by the first onCreateView and reused by every later instance.
     */
    public static Myhandler mhandler;

	  public class Myhandler extends Handler{
		 	 
		 	@Override
		 	public void handleMessage(Message msg) {
		 	super.handleMessage(msg);
		 	   switch (msg.what) {
		 
		 	  case MSG_ALBUM:
		 		  Log.d(TAG,"the album msg come");
		 		 // The error is cleared first on every reply and shown again only when the fetch
		 		 // failed and no albums are cached, so earlier content stays on screen after a
		 		 // failed refresh.
		 		 mEditorialAlbumsFragment.showNetworkError(false);
		 		 // msg.obj must be non-null, because toString is called on it before any check.
		 		 if(msg.obj.toString().equals("0")){
		 			    if(mAlbumList==null||mAlbumList.size()==0){
		 					 mEditorialAlbumsFragment.hideLoading();
		 					 mEditorialAlbumsFragment.showNetworkError(true);
		 		        }
		 		 }else{
					try {
			 		      // The section gets the list only once its adapter exists, but the static
			 		      // cache below is updated either way, so loadDataCached can push it
			 		      // later.
			 		      if(EditorialAlbumsFragment.mAlbumAdapter!=null){
			 		    	  mEditorialAlbumsFragment.setAlbumLists(((List<Album>) msg.obj));
			 		    	 mEditorialAlbumsFragment.refresh();
			 		      }
						setAlbumLists((List<Album>)msg.obj);
 					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		 		  break;
		 	  case MSG_TRACKS:
		 		  Log.d(TAG,"msg_tracks come");
		 		 // Same rules as the album case: clear the error, show it again only when the
		 		 // reply is "0" and no tracks are cached.
		 		 mEditorialTracksFragment.showNetworkError(false);
		 		  if(msg.obj.toString().equals("0")){
		 			   if(mTracksList==null||mTracksList.size()==0){
		 				   mEditorialTracksFragment.hideLoading();
		 				   mEditorialTracksFragment.showNetworkError(true);
		 			   }
		 		  }else{
					 try {
							if(mEditorialTracksFragment.mTracksListAdapter!=null){
								
						        mEditorialTracksFragment.setTracksList((List<Track>)msg.obj);
						        mEditorialTracksFragment.refresh();
							}
							setTracksList((List<Track>) msg.obj);
					} catch (Exception e) {
							e.printStackTrace();
					}
		 		 }
		    	  break;
		 	   }
		 	}
	  } 
	  
	  
	  public void onResume(){
		  super.onResume();
		  Log.d(TAG,"onresume");
		  TidalMainActivity.initBarsVisibility(this);
		  ((TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_Discovery));
		  Picasso.with(getActivity()).resumeTag("DiscoveryFragment");
		  Log.d(TAG,"onresume loaddatacached");
		  // Fills the sections from the caches first; the fetch below runs only when either cache
		  // is empty.
		  loadDataCached();
		  if(mAlbumList==null||mAlbumList.size()==0||mTracksList==null||mTracksList.size()==0){
			   Tidal.getCategorys("discovery");
		  }
		  // The restore is queued on the handler to run 350 ms later instead of inside this
		  // callback.
		  mhandler.postDelayed(new Runnable(){
			  public void run(){
				  DiscoveryFragment.restoreScrollOffset();
			  }
		  }, 350);
		  TidalMainActivity.exitSearch(true,true);
		  
	  }
	  
	  /**
	   * The loops compare ids pair by pair, up to the shorter list, and stop at the first
	   * mismatch. They only log, and the refresh after them runs in every case. Albums are always
	   * given to the section, but refreshed only when its adapter exists. Tracks are given twice
	   * when the adapter exists: once by setEditorialTracks, then again before the refresh.
	   */
	  void loadDataCached(){
		  Log.d(TAG,"loadDataCached called");
		  	if(mAlbumList!=null&&mAlbumList.size()>0){
		  		 setEditorialAlbums(mAlbumList);
		  		 for(int i=0; EditorialAlbumsFragment.mAlbumList!=null&&i<mAlbumList.size();i++){
		  			 if(i>=EditorialAlbumsFragment.mAlbumList.size()){
		  				 break;
		  			 }
					Log.d(TAG,"the albumlist "+i+" is "+EditorialAlbumsFragment.mAlbumList.get(i).getId().intValue()+":"+mAlbumList.get(i).getId().intValue());
					// Integer values are compared, not the boxed objects, so equal ids count as
					// equal.
					if(EditorialAlbumsFragment.mAlbumList.get(i).getId().intValue()!=mAlbumList.get(i).getId().intValue()){
						 break;
					}
				}
		  		  if(EditorialAlbumsFragment.mAlbumAdapter!=null){
		  			  mEditorialAlbumsFragment.setAlbumLists(mAlbumList);
		  			 mEditorialAlbumsFragment.refresh();
		  			  Log.d(TAG,"loadDataCached refresh mAlbumList");
		  		  }
		  	}
		  	if(mTracksList!=null&&mTracksList.size()>0){
		  		setEditorialTracks(mTracksList);
		        if(mEditorialTracksFragment.mTracksListAdapter!=null){
		        	 for(int i=0;mEditorialTracksFragment.mTracksList!=null&&i<mTracksList.size()&&i<mEditorialTracksFragment.mTracksList.size();i++){
		        		    	Log.d(TAG,"the tracklist "+i+" is "+mEditorialTracksFragment.mTracksList.get(i).getId()+":"+mTracksList.get(i).getId());
		        		    	if(!mEditorialTracksFragment.mTracksList.get(i).getId().equals(mTracksList.get(i).getId())){
		        		    		break;
		        		    	}
		        		    }
		        	mEditorialTracksFragment.setTracksList(mTracksList);
		        
				        mEditorialTracksFragment.refresh();
		        	Log.d(TAG,"loadDataCached refresh mTracksList");
		        }
		  	}
	  }
  
	  /**
	   * Needs initView to have run. Example: the section has no album list and the cache is empty,
	   * so null is passed to the section. If the section already has a list and the cache is an
	   * empty list that is not null, only the loading indicator is hidden.
	   */
	  void initdata(){
		  if(getEditorialAlbums()==null&&(mAlbumList==null||mAlbumList.size()==0)){
					  setEditorialAlbums(null);
			}
			else if(mAlbumList!=null){
				mEditorialAlbumsFragment.hideLoading();
			}
			if(getEditorialTracks()==null&&(mTracksList==null||mTracksList.size()==0)){
				  setEditorialTracks(null);
			}
			else if(mTracksList!=null){
				mEditorialTracksFragment.hideLoading(); 
			}
		 
	  }
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"oncreate called");

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With no parent container the fragment has no view, so no handler, view or sections are
		// set up.
		if (container == null) {
			return null;
		}
		( (TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_Discovery));
		if(mhandler==null){
			 mhandler = new Myhandler();
		 }
		 mcontext = TidalMainActivity.mContext;
		 configView();
		 minflater = inflater;
		 mcontainer = container;
		 Log.w(TAG, "warning get tidal data");
		 Tidal.getCategorys("discovery");
		 if(mAlbumList==null||mAlbumList.size()==0||mTracksList==null||mTracksList.size()==0){
			   Tidal.getCategorys("discovery");
		 }
		// attachToRoot is false; the caller attaches the returned view.
		myView = minflater.inflate(R.layout.tidal_fragment_discovery, mcontainer,false); 
		msv = (ScrollView) myView.findViewById(R.id.whats_new_scrollview);
		// 为父类的ScrollView指定回调监听器
		msv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG,"the ScrollView ontuch come the action is "+event.getAction()+" at view "+v);
				Log.d(TAG,"the msv is "+msv);
				  if(event.getAction()==MotionEvent.ACTION_UP)
				    Log.d(TAG,"the offset is "+msv.getTop()+":"+msv.getScrollX()+":"+msv.getScrollY());
				return false;
			}
		});
		// initView must come before initdata, because initdata uses the section fragments that
		// initView creates.
		initView();
		initdata();
		return myView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	/**
	 * Does nothing once the view is destroyed, which leaves the last saved value in place.
	 */
	public static void saveScrollOffset(){
		if(msv!=null){
			 Log.d(TAG,"the msv.getscrolly is "+msv.getScrollY());
			 scrollViewOffset = msv.getScrollY();
		}
	  }
	  public static void restoreScrollOffset(){
		  Log.d(TAG,"the msv is "+msv);
		  Log.d(TAG,"the offset is "+scrollViewOffset+":"+(msv!=null?String.valueOf(msv.getScrollY()):"null"));
		  // The horizontal position is kept, and nothing scrolls when the view is already at the
		  // saved offset.
		  if(msv!=null&&scrollViewOffset!=msv.getScrollY()){
			Log.d(TAG,"the msv.smoothScrollTo is "+scrollViewOffset);
			msv.smoothScrollTo(msv.getScrollX(), scrollViewOffset);
		 }
	  }
	  /**
	   * The saved offset is zeroed even with no view, so the next restore goes to the top.
	   */
	  public static void resetScrollOffset(){
		  Log.d(TAG,"set the msv offset to zero");
		  scrollViewOffset = 0;
		  if(msv!=null){
			  Log.d(TAG,"the msv.scroll to 0");
			  msv.smoothScrollTo(msv.getScrollX(), scrollViewOffset);
		  }
	  }
	  
	 /**
	  * The sections are added through getFragmentManager, not a child manager. The album section
	  * is shown and then cleared with null. The track section gets 20 as its last argument, where
	  * the album section gets mgridlen.
	  */
	 void initView(){
		  Log.d(TAG,"initview called");
		  msv = (ScrollView) myView.findViewById(R.id.whats_new_scrollview);
		
		  HeaderFragment.showInstance(getFragmentManager(), 'A', "ALBUMS", "discovery", "new", R.id.albumlisttagframelayout);
		 
		mEditorialAlbumsFragment = EditorialAlbumsFragment.showInstance(getFragmentManager(), R.id.albumlistframelayout, mnumColumns,mgridlen);
		mEditorialAlbumsFragment.setAlbumLists(null);
			
		HeaderFragment.showInstance(getFragmentManager(), 'T', "TRACKS", "discovery", "new", R.id.tracklisttagframelayout);
		mEditorialTracksFragment = EditorialTracksFragment.showInstance(getFragmentManager(), R.id.tracklistframelayout, mnumColumns,20);
	  }

	  /**
	   * Keeps the same list object and replaces its contents. Null or empty input clears it
	   * instead. Example: the cache holds [a, b]; setAlbumLists(null) leaves the same list, now
	   * empty.
	   */
	  public void setAlbumLists(List<Album> lista){
		 if(lista!=null&&lista.size()>0){
		   if(mAlbumList==null){
			  mAlbumList = new ArrayList<Album>();
		   }
		   else{
			 mAlbumList.clear();
		   }
		   for(Album b:lista){
			   mAlbumList.add(b);
		   }
		 }else{
		    if(mAlbumList==null){
			   mAlbumList = new ArrayList<Album>();
		    }
		    else{
		    	mAlbumList.clear();
		    }
		}
	  }
	  /**
	   * Follows the same rules as setAlbumLists, applied to the track cache.
	   */
	  public void setTracksList(List<Track> lista){
			 if(lista!=null&&lista.size()>0){
			   if(mTracksList==null){
				   mTracksList = new ArrayList<Track>();
			   }
			   else{
				   mTracksList.clear();
			   }
			   for(Track b:lista)
				   mTracksList.add(b);
			 }else{
			    if(mTracksList==null){
			    	mTracksList = new ArrayList<Track>();
			    }
			    else{
			    	mTracksList.clear();
			    }
			}
		  }
	  
	  @Override
	  public void onPause() {
		  // Pauses image loads under this tag; onResume resumes them and onDestroyView cancels
		  // them, so the tag string must match in all three places.
		  Picasso.with(getActivity()).pauseTag("DiscoveryFragment"); 
		  Log.w(TAG, "the picasso pausetag DiscoveryFragment");
		  super.onPause();
	  }
	  @Override
	  public void onDestroy() {
		  Log.w(TAG, "ondestroy");
		  super.onDestroy();
	  }
	  @Override
	  public void onDestroyView() {
		 Picasso.with(getActivity()).cancelTag("DiscoveryFragment");
		  if(myView!=null){
	    	 WhatsnewFragment.unbindDrawables(myView);
	    }
	    // Clearing the static scroll view turns the static scroll methods into no-ops until the
	    // next onCreateView.
	    myView = null;
	    msv = null;
		super.onDestroyView();
	}
	@Override
	  public void onDetach(){
		super.onDetach();
		  // Uses reflection to set the support Fragment's private child manager field to null
		  // after detaching. If the field is missing or cannot be accessed, detaching throws a
		  // RuntimeException.
		  try {
			  Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			  mChildFragmentManager.setAccessible(true);
			  mChildFragmentManager.set(this, null);
			} catch (NoSuchFieldException e) {
			  throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
			  throw new RuntimeException(e);
			}
	  }
	  /**
	   * Reads the album section's static list.
	   */
	  public List<Album> getEditorialAlbums(){
		 return  EditorialAlbumsFragment.mAlbumList;
	  }
	  public List<Track> getEditorialTracks(){
		  return mEditorialTracksFragment.mTracksList;
	  }
	  /**
	   * Throws if called before initView has created the album section.
	   */
	  public static void setEditorialAlbums(List<Album> lista){
		  mEditorialAlbumsFragment.setAlbumLists(lista);
	  }
	  
	  public static void setEditorialTracks(List<Track> lista){
		  mEditorialTracksFragment.setTracksList(lista);
	  }
	
		/**
		 * Tablet portrait: 3 columns, grid 3. Tablet landscape: 5 and 5. Anything else: 2 columns,
		 * grid 4.
		 */
		public void configView(){
			 if(ApplicationManager.getInstance().isTablet()){
				 if(ApplicationManager.isOrientionPortrait()){
					 mnumColumns=3;
					 mgridlen =3;
				 }else{
					 mnumColumns=5;
					 mgridlen =5;
				 }
			 }else{
				 mnumColumns=2;
				 mgridlen =4;
			 }
		}
		@Override
		public void onOrientationChanged() {
			configView();
			EditorialAlbumsFragment.initView(mnumColumns,mgridlen);
		}
}
