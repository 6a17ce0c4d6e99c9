/*
 * Shows a list of USB genre names held in static lists. Tapping a name opens a track list for that
 * genre while a background thread fills it from a SQLite database. The static setters or the list
 * constructor supply the names. onCreateView inflates the layout, and onActivityCreated then binds
 * the adapter and click listener to it. On a tap, the click handler pushes a new
 * UsbAllMusicFragment at once and clears its static track list. It then loads the matching rows of
 * the "Music" table, filters them, and hands the result over through UsbAllMusicFragment's static
 * setters.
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

public class UsbGenreListFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
	public static final String TAG = "UsbGenreListFragment";
	ListView mUsbgenreListView;
	/**
	 * Static, so it holds the adapter of whichever instance last ran ShowUsbGenreList.
	 */
	public static UsbgenreListAdapter mUsbgenreListAdapter;
	/**
	 * The list the adapter reads; setgenreListForSearch replaces only this one, while
	 * mgenrelistConstant keeps what setgenreList or the list constructor last stored.
	 */
	public static List<String> mgenrelist;
	public static List<String> mgenrelistConstant;
	View myView;
	private boolean isFromSearch = false;
	private boolean isResult = false;
    /**
     * Keeps the slide-in animation to the first onCreateView of this instance; a view rebuilt
     * after returning from the back stack appears without it.
     */
    boolean isCreated = true;

	public UsbGenreListFragment() {
	}

	/**
	 * Writes the static lists, so every instance sees this list from now on; unlike setgenreList
	 * it does not sort it.
	 */
	public UsbGenreListFragment(List<String> genrelist ,boolean isFromSearch, boolean isResult) {
		mgenrelist = genrelist;
		mgenrelistConstant = genrelist;
		this.isFromSearch = isFromSearch;
		this.isResult = isResult;
	}
	
	public UsbGenreListFragment(boolean isFromSearch) {
		this.isFromSearch = isFromSearch;
	}
	
    public boolean isFromSearch(){
		return isFromSearch;
	}
		
    public boolean isFromSearchResult(){
		return isResult;
	}

	/**
	 * Sorts the caller's list in place, then points both static fields at that same object.
	 */
	public static void setgenreList(List<String> genrelist) {
		UsbSortList.sortStringListWithType(genrelist,1);
		mgenrelist = genrelist;
		mgenrelistConstant = genrelist;
	}
	
	public static void setgenreListForSearch(List<String> genrelist) {
		mgenrelist = genrelist;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reads myView, so it depends on onCreateView having run first and inflated the layout.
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
        // Index 3 of UsbClassifyList supplies this screen's title.
        MusicActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[3]);
        MusicActivity.showActionbarStyle(true);
        if(isFromSearchResult())
        MusicActivity.hideActionbarSearch();
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		// Search-embedded lists skip the slide-in animation.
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
        // Enter slides in from the right, and on a back-stack pop the outgoing fragment slides out
        // to the right.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0,0,
        		R.anim.fragment_slide_out_right);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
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

		@Override
		public int getCount() {
			// A null or empty list both give 0 rows, so the list shows nothing.
			if(mgenrelist != null && mgenrelist.size() > 0){
				return mgenrelist.size();
			}else{
				return 0;
			}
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
			// A new row is inflated on every call and convertView is ignored; each row shows the
			// name and the enter arrow, with the type icon hidden.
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
			// The timer below checks this flag after 1000 ms and sends the loading message only if
			// the flag is still true then.
			UsbAllMusicFragment.isLoadLargeFolder = true;
			final Timer timer = new Timer();		
			timer.schedule(new TimerTask() {
				public void run() {	
					// Cancelling inside the task ends the Timer's thread after this single run.
					timer.cancel();
					if(UsbAllMusicFragment.isLoadLargeFolder){
						Message msg = new Message();
						msg.what = UsbAllMusicFragment.SHOW_HIDE_LOADING;
						msg.arg1 = 1;
						UsbAllMusicFragment.mhandler.sendMessage(msg);
					}										
				}
			}, 1000);					
			// skip list header views when mapping the click to a genre
			int firstVisibleItem = position - ((ListView)parent).getHeaderViewsCount(); 
			// For example, a tap at position 3 with one header view selects genre index 2. The new
			// fragment is shown before its data is loaded.
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAllMusicFragment(mgenrelist.get(firstVisibleItem)));
								
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Clears the previous genre's tracks and refreshes the new fragment so it
						// starts empty while the query runs.
						UsbAllMusicFragment.mallmusicList = null;
						if(UsbAllMusicFragment.mhandler != null){
							UsbAllMusicFragment.mhandler.sendEmptyMessage(UsbAllMusicFragment.FREASH_ADAPTER);
						}
						List<UsbClassifyFileInfo> musicList = new ArrayList<UsbClassifyFileInfo>();
						// The database sits in the "opposwpcontrol" folder of external storage and
						// is named by the selected device.
						String databasefullname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName();
						SQLiteDatabase db = UsbFileDbHelper.openDataBase(databasefullname);
						// Selects every column of rows whose GENRE equals the tapped name, bound
						// as a parameter.
						Cursor cursor = db.query("Music",null,"GENRE=?", new String[]{mgenrelist.get(firstVisibleItem)},null,null,null);
						try {
					    cursor.moveToFirst();                
					    // moveToFirst fails on an empty cursor, so the count check stops the
					    // do-while from reading a row that is not there.
					    if (cursor.getCount() > 0) do {
					    	Log.d(TAG,"name is "+cursor.getString(2));
					    	Log.d(TAG,"Genre is "+cursor.getString(4));
					    	Log.d(TAG,"genre is "+cursor.getString(5));
					    	Log.d(TAG,"genre is "+cursor.getString(6));
					    	
					    	UsbClassifyFileInfo usbinfo = new UsbClassifyFileInfo();
							// Columns are read by position: 0 id, 1 type, 2 name, 3 URL-encoded
							// directory, 4 to 6 artist, album and genre.
							usbinfo.id = cursor.getInt(0);
							usbinfo.type = cursor.getString(1);
							usbinfo.name = cursor.getString(2);
					    	usbinfo.dir = URLDecoder.decode(cursor.getString(3));
							// For example, directory "/music/a b" and name "x.flac" give "/music/a
							// b/x.flac".
							usbinfo.path = usbinfo.dir + '/' + usbinfo.name;
							usbinfo.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
							usbinfo.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
							usbinfo.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
							// The genre is compared again after getOthersOsd converts it; rows
							// whose converted genre differs from the tapped name are dropped.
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
					    // Runs even if a row throws, so the cursor and database are released on
					    // every path.
					    cursor.close();
						UsbFileDbHelper.closeDatabase();
						}
						
						UsbAllMusicFragment.setallmusicList(musicList);
						// The type string is "UsbCategoryTypeGenre/" followed by the genre name.
						UsbAllMusicFragment.setmusictype("UsbCategoryTypeGenre/"+mgenrelist.get(firstVisibleItem));
					} catch (Exception e) {
						e.printStackTrace();
						// If loading is still flagged, arg1 0 is sent here, against the timer's
						// arg1 1.
						if(UsbAllMusicFragment.isLoadLargeFolder){							
							Message msg = new Message();
							msg.what = UsbAllMusicFragment.SHOW_HIDE_LOADING;
							msg.arg1 = 0;
							UsbAllMusicFragment.mhandler.sendMessage(msg);
						}
					}
				}
			}).start();
					
		}
	}
	
	/**
	 * Logs the first visible row on each scroll and ignores scroll state changes.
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
		// Back removes this screen from MusicActivity's own stack.
		MusicActivity.popStackItem();
	}
}
