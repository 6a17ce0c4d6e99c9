/*
 * Shows a list of artists found on a USB device, either as a short search preview, a full search
 * result or a full list, and opens an artist's songs when a row is tapped. The artist list is a
 * static field shared by every instance: the constructors and the static setters replace it, and
 * the adapter and click listener read it by position on each call. onCreateView must run before
 * onActivityCreated, which caches local artist image URLs and attaches the adapter to the inflated
 * view. A tap pushes a UsbArtistAlbumListFragment, then a background thread queries the device's
 * song database and hands the filtered songs to that fragment through its static setters and
 * handler.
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
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UsbArtistListSearchFragment extends Fragment implements
		MusicActivity.OnMusicBackClicked {
	public static final String TAG = "UsbArtistListSearchFragment";
	View myView;
	/**
	 * Static and shared: whichever constructor or setter ran last decides the list that every
	 * instance's adapter and click listener index.
	 */
	public static List<UsbArtistListFragment.ArtistItem> martistlist;
	/**
	 * Set only by setArtistList, so it keeps the last full list while setArtistListForSearch swaps
	 * martistlist for search results.
	 */
	public static List<UsbArtistListFragment.ArtistItem> martistlistConstant;
	/**
	 * Replaced in every onCreate, so MSG_FRESH_ADAPTER refreshes the adapter of the most recently
	 * created instance.
	 */
	public static UsbArtistListFragmentHandler mhandler;
	public UsbAtristAdapter mUsbAtristAdapter;
	ListView mUsbArtistListView;
	/**
	 * Artist name to local image URL; static so entries outlive instances, filled in
	 * ShowUsbArtistList and read in getView to pick Picasso over the song-cover fallback.
	 */
	public static Map<String, String> aritstUriMap = new HashMap<String, String>();
	public static boolean isBusy = false;
	public final static int MSG_FRESH_ADAPTER = 0;
	public static boolean isSrolling;
	/**
	 * With isResult this picks the row count in getCount and whether the title, action bar and
	 * slide-in animation change in onCreateView.
	 */
	private boolean isFromSearch = false;
	private boolean isResult = false;
	private String title = null;
	/**
	 * Lets the slide-in animation run only on the first onCreateView of this instance.
	 */
	boolean isCreated = true;

	public boolean isFromSearch() {
		return isFromSearch;
	}

	public boolean isFromSearchResult() {
		return isResult;
	}

	/**
	 * Replaces the shared static list for all instances, not just this one.
	 */
	public UsbArtistListSearchFragment(List<UsbArtistListFragment.ArtistItem> artistlist,
			boolean fromsearch, boolean fromSearchResult) {
		martistlist = artistlist;
		isFromSearch = fromsearch;
		isResult = fromSearchResult;
	}

	public UsbArtistListSearchFragment(List<UsbArtistListFragment.ArtistItem> artistlist,
			boolean fromsearch, boolean fromSearchResult, String showtitle) {
		martistlist = artistlist;
		isFromSearch = fromsearch;
		isResult = fromSearchResult;
		title = showtitle;
	}

	/**
	 * Leaves the shared list untouched and both flags false, so the full list is shown with no row
	 * limit.
	 */
	public UsbArtistListSearchFragment() {

	}

	public UsbArtistListSearchFragment(boolean fromsearch) {
		isFromSearch = fromsearch;
		isResult = false;
	}

	/**
	 * The list goes through UsbSortList.sortArtistItemList with mode 1 first, after which both
	 * static fields point to the same list object.
	 */
	public static void setArtistList(List<UsbArtistListFragment.ArtistItem> dArrList) {
		UsbSortList.sortArtistItemList(dArrList, 1);
		martistlist = dArrList;
		martistlistConstant = dArrList;
	}

	public static void setArtistListForSearch(List<UsbArtistListFragment.ArtistItem> dArrList) {
		martistlist = dArrList;
	}

	/**
	 * ShowUsbArtistList reads myView, which onCreateView has already set by the time this callback
	 * runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ShowUsbArtistList();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * For each artist with no cached URL it opens a UrlDatabaseManager, looks the name up with
	 * type 1, closes it, and caches only non-empty results; any exception ends the caching loop,
	 * but the adapter is still attached.
	 */
	private void ShowUsbArtistList() {
		try {
			if (martistlist != null) {
				// cache locally stored artist image urls
				for (int i = 0; i < martistlist.size(); i++) {
					String artistname = martistlist.get(i).name;
					if (aritstUriMap.get(artistname) == null) {
						UrlDatabaseManager mUrlDatabaseManager = new UrlDatabaseManager(
								getActivity());
						String localurl = mUrlDatabaseManager.getUrlString(
								artistname, 1);
						mUrlDatabaseManager.closeDB();
						// Null or empty results are not cached, so that artist is looked up again
						// the next time the list is shown.
						if (localurl != null && localurl.length() > 0) {

							aritstUriMap.put(artistname, localurl);

						}
					}
				}
			}
		} catch (Exception e) {
		}
		mUsbArtistListView = (ListView) myView
				.findViewById(R.id.fragment_list_content);
		mUsbAtristAdapter = new UsbAtristAdapter(myView.getContext());
		mUsbArtistListView.setAdapter(mUsbAtristAdapter);
		mUsbArtistListView.setOnItemClickListener(new onUsbArtistItemClick());
	}

	class onUsbArtistItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks the album list as loading; the worker thread clears it after publishing songs
			// or in its catch block.
			UsbArtistAlbumListFragment.isLoadLargeFolder = true;
			final Timer timer = new Timer();
			TimerTask timeTask = new TimerTask() {

				public void run() {
					timer.cancel();
				}
			};
			timer.schedule(timeTask, 1000);

			// Header rows count in the click position, so with one header a tap at position 3 maps
			// to artist index 2.
			final int pos = position - ((ListView) parent).getHeaderViewsCount();
			// The album fragment is pushed at once with only the artist name; its songs arrive
			// later from the thread below.
			if (getActivity() instanceof MusicActivity) {
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
						new UsbArtistAlbumListFragment(martistlist.get(pos).name));
			} else if (getActivity() instanceof FavoriteActivity) {
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
						new UsbArtistAlbumListFragment(martistlist.get(pos).name));
			}

			// load the artist's songs from the device database in the background
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Clears the previous artist's songs and refreshes the album list so stale
						// rows are not shown while the query runs.
						UsbArtistAlbumListFragment.mallmusicList = null;
						if (UsbArtistAlbumListFragment.mhandler != null) {
							UsbArtistAlbumListFragment.mhandler
									.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
						}

						List<UsbClassifyFileInfo> musictem = new ArrayList<UsbClassifyFileInfo>();

						// Database file is the external storage root plus "/opposwpcontrol/" plus
						// the file name reported by the current USB device.
						String DATABASE_PATH = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/opposwpcontrol/";
						String DATABASE_FILENAME = USBFragment.targetdev
								.getUdevDBFileName();
						SQLiteDatabase db = UsbFileDbHelper
								.openDataBase(DATABASE_PATH + DATABASE_FILENAME);
						Log.e(TAG, "the martistlist.get(pos) is "
								+ martistlist.get(pos).name);

						Cursor cursor = null;
						try {
						// Selects rows whose AUTHOR column equals the tapped artist name; columns
						// are then read by index: 0 id, 1 type, 2 name, 3 URL-encoded directory, 4
						// artist, 5 album, 6 genre.
						cursor = db.query("Music", null, "AUTHOR=?",
								new String[] { martistlist.get(pos).name }, null, null, null);

						// With zero rows, the reads in the first pass throw and are caught by the
						// inner catch, then moveToNext returns false, so musictem stays empty.
						cursor.moveToFirst();
						do {
							try {
								Log.d(TAG,
										"name is " + cursor.getString(2));
								Log.d(TAG,
										"artist is " + cursor.getString(4));
								Log.d(TAG,
										"album is " + cursor.getString(5));
								Log.d(TAG,
										"genre is " + cursor.getString(6));

								UsbClassifyFileInfo info = new UsbClassifyFileInfo();
								info.id = cursor.getInt(0);
								info.type = cursor.getString(1);
								info.name = cursor.getString(2);
								// The directory is URL-decoded before the path is built, so a
								// stored "/music%20a" with name "b.flac" gives path "/music
								// a/b.flac".
								info.dir = URLDecoder
										.decode(cursor.getString(3));
								info.path = info.dir + "/" + info.name;
								info.artist = UsbDeviceManager
										.getOthersOsd(cursor.getString(4));
								info.album = UsbDeviceManager
										.getOthersOsd(cursor.getString(5));
								info.genre = UsbDeviceManager
										.getOthersOsd(cursor.getString(6));
								// Compares the converted artist value, not the raw column, so a
								// row whose converted artist differs from the tapped name is
								// skipped.
								if (info.artist.equals(martistlist.get(pos).name)) {
									// DSD files are only listed when a DAC speaker is present
									if (SpeakerManager.isContainDacSpeaker()
												|| !UsbDeviceManager
														.IsDsdFile(info.name)) {
										musictem.add(info);
									} else {
										Log.d(TAG, "the file is " + info.name);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} while (cursor.moveToNext());
						} finally {
							if (cursor != null) {
								cursor.close();
							}
							UsbFileDbHelper.closeDatabase();
						}
						// Songs and the "UsbCategoryTypeArtist/<name>" type are stored before the
						// handler message, so the refresh reads the new data.
						UsbArtistAlbumListFragment.isLoadLargeFolder = false;
						UsbArtistAlbumListFragment.setallmusicList(musictem);
						UsbArtistAlbumListFragment
								.setmusictype("UsbCategoryTypeArtist/"
										+ martistlist.get(pos).name);
						if (UsbArtistAlbumListFragment.mhandler != null) {
							UsbArtistAlbumListFragment.mhandler
									.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
						} else {
							Log.d(TAG,
									"UsbArtistAlbumListFragment.mhandler is null now, wait some time to send again");
							Thread.sleep(300);
							UsbArtistAlbumListFragment.isLoadLargeFolder = false;
							UsbArtistAlbumListFragment.setallmusicList(musictem);
							UsbArtistAlbumListFragment
									.setmusictype("UsbCategoryTypeArtist/"
											+ martistlist.get(pos).name);
							if (UsbArtistAlbumListFragment.mhandler != null) {
								UsbArtistAlbumListFragment.mhandler
										.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
							} else {
								Log.d(TAG,
										"UsbArtistAlbumListFragment.mhandler is null again, warning,warning");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (UsbArtistAlbumListFragment.isLoadLargeFolder) {
							UsbArtistAlbumListFragment.isLoadLargeFolder = false;
							if (UsbArtistAlbumListFragment.mhandler != null) {
								UsbArtistAlbumListFragment.mhandler
										.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Reads the static martistlist on every call, so swapping the list and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	public class UsbAtristAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mcontext;

		public UsbAtristAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Full mode shows every artist; in search mode 5 artists give 3 rows as a preview and
			// 5 rows as a result; a null list gives 0 in both modes.
			if (!isFromSearch()) {
				return (martistlist != null && martistlist.size() > 0) ? martistlist
						.size() : 0;
			} else {

				if (martistlist == null) {

					return 0;
				} else {
					// search preview shows at most three artists
					if (!isResult) {
						return martistlist.size() > 3 ? 3 : martistlist.size();
					} else {
						return martistlist.size();
					}
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return martistlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The night-mode icon is used as the default and as Picasso's placeholder and error
			// image.
			int defaultIconId = R.drawable.local_artist_default;
			if (ApplicationManager.getInstance().isNightMode()) {
				defaultIconId = R.drawable.local_artist_default_black;
			} else {
				defaultIconId = R.drawable.local_artist_default;
			}

			// Rows with a holder tag are just rebound; otherwise a new holder is built, inflating
			// only when convertView is null, so an untagged recycled view is reused with a fresh
			// holder.
			if (convertView != null && convertView.getTag() != null) {
				Log.d(TAG, "the getview convertview is not null " + position);
				holder = (ViewHolder) convertView.getTag();
				holder.ItemEnter.setVisibility(View.VISIBLE);
				holder.ItemName.setText(martistlist.get(position).name);
				holder.ItemTypeIcon.setImageDrawable(mcontext.getResources()
						.getDrawable(defaultIconId));
			} else {

				Log.d(TAG, "the getview convertview  " + position);
				Log.d(TAG, "the getview convertview:  " + convertView
						+ " convertView.gettag: "
						+ (convertView == null ? convertView : convertView.getTag()));
				holder = new ViewHolder();
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_artist_or_album_item, null);
				}
				holder.ItemName = (TextView) convertView.findViewById(R.id.ItemName);
				holder.ItemInfo = (TextView) convertView.findViewById(R.id.ItemInfo);
				holder.ItemEnter = (ImageView) convertView.findViewById(R.id.ItemEnter);
				holder.ItemTypeIcon = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				holder.ItemEnter.setVisibility(View.VISIBLE);
				holder.ItemName.setText(martistlist.get(position).name);
				holder.ItemTypeIcon.setImageDrawable(mcontext.getResources()
						.getDrawable(defaultIconId));
				convertView.setTag(holder);
			}
			{
				// Builds "count + unit" for albums then songs, with the plural unit only above 1,
				// so 2 albums and 1 song give "2" + usb_album_units + "1" + usb_song_unit.
				holder.ItemInfo.setVisibility(View.VISIBLE);
				String infoAlbum = "";
				if (martistlist.get(position).albums > 1) {
					infoAlbum = martistlist.get(position).albums
							+ getResources().getString(R.string.usb_album_units);
				} else {
					infoAlbum = martistlist.get(position).albums
							+ getResources().getString(R.string.usb_album_unit);
				}

				String infoSong = "";
				if (martistlist.get(position).songs > 1) {
					infoSong = martistlist.get(position).songs
							+ getResources().getString(R.string.usb_song_units);
				} else {
					infoSong = martistlist.get(position).songs
							+ getResources().getString(R.string.usb_song_unit);
				}

				holder.ItemInfo.setText(infoAlbum + infoSong);
				String artistItem = martistlist.get(position).name;
				// A cached URL is loaded by Picasso, resized to artist_detail_image_size on both
				// sides and tagged with the context.
				if (aritstUriMap.get(artistItem) != null) {

					Picasso.with(mcontext)
							.load(aritstUriMap.get(artistItem))
							.placeholder(defaultIconId)
							.error(defaultIconId)
							.resizeDimen(
									R.dimen.artist_detail_image_size,
									R.dimen.artist_detail_image_size)
							.centerInside().tag(mcontext)
							.into(holder.ItemTypeIcon);

				} else {

					// fall back to the cover of the artist's first song
					try {
						// Uses the first song of the artist's mAlbums; with no songs get(0)
						// throws, the exception is caught and the default icon remains.
						UsbClassifyFileInfo foldInfo = martistlist.get(position).mAlbums.msongs.get(0);
						UsbMediaItem mediaItem = new UsbMediaItem(foldInfo.dir,
								foldInfo.name, USBFragment.speaker_handler,
								foldInfo.artist, foldInfo.album);
						mediaItem.speaker_handler = USBFragment.speaker_handler;
						LoadArtistAlbumCover.loadListMusicCover(mcontext,
								mediaItem, holder.ItemTypeIcon, LoadArtistAlbumCover.TYPE_ARTIST_LIST);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			return convertView;
		}
	}

	class ViewHolder {
		TextView ItemName;
		public TextView ItemInfo;
		ImageView ItemEnter;
		ImageView ItemTypeIcon;
	}

	/**
	 * Tracks scrolling in the static isSrolling and UsbArtistListFragment's isBusy, and on idle
	 * refreshes UsbArtistListFragment's adapter rather than this fragment's.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当不滚动时
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isSrolling = false;
			} else {
				isSrolling = true;
			}

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Log.w(TAG, "the onscrollstatechanged called the scrollstate is "
						+ scrollState);
				UsbArtistListFragment.isBusy = false;
				UsbArtistListFragment.mUsbAtristAdapter.notifyDataSetChanged();
			} else {
				UsbArtistListFragment.isBusy = true;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is created and myView stays unset.
		if (container == null) {
			return null;
		}
		// Title and action bar change only for a search result; without a given title the second
		// UsbClassifyList entry is used.
		if (getActivity() instanceof MusicActivity) {
			if (isFromSearchResult()) {
				if (title != null) {
					MusicActivity.setFragmentTitle(title);
				} else {
					MusicActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[1]);
				}
				MusicActivity.showActionbarStyle(true);
			}
			if (isFromSearchResult()) {
				MusicActivity.hideActionbarSearch();
			}
		} else if (getActivity() instanceof FavoriteActivity) {
			if (isFromSearchResult()) {
				if (title != null) {
					FavoriteActivity.setFragmentTitle(title);
				} else {
					FavoriteActivity.setFragmentTitle(UsbClassifyFragment.UsbClassifyList[1]);
				}
				FavoriteActivity.showActionbarStyle(true);
			}
			if (isFromSearchResult()) {
				FavoriteActivity.hideActionbarSearch();
			}
		}

		myView = inflater.inflate(R.layout.fragment_list, container, false);
		// Search views skip the slide-in animation; other views play it once per instance through
		// isCreated.
		if (!isFromSearch()) {
			RelativeLayout mRelativeLayout = (RelativeLayout) myView
					.findViewById(R.id.content_layout);
			RelativeLayout mRelativeLayoutTrans = (RelativeLayout) myView
					.findViewById(R.id.fragment_Page_Left);
			if (isCreated) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(),
						mRelativeLayoutTrans, mRelativeLayout);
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
		// Each new instance takes over the static handler, so earlier instances no longer receive
		// refresh messages.
		mhandler = new UsbArtistListFragmentHandler();
	}
	
	/**
	 * Replaces fragment_container with a right-slide animation and adds the change to the back
	 * stack, so back returns to this list.
	 */
	private void showFragment(Fragment newFragment) {
		FragmentManager mFracFragmentManager = getFragmentManager();
		FragmentTransaction mFracFragmentTransaction = mFracFragmentManager
				.beginTransaction();
		mFracFragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		mFracFragmentTransaction.replace(R.id.fragment_container, newFragment);
		mFracFragmentTransaction.addToBackStack(null);
		mFracFragmentTransaction.commit();
	}

	public class UsbArtistListFragmentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FRESH_ADAPTER:

				if (mUsbAtristAdapter != null) {
					mUsbAtristAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public void onBackClicked() {
		if (getActivity() instanceof MusicActivity) {
			MusicActivity.popStackItem();
		} else if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.popStackItem();
		}
	}
}
