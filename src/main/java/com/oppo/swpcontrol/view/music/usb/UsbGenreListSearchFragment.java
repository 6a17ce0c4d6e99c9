/*
 * Shows USB genre names either as a standalone screen, as a short preview inside search, or as a
 * full search result. The isFromSearch and isResult flags pick the mode. The tap-to-load flow
 * matches the plain genre list: open a UsbAllMusicFragment first, then fill it from the device's
 * SQLite "Music" table on a background thread. A nested Handler redraws the list when it receives
 * THEME_CHANGE_UPDATE. Here the one-second timer sends no loading message, and a failed load is
 * only printed.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UsbGenreListSearchFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
	public static final String TAG = "UsbGenreListSearchFragment";
	ListView mUsbgenreListView;
	/**
	 * An instance field, unlike the static adapter of the plain genre list, so each fragment keeps
	 * its own.
	 */
	public UsbgenreListAdapter mUsbgenreListAdapter;
	public static List<String> mgenrelist;
	public static List<String> mgenrelistConstant;
	View myView;
	private boolean isFromSearch = false;
	private boolean isResult = false;
	/**
	 * Messages sent through it reach the fragment instance that created the handler, because the
	 * handler class is an inner class.
	 */
	public static UsbGenreListSearchHandler mhandler;

    /**
     * The only message code the handler acts on.
     */
    public static final int THEME_CHANGE_UPDATE = 0;
    boolean isCreated = true;

	public UsbGenreListSearchFragment() {
	}

	public UsbGenreListSearchFragment(List<String> genrelist ,boolean isFromSearch, boolean isResult) {
		mgenrelist = genrelist;
		mgenrelistConstant = genrelist;
		this.isFromSearch = isFromSearch;
		this.isResult = isResult;
	}
	
	/**
	 * Builds the preview mode: from search, not a result, so getCount caps the rows at 3.
	 */
	public UsbGenreListSearchFragment(boolean isFromSearch) {
		this.isFromSearch = isFromSearch;
		this.isResult = false;
	}
	
    public boolean isFromSearch(){
		return isFromSearch;
	}
		
    public boolean isFromSearchResult(){
		return isResult;
	}
	

	/**
	 * Sorts in place and makes both static fields share the same list object.
	 */
	public static void setgenreList(List<String> genrelist) {
		UsbSortList.sortStringListWithType(genrelist,1);
		mgenrelist = genrelist;
		
		mgenrelistConstant = genrelist;
	}
	
	/**
	 * Swaps in the displayed list only; mgenrelistConstant still holds the list from setgenreList.
	 */
	public static void setgenreListForSearch(List<String> genrelist) {
		mgenrelist = genrelist;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Depends on onCreateView having set myView first.
		ShowUsbGenreList();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void ShowUsbGenreList(){
		mUsbgenreListView = (ListView) myView
				.findViewById(R.id.fragment_list_content);
		mUsbgenreListAdapter = new UsbgenreListAdapter(myView.getContext());
		mUsbgenreListView.setAdapter(mUsbgenreListAdapter);
		mUsbgenreListView.setOnItemClickListener(new onUsbgenreListItemClick());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			return null;
		}
        // Only the search-result screen sets the title and action bar style; the plain and preview
        // modes leave the action bar as it is.
        if(isFromSearchResult()){
        	MusicActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[3]);
            MusicActivity.showActionbarStyle(true);
        }
        
        if(isFromSearchResult())
        MusicActivity.hideActionbarSearch();

		myView = inflater.inflate(R.layout.fragment_list, container, false);
		// Inside search no slide-in runs; otherwise it runs once per instance, as isCreated
		// tracks.
		if(!isFromSearch()){
            RelativeLayout fragmentLayout = (RelativeLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout leftLayout = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            if (isCreated) {
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftLayout, fragmentLayout);
                isCreated = false;
            }	
		}
		return myView;
	}
	
	@Override
    public void onResume() {
		super.onResume();
	}
	
	@Override
    public void onPause() {
		super.onPause();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0,0,
        		R.anim.fragment_slide_out_right);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		// Restores the previous fragment on back press, using the pop animation set above.
		fragmentTransaction.addToBackStack(null);// when back is pressed the
													// fragment will be loaded
													// from the back stack.
		fragmentTransaction.commit();

	}

	public class UsbgenreListAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mcontext;

		public UsbgenreListAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count depends on the mode. For example, with 5 genres the preview returns 3, a
		 * preview of 2 genres returns 2, and a search result returns 5. A null list returns 0 in
		 * every mode.
		 */
		@Override
		public int getCount() {
			int size;
			if(!isFromSearch)
			{
				if(mgenrelist != null && mgenrelist.size() > 0){
					size = mgenrelist.size();
				}else{
					size = 0;
				}
			}
			else
			{
				if(mgenrelist != null)
				{
				    // search previews show at most 3 genres
				    if(!isResult)
				    {
				    	if(mgenrelist.size()<=3)
				    	{
				    		size = mgenrelist.size();
				    	}
				    	else
				    	{
				    		size = 3;
				    	}
				    	
				    }
				    else
				    {
			            size = mgenrelist.size();
				    }
				}
				else
				{
					size = 0;
				}
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mgenrelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row every time; the name is shown, the arrow is visible and the
			// type icon is hidden.
			convertView = mInflater.inflate(R.layout.list_genres_item, null);
			TextView mItemName = (TextView) convertView
					.findViewById(R.id.ItemName);
			ImageView mItemEnter = (ImageView) convertView
					.findViewById(R.id.ItemEnter);
			ImageView mItemTypeIcon = (ImageView) convertView
					.findViewById(R.id.ItemTypeIcon);

			mItemEnter.setVisibility(View.VISIBLE);
			mItemTypeIcon.setVisibility(View.GONE);
            mItemName.setText(mgenrelist.get(position));

			return convertView;
		}
	}

	class onUsbgenreListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Set as in the plain list, though this timer never reads it.
			UsbAllMusicFragment.isLoadLargeFolder = true;
			final Timer timer = new Timer();		
			timer.schedule(new TimerTask() {
				public void run() {	
					// Only cancels itself, so its thread ends after one second without sending
					// anything.
					timer.cancel();
				}
			}, 1000);					
			// skip list header views when mapping the click to a genre
			int firstVisibleItem = position - ((ListView)parent).getHeaderViewsCount(); 
			// Navigation happens before loading, so the new fragment first shows the empty list
			// cleared below.
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAllMusicFragment(mgenrelist.get(firstVisibleItem)));
								
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						UsbAllMusicFragment.mallmusicList = null;
						// Asks the new fragment to redraw with the cleared list before the query
						// starts.
						if(UsbAllMusicFragment.mhandler != null)UsbAllMusicFragment.mhandler.sendEmptyMessage(UsbAllMusicFragment.FREASH_ADAPTER);
						
						List<UsbClassifyFileInfo> musicList = new ArrayList<UsbClassifyFileInfo>();
						
						String databasefullname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName();
						SQLiteDatabase db = UsbFileDbHelper.openDataBase(databasefullname);
						// Matches on GENRE using the tapped name as a bound parameter.
						Cursor cursor = db.query("Music",null,"GENRE=?", new String[]{mgenrelist.get(firstVisibleItem)},null,null,null);
						try {
					    cursor.moveToFirst();                
					    // The count check prevents reading a row from an empty cursor, where
					    // moveToFirst fails.
					    if (cursor.getCount() > 0) do {
					    	Log.d(TAG,"name is "+cursor.getString(2));
					    	Log.d(TAG,"Genre is "+cursor.getString(4));
					    	Log.d(TAG,"genre is "+cursor.getString(5));
					    	Log.d(TAG,"genre is "+cursor.getString(6));
					    	
					    	UsbClassifyFileInfo usbinfo = new UsbClassifyFileInfo();
							usbinfo.id = cursor.getInt(0);
							usbinfo.type = cursor.getString(1);
							usbinfo.name = cursor.getString(2);
					    	usbinfo.dir = URLDecoder.decode(cursor.getString(3));
							usbinfo.path = usbinfo.dir + '/' + usbinfo.name;
							usbinfo.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
							usbinfo.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
							usbinfo.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
							// Keeps only rows whose converted genre still equals the tapped name.
							if (usbinfo.genre.equals(mgenrelist.get(firstVisibleItem))) {
								// DSD files are hidden unless a DAC speaker is present
    			    	    	if(SpeakerManager.isContainDacSpeaker()||!UsbDeviceManager.IsDsdFile(usbinfo.name))
    			    	    	{
   			    	    			musicList.add(usbinfo);
    			    	    	}
    			    	    	else
    			    	    	{
    			    	    		Log.d(TAG, "the file is "+usbinfo.name);
    			    	    	}
							}   

					        
					    } while (cursor.moveToNext());
						} finally {
					    // Closes the cursor and database whether or not row parsing threw.
					    cursor.close();
						UsbFileDbHelper.closeDatabase();
						}
						
						
						// Publishes the filtered tracks together with the "UsbCategoryTypeGenre/"
						// type string for the new fragment.
						UsbAllMusicFragment.setallmusicList(musicList);           	
						UsbAllMusicFragment.setmusictype("UsbCategoryTypeGenre/"+mgenrelist.get(firstVisibleItem));
					} catch (Exception error) {
						error.printStackTrace();
					}
				}
			}).start();
					
		}
	}
	
	/**
	 * Logs the first visible row on scroll; state changes do nothing.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	@Override
	public void onBackClicked() {
		// Back pops MusicActivity's stack rather than the fragment manager's.
		MusicActivity.popStackItem();
	}
	
	// refreshes the genre list on THEME_CHANGE_UPDATE
    public class UsbGenreListSearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Any message code other than THEME_CHANGE_UPDATE is ignored.
            switch (msg.what) {
                case THEME_CHANGE_UPDATE:
                    // The adapter exists only after onActivityCreated, so an earlier message does
                    // nothing.
                    if(mUsbgenreListAdapter != null)
                    mUsbgenreListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }   
        }

    }
}
