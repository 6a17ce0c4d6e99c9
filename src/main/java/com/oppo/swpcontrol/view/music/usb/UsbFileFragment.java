/*
 * Shows one folder of a speaker's attached USB storage as a list, with folders first and songs
 * after them, and lets the user play songs or open subfolders. getData starts a loader thread that
 * either queries the device's database through UsbDeviceManager or sends the USBFragment file-list
 * command. Database results are passed to setFileListInfo, which keeps an unsorted copy, sorts a
 * working copy into fli, and posts SORT_FINISHED to the static handler. That handler copies fli
 * into mfilelistinfo, which FileItemAdapter reads, and then refreshes the header, title and scroll
 * position. Navigation state is static and shared by every instance: mEnterToDir and
 * mEnterToShowFoldername, listStack, the two offset stacks, isBackToParent and isBusy. Opening a
 * folder pushes the scroll state and shows a new instance; onBackClicked pops that state and sets
 * isBackToParent, so the next load restores the parent.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the activity's back press through OnMusicBackClicked, so one instance per folder level
 * can walk back up the folder chain.
 */
public class UsbFileFragment extends Fragment implements
		MusicActivity.OnMusicBackClicked {
	public static final String TAG = "UsbFileFragment";

	/**
	 * The listing the adapter reads. It is static so that loader threads, the handler and the next
	 * instance all see the same value. It is set to null while a folder loads, so the list shows
	 * empty until SORT_FINISHED copies fli in.
	 */
	public static FileListInfo mfilelistinfo;

	/**
	 * Unsorted copy of the last listing given to setFileListInfo. Every sort starts again from it,
	 * so changing the order never sorts an already sorted list.
	 */
	public static FileListInfo mfilelistinfoConstant;

	/**
	 * Result of the latest sortandfreshlist run. SORT_FINISHED copies it into mfilelistinfo, and
	 * onActivityCreated reuses it when the view is rebuilt after returning from search.
	 */
	public static FileListInfo fli;

	/**
	 * Static so that loader threads and the handler can post to the list that the current instance
	 * created.
	 */
	public static MyFixedListView fileListView;

	public FileItemAdapter mFileAdapter;

	/**
	 * Message sent to request a re-sort. msg.obj must hold an Integer sort order.
	 */
	public static final int SORT_PLAYLIST_AND_REFRESH = 2;

	// Sent when the now playing song changes.
	public static final int NOWPLAYING_CHANGE_UPDATE = 3;

	/**
	 * Resets the expanded row, refreshes the adapter and sets the title from the listing's
	 * directory.
	 */
	public static final int FREASH_ADAPTER = 4;

	/**
	 * True while the list is scrolling or a folder is loading. Cover loads are deferred while it
	 * is set. It is cleared when scrolling stops and at the end of the SORT_FINISHED tail.
	 */
	public static boolean isBusy = false;

	/**
	 * arg1 equal to 1 shows the centred loading popup; any other value dismisses it.
	 */
	public static final int SHOW_HIDE_LOADING = 5;

	/**
	 * Posted by sortandfreshlist once fli holds the newly ordered listing.
	 */
	public static final int SORT_FINISHED = 6;

	/**
	 * arg1 equal to 1 shows the progress bar and 0 hides it; other values are ignored.
	 */
	public static final int SHOW_HIDE_LOADING_PROGRESS = 7;

	/**
	 * Row type for songs. It is also the fallback type for positions outside the listing.
	 */
	public static final int TYPE_FILE = 0;

	/**
	 * Row type for folder entries.
	 */
	public static final int TYPE_FOLDER = 1;

	/**
	 * Count returned by getViewTypeCount. ListView requires every getItemViewType result to lie in
	 * 0 to this value minus one, so it must grow if a row type is added.
	 */
	public static final int TYPE_SIZE = 2;

	/**
	 * Set to true by onBackClicked, so that SORT_FINISHED restores the saved row. Opening a folder
	 * sets it to false, so the new listing starts at the top.
	 */
	public static boolean need_to_scroll;

	/**
	 * First visible list position saved when opening a folder. It counts header rows, as
	 * getFirstVisiblePosition does.
	 */
	public static int fileFragmentlastoffset = 0;

	/**
	 * Top pixel of the first visible child, saved alongside the position.
	 */
	public static int fileFragmentlastoffset2 = 0;

	/**
	 * One position is pushed per folder entered and one is popped per back step, so the depth
	 * follows the folder depth.
	 */
	public static Stack<Integer> offsetStack = new Stack<Integer>();

	/**
	 * A value is pushed only when the list has a first child, so this stack can end up shallower
	 * than offsetStack.
	 */
	public static Stack<Integer> offsetStack2 = new Stack<Integer>();

	/**
	 * Each entry maps a folder path to its listing. In database mode, going back can then reuse a
	 * listing instead of querying it again. The non-database route pushes a "TEMP" placeholder map
	 * for each folder it enters.
	 */
	public static Stack<Map<String, FileListInfo>> listStack = new Stack<Map<String, FileListInfo>>();

	/**
	 * True for instances that show search results. These skip the slide-in animation, the header
	 * and the loader.
	 */
	private boolean isFromSearch = false;

	private boolean isResut = false;

	/**
	 * Set when the view is rebuilt on return from search. onActivityCreated then shows fli again
	 * instead of an empty list.
	 */
	private boolean isListKept = false;

	/**
	 * Shows the given list directly and resets the folder navigation and saved offsets. The stacks
	 * are rebuilt only if onBackClicked had set them to null.
	 */
	public UsbFileFragment(FileListInfo list, boolean isfromsearch,
			boolean isFromSearchResut) {
		mfilelistinfo = list;
		this.isFromSearch = isfromsearch;
		this.isResut = isFromSearchResut;
		mEnterToShowFoldername = null;
		mEnterToDir = null;
		isBackToParent = false;
		if (listStack == null) {
			listStack = new Stack<Map<String, FileListInfo>>();
		}
		// init
		fileFragmentlastoffset = 0;
		fileFragmentlastoffset2 = 0;
		if (offsetStack2 == null) {
			offsetStack2 = new Stack<Integer>();
		}
		if (offsetStack == null) {
			offsetStack = new Stack<Integer>();
		}
	}

	/**
	 * Entry point for the device's root folder. It clears the entered-folder state, so getData
	 * takes the root branch.
	 */
	public UsbFileFragment() {
		Log.i(TAG, "<UsbFileFragment> start");
		mEnterToShowFoldername = null;
		mEnterToDir = null;
		isBackToParent = false;
		if (listStack == null) {
			listStack = new Stack<Map<String, FileListInfo>>();
		}
		// init
		fileFragmentlastoffset = 0;
		fileFragmentlastoffset2 = 0;
		if (offsetStack2 == null) {
			offsetStack2 = new Stack<Integer>();
		}
		if (offsetStack == null) {
			offsetStack = new Stack<Integer>();
		}
	}

	/**
	 * Used for search results; it leaves every shared static field untouched.
	 */
	public UsbFileFragment(boolean isfromSearch) {
		isFromSearch = isfromSearch;
	}

	/**
	 * Read and cleared once by onCreateView, which then keeps the previous listing instead of
	 * loading again.
	 */
	static boolean isBackFromSearch = false;

	public boolean isFromSearch() {
		return isFromSearch;
	}

	public boolean isFromSearchResut() {
		return isResut;
	}

	/**
	 * Name of the folder whose listing is shown. Joined as mEnterToDir + "/" + this name, it forms
	 * the path that is queried, for example "/mnt/usb" and "Rock" give "/mnt/usb/Rock".
	 */
	static String mEnterToShowFoldername = null;

	/**
	 * Parent path of the folder shown. Loads after a back step trim it by one segment, so the pair
	 * keeps describing the folder on screen.
	 */
	static String mEnterToDir = null;

	/**
	 * Set by onBackClicked and cleared by the loader. It tells getData to restore the parent
	 * instead of opening a child.
	 */
	static boolean isBackToParent = false;

	/**
	 * Static so that a later message, possibly handled by another instance, can dismiss a popup
	 * shown earlier.
	 */
	static PopupWindow popWind;

	private static View popView = null;

	/**
	 * Root view of this instance. The loading popup is anchored to it.
	 */
	View myView;

	/**
	 * True while a database query runs. The one-second timer shows the popup only if this is still
	 * set, and folder clicks are ignored while it is true.
	 */
	public static boolean isLoadLargeFolder = false;

	/**
	 * Opens a subfolder. Unlike the other list constructors it keeps offsets and isBackToParent,
	 * so the scroll state pushed by the parent survives.
	 */
	public UsbFileFragment(String fildername, String dir) {
		mEnterToShowFoldername = fildername;
		mEnterToDir = dir;

		if (listStack == null) {
			listStack = new Stack<Map<String, FileListInfo>>();
		}
		if (offsetStack2 == null) {
			offsetStack2 = new Stack<Integer>();
		}
		if (offsetStack == null) {
			offsetStack = new Stack<Integer>();
		}
	}

	/**
	 * Builds an id from the ip and the directory of the first media item, so the media list must
	 * hold at least one item when this is called.
	 */
	String getPlaylistId() {
		UsbMediaItem mediaItem = mfilelistinfo.getMediatiemlist().get(0);
		String playId = mediaItem.ip + "/" + mediaItem.getdir();
		return playId;
	}

	/**
	 * Current order; 1 (name) is the default. setFileListInfo resets it to 1, and the handler
	 * compares against it so that choosing the same order again does nothing.
	 */
	static int sort_order = 1;

	/**
	 * Rebuilds fli from mfilelistinfoConstant. The first foldercount entries are folders and are
	 * always sorted by name; the rest are songs, sorted by Order. The media list is rebuilt in the
	 * new song order, so media index equals row index minus foldercount. It is synchronized on the
	 * class, the same lock SORT_FINISHED takes when copying fli.
	 */
	static synchronized void sortandfreshlist(int Order) {

		if (mfilelistinfoConstant == null) {
			Log.d(TAG,
					"the mfilelistinfo is null, can't sortandfreshlist, return ");
			return;
		}
		fli = copyFileListInfofromconstant(mfilelistinfoConstant);
		List<FileListInfo.FileInfo> fileList = new ArrayList<FileListInfo.FileInfo>();
		List<FileListInfo.FileInfo> folderList = new ArrayList<FileListInfo.FileInfo>();
		List<FileListInfo.FileInfo> songList = new ArrayList<FileListInfo.FileInfo>();
		// The loop is bounded by both foldercount and the list size. With 3 folders and 5 songs,
		// entries 0 to 2 go to folderList and entries 3 to 7 go to songList.
		int foldercount = fli.getFoldercount();
		for (int track = 0; track < foldercount
				&& track < fli.getFilelist().size(); track++) {
			folderList.add(fli.getFilelist().get(track));
		}

		UsbSortList.sortListWithName(folderList, 1);
		for (FileListInfo.FileInfo select : folderList) {
			fileList.add(select);
		}
		// add songs to dst list
		if (foldercount < 0) {
			foldercount = 0;
		}
		for (int track = foldercount; track < fli.getFilelist().size(); track++) {
			songList.add(fli.getFilelist().get(track));
		}
		// Order 0 keeps the received order. fli stays an unsorted copy, so the later SORT_FINISHED
		// copy also shows the original order.
		switch (Order) {
		case 0:

			mfilelistinfo = copyFileListInfofromconstant(mfilelistinfoConstant);
			break;
		case 1:

			if (fli == null) {
				Log.d(TAG, "the fli is null, return");
				break;
			}

			// The second argument to UsbSortList selects the comparison. Orders 1, 2 and 3 each
			// pass their own value.
			UsbSortList.sortListWithName(songList, 1);

			List<UsbMediaItem> uml = new ArrayList<UsbMediaItem>();
			for (FileListInfo.FileInfo select : songList) {
				// Each song gets a fresh media item rebuilt from the directory, name, artist and
				// album. If construction throws, the row is still added to fileList but gets no
				// media item, so the two lists then differ in length.
				try {
					UsbMediaItem umi = new UsbMediaItem(fli.getDir(),
							select.getName(), USBFragment.speaker_handler,
							select.getUsbMediaItem().getArtist(), select
									.getUsbMediaItem().getAlbum());
					umi.speaker_handler = USBFragment.speaker_handler;
					uml.add(umi);
				} catch (Exception e) {
					e.printStackTrace();
				}

				fileList.add(select);
			}
			// The media list and the file list are replaced together, so that getItem and the
			// click handler index them in the same order.
			fli.setMediatiemlist(uml);
			fli.setFilelist(fileList);
			break;
		case 2:

			UsbSortList.sortListWithType(songList, 2);

			List<UsbMediaItem> uml1 = new ArrayList<UsbMediaItem>();
			for (FileListInfo.FileInfo select : songList) {
				Log.d(TAG,
						"fi.getUsbMediaItem() is "
								+ select.getUsbMediaItem());
				try {
					UsbMediaItem umi = new UsbMediaItem(fli.getDir(),
							select.getName(), USBFragment.speaker_handler,
							select.getUsbMediaItem().getArtist(), select
									.getUsbMediaItem().getAlbum());
					umi.speaker_handler = USBFragment.speaker_handler;
					uml1.add(umi);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fileList.add(select);
			}
			fli.setMediatiemlist(uml1);
			fli.setFilelist(fileList);
			break;
		case 3:

			UsbSortList.sortListWithType(songList, 3);
			List<UsbMediaItem> uml2 = new ArrayList<UsbMediaItem>();
			for (FileListInfo.FileInfo select : songList) {
				Log.d(TAG,
						"fi.getUsbMediaItem() is "
								+ select.getUsbMediaItem());
				try {
					UsbMediaItem umi = new UsbMediaItem(fli.getDir(),
							select.getName(), USBFragment.speaker_handler,
							select.getUsbMediaItem().getArtist(), select
									.getUsbMediaItem().getAlbum());
					umi.speaker_handler = USBFragment.speaker_handler;
					uml2.add(umi);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fileList.add(select);
			}
			fli.setMediatiemlist(uml2);
			fli.setFilelist(fileList);
			break;
		default:
			break;
		}
		// The refresh is posted only after a view created the handler. Before that, fli is updated
		// but nothing is redrawn.
		try {
			if (mhandler != null) {
				Message msg = new Message();
				msg.what = SORT_FINISHED;
				Log.d(TAG, "SORT_FINISHED is send ready");
				mhandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Main entry for a new listing: it stores a copy, resets the order to name and sorts, which
	 * ends in SORT_FINISHED. A null argument leaves the constant null, and the sort then returns
	 * without posting anything.
	 */
	public static void setFileListInfo(FileListInfo fileListInfo) {

		mfilelistinfoConstant = copyFileListInfofromconstant(fileListInfo);

		if (mfilelistinfoConstant == null) {
			mfilelistinfoConstant = fileListInfo;
			Log.w(TAG, "the mfilelistinfoConstant is null, set to the fli");
		}
		sort_order = 1;
		try {
			Log.d(TAG, "setfilelistinfo and sort");
			sortandfreshlist(sort_order);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the listing and resets the order but posts nothing, so the screen changes only when a
	 * sort is requested later.
	 */
	public static void setFileListInfoWithoutSort(FileListInfo fileListInfo) {
		mfilelistinfoConstant = copyFileListInfofromconstant(fileListInfo);
		if (mfilelistinfoConstant == null) {
			mfilelistinfoConstant = fileListInfo;
			Log.w(TAG, "the mfilelistinfoConstant is null, set to the fli");
		}
		sort_order = 1;
	}

	/**
	 * Search results bypass the constant copy and sorting and are shown exactly as given.
	 */
	public static void setFileListInfoForsearch(FileListInfo fileListInfo) {
		mfilelistinfo = fileListInfo;
	}

	/**
	 * Shallow copy: the lists are new, but the items in them are the same objects. Reordering the
	 * copy leaves src untouched, while changes to an item show in both. src must have non-null
	 * media and file lists.
	 */
	public static FileListInfo copyFileListInfofromconstant(FileListInfo src) {

		if (src == null) {
			Log.d(TAG, "the src is null, ruturn null");
			return null;
		}
		FileListInfo dsc = new FileListInfo();
		dsc.setDir(src.getDir());
		// lastdir is reached through the class, so it is one value shared by every listing, not a
		// per-copy field.
		FileListInfo.setLastdir(FileListInfo.getLastdir());
		dsc.setFoldercount(src.getFoldercount());
		List<UsbMediaItem> mediaItems = new ArrayList<UsbMediaItem>();
		for (UsbMediaItem select : src.getMediatiemlist()) {
			mediaItems.add(select);
		}
		dsc.setMediatiemlist(mediaItems);
		List<FileListInfo.FileInfo> listsw = new ArrayList<FileListInfo.FileInfo>();
		for (FileListInfo.FileInfo select : src.getFilelist()) {
			listsw.add(select);
		}
		dsc.setFilelist(listsw);
		return dsc;
	}

	/**
	 * Caches the views of a folder row in its tag, so that a recycled row skips findViewById.
	 */
	public class FolderViewHolder {
		TextView filename;

		ImageView ItemTypeIcon;

		ImageView ItemEnter;
	}

	/**
	 * Caches the views of a song row, including the now-playing marker and the more-button area.
	 */
	public class FileViewHolder {
		TextView filename;

		TextView musicTag = null;

		TextView musicinfo;

		ImageView ItemTypeIcon;

		ImageView expandicon;

		ImageView nowplayingIndicator;

		RelativeLayout morebuttonll;
	}

	/**
	 * Spinner in the fragment layout. notifyDataSetChanged keeps the empty-folder text hidden
	 * while it is visible.
	 */
	ProgressBar loading_progress;

	private TextView hasnosongs;

	/**
	 * Maps row positions to mfilelistinfo.getFilelist(). Song rows also map to the media list at
	 * position minus foldercount. Per-row flags record loaded covers, so that covers are still
	 * drawn while the list scrolls.
	 */
	public class FileItemAdapter extends BaseAdapter implements ExpandInterface {

		/**
		 * -1 means no row is expanded. Every listing refresh resets it to -1.
		 */
		public int expandPos = -1; 

		private ArrayList<View> itemlist;

		Context mcontext;

		/**
		 * Drawable id shared by the folder branch and the fallback covers. getView sets it again
		 * before each folder row, so a value left by a song cover fallback does not carry over.
		 */
		int id;

		/**
		 * One flag per row position, allocated at getCount in getView after being cleared. A flag
		 * becomes true once a cover load succeeds, and later binds of that row then load even
		 * while isBusy.
		 */
		private boolean[] iconDownloaded = null;

		/**
		 * When true, notifyDataSetChanged drops the cover flags. The scroll-idle refresh turns it
		 * off for one call so that already loaded covers keep loading.
		 */
		private boolean needClearIconDownloadedWhennotifyDataSetChanged = true;

		/**
		 * Queue of deferred cover loads, used while isAirplayPlaying reports true.
		 */
		private UsbFileCoverLoadSync coverLoad = new UsbFileCoverLoadSync();

		public boolean isNeedClearIconDownloadedWhennotifyDataSetChanged() {
			return needClearIconDownloadedWhennotifyDataSetChanged;
		}

		public void setNeedClearIconDownloadedWhennotifyDataSetChanged(
				boolean needClearIconDownloadedWhennotifyDataSetChanged) {
			this.needClearIconDownloadedWhennotifyDataSetChanged = needClearIconDownloadedWhennotifyDataSetChanged;
		}

		LayoutInflater mInflater;

		/**
		 * getCount reads only the static listing, so it is safe to log before the fields are set.
		 * Night mode selects the dark folder icon.
		 */
		public FileItemAdapter(Context context) {
			Log.i(TAG, "<FileItemAdapter> " + getCount());
			mcontext = context;
			mInflater = LayoutInflater.from(context);
			expandPos = -1;
			if (ApplicationManager.getInstance().isNightMode()) {
				id = R.drawable.device_share_folder_icon_black;
			} else {
				id = R.drawable.device_share_folder_icon;
			}
		}

		/**
		 * Returns 0 when there is no listing, the file list is null, or the list is empty.
		 */
		public int getCount() {
			if (mfilelistinfo != null && mfilelistinfo.getFilelist() != null
					&& mfilelistinfo.getFilelist().size() > 0) {
				return mfilelistinfo.getFilelist().size();
			} else {
				return 0;
			}
		}

		/**
		 * Song positions return the media item and folders return their FileInfo. With foldercount
		 * 2, position 5 returns media item 3.
		 */
		public Object getItem(int position) {
			if (getCount() > 0) {
				if (position >= mfilelistinfo.getFoldercount()
						&& position - mfilelistinfo.getFoldercount() < mfilelistinfo.getMediatiemlist().size()) {
					return mfilelistinfo.getMediatiemlist().get(position - mfilelistinfo.getFoldercount());
				} else {
					return mfilelistinfo.getFilelist().get(position);
				}
			} else {
				return mfilelistinfo.getFilelist().get(position);
			}
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Folders are reported only for in-range rows. Positions past the list count as TYPE_FILE,
		 * so a recycled view never gets a wrong holder type.
		 */
		@Override
		public int getItemViewType(int position) {
			if (getCount() > 0) {
				if (position < mfilelistinfo.getFilelist().size()) {
					FileListInfo.FileInfo fileInfo = mfilelistinfo
							.getFilelist().get(position);
					if (fileInfo.isFolder())
						return TYPE_FOLDER;
				}
			}
			return (TYPE_FILE);
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_SIZE;
		}

		// Refreshes the list and hides the header view.
		public void InterNotifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
			
			try {
				if (usbheaderview != null)
				{
					usbheaderview.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clears the cover flags if requested, then updates the song count and the empty and
		 * header state. The count uses the singular unit for 0 or 1 songs and the plural unit for
		 * 2 or more.
		 */
		public void notifyDataSetChanged() {
			Log.d(TAG, "notifyDataSetChanged called");
			if (needClearIconDownloadedWhennotifyDataSetChanged) {
				iconDownloaded = null;
			}
			super.notifyDataSetChanged();
			try {
				if (num_of_songs != null) {
					if (mfilelistinfo != null
							&& mfilelistinfo.getMediatiemlist() != null) {
						if (mfilelistinfo.getMediatiemlist().size() <= 1) {
							num_of_songs.setText("("
									+ getResources().getString(R.string.total)
									+ mfilelistinfo.getMediatiemlist().size()
									+ getResources().getString(
											R.string.songnumunit) + ")");
						} else {
							num_of_songs.setText("("
									+ getResources().getString(R.string.total)
									+ mfilelistinfo.getMediatiemlist().size()
									+ getResources().getString(
											R.string.songnumunit_pl) + ")");
						}
					}
				}
				// The no-songs message appears only when the list is empty and the spinner is not
				// showing, so it does not flash while a folder is still being fetched.
				if (hasnosongs != null) {
					if (getCount() > 0) {
						fileListView.setHeaderDividersEnabled(true);
						hasnosongs.setVisibility(View.GONE);
					} else {
						if (loading_progress.getVisibility() == View.VISIBLE) {
							Log.w(TAG,
									"<notifyDataSetChanged> loading_progress is visible");
						} else {
							hasnosongs.setVisibility(View.VISIBLE);
							fileListView.setHeaderDividersEnabled(false);
						}
					}
				}

				// The play-all header is shown only when the listing has at least one song; a
				// folder that holds only subfolders hides it.
				if (mfilelistinfo != null
						&& mfilelistinfo.getMediatiemlist() != null
						&& mfilelistinfo.getMediatiemlist().size() != 0) {
					if (usbheaderview != null)
						usbheaderview.setVisibility(View.VISIBLE);
				} else {
					if (usbheaderview != null)
						usbheaderview.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Picasso-based cover load. While isAirplayPlaying is true, it loads at once only if the
		 * row's cover loaded before; otherwise it queues the load when idle or empties the queue
		 * when busy. In other states it loads when the cover loaded before or when idle, and shows
		 * the default image otherwise.
		 */
		private void loadIcon(final int position, String uri, int defaultID,
				final ImageView iconView) {
			Log.i(TAG, "<loadIcon> coverUrl = " + uri);
			if (SpeakerManager.getCurrScene().isAirplayPlaying()) {
				Log.i(TAG, "<loadIcon> isAirplayPlaying");
				// position indexes iconDownloaded, so it must be below the length the array had
				// when getView allocated it.
				if (iconDownloaded[position]) {
					Log.i(TAG, "<loadIcon> iconDownloaded");
					// Cancels any request still bound to this recycled ImageView, so an earlier
					// row's cover cannot land in it later.
					Picasso.with(mcontext).cancelRequest(iconView);
					Picasso.with(mcontext)
							.load(uri)
							.placeholder(defaultID)
							.error(defaultID)
							.tag(mcontext)
							.resizeDimen(R.dimen.cover_height_width,
									R.dimen.cover_height_width).centerInside()
							.into(iconView, new com.squareup.picasso.Callback() {
								@Override
								public void onSuccess() {
									iconDownloaded[position] = true;
								}

								@Override
								public void onError() {
								}
							});
				} else {
					Log.i(TAG, "<loadIcon> iconDownloaded no");
					iconView.setImageResource(defaultID);
					if(!isBusy)
					{
						coverLoad.add(mcontext, uri, defaultID, iconView,
								new com.squareup.picasso.Callback() {
									@Override
									public void onSuccess() {
										iconDownloaded[position] = true;
									}
	
									@Override
									public void onError() {
									}
								});
					}
					else
					{
						// Emptying the queue while scrolling drops loads for rows already scrolled
						// past. Their flags stay false, so the next idle bind queues them again.
						coverLoad.clearLoadRequestList();
					}
				}
			} else {
				Log.i(TAG, "<loadIcon> isAirplayPlaying no");
				// Load the cover now if it was already downloaded or the list is idle
				if (iconDownloaded[position] || !isBusy) {
					Log.i(TAG, "<loadIcon> iconDownloaded or not busy");
					Picasso.with(mcontext).cancelRequest(iconView);
					Picasso.with(mcontext)
							.load(uri)
							.placeholder(defaultID)
							.error(defaultID)
							.tag(mcontext)
							.resizeDimen(R.dimen.cover_height_width,
									R.dimen.cover_height_width).centerInside()
							.into(iconView, new com.squareup.picasso.Callback() {
								@Override
								public void onSuccess() {
									iconDownloaded[position] = true;
									Log.i(TAG,
											"<onSuccess> iconDownloaded or not busy coverUrl = "
													+ uri);
								}

								@Override
								public void onError() {
									Log.i(TAG,
											"<onError> iconDownloaded or not busy coverUrl = "
													+ uri);
								}
							});
				} else {
					Log.i(TAG, "<loadIcon> iconDownloaded or not busy no");
					iconView.setImageResource(defaultID);
				}
			}
		}

		/**
		 * Same decision rules as the URI overload, but loads through LoadArtistAlbumCoverCallbacks
		 * with the song-list type. A row is marked loaded only when the callback reports no error.
		 * When busy, the day or night default song cover is shown.
		 */
		private void loadIcon(final int position,
				SyncMediaItem syncMediaItem, final ImageView iconView) {
			if (SpeakerManager.getCurrScene().isAirplayPlaying()) {
				if (iconDownloaded[position]) {
					LoadArtistAlbumCoverCallbacks.loadListMusicCover(mcontext,
							syncMediaItem, iconView, LoadArtistAlbumCoverCallbacks.TYPE_SONG_LIST, true,
							new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
								@Override
								public void onCoverLoadFinished(boolean isError) {
									if (!isError) {
										iconDownloaded[position] = true;
									}
								}
							});
				} else {
					if(!isBusy)
					{
						coverLoad.add(mcontext,
								syncMediaItem, iconView,
								new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
									@Override
									public void onCoverLoadFinished(boolean isError) {
										if (!isError) {
											iconDownloaded[position] = true;
										}
									}
								});
					}
					else
					{
						coverLoad.clearLoadRequestList();
						
						if (ApplicationManager.getInstance().isNightMode()) {
							id = R.drawable.local_music_cover_default_black;
						} else {
							id = R.drawable.local_music_cover_default;
						}
						iconView.setImageDrawable(mcontext.getResources()
								.getDrawable(id));
					}
				}
			} else {
				// Load the cover now if it was already downloaded or the list is idle
				if (iconDownloaded[position] || !isBusy) {
					LoadArtistAlbumCoverCallbacks.loadListMusicCover(mcontext,
							syncMediaItem, iconView, LoadArtistAlbumCoverCallbacks.TYPE_SONG_LIST, true,
							new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
								@Override
								public void onCoverLoadFinished(boolean isError) {
									if (!isError) {
										iconDownloaded[position] = true;
									}
								}
							});
				} else {
					Log.d(TAG, "isbusy.");
					if (ApplicationManager.getInstance().isNightMode()) {
						id = R.drawable.local_music_cover_default_black;
					} else {
						id = R.drawable.local_music_cover_default;
					}
					iconView.setImageDrawable(mcontext.getResources()
							.getDrawable(id));
				}
			}
		}

		/**
		 * Wraps the folder cover URL in an otherwise empty SyncMediaItem so that the same loader
		 * can be used with the folder-list type. The fallback image is the folder icon.
		 */
		private void loadFolderIcon(final int position, String coverUrl,
				final ImageView iconView) {
			SyncMediaItem syncMediaItem = new SyncMediaItem();
			syncMediaItem.setCoverUrl(coverUrl);
			if (SpeakerManager.getCurrScene().isAirplayPlaying()) {
				if (iconDownloaded[position]) {
					LoadArtistAlbumCoverCallbacks.loadListMusicCover(mcontext,
							syncMediaItem, iconView, LoadArtistAlbumCoverCallbacks.TYPE_FOLDER_LIST, true,
							new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
								@Override
								public void onCoverLoadFinished(boolean isError) {
									if (!isError) {
										iconDownloaded[position] = true;
									}
								}
							});
				} else {
					if(!isBusy)
					{
						coverLoad.add(mcontext,
								syncMediaItem, iconView,
								new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
									@Override
									public void onCoverLoadFinished(boolean isError) {
										if (!isError) {
											iconDownloaded[position] = true;
										}
									}
								});
					}
					else
					{
						coverLoad.clearLoadRequestList();
						
						if (ApplicationManager.getInstance().isNightMode()) {
							id = R.drawable.device_share_folder_icon_black;
						} else {
							id = R.drawable.device_share_folder_icon;
						}
						iconView.setImageDrawable(mcontext.getResources()
								.getDrawable(id));
					}
				}
			} else {
				// Load the cover now if it was already downloaded or the list is idle
				if (iconDownloaded[position] || !isBusy) {
					LoadArtistAlbumCoverCallbacks.loadListMusicCover(mcontext,
							syncMediaItem, iconView, LoadArtistAlbumCoverCallbacks.TYPE_FOLDER_LIST, true,
							new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
								@Override
								public void onCoverLoadFinished(boolean isError) {
									if (!isError) {
										iconDownloaded[position] = true;
									}
								}
							});
				} else {
					Log.d(TAG, "isbusy.");
					if (ApplicationManager.getInstance().isNightMode()) {
						id = R.drawable.device_share_folder_icon_black;
					} else {
						id = R.drawable.device_share_folder_icon;
					}
					iconView.setImageDrawable(mcontext.getResources()
							.getDrawable(id));
				}
			}
		}

		/**
		 * Builds a folder row or a song row from the listing. Each kind inflates its own layout
		 * and stores a holder in the tag. A position past the list triggers a refresh and returns
		 * convertView unchanged.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			// The flags are sized once per refresh from the current count. notifyDataSetChanged
			// sets them to null so that the next bind resizes them for the new listing.
			if (iconDownloaded == null) {
				Log.i(TAG, "<getView> " + getCount());
				iconDownloaded = new boolean[getCount()];
			}
			try {
				Log.d(TAG, "the position is " + position);
				Log.d(TAG,
						"the mfilelistinfo.getFilelist().size() is "
								+ (mfilelistinfo == null ? 0 : mfilelistinfo
										.getFilelist().size()));
				if (mfilelistinfo != null
						&& position < mfilelistinfo.getFilelist().size()
						&& (mfilelistinfo.getFilelist().get(position))
								.isFolder()) {
					FolderViewHolder vh;
					if (ApplicationManager.getInstance().isNightMode()) {
						id = R.drawable.device_share_folder_icon_black;
					} else {
						id = R.drawable.device_share_folder_icon;
					}
					// ListView recycles views by row type, so a non-null convertView with a tag
					// here already holds a FolderViewHolder.
					if (convertView == null || convertView.getTag() == null) {
						vh = new FolderViewHolder();
						Log.d(TAG, "the folder pos is " + position);
						view = mInflater.inflate(R.layout.usb_list_folder_item,
								null);
						vh.filename = (TextView) view.findViewById(R.id.ItemName);
						vh.ItemEnter = (ImageView) view
								.findViewById(R.id.ItemEnter);
						vh.ItemTypeIcon = (ImageView) view
								.findViewById(R.id.ItemTypeIcon);

						FileListInfo.FileInfo fInfo = mfilelistinfo
								.getFilelist().get(position);
						if (fInfo.isFolder()) {
							vh.ItemEnter.setVisibility(View.VISIBLE);
							vh.ItemTypeIcon.setImageResource(id);
						}
						view.setTag(vh);
					} else {
						view = convertView;
						vh = (FolderViewHolder) convertView.getTag();
					}
					FileListInfo.FileInfo fInfo = mfilelistinfo.getFilelist()
							.get(position);
					vh.filename.setText(fInfo.getName());
					if (fInfo.isFolder()) {
						vh.ItemEnter.setVisibility(View.VISIBLE);
						vh.ItemTypeIcon.setImageDrawable(mcontext
								.getResources().getDrawable(id));
						// The folder's cover URL is derived from the listing directory plus "/"
						// plus the folder name.
						String folderUri = UsbMediaItem.getFolderCoverUrl(mfilelistinfo
								.getDir()
								+ "/"
								+ mfilelistinfo.getFilelist().get(position)
										.getName(), USBFragment.speaker_handler);
						loadFolderIcon(position, folderUri,
								vh.ItemTypeIcon);
					}
				} else if (mfilelistinfo != null
						&& position < mfilelistinfo.getFilelist().size()) {
					FileViewHolder vh;
					if (convertView == null || convertView.getTag() == null) {
						vh = new FileViewHolder();
						Log.d(TAG, "the file pos is " + position);
						view = mInflater.inflate(R.layout.usb_file_item, null);
						vh.filename = (TextView) view
								.findViewById(R.id.localMusicNameText);
						vh.musicTag = (TextView) view
								.findViewById(R.id.music_tag);
						vh.musicinfo = (TextView) view
								.findViewById(R.id.localMusicInfoText);
						vh.ItemTypeIcon = (ImageView) view
								.findViewById(R.id.localIconImage);
						vh.expandicon = (ImageView) view
								.findViewById(R.id.moreButton);
						vh.nowplayingIndicator = (ImageView) view
								.findViewById(R.id.nowplayingIndicator);
						vh.morebuttonll = (RelativeLayout) view
								.findViewById(R.id.localMusicMoreLayout);
						view.setTag(vh);
					} else {
						view = convertView;
						vh = (FileViewHolder) convertView.getTag();
					}
					boolean isfolder = (mfilelistinfo.getFilelist()
							.get(position)).isFolder();

					String fileName = mfilelistinfo.getFilelist().get(position)
							.getName();
					// Strips the extension only when the dot is not the first character:
					// "song.flac" becomes "song", while ".hidden" stays whole.
					int lastDotIndex = fileName.lastIndexOf(".");
					if (lastDotIndex > 0 && lastDotIndex < fileName.length()) {
						fileName = fileName.substring(0, lastDotIndex);
					}
					vh.filename.setText(fileName);
					// The second line shows "artist - album" only when the artist is non-empty;
					// otherwise it is hidden.
					if (mfilelistinfo.getFilelist().get(position)
							.getUsbMediaItem().getArtist() != null
							&& mfilelistinfo.getFilelist().get(position)
									.getUsbMediaItem().getArtist().length() > 0) {
						vh.musicinfo.setVisibility(View.VISIBLE);
						vh.musicinfo.setText(mfilelistinfo.getFilelist()
								.get(position).getUsbMediaItem().getArtist()
								+ " - "
								+ mfilelistinfo.getFilelist().get(position)
										.getUsbMediaItem().getAlbum());
					} else {
						vh.musicinfo.setVisibility(View.GONE);
					}
					// Collects each song row view once; contains() stops a recycled view from
					// being added twice.
					if (itemlist == null) {
						itemlist = new ArrayList<View>();
					}
					if (!itemlist.contains(view)) {
						itemlist.add(view);
					}

					final List entryList = mfilelistinfo
							.getMediatiemlist();
					// Converts the row position to a media index. With foldercount 2, position 4
					// becomes media index 2; with no folders the position is used as it is.
					int pos = position;
					if (mfilelistinfo.getFoldercount() > 0
							&& pos >= mfilelistinfo.getFoldercount()) {
						pos = pos - mfilelistinfo.getFoldercount();
					}
					// Failures in this block are caught per row, so one bad item leaves that row
					// partly filled instead of breaking the list.
					try {
						final UsbMediaItem item = (UsbMediaItem) entryList.get(pos);
						loadIcon(position, item, vh.ItemTypeIcon);
						String itemExt = item.getItemExtention();
						if (itemExt.length() > 0) {
							vh.musicTag.setVisibility(View.VISIBLE);
							vh.musicTag.setText(itemExt);
						} else {
							vh.musicTag.setVisibility(View.GONE);
						}

						if (item.getId().equals(getNowplayingItemId())) {
							vh.nowplayingIndicator.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE rather than GONE keeps the marker's space, so titles line
							// up whether or not a row is playing.
							vh.nowplayingIndicator.setVisibility(View.INVISIBLE);
						}
						final View parentView = view;
						// The listener is set again on every bind. This restores it on a recycled
						// row that an unsupported item had cleared before.
						vh.morebuttonll
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (ApplicationManager.getInstance()
												.isTablet()) {
											// Tablets anchor the popup at the button's screen
											// location; phones show it at the bottom of the
											// window. Both pass the item's index from
											// ChunkCal.getItemIndex.
											final int[] location = new int[2];
											v.getLocationOnScreen(location);
											PadMusicPopupMenu morePopWind = new PadMusicPopupMenu(
													UsbFileFragment.this
															.getActivity(),
													ChunkCal.getItemIndex(item,
															entryList),
													item, entryList,
													getPlaylistId());
											morePopWind.showAtLocation(v, 0, location[0], location[1]);
										} else {
											MusicPopupMenu morePopWind = new MusicPopupMenu(
													UsbFileFragment.this
															.getActivity(),
													ChunkCal.getItemIndex(item,
															entryList),
													item, entryList,
													getPlaylistId());
											morePopWind.showAtLocation(
													parentView, Gravity.BOTTOM,
													0, 0);
										}
									}
								});
						// Unsupported formats are dimmed to 0.4 and lose the more button, unless
						// SpeakerManager.isCurGroupDacDevice() reports true, in which case the row
						// stays fully opaque.
						if (item.isItemFormatSupported()) {
							view.setAlpha(1);
						} else if (SpeakerManager.isCurGroupDacDevice()) {
							view.setAlpha(1);
						} else {
							view.setAlpha(0.4f);
							vh.morebuttonll.setOnClickListener(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Reached when the listing shrank after ListView asked for a row, so a refresh
					// is requested.
					Log.w(TAG,
							"warning  the position is big than the list size, need to fresh the adapter");
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		@Override
		public int getExpandPosition() {
			return expandPos;
		}

		@Override
		public int setExpandPosition(int pos) {
			expandPos = pos;
			return 0;
		}

		@Override
		public boolean getPlaylistSongsCanplay(int id) {
			return false;
		}
	}

	/**
	 * Created in onCreateView on the main thread, so messages from loader threads and timers run
	 * on the UI thread. Cases that return skip the shared tail; only case 1 and SORT_FINISHED with
	 * a non-null fli reach it.
	 */
	public class UsbFileFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				break;
			// Sorts synchronously on this thread, only when the order changed. sortandfreshlist
			// then posts SORT_FINISHED, which redraws the list.
			case SORT_PLAYLIST_AND_REFRESH: {
				int new_sort = (Integer) msg.obj;
				if (new_sort != sort_order) {
					sortandfreshlist(new_sort);
				}
				sort_order = new_sort;
				return;
			}
			// Applies the theme to the header again and refreshes, so that the now-playing marker
			// moves to the new song.
			case NOWPLAYING_CHANGE_UPDATE: {
				Log.d(TAG, "NOWPLAYING_CHANGE_UPDATE");  
				if (mFileAdapter != null) { 
					if (HomeActivity.mContext != null){
						ColorUiUtil.changeTheme(usbheaderview, HomeActivity.mContext.getTheme());
					}	
					mFileAdapter.notifyDataSetChanged();
				}
				return;
			}
			case FREASH_ADAPTER: {
				Log.d(TAG, "FREASH_ADAPTER");
				if (mFileAdapter != null) {
					Log.d(TAG, "111111111111111111111111111");
					mFileAdapter.expandPos = -1;
					mFileAdapter.notifyDataSetChanged();
				}
				// At the mount path the title is the folder-browse string. Otherwise it is the
				// last path segment, so "/mnt/usb/Rock" gives "Rock", and a trailing slash falls
				// back to the device name.
				if (mfilelistinfo.getDir() != null
						&& mfilelistinfo.getDir().equals(
								USBFragment.targetdev.getUsbMntPath())) {
					MusicActivity
							.setFragmentTitle(getString(R.string.folderbrowse));
				} else {
					try {
						String fildername = mfilelistinfo.getDir();
						int lastSlashindex = fildername.lastIndexOf("/") + 1;
						if (lastSlashindex < fildername.length()) {
							fildername = fildername.substring(lastSlashindex);
						} else {
							fildername = USBFragment.targetdev.getUsbName();
						}
						if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
								&& isVisible()) {
							MusicActivity.setFragmentTitle(fildername);
						}
					} catch (Exception e) {
						if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
								&& isVisible()) {
							MusicActivity
									.setFragmentTitle(getString(R.string.folderbrowse));
						}
					}
				}
				return;
			}
			// Showing dismisses any earlier popup first, so only one is open. The popup is
			// focusable, ignores outside touches and is centred on myView.
			case SHOW_HIDE_LOADING: {
				Log.d(TAG, "the show_hide_loading is " + msg.arg1);
				if (loading_progress != null) {
					try {
						if (msg.arg1 == 1) {
							popView = getActivity().getLayoutInflater()
									.inflate(R.layout.add_speaker_loading, null);

							if (popWind != null) {

								popWind.dismiss();
							}
							popWind = new PopupWindow(popView,
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT, true);
							popWind.setOutsideTouchable(false);
							popWind.setAnimationStyle(android.R.style.Animation_Dialog);
							popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);
						} else {
							Log.i(TAG, "<SHOW_HIDE_LOADING> 1");
							// Posting with no delay lets messages already in the queue run before
							// the popup closes and isLoadLargeFolder is cleared.
							this.postDelayed(new Runnable() {

								@Override
								public void run() {
									Log.i(TAG, "<SHOW_HIDE_LOADING> 2");
									if (popWind != null) {
										popWind.dismiss();
									}
									isLoadLargeFolder = false;
								}
							}, 0);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.w(TAG,
							"<SHOW_HIDE_LOADING> loading_progress = null");
				}
				return;
			}
			// The copy is taken under the class lock, because a loader thread may be running
			// sortandfreshlist on fli at the same moment.
			case SORT_FINISHED: {
				if (fli == null) {
					return;
				} else {
					if (mFileAdapter != null) {
						Context context = mFileAdapter.mcontext;
					}
					synchronized (UsbFileFragment.class) {
						mfilelistinfo = copyFileListInfofromconstant(fli);
					}
					{
						Log.d(TAG, "SORT_FINISHED");
						fileListView.setHeaderDividersEnabled(true);
						Log.d(TAG, "the file dir is " + mfilelistinfo.getDir());
						if (mfilelistinfo.getDir() != null
								&& mfilelistinfo.getDir().equals(
										USBFragment.targetdev.getUsbMntPath())) {

							if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
									&& isVisible()) {
								MusicActivity
										.setFragmentTitle(getString(R.string.folderbrowse));
							}
						} else {
							try {
								String fildername = mfilelistinfo.getDir();
								Log.d(TAG, "hte all path is " + fildername);
								int lastSlashindex = fildername.lastIndexOf("/") + 1;
								if (lastSlashindex < fildername.length()) {
									fildername = fildername
											.substring(lastSlashindex);
								} else {
									fildername = USBFragment.targetdev.getUsbName();
								}
								if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
										&& isVisible()) {
									MusicActivity.setFragmentTitle(fildername);
								}
							} catch (Exception e) {
								if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
										&& isVisible()) {
									MusicActivity
											.setFragmentTitle(getString(R.string.folderbrowse));
								}
							}
						}

					}

				}
				break;
			}
			// loading_progress must already be set, which onCreateView does for instances that are
			// not showing search results.
			case SHOW_HIDE_LOADING_PROGRESS: {
				Log.i(TAG, "<UsbFileFragmentHandler:handleMessage> SHOW_HIDE_LOADING_PROGRESS");
				if (1 == msg.arg1) {
					loading_progress.setVisibility(View.VISIBLE);
				} else if (0 == msg.arg1) {
					loading_progress.setVisibility(View.GONE);

				}
				return;
			}
			default:
				return;
			}

			// An instance that is not visible, or is detached, returns here, so isBusy and any
			// loading popup are left as they were.
			if (!isVisible() || isDetached()) {
				return;
			}
			if (num_of_songs != null) {
				if (mfilelistinfo != null
						&& mfilelistinfo.getMediatiemlist() != null) {
					if (mfilelistinfo.getMediatiemlist().size() <= 1) {
						num_of_songs.setText("("
								+ getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(R.string.songnumunit)
								+ ")");
					} else {
						num_of_songs.setText("("
								+ getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(R.string.songnumunit_pl)
								+ ")");
					}
				}
			}

			// Stays true when no song in the folder carries an artist tag.
			boolean hasidtag = true;
			// The artist check runs only when the device has database info. Without it, hasidtag
			// stays true and the sort button becomes inert.
			if (USBFragment.targetdev.getUdevHasDBFile()
					&& USBFragment.targetdev.getUdevHasDBInfo()) {
				List<FileListInfo.FileInfo> checklist = mfilelistinfo.getFilelist();
				if (checklist != null) {
					for (int i = 0; i < checklist.size(); i++) {
						if (mfilelistinfo.getFilelist().get(i).isFolder() == false) {
							if (mfilelistinfo.getFilelist().get(i)
									.getUsbMediaItem().getArtist() != null
									&& mfilelistinfo.getFilelist().get(i)
											.getUsbMediaItem().getArtist()
											.length() > 0) {
								Log.d(TAG,
										"the artist is "
												+ mfilelistinfo.getFilelist()
														.get(i)
														.getUsbMediaItem()
														.getArtist());
								hasidtag = false;
								break;
							}
						}
						// The loop stops at the first song with an artist, so one tagged song is
						// enough to enable sorting.
						int lastIndex = checklist.size() - 1;
					}
				}
			}

			// The button stays visible, but this listener consumes every touch, so the sort dialog
			// cannot open. It stays on the button for the life of the header, because the other
			// branch only changes visibility.
			if (hasidtag) {
				Log.w(TAG, "this is all ini file");
				if (loaded_sort_btn != null) {
					loaded_sort_btn.setVisibility(View.VISIBLE);
					loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent e) {
							return true;
						}
					});
				}
			} else {
				if (loaded_sort_btn != null) {
					loaded_sort_btn.setVisibility(View.VISIBLE);
				}
			}

			// All header parts are toggled together, so a folder without songs shows no play-all
			// row at all.
			if (mfilelistinfo != null) {
				if (mfilelistinfo.getMediatiemlist().size() == 0) {
					if (usbheaderview != null) {
						usbheaderview.setVisibility(View.GONE);
						usbheaderview.findViewById(R.id.usb_header_layout)
								.setVisibility(View.GONE);
						usbheaderview.findViewById(R.id.play_all)
								.setVisibility(View.GONE);
						usbheaderview.findViewById(R.id.num_of_songs)
								.setVisibility(View.GONE);
						usbheaderview.findViewById(R.id.loaded_sort_btn)
								.setVisibility(View.GONE);
						usbheaderview.findViewById(R.id.localMusicMoreLayout)
								.setVisibility(View.GONE);
						usbheaderview.findViewById(R.id.header_playall_more)
								.setVisibility(View.GONE);
					}
				} else {
					if (usbheaderview != null) {
						usbheaderview.setVisibility(View.VISIBLE);
						usbheaderview.findViewById(R.id.usb_header_layout)
								.setVisibility(View.VISIBLE);
						usbheaderview.findViewById(R.id.play_all)
								.setVisibility(View.VISIBLE);
						usbheaderview.findViewById(R.id.num_of_songs)
								.setVisibility(View.VISIBLE);
						usbheaderview.findViewById(R.id.loaded_sort_btn)
								.setVisibility(View.VISIBLE);
						usbheaderview.findViewById(R.id.localMusicMoreLayout)
								.setVisibility(View.VISIBLE);
						usbheaderview.findViewById(R.id.header_playall_more)
								.setVisibility(View.VISIBLE);
					}
				}
			}

			// A 50 ms delay gives the list time to lay out the new data before the position is
			// set. The adapter count includes the header, just as the saved position does, so the
			// bounds check compares like with like.
			try {
				Log.d(TAG, "SORT_FINISHED need_to_scroll is " + need_to_scroll);
				if (need_to_scroll) {
					Log.d(TAG, "the offset to set is "
							+ fileFragmentlastoffset + ":"
							+ fileFragmentlastoffset2);
					if (fileListView != null && isVisible()) {
						fileListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (fileListView != null && isVisible()) {
									if (fileFragmentlastoffset < fileListView
											.getAdapter().getCount()) {
										// restore the list offset
										fileListView.setSelectionFromTop(
												fileFragmentlastoffset,
												0);
									}
								}
							}
						}, 50);
					}
				} else {
					// Opening a folder lands at the top, but only when the list has rows.
					fileListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (fileListView != null && isVisible()) {
								if (fileListView.getAdapter().getCount() > 0) {
									fileListView.setSelectionFromTop(0, 0);
								}
							}
						}
					}, 50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The popup is hidden both through the queue and directly. Clearing isLoadLargeFolder
			// stops a pending one-second timer from opening the popup afterwards.
			Message msg1 = new Message();
			msg1.what = SHOW_HIDE_LOADING;
			msg1.arg1 = 0;
			mhandler.sendMessage(msg1);
			isLoadLargeFolder = false;

			if (popWind != null) {
				popWind.dismiss();
			}

			// A final refresh with no expanded row. Clearing isBusy lets deferred covers load on
			// the next bind.
			if (mFileAdapter != null) {
				mFileAdapter.setExpandPosition(-1);
				mFileAdapter.notifyDataSetChanged();
			}
			isBusy = false;
		}
	}

	/**
	 * Replaced on each onCreateView, so messages from any thread go to the instance that was
	 * created last.
	 */
	public static UsbFileFragmentHandler mhandler;

	/**
	 * Play-all header added as list position 0. Static so that the adapter and the handler reach
	 * the current one.
	 */
	public static View usbheaderview = null;
	TextView num_of_songs;

	ImageView loaded_sort_btn;

	/**
	 * Limits the slide-in animation to the first onCreateView of an instance.
	 */
	boolean isCreated = true;

	/**
	 * position includes header rows, so the header count is subtracted first. A header tap plays
	 * all songs, a song tap plays that song, and a folder tap saves the scroll state and opens a
	 * child instance.
	 */
	public class onFileItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				int headerCnt = ((ListView) parent).getHeaderViewsCount();
				final int pos = position - headerCnt;
				Log.d(TAG, "the onitemclick position is " + position);

				// With one header row, tapping position 0 gives pos -1, which routes to play-all.
				// Positions past the list are ignored.
				if ((mfilelistinfo != null
						&& mfilelistinfo.getFilelist() != null && pos < 0)
						|| (pos >= mfilelistinfo.getFilelist().size())) {
					Log.w(TAG, "the pos can't play " + pos);
					// the header row plays all songs
					if (position == 0) {
						if (mfilelistinfo.getMediatiemlist() != null
								&& mfilelistinfo.getMediatiemlist().size() > 0) {
							// Play-all starts from the first track that may be streamed. The
							// playlist id is the device's unique id, then "/", then the song's
							// directory.
							UsbMediaItem song = (UsbMediaItem) PlayAndSyncMusic
									.getFirstAllowStreamedTrack(mfilelistinfo
											.getMediatiemlist());
							if (song == null) {
								Log.w(TAG, "PlayAll is clicked, song is null.");
							} else {
								Log.d(TAG, "PlayAll is clicked: " + song.getName());
								String playListId = USBFragment.targetdev.usb_unique
										+ "/" + song.getdir();
								Log.i(TAG, "<jdoe> playlistId = " + playListId);
								PlayAndSyncMusic.startPlayAllAndSyncMusic(
										getActivity(), new PlayAndSyncMusic.PlaySyncParas(
												mfilelistinfo.getMediatiemlist(),
												song, playListId, -1,
												0));
							}
						}
					}

					return;
				}
				// The media index is pos minus foldercount: with 3 folders, pos 5 plays media item
				// 2 from the whole media list.
				if (mfilelistinfo.getFilelist() == null
						|| mfilelistinfo.getFilelist().get(pos).isFolder() == false) {
					if (mfilelistinfo.getMediatiemlist() == null) {
						Log.d(TAG,
								"the mfilelistinfo.getMediatiemlist() is null");
						return;
					}

					UsbMediaItem item = mfilelistinfo
							.getMediatiemlist()
							.get(pos - mfilelistinfo.getFoldercount());

					String playListId = USBFragment.targetdev.usb_unique + "/"
							+ item.getdir();
					Log.i(TAG, "<jdoe> playlistId = " + playListId);
					if (item == null) {
						Log.w(TAG, "PlayAll is clicked, item is null.");
					} else {
						Log.d(TAG, "Play is clicked: " + item.getName());
						PlayAndSyncMusic
								.startPlayAndSyncMusicWithNowplaying(
										getActivity(),
										new PlayAndSyncMusic.PlaySyncParas(
												mfilelistinfo.getMediatiemlist(),
												item,
												playListId,
												-1,
												pos
														- mfilelistinfo
																.getFoldercount()));
					}
				} else {

					// Ignoring folder taps during a database load prevents a second nested load
					// from starting.
					if (isLoadLargeFolder) {
						Log.d(TAG, "isLoadLargefolder, return");
						return;
					}
					// onBackClicked follows its database and non-database routes only when lastdir
					// is set, so it is recorded before leaving.
					mfilelistinfo.setLastdir(mfilelistinfo.getDir().toString());
					// The position and the pixel offset are pushed as a pair per folder level and
					// popped together by onBackClicked.
					fileFragmentlastoffset = fileListView.getFirstVisiblePosition();

					if (offsetStack != null && offsetStack2 != null) {
						offsetStack.push((new Integer(fileFragmentlastoffset)));
						Log.w(TAG, "the offset push is " + fileFragmentlastoffset);

						if (fileListView.getChildAt(0) != null) {
							fileFragmentlastoffset2 = fileListView.getChildAt(0).getTop();
							offsetStack2.push((new Integer(fileFragmentlastoffset2)));
						}
					}

                    need_to_scroll = false;

					mEnterToShowFoldername = mfilelistinfo.getFilelist()
							.get(pos).getName();
					mEnterToDir = mfilelistinfo.getDir();
					// Stays set until the new listing's SORT_FINISHED tail clears it, so covers
					// are not loaded mid-transition.
					isBusy = true;
					if (mFileAdapter != null) {
						Context context = mFileAdapter.mcontext;
					}

					// The new instance keeps the offset stacks, and its getData loads mEnterToDir
					// + "/" + mEnterToShowFoldername.
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(),
							new UsbFileFragment(mEnterToShowFoldername,
									mEnterToDir));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A scroll state other than idle marks the list busy so that covers are deferred. On idle it
	 * refreshes once without clearing the cover flags, then re-enables clearing for later data
	 * changes.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			
		}

		@Override
		public void onScrollStateChanged(AbsListView v, int scrollState) 
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
			{	
				isBusy = false;
				if (mFileAdapter != null) {
					mFileAdapter.setNeedClearIconDownloadedWhennotifyDataSetChanged(false);
					mFileAdapter.notifyDataSetChanged();
					mFileAdapter.setNeedClearIconDownloadedWhennotifyDataSetChanged(true);
				}
				Log.d(TAG, "the isbusy is set to false");
			}
			else
			{
				isBusy = true;
				Log.d(TAG, "the isbusy is set to true");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns null without a container, as fragments without a UI do. Search-result instances skip
	 * the animation, the loading views and getData. Returning from search keeps the old listing
	 * and skips the reload.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// No container to attach the view to.
			return null;
		}
		// A new handler per view, bound to the main thread on which the fragment callbacks run.
		mhandler = new UsbFileFragmentHandler();
		myView = inflater.inflate(R.layout.usbfile_fragment_list, container,
				false);
		if (isFromSearch() == false) {
			RelativeLayout contentLayout = (RelativeLayout) myView
					.findViewById(R.id.content_layout);
			RelativeLayout pageLeft = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
			if (isCreated == true) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), pageLeft,
						contentLayout);
				isCreated = false;
			}
		}
		if (isFromSearch() == false) {
			isBusy = true;
			MusicActivity.showActionbarSearchBtn();
		}
		MusicActivity.showActionbarStyle(true);
		Log.d(TAG, "oncreateview");
		if (isFromSearchResut()) {
			MusicActivity.hideActionbarSearch();
		}
		if (isFromSearch() == false) {
			loading_progress = (ProgressBar) myView
					.findViewById(R.id.loading_progress);
			hasnosongs = (TextView) myView.findViewById(R.id.hasnosongs);
			// The flag is consumed once. isListKept tells onActivityCreated to show fli again, and
			// isBusy is cleared because no load follows.
			if (isBackFromSearch == true) {
				isBackFromSearch = false;
				isBusy = false;
				isListKept = true;
			} else {
				fileListView = (MyFixedListView) myView.findViewById(R.id.fragment_list_content);
				getData();
			}
		}

		return myView;
	}

	/**
	 * Going back shows the last segment of mEnterToDir, or the folder-browse string at the mount
	 * root. Entering shows the folder name. The title changes only while the music view is current
	 * and this instance is visible.
	 */
	public void setTitle() {
		UsbDevice targetdev = USBFragment.targetdev;
		if (mEnterToShowFoldername != null && mEnterToDir != null) {
			if (isBackToParent) {
				if (mEnterToDir.length() > USBFragment.targetdev.getUsbMntPath()
						.length()) {
					int lastslash = mEnterToDir.lastIndexOf("/") + 1;
					if (lastslash < mEnterToDir.length()) {
						if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
								&& isVisible()) {
							MusicActivity.setFragmentTitle(mEnterToDir
									.substring(lastslash));
						}
					}
				} else {
					if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
							&& isVisible()) {
						MusicActivity
								.setFragmentTitle(getString(R.string.folderbrowse));
					}
				}
			} else {
				if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
						&& isVisible()) {
					MusicActivity.setFragmentTitle(mEnterToShowFoldername);
				}
			}
		}
	}

	/**
	 * Sets the title, then loads on a background thread. There are four routes: database or
	 * non-database, each for entering or leaving a folder or for opening the device root.
	 */
	public void getData() {
		final UsbDevice udev = USBFragment.targetdev;
		if (mEnterToShowFoldername != null && mEnterToDir != null) {
			if (isBackToParent == true) {
				if (mEnterToDir.length() > USBFragment.targetdev.getUsbMntPath()
						.length()) {
					int lastslash = mEnterToDir.lastIndexOf("/") + 1;
					if (lastslash < mEnterToDir.length()) {
						if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
								&& isVisible()) {
							MusicActivity.setFragmentTitle(mEnterToDir
									.substring(lastslash));
						}
					}
				} else {
					if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
							&& isVisible()) {
						MusicActivity
								.setFragmentTitle(getString(R.string.folderbrowse));
					}
				}
			} else {
				if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
						&& isVisible()) {
					MusicActivity.setFragmentTitle(mEnterToShowFoldername);
				}
			}
		}

		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "the isBackToParent is " + isBackToParent);
				Log.d(TAG, "the mEnterToShowFoldername is " + mEnterToShowFoldername);
				Log.d(TAG, "the mEnterToDir is " + mEnterToDir);
				// Entering a folder sets both names; a back step sets isBackToParent. Anything
				// else is the device root.
				if ((mEnterToShowFoldername != null && mEnterToDir != null)
						|| (isBackToParent == true)) {

					Log.i(TAG, "<getData> 4");
					FileItemAdapter adpt = mFileAdapter;
					if (USBFragment.targetdev.getUdevHasDBFile() == true
							&& USBFragment.targetdev.getUdevHasDBInfo() == true) {
						Log.d(TAG, "===>" + mEnterToDir + "/"
								+ mEnterToShowFoldername);
						// The timer shows the loading popup only if the query is still running
						// after one second, so fast folders never flash it.
						isLoadLargeFolder = true;
						final Timer showLoadingTimer = new Timer();
						showLoadingTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (isLoadLargeFolder == true) {
									Message msg = new Message();
									msg.what = SHOW_HIDE_LOADING;
									msg.arg1 = 1;
									mhandler.sendMessage(msg);
								}
								showLoadingTimer.cancel();
							}

						}, 1000);

						Thread largefolderthread = new Thread(new Runnable() {
							// Written by the query thread and read by the delayed UI runnable.
							// volatile makes a fast result visible, so the runnable then skips
							// clearing the list.
							private volatile boolean hasSetQuickly = false;

							@Override
							public void run() {
								FileListInfo fi = new FileListInfo();
								// The listing cached at the top of listStack is reused for the
								// parent path, or for the mount path at the root level, and the
								// database is queried only on a miss. onBackClicked has already
								// popped the child's entry.
								if (isBackToParent == true) {
									if (listStack != null && !listStack.isEmpty()) {
										Map<String, FileListInfo> map = listStack
												.peek();
										Log.d(TAG, "the map is " + map.toString());
										if (mEnterToDir.length() > USBFragment.targetdev
												.getUsbMntPath().length()) {

											fi = map.get(mEnterToDir);
										} else {

											fi = map.get(USBFragment.targetdev
													.getUsbMntPath());
										}
										if (fi == null) {
											fi = UsbDeviceManager
													.getFileListFromDBFileByPath(
															USBFragment.targetdev,
															mEnterToDir,
															USBFragment.targetdev
																	.getUsbDBInfo(),
															fi);
										}
									} else {
										fi = UsbDeviceManager
												.getFileListFromDBFileByPath(
														USBFragment.targetdev,
														mEnterToDir,
														USBFragment.targetdev
																.getUsbDBInfo(),
														fi);
									}

									// Trims one segment to keep the pair describing the folder
									// shown. From "/mnt/usb/Rock" with "Live", a back step shows
									// "/mnt/usb/Rock" and leaves mEnterToDir at "/mnt/usb".
									int lastslash = mEnterToDir.lastIndexOf("/");
									mEnterToDir = mEnterToDir.substring(0, lastslash);
									isBackToParent = false;
									setFileListInfo(fi);
								} else {
									if (mFileAdapter != null) {
										Context context = mFileAdapter.mcontext;
									}
									if (fileListView != null) {
										// After 10 ms the list is cleared to a blank state, unless
										// the query has already finished.
										fileListView.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (hasSetQuickly) {
													Log.d(TAG,
															"the db qurey is quickly, don't need to clear new fragment listview");
													return;
												}
												mfilelistinfo = null;
												Log.d(TAG,
														"set the new fragment to empty directly");
												fileListView
														.setHeaderDividersEnabled(false);

												if (mFileAdapter != null) {
													mFileAdapter.setExpandPosition(-1);
													mFileAdapter.InterNotifyDataSetChanged();
												}
												if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
														&& isVisible()) {
													MusicActivity
															.setFragmentTitle(mEnterToShowFoldername);
												}
											}
										}, 10);
									}
									// The child listing is queried and cached under its full path,
									// so that a later back step from a deeper folder can reuse it.
									fi = UsbDeviceManager
											.getFileListFromDBFileByPath(
													USBFragment.targetdev,
													mEnterToDir + "/"
															+ mEnterToShowFoldername,
													USBFragment.targetdev
															.getUsbDBInfo(), fi);
									Map<String, FileListInfo> map = new HashMap<String, FileListInfo>();
									map.put(mEnterToDir + "/"
											+ mEnterToShowFoldername, fi);
									if (listStack != null) {
										listStack.push(map);
									}
									Log.d(TAG, "push the map is " + map.toString());
									Log.d(TAG, "the fli.dir is " + fi.getDir());

									// If the query left no directory, the requested path is filled
									// in, because the title and the back logic read getDir().
									if (fi.getDir() == null) {
										fi.setDir(mEnterToDir + "/"
												+ mEnterToShowFoldername);
									}
									// Set before setFileListInfo, so that a pending clear cannot
									// wipe the listing that is about to arrive.
									hasSetQuickly = true;
									setFileListInfo(fi);
									if (mFileAdapter != null) {
										Context context = mFileAdapter.mcontext;
									}
								}
							}

						});
						largefolderthread.start();
					} else {
						Log.i(TAG, "<getData> 3");
						if (isBackToParent == true) {
							// Pops the entry of the folder being left and looks up the parent's
							// cached listing by path. Entries pushed on entering hold only a
							// "TEMP" key, so the lookup can return null, in which case
							// setFileListInfo leaves the constant null and nothing is sorted.
							if (listStack != null && !listStack.isEmpty()) {
								listStack.pop();
								Map<String, FileListInfo> map = listStack.peek();
								Log.d(TAG, "the map is " + map.toString());
								Log.d(TAG, "the mEnterToDir is " + mEnterToDir);
								if (mEnterToDir.length() > USBFragment.targetdev
										.getUsbMntPath().length()) {

									fli = map.get(mEnterToDir);
								} else {

									fli = map.get(USBFragment.targetdev
											.getUsbMntPath());
								}
								setFileListInfo(fli);
								int lastslash = mEnterToDir.lastIndexOf("/");
								mEnterToDir = mEnterToDir.substring(0, lastslash);
								isBusy = false;
							} else {
								isBusy = true;
								int lastslash = mEnterToDir.lastIndexOf("/");
								mEnterToDir = mEnterToDir.substring(0, lastslash);
								USBFragment.oppoUsbEventGetUsbFileListCommand(
										USBFragment.targetdev.getSpeakerMac(),
										mEnterToDir);
							}
						} else {
							Log.i(TAG, "<getData> 1");
							if (fileListView != null) {
								// Runs on the UI thread: it blanks the list and pushes a "TEMP"
								// placeholder, so that the stack depth follows the folders
								// entered.
								fileListView.post(new Runnable() {
									@Override
									public void run() {
										Log.i(TAG, "<getData> 2");
										mfilelistinfo = null;
										Log.d(TAG, "set the new fragment to empty directly");
										fileListView.setHeaderDividersEnabled(false);

										if (mFileAdapter != null) {
											mFileAdapter.setExpandPosition(-1);
											mFileAdapter.InterNotifyDataSetChanged();
										}
										if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC
												&& isVisible()) {
											MusicActivity
													.setFragmentTitle(mEnterToShowFoldername);
										}
										Map<String, FileListInfo> map = new HashMap<String, FileListInfo>();
										map.put("TEMP", new FileListInfo());
										listStack.push(map);
									}
								});
							}
							// After 500 ms the spinner is shown and the child folder's listing is
							// requested from the speaker.
							isBusy = true;
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									final Message msg = new Message();
									msg.what = SHOW_HIDE_LOADING_PROGRESS;
									msg.arg1 = 1;
									mhandler.sendMessage(msg);
									USBFragment.oppoUsbEventGetUsbFileListCommand(
											USBFragment.targetdev.getSpeakerMac(),
											mEnterToDir + "/"
													+ mEnterToShowFoldername);
									timer.cancel();
								}
							}, 500);
						}
						isBackToParent = false;
					}
				} else {
					// Root with a database: the same one-second popup timer, a query of the mount
					// path, and the result cached under that path.
					if (udev.getUdevHasDBFile() == true
							&& udev.getUdevHasDBInfo() == true) {

						Log.d(TAG, "===>" + mEnterToDir + "/"
								+ mEnterToShowFoldername);
						isLoadLargeFolder = true;
						final Timer showLoadingTimer = new Timer();
						showLoadingTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (isLoadLargeFolder == true) {
									Message msg = new Message();
									msg.what = SHOW_HIDE_LOADING;
									msg.arg1 = 1;
									mhandler.sendMessage(msg);
								}
								showLoadingTimer.cancel();
							}

						}, 1000);
						Thread largefolderthread = new Thread(new Runnable() {
							@Override
							public void run() {
								FileListInfo fi = new FileListInfo();

								fi = UsbDeviceManager.getFileListFromDBFileByPath(
										udev, udev.getUsbMntPath(),
										udev.getUsbDBInfo(), fi);
								Log.i(TAG, "<JDOE> " + udev.getUsbMntPath());
								Log.i(TAG, "<JDOE> " + fi.getDir() + ", "
										+ fi.getFoldercount());
								if (fi.getFilelist() == null) {
									Log.w(TAG, "<JDOE> file list is null");
								} else {
									Log.w(TAG, "<JDOE> file count = "
											+ fi.getFilelist().size());
								}
								Map<String, FileListInfo> map = new HashMap<String, FileListInfo>();
								map.put(udev.getUsbMntPath(), fi);
								if (listStack != null) {
									listStack.push(map);
								}
								Log.d(TAG, "push the map is " + map.toString());
								setFileListInfo(fi);
							}
						});
						largefolderthread.start();
					} else {
						// Root without a database: the mount path is cached with the current fli,
						// which may be an earlier listing or null, and the speaker is asked for
						// the root listing.
						Map<String, FileListInfo> map = new HashMap<String, FileListInfo>();
						map.put(udev.getUsbMntPath(), fli);
						if (listStack != null) {
							listStack.push(map);
						}
						USBFragment.oppoUsbEventGetUsbFileListCommand(
								udev.getSpeakerMac(), udev.getUsbMntPath());
					}
				}
			}
		});
		loadThread.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The adapter starts empty, unless returning from search, which shows the last sorted
		// listing again. The loader started in onCreateView fills the list through SORT_FINISHED.
		if (isListKept) {
			isListKept = false;
			mfilelistinfo = copyFileListInfofromconstant(fli);
		} else {
			mfilelistinfo = null;
		}
		// The list and adapter are built from the listing chosen above; super runs afterwards.
		ShowFileList();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Attaches the header before setAdapter, because older Android versions require header views
	 * to be added before an adapter is set.
	 */
	private void ShowFileList() {
		
		Log.i(TAG, "<ShowFileList> start");
		fileListView = (MyFixedListView) myView.findViewById(R.id.fragment_list_content);
		// the search result list doesn't need the play all header view
		if(!isFromSearch)
		{
			initUsbHeaderView();
		}
		mFileAdapter = new FileItemAdapter(myView.getContext());
		fileListView.setAdapter(mFileAdapter);
		fileListView.setOnItemClickListener(new onFileItemClick());
		// Returns false, so the list still receives every touch for scrolling and clicks.
		fileListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return false;
			}
		});
		fileListView.setOnScrollListener(new MyOnScrollListener());
	}

	/**
	 * Builds the play-all header. Its more button passes the current media list to the play-all
	 * options, as a fragment on tablets or an activity on phones. The sort button is shown only
	 * with database info, and the whole header hides when there are no songs.
	 */
	void initUsbHeaderView(){
		usbheaderview = LayoutInflater.from(getActivity()).inflate(
				R.layout.usb_file_header, null);
		RelativeLayout more = (RelativeLayout) usbheaderview
				.findViewById(R.id.localMusicMoreLayout);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Log.d(TAG, "more.setOnClickListener");
				if (ApplicationManager.getInstance().isTablet()) {
					PlayallMoreFragment.setList(mfilelistinfo
							.getMediatiemlist());
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(),
							new PlayallMoreFragment());
				} else {
					PlayallMoreActivity.setList(mfilelistinfo
							.getMediatiemlist());
					startActivity(new Intent(getActivity(),
							PlayallMoreActivity.class));
				}
			}
		});
		loaded_sort_btn = (ImageView) usbheaderview
				.findViewById(R.id.loaded_sort_btn);
		if (USBFragment.targetdev.getUdevHasDBFile() == true
				&& USBFragment.targetdev.getUdevHasDBInfo() == true) {
			loaded_sort_btn.setVisibility(View.VISIBLE);
		} else {
			loaded_sort_btn.setVisibility(View.GONE);
		}

		num_of_songs = (TextView) usbheaderview.findViewById(R.id.num_of_songs);
		if (mfilelistinfo != null) {
			if (mfilelistinfo.getMediatiemlist().size() <= 1) {
				num_of_songs
						.setText("("
								+ getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources()
										.getString(R.string.songnumunit) + ")");
			} else {
				num_of_songs
						.setText("("
								+ getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(
										R.string.songnumunit_pl) + ")");
			}
		}
		if (mfilelistinfo == null || mfilelistinfo.getMediatiemlist() == null || mfilelistinfo.getMediatiemlist().size() == 0)
		{
			if (usbheaderview != null)
			{
				usbheaderview.setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.usb_header_layout).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.play_all).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.num_of_songs).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.loaded_sort_btn).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.localMusicMoreLayout).setVisibility(View.GONE);	
				usbheaderview.findViewById(R.id.header_playall_more).setVisibility(View.GONE);
			}
		}

		// Opens the sort dialog on finger release with the current order preselected. Returning
		// false leaves the touch for other handling.
		loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				Log.i(TAG, "loaded_sort_btn clicked");
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP: {
					UsbListSortDialog sort_menu_dlg = new UsbListSortDialog(
							getActivity(), R.style.NeteaseSort_dialog);
					sort_menu_dlg.setOrder(sort_order);
					UsbListSortDialog.setmusictype("UsbCategoryTypeFile");
					sort_menu_dlg.show();
					break;
				}
				default: {
					break;
				}

				}
				return false;
			}
		});
		
		
        // The header is selectable, so a tap on it reaches onFileItemClick as position 0 and
        // triggers play-all.
        fileListView.addHeaderView(usbheaderview, null, true);
		
		// Runs again after the header is added, so that the header state matches a listing
		// restored from search.
		if (mfilelistinfo != null) {
			if (mfilelistinfo.getMediatiemlist().size() == 0) {
				if (usbheaderview != null) {
					usbheaderview.setVisibility(View.GONE);
					usbheaderview.findViewById(R.id.usb_header_layout).setVisibility(View.GONE);
					usbheaderview.findViewById(R.id.play_all).setVisibility(View.GONE);
					usbheaderview.findViewById(R.id.num_of_songs).setVisibility(View.GONE);
					usbheaderview.findViewById(R.id.loaded_sort_btn).setVisibility(View.GONE);
					usbheaderview.findViewById(R.id.localMusicMoreLayout).setVisibility(View.GONE);	
					usbheaderview.findViewById(R.id.header_playall_more).setVisibility(View.GONE);
				}
			} else {
				if (usbheaderview != null) {
					usbheaderview.setVisibility(View.VISIBLE);
					usbheaderview.findViewById(R.id.usb_header_layout).setVisibility(View.VISIBLE);
					usbheaderview.findViewById(R.id.play_all).setVisibility(View.VISIBLE);
					usbheaderview.findViewById(R.id.num_of_songs).setVisibility(View.VISIBLE);
					usbheaderview.findViewById(R.id.loaded_sort_btn).setVisibility(View.VISIBLE);
					usbheaderview.findViewById(R.id.localMusicMoreLayout).setVisibility(View.VISIBLE);	
					usbheaderview.findViewById(R.id.header_playall_more).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Returns the nowplaying item id.
	 */
	private String getNowplayingItemId() {

		// Returns the now-playing item's id; the fallback value is used when nothing is playing.
		if (NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
			return NowplayingMediaManager.getInstance().getNowplayingItem().getId();
		}
		return "";
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Database route with a listing: at the mount path it leaves the browser and clears the shared
	 * navigation state. Otherwise it marks a back step, restores the parent name, pops the child's
	 * cache entry and saved offsets, and pops the fragment.
	 */
	@Override
	public void onBackClicked() {
		Log.i(TAG, "<onBackClicked> (" + isBusy + ", " + mEnterToDir + ", " + mEnterToShowFoldername + ")");
		if (mfilelistinfo != null) {
			Log.i(TAG, "<onBackClicked> " + mfilelistinfo.getDir());
		}
		if (USBFragment.targetdev.getUdevHasDBFile() == true
				&& USBFragment.targetdev.getUdevHasDBInfo() == true) {
			if (mfilelistinfo != null && mfilelistinfo.getDir() != null
					&& mfilelistinfo.getLastdir() != null) {
				if (mfilelistinfo.getDir().equals(
						USBFragment.targetdev.getUsbMntPath())) {
					Log.i(TAG, "<onBackClicked> 1");
					// Setting the stacks to null here makes the next instance's constructor create
					// fresh ones.
					MusicActivity.popStackItem();
					mfilelistinfoConstant = null;
					offsetStack2 = null;
					offsetStack = null;
					popView = null;
					popWind = null; 
					mEnterToShowFoldername = null;
					mEnterToDir = null;
					isBackToParent = false;
					listStack = null;
					mFileAdapter = null;
					return;
				} else {
					Log.i(TAG, "<onBackClicked> 2");
					isBackToParent = true;
					// The parent's name is the last segment of mEnterToDir, so from
					// "/mnt/usb/Rock" it becomes "Rock".
					int lastslash = mEnterToDir.lastIndexOf("/") + 1;
					if (lastslash < mEnterToDir.length()) {
						mEnterToShowFoldername = mEnterToDir.substring(lastslash);
					}
					if (listStack != null && !listStack.isEmpty()) {
						listStack.pop();
					}
					// Tells the parent's SORT_FINISHED to restore the row that was visible before
					// the child was opened.
					need_to_scroll = true;
					if (offsetStack != null && !offsetStack.isEmpty()) {
						fileFragmentlastoffset = offsetStack.pop();
						Log.w(TAG, "the offset pop is "
								+ fileFragmentlastoffset);
					}
					if (offsetStack2 != null && !offsetStack2.isEmpty()) {
						fileFragmentlastoffset2 = offsetStack2.pop();
					}
					MusicActivity.popStackItem();
					return;
				}
			}
		}

		// Non-database route: the same root exit or back step. listStack is left for the
		// non-database getData to pop, and isBusy is set until the parent arrives.
		if (USBFragment.targetdev.getUdevHasDBFile() == false
				&& mfilelistinfo != null && mfilelistinfo.getDir() != null
				&& mfilelistinfo.getLastdir() != null) {
			if (mfilelistinfo.getDir().equals(
					USBFragment.targetdev.getUsbMntPath())) {
				Log.i(TAG, "<onBackClicked> 3");
				mfilelistinfoConstant = null;
				offsetStack2 = null;
				offsetStack = null;
				popView = null;
				popWind = null; 
				mEnterToShowFoldername = null;
				mEnterToDir = null;
				isBackToParent = false;
				listStack = null;
				mFileAdapter = null;
				MusicActivity.popStackItem();
				return;
			} else {
				Log.i(TAG, "<onBackClicked> 6");

				if (mfilelistinfo.getLastdir() == null) {
					return;
				} else {
					Log.i(TAG, "<onBackClicked> 4");
					isBackToParent = true;
					isBusy = true;
					if (mEnterToDir != null) {
						int lastslash = mEnterToDir.lastIndexOf("/") + 1;
						if (lastslash < mEnterToDir.length()) {
							mEnterToShowFoldername = mEnterToDir
									.substring(lastslash);
						}
					} else {
						mEnterToShowFoldername = null;
					}
					need_to_scroll = true;
	
					if (!offsetStack.isEmpty()) {
						fileFragmentlastoffset = offsetStack.pop();
						Log.w(TAG, "the offset pop is "
								+ fileFragmentlastoffset);
					}
					if (!offsetStack2.isEmpty()) {
						fileFragmentlastoffset2 = offsetStack2.pop();
					}
	
					MusicActivity.popStackItem();
					return;
				}
			}
		}

		// Fallback when no listing or lastdir is known: it marks a back step and recomputes the
		// parent name without touching the stacks.
		Log.i(TAG, "<onBackClicked> 5");
		if (mEnterToDir != null) {
			int lastslash = mEnterToDir.lastIndexOf("/") + 1;
			if (lastslash < mEnterToDir.length()) {
				mEnterToShowFoldername = mEnterToDir.substring(lastslash);
			}
		} else {
			mEnterToShowFoldername = null;
		}
		isBackToParent = true;

		MusicActivity.popStackItem();
		return;
	}
}
