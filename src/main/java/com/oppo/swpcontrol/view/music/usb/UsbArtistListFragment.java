/*
 * Shows the artists found on a USB device as a list and opens an artist's track list when one is
 * tapped. Artist data arrives through the static setters, which replace the shared static list and
 * post a refresh to the handler created in onCreateView. The adapter reads that static list
 * directly on every call. onActivityCreated fills a static artist-to-picture-URL cache from the
 * URL database and then binds the adapter, so it relies on onCreateView having inflated myView
 * first. A tap pushes a new artist-album fragment, then a background thread queries the device's
 * SQLite Music table for that artist and hands the filtered songs to that fragment through its
 * static setters and handler, while a one-second timer asks it to show a loading indicator if the
 * load is still running.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UsbArtistListFragment extends Fragment implements MusicActivity.OnMusicBackClicked {
	public static final String TAG = "UsbArtistListFragment";
	/**
	 * The list the adapter shows; a search may replace it, while martistlistConstant keeps the
	 * full sorted list from the last setArtistList call.
	 */
	public static List<ArtistItem> martistlist;
	public static List<ArtistItem> martistlistConstant;
	/**
	 * Set in onCreateView; while it is still null, setArtistList stores the list but posts no
	 * refresh.
	 */
	public static UsbArtistListFragmentHandler mhandler = null;
	ListView mUsbArtistListView;
	public static final int MSG_FRESH_ADAPTER = 0;
	public static UsbAtristAdapter mUsbAtristAdapter;
	View myView;
	/**
	 * Cache keyed by artist name holding only non-empty picture URL strings; being static, it
	 * outlives each fragment instance.
	 */
	public static Map<String, String> aritstUriMap = new HashMap<String, String>();
	/**
	 * True while the list is scrolling; getView skips cover loading while it is set.
	 */
	public static boolean isBusy = false;
	public static boolean isSrolling = false;
	/**
	 * Lets the slide-in animation run only on the first onCreateView of this instance.
	 */
	boolean isCreated=true;

	/**
	 * getView reads name, songs, albums and the first entry of mAlbums.msongs, so each item shown
	 * needs at least one song there.
	 */
	public static class ArtistItem {
		public String name;
		public UsbClassifyFileInfo mFirstSong;
		public int songs;
		public int albums;
		public UsbAlbumListFragment.AlbumListItem mAlbums;
	}
	
	/**
	 * Created in onCreateView on the main thread, so messages posted from background threads run
	 * notifyDataSetChanged on the UI thread; only MSG_FRESH_ADAPTER does anything.
	 */
	@SuppressLint("HandlerLeak")
	public class UsbArtistListFragmentHandler  extends Handler {
			
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_FRESH_ADAPTER:
				if (mUsbAtristAdapter != null) {
					mUsbAtristAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Sorts the list in place, then points both static fields at the same object, so a later
	 * search list replaces only martistlist.
	 */
	public static void setArtistList(List<ArtistItem> mlist) {
		UsbSortList.sortArtistItemList(mlist, 1);
		
		martistlist = mlist;
		martistlistConstant = mlist;
		if (mhandler != null)
			mhandler.sendEmptyMessage(MSG_FRESH_ADAPTER);
	}
	
	/**
	 * Swaps only the displayed list and posts no refresh, so the caller must refresh the adapter
	 * itself.
	 */
	public static void setArtistListForSearch(List<ArtistItem> mlist) {
		
		martistlist = mlist;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    // Runs before super and needs myView from onCreateView.
	    ShowUsbArtistList();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * For each artist with no cached URL, opens the URL database, looks the name up with type 1
	 * and closes it; any exception silently ends the lookups, e.g. with three artists a failure on
	 * the second leaves the third unlooked-up, but the adapter is still bound below.
	 */
	private void ShowUsbArtistList() {
		
		try {
			if (martistlist != null) {
				for (int i=0; i<martistlist.size(); i++) {
					String artist = martistlist.get(i).name;					
					// Because empty results are never stored, an artist with no picture is queried
					// again on every call.
					if (aritstUriMap.get(artist) == null) {
						UrlDatabaseManager mUrlDatabaseManager = new UrlDatabaseManager(getActivity());
						String artistpic = mUrlDatabaseManager.getUrlString(artist, 1);
						mUrlDatabaseManager.closeDB();
						if (artistpic != null && artistpic.length()  > 0) {
							aritstUriMap.put(artist, artistpic);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		mUsbArtistListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mUsbAtristAdapter = new UsbAtristAdapter(myView.getContext());
		mUsbArtistListView.setAdapter(mUsbAtristAdapter);
		mUsbArtistListView.setOnItemClickListener(new onUsbArtistItemClick()); 
	}

	/**
	 * Tracks scrolling in two static flags; on returning to idle it refreshes so rows bound during
	 * the scroll get their covers.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			Log.i(TAG, "onScroll firstVisibleItem = " + arg1);
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			//正常不滚动时
			if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isSrolling = false;
				if (mUsbAtristAdapter != null) {
					mUsbAtristAdapter.notifyDataSetChanged();
				}
			} else {
				isSrolling = true;
			}
			// isBusy is what getView checks; the idle refresh here rebinds visible rows with it
			// cleared.
			if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + arg1);
				isBusy = false;
				mUsbAtristAdapter.notifyDataSetChanged();
				
			} else {
				isBusy = true;
			}
		}
	}
	
	class onUsbArtistItemClick implements AdapterView.OnItemClickListener { 
		@Override 
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {		
			InputMethodManager imm=(InputMethodManager) UsbArtistListFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            
			
			// The background load clears this flag when done; the timer checks it after 1000 ms,
			// so loads finishing within a second never show the loading indicator.
			UsbArtistAlbumListFragment.isLoadLargeFolder = true;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					// Cancelling after the single run ends the Timer's thread.
					timer.cancel();
					if (UsbArtistAlbumListFragment.isLoadLargeFolder) {
						Message msg = new Message();
						msg.what = UsbArtistAlbumListFragment.SHOW_HIDE_LOADING;
						msg.arg1 = 1;
						UsbArtistAlbumListFragment.mhandler.sendMessage(msg);
					}
				}
				
			}, 1000);

			// account for list header views
			int pos =position - ((ListView)adapterView).getHeaderViewsCount();
			
			// Cleared before the new fragment is shown so it starts without a previous artist's
			// album list.
			UsbArtistAlbumListFragment.mAlbumList = null;
			
			
			// Captured before the thread starts, so the query uses this name even if martistlist
			// is replaced meanwhile.
			final String artistName = martistlist.get(pos).name;
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
					new UsbArtistAlbumListFragment(artistName));
			new Thread(new Runnable() {
				//load the album list
				@Override
				public void run() {
					try {
						List<UsbClassifyFileInfo> media = new ArrayList<UsbClassifyFileInfo>();
						UsbClassifyFileInfo info = null;
						SQLiteDatabase db;
						// Opens the target device's database file under the opposwpcontrol folder
						// in external storage.
						db = UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory()
		        				.getAbsolutePath()+"/opposwpcontrol/"+USBFragment.targetdev.getUdevDBFileName());
						Log.e(TAG,"the martistlist.get(pos) is "+artistName);
						// Columns are read by index below: 0 id, 1 type, 2 name, 3 dir, 4 artist,
						// 5 album, 6 genre.
						Cursor c = db.query("Music", null,"AUTHOR=?",new String[]{artistName}, null, null,null);
						// With no rows, the do loop still runs once, getString throws inside the
						// inner catch, moveToNext returns false and media stays empty.
						c.moveToFirst();
						do {	
								try {
									Log.d(TAG,"name is "+c.getString(2));
									Log.d(TAG,"artist is "+c.getString(4));
									Log.d(TAG,"album is "+c.getString(5));
									Log.d(TAG,"genre is "+c.getString(6));

									info = new UsbClassifyFileInfo();
									info.id = c.getInt(0);
									info.type = c.getString(1);
									info.name = c.getString(2);
									// dir is stored URL-encoded; after decoding, path is built as
									// dir plus "/" plus the file name.
									info.dir = URLDecoder.decode(c.getString(3));
									info.path = info.dir+"/"+info.name;
									info.artist = UsbDeviceManager.getOthersOsd(c.getString(4));
									info.album = UsbDeviceManager.getOthersOsd(c.getString(5));
									info.genre = UsbDeviceManager.getOthersOsd(c.getString(6));
									
									// A row is kept only if its artist after getOthersOsd mapping
									// still equals the tapped name.
									if (info.artist.equals(artistName)) {
										// DSD files are dropped unless a DAC speaker is present.
										if (!SpeakerManager.isContainDacSpeaker() && UsbDeviceManager.IsDsdFile(info.name)) {
											Log.d(TAG,"the file is "+info.name);
										} else {
											media.add(info);
										}
									}

								} catch (Exception e) {
									// A failing row is skipped and the loop goes on with the next
									// one.
									e.printStackTrace();
								}
							}while (c.moveToNext());
						
						c.close();
						UsbFileDbHelper.closeDatabase();
						
						// Clearing the flag first keeps a timer that has not yet fired from
						// showing the indicator.
						UsbArtistAlbumListFragment.isLoadLargeFolder = false;
						
						UsbArtistAlbumListFragment.setallmusicList(media);
						UsbArtistAlbumListFragment.setmusictype("UsbCategoryTypeArtist/" + artistName);
						// The new fragment's handler may not exist yet after showFragment; the
						// thread waits 300 ms, sets the data again and retries once, otherwise it
						// only logs, with the data still left in the static setters.
						if (UsbArtistAlbumListFragment.mhandler != null) {
							UsbArtistAlbumListFragment.mhandler.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
						} else {
							Log.d(TAG,"UsbArtistAlbumListFragment.mhandler is null now, wait some time to send again");
							Thread.sleep(300);
							UsbArtistAlbumListFragment.isLoadLargeFolder = false;
							
							UsbArtistAlbumListFragment.setallmusicList(media);
							UsbArtistAlbumListFragment.setmusictype("UsbCategoryTypeArtist/" + artistName);

							if (UsbArtistAlbumListFragment.mhandler != null) {
								UsbArtistAlbumListFragment.mhandler.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
							} else {
								Log.d(TAG,"UsbArtistAlbumListFragment.mhandler is null again, warning,warning");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						// On failure, asks to hide the indicator (arg1 0) only while the flag is
						// still set and the handler exists.
						if (UsbArtistAlbumListFragment.isLoadLargeFolder && UsbArtistAlbumListFragment.mhandler != null) {
							Message msg = new Message();
							msg.what = UsbArtistAlbumListFragment.SHOW_HIDE_LOADING;
							msg.arg1 = 0;
							UsbArtistAlbumListFragment.mhandler.sendMessage(msg);
						}
						
					}

				}}).start();
		} 
	};

	/**
	 * Stored as the row view's tag so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView ItemName;	
		public TextView ItemInfo;	
		ImageView ItemEnter;
		ImageView ItemTypeIcon;
	}

	/**
	 * Reads the static martistlist on every call, so swapping that list and calling
	 * notifyDataSetChanged changes the rows shown.
	 */
	public class UsbAtristAdapter extends BaseAdapter {
		Context mcontext;
		LayoutInflater mInflater;
		public UsbAtristAdapter(Context mcontext) {
			this.mcontext = mcontext;
			mInflater = LayoutInflater.from(mcontext);
		}
		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			if (martistlist != null && martistlist.size() > 0) {
				return martistlist.size();
			} else {
				return 0;
			}		
		}

		@Override
		public Object getItem(int arg0) {
			return martistlist.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// The default icon follows night mode and is set on every bind, so a reused row shows
			// it rather than the previous artist's picture until a cover loads.
			int id_local_artist_dafult;
			if (ApplicationManager.getInstance().isNightMode()){
				id_local_artist_dafult = R.drawable.local_artist_default_black;
			} else {
				id_local_artist_dafult = R.drawable.local_artist_default;
			}
			// Only a view carrying a holder tag is reused as is; an untagged view is given a new
			// holder.
			if (convertView != null && convertView.getTag() != null) {
				Log.d(TAG,"the getview convertview is not null "+position);
				mViewHolder = (ViewHolder)convertView.getTag();
				mViewHolder.ItemEnter.setVisibility(View.VISIBLE);
				mViewHolder.ItemName.setText(martistlist.get(position).name);
				mViewHolder.ItemTypeIcon.setImageDrawable(mcontext.getResources().getDrawable(id_local_artist_dafult));
			} else {
				Log.d(TAG,"the getview convertview  "+position);
				Log.d(TAG,"the getview convertview:  "+convertView+" convertView.gettag: "+(convertView == null ? convertView: convertView.getTag()));
				
				mViewHolder = new ViewHolder();
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_artist_or_album_item, null);
				}
				mViewHolder.ItemName = (TextView)convertView.findViewById(R.id.ItemName);
				mViewHolder.ItemInfo = (TextView)convertView.findViewById(R.id.ItemInfo);
				mViewHolder.ItemEnter = (ImageView)convertView.findViewById(R.id.ItemEnter);
				mViewHolder.ItemTypeIcon = (ImageView)convertView.findViewById(R.id.ItemTypeIcon);
				mViewHolder.ItemEnter.setVisibility(View.VISIBLE);
				mViewHolder.ItemName.setText(martistlist.get(position).name);
				mViewHolder.ItemTypeIcon.setImageDrawable(mcontext.getResources().getDrawable(id_local_artist_dafult));
				convertView.setTag(mViewHolder);
			} 
			
			mViewHolder.ItemInfo.setVisibility(View.VISIBLE);
			String albumstr;
			String songstr;
			// Counts above one take the plural unit string and 0 or 1 the singular, e.g. 2 albums
			// and 1 song give count plus units followed by count plus unit, joined with no
			// separator added here.
			if (martistlist.get(position).albums > 1) {
				albumstr = martistlist.get(position).albums + UsbArtistListFragment.this.getResources().getString(R.string.usb_album_units);
			} else {
				albumstr = martistlist.get(position).albums + UsbArtistListFragment.this.getResources().getString(R.string.usb_album_unit);
			}
			//(if (songs > 1) "songs" else "song")
			if (martistlist.get(position).songs > 1) {
				songstr = martistlist.get(position).songs + UsbArtistListFragment.this.getResources().getString(R.string.usb_song_units);
			} else {
				songstr = martistlist.get(position).songs + UsbArtistListFragment.this.getResources().getString(R.string.usb_song_unit);
			}
			mViewHolder.ItemInfo.setText(albumstr + songstr);
			String artistname = martistlist.get(position).name;

			// The cover is looked up from the first song of the artist's mAlbums.
			UsbClassifyFileInfo mfirstsongInfo = martistlist.get(position).mAlbums.msongs.get(0);
			UsbMediaItem mediaitem = new UsbMediaItem(mfirstsongInfo.dir, mfirstsongInfo.name, USBFragment.speaker_handler,mfirstsongInfo.artist,mfirstsongInfo.album);
			mediaitem.speaker_handler = USBFragment.speaker_handler;
			//设置TAG
			mViewHolder.ItemTypeIcon.setTag(position);
			
			//如果没有滚动，则加载每行的图片
			if (!isBusy) {
				 // While isBusy is set no cover is requested; the idle refresh from the scroll
				 // listener binds the row again and requests it then.
				 LoadArtistAlbumCover.loadArtistCover(mcontext, mediaitem, mViewHolder.ItemTypeIcon);
			}

			return convertView;
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		MusicActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[1]);
		MusicActivity.showActionbarStyle(true);
		MusicActivity.showActionbarSearchBtn(); 
		
		// Each onCreateView replaces the static handler, so refreshes go to the newest instance.
		mhandler = new UsbArtistListFragmentHandler();

		myView = inflater.inflate(R.layout.fragment_list, container, false);
		
		RelativeLayout mContentRRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.content_layout);

		RelativeLayout mLeftRelativeLayout = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Left);
		if(isCreated){
		FragmentSlideClass.fragmentSlideInAnim(getActivity(),
				mLeftRelativeLayout, mContentRRelativeLayout);
		isCreated=false;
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

	/**
	 * Replaces the fragment container with a slide-in-right enter and slide-out-right pop-exit
	 * animation, adding it to the back stack so back returns to this list.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}

	@Override
	public void onBackClicked() {
		// Back is handled through MusicActivity's own stack rather than the fragment manager's
		// back stack.
		MusicActivity.popStackItem();
	}

}
