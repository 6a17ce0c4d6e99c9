/*
 * Shows local-music albums, either a given list or every album key in DmsMediaScanner.albumMap, in
 * a RefreshableListView inside MusicActivity or FavoriteActivity. Tapping an album opens a
 * LocalMusicAlbumListFragment with that album's songs, looked up in albumMap. The fragment
 * registers with the scanner's update observer in onCreate and leaves it in onDestroy; onUpdate
 * refreshes the rows on the main thread. A static handler is shared with other code for
 * now-playing redraws and passes between stacked instances as their views come and go. A scroll
 * listener shows or hides LocalMusicWhiteFragment's letter index bar.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ObserverUpdateUtil;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.widget.RefreshableListView;
import com.oppo.swpcontrol.widget.Righttoolview;

import java.util.List;

public class LocalMusicAlbumWhiteFragment extends Fragment implements MusicActivity.OnMusicBackClicked,ObserverUpdateUtil.IUpdateListener{

	public static final String TAG = "LocalMusicAlbumWhiteFragment";
	/**
	 * Message code the handler answers with a plain redraw of the adapter.
	 */
	public final static int NOWPLAYING_CHANGE_UPDATE = 0;
	RefreshableListView localAlbumList = null;
	public LocalMusicWhiteAdapter mAdapter = null;
	/**
	 * Null means the fragment lists every album from DmsMediaScanner; otherwise only these items.
	 */
	private List<LocalDlnaMediaItem> list = null;
	private RelativeLayout noContentLayout = null;
	private boolean isFromSearch = false;
	/**
	 * Set to false after the first slide-in, so a recreated view, for example after returning from
	 * the back stack, doesn't animate again.
	 */
	private boolean isCreate = true;
	/**
	 * Used as the screen title only when list is non-null; with a null list the title is always
	 * local_music.
	 */
	private String title = null;
	public boolean isFromSearch(){
		return isFromSearch;
	}
	
	/**
	 * Static, so it belongs to whichever instance created its view last. It is handed back to the
	 * previous holder in onDestroyView.
	 */
	public static LocalMusicAlbumWhiteHandler mHandler = null;
	private LocalMusicAlbumWhiteHandler ownHandler;
	private LocalMusicAlbumWhiteHandler prevHandler;
	
	public LocalMusicAlbumWhiteFragment() {
	}


	public LocalMusicAlbumWhiteFragment(List<LocalDlnaMediaItem> list) {
		super();
		this.list = list;
		this.isFromSearch = false;
	}
	public LocalMusicAlbumWhiteFragment(List<LocalDlnaMediaItem> list, boolean isFromSearch) {
		super();
		this.list = list;
		this.isFromSearch = isFromSearch;
	}
	public LocalMusicAlbumWhiteFragment(List<LocalDlnaMediaItem> list, boolean isFromSearch,String title) {
		super();
		this.list = list;
		this.isFromSearch = isFromSearch;
		this.title = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Log.i(TAG, "onCreate");
		// The Handler binds to the looper of the thread running onCreate, the main thread.
		// onUpdate and handleMessage rely on that for view work.
		ownHandler = new LocalMusicAlbumWhiteHandler();
		super.onCreate(savedInstanceState);
		// Registration comes before any view exists, which is why onUpdate checks getView() first.
		DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().registerRefreshView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    Log.i(TAG, "onCreateView");
		// With no container, no view is made and onViewCreated is not called, so the list is never
		// set up.
		if (container == null) {
			return null;
		}
	    LayoutInflater inflater_new = ApplicationManager.getContextWraperInflater(getActivity(), inflater);
	    View contentView = inflater_new.inflate(R.layout.fragment_local_music_album_white, container, false);
	    if (isFromSearch){
			View right = contentView.findViewById(R.id.fragment_Page_Right);
			View left = contentView.findViewById(R.id.fragment_Page_Left);
			// Slide-in runs only for search results, and only on this instance's first view.
			if (isCreate) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), left, right);
				isCreate = false;
				}
			}
	    return contentView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState){
      Log.i(TAG, "onViewCreated");
	  super.onViewCreated(view, savedInstanceState);
	  // Saves the current holder before taking over the static handler; onDestroyView gives it
	  // back only if this instance still holds it.
	  prevHandler = mHandler;
	  mHandler = ownHandler;
	  if(getActivity() instanceof MusicActivity)
	  {
		  if(list == null){
	        MusicActivity.setFragmentTitle(R.string.local_music);
		  }else if (title != null){
			MusicActivity.setFragmentTitle(title);
		  }else{
		    MusicActivity.setFragmentTitle(R.string.local_music_album);
		  }
	    MusicActivity.hideActionbarSearch();
	  }
	  else if(getActivity() instanceof FavoriteActivity)
	  {
	   if(list == null){
	        FavoriteActivity.setFragmentTitle(R.string.local_music);
		  }else if (title != null){
			FavoriteActivity.setFragmentTitle(title);
		  }else{
		    FavoriteActivity.setFragmentTitle(R.string.local_music_album);
		  }
	    FavoriteActivity.hideActionbarSearch();
	  }
	  // initViews must run first: configLayoutView and initListViewData use the views it looks up.
	  initViews();
	  configLayoutView();
	  initListViewData();
	}
	
    public void onActivityCreated(Bundle savedInstanceState){
      Log.i(TAG, "onActivityCreated");
      super.onActivityCreated(savedInstanceState);
      
    }

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// The shared handler is handed back only if this instance still holds it.
		if (mHandler == ownHandler) {
			mHandler = prevHandler;
		}
		super.onDestroyView();
	}
	
	/**
	 * Any message with NOWPLAYING_CHANGE_UPDATE redraws rows through mAdapter, which is set by
	 * initListViewData, so the now-playing marker is re-evaluated.
	 */
	public class LocalMusicAlbumWhiteHandler extends Handler{
		public void handleMessage(Message msg){
			switch(msg.what){
				case NOWPLAYING_CHANGE_UPDATE:
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	public void onDestroy() {
		DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().unRegisterRefreshView(this);
		super.onDestroy();
	}

	public class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			android.util.Log.i("LocalMusicActivity", "index " + position + " is select");
			
			// Album name and location come from the tapped row's text views, not from the
			// adapter's data.
			String album_name = (String)((TextView)view.findViewById(R.id.localMusicNameText)).getText();
			String address_name = (String)((TextView)view.findViewById(R.id.localMusicInfoText)).getText();
			// The shared flag is set before the new fragment is shown, so while a transition is
			// loading a second tap returns here without opening another fragment.
			if(MusicActivity.fragmentIsLoading)
      		{
      			android.util.Log.i("MusicActivity", "fragmentIsLoading: " + MusicActivity.fragmentIsLoading);
      			return;
      		}
      		MusicActivity.fragmentIsLoading = true;
            
			if(getActivity() instanceof MusicActivity)
			{
				// getCorrectStr turns a plural display label back into the resource string before
				// the albumMap lookup, e.g. "Unknown Albums" to the unknown_album string. Any
				// other name is used as given.
				Fragment f = new LocalMusicAlbumListFragment(album_name,address_name,2,DmsMediaScanner.albumMap.get(getCorrectStr(album_name)));
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), f);
			}
			else if(getActivity() instanceof FavoriteActivity)
			{
				Fragment f = new LocalMusicAlbumListFragment(album_name,address_name,2,DmsMediaScanner.albumMap.get(getCorrectStr(album_name)));
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), f);
			}

		}
	}

	private void initViews(){
		noContentLayout = (RelativeLayout) getView().findViewById(R.id.MusicPageDefaultView);
		localAlbumList = (RefreshableListView) getView().findViewById(R.id.local_album_list);
        // Disables the over-scroll glow and stretch at the list's ends.
        localAlbumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
	}
	

	private void configLayoutView(){
		// The empty state depends on the scanner's whole music list, not on this fragment's list,
		// so a given but empty list still shows the list view.
		if(DmsMediaScanner.musicList.size() <= 0)
		{
			localAlbumList.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			localAlbumList.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}
	}
	
	
	private void initListViewData(){
		if(list == null){
			// Both paths use adapter type 2. A null list shows all albumMap entries; otherwise
			// only the given items.
			mAdapter = new LocalMusicWhiteAdapter(getActivity(), localAlbumList, DmsMediaScanner.albumMap,2);		
		}else{
			mAdapter = new LocalMusicWhiteAdapter(getActivity(), localAlbumList, list,2);
		}
		
		localAlbumList.setAdapter(mAdapter);
		localAlbumList.setOnItemClickListener(new MyOnItemClickListener());
		// The listener gets the list and adapter so it can bind the letter index bar to them.
		localAlbumList.setOnScrollListener(new MyOnScrollListener(localAlbumList, mAdapter));
	}
	

	/**
	 * Null becomes "" and any name other than the two plural labels passes through unchanged.
	 */
	private String getCorrectStr(String album_name){
		if (album_name==null){return "";}
		if (album_name.equals("Unknown Artists")){
			return getString(R.string.unknown_artist);
		}else if (album_name.equals("Unknown Albums")){
			return getString(R.string.unknown_album);
		}else{
			return album_name;
		}
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener{
		private ListView localAlbumList;
		/**
		 * Separate from the adapters' static isBusy flags: true while this list is being dragged
		 * or flung, read later by the delayed hide.
		 */
		private boolean isBusy = false;
		private LocalMusicWhiteAdapter mAdapter;
		public MyOnScrollListener(ListView localAlbumList, LocalMusicWhiteAdapter mAdapter){
			this.localAlbumList = localAlbumList;
			this.mAdapter = mAdapter;
		}
		@Override
		//if scrollstate changed, by dragging or auto scroller
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//if in idle mode
			if(scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						// hide the right tool after a delay unless it is still in use
						if(LocalMusicWhiteFragment.mright_tool_layout != null && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE){
							// The hide runs 2000 ms after the list stops. It checks the bar and
							// both busy flags again when it runs, so scrolling again or using the
							// bar within that time keeps it shown.
							LocalMusicWhiteFragment.mright_tool_layout.postDelayed(new Runnable(){

								@Override
								public void run() {
									if(LocalMusicWhiteFragment.mright_tool_layout != null && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE){
										if (!Righttoolview.isBusy && !isBusy){
											LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.GONE);
											Log.d(TAG, " onScrollStateChanged set right tool to gone");
											}
							}
							}
							}, 2000);
									
									}
										// Cleared after the hide is posted; the runnable reads the
										// value only when it runs, 2 seconds later.
										isBusy = false;
					}else{
								isBusy = true;
								// The bar appears only for lists with more than 8 rows: 9 albums
								// show it, 8 don't.
								if (LocalMusicWhiteFragment.mright_tool_layout!= null &&view.getAdapter().getCount()>8) {
									if(LocalMusicWhiteFragment.mright_tool_layout.getVisibility()==View.GONE){
										LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.VISIBLE);
										Log.d(TAG, " onScrollStateChanged set right tool to visible");
										}
							// The letter listener is rebound on every scroll start, so the bar
							// always drives this list and adapter rather than a fragment that set
							// it earlier.
							LocalMusicWhiteFragment.mright_tool.setOnTouchingLetterChangedListener(new LocalMusicWhiteFragment.LetterListViewListener(localAlbumList, mAdapter, 0));
							}
					}
		}

		//after the ListView scroll event happened,this method will be called immediately
		//int firstVisibleItem ,the position of first display in ListView
		//int visibleItemCount , items count of ListView
		//int totalItemCount , the sum of ListView items
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	}

    @Override
    public void onBackClicked() {
        if (getActivity() instanceof  MusicActivity) {
            MusicActivity.popStackItem();
            MusicActivity.hideActionbarSearchBtn();
        }else if (getActivity() instanceof FavoriteActivity){
           FavoriteActivity.popStackItem();
           FavoriteActivity.hideActionbarSearchBtn();
        }      
    }
    
    /**
     * Observer callback from DmsMediaScanner, possibly on a background thread; only the posted
     * runnable touches views.
     */
    public void onUpdate() {
      Log.d(TAG, "onUpdate data");
      // There is no view after onDestroyView, so updates no longer touch the views.
      if (getView() == null) {
        return;
      }
      // Updates may come from any thread. The handler was created on the main thread, so the view work
      // runs on that thread's looper.
      ownHandler.post(new Runnable() {

        @Override
        public void run() {
          configLayoutView();
          // mAdapter stays null until initListViewData has run, so early updates only refresh the
          // empty-state layout.
          if (mAdapter == null) {
            return;
          }
          
          // Without a given list, data is reloaded from DmsMediaScanner.albumNameList. setList
          // ignores null, so the old rows would stay.
          if (list == null) {
            mAdapter.setList(DmsMediaScanner.albumNameList);
          }
          mAdapter.notifyDataSetChanged();
          
        }
      });

    }
    
}
