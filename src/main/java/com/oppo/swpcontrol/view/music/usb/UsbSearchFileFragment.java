/*
 * Browses the folders and audio files of a USB device and shows the current directory as a list
 * with a header offering play-all, a song count, sorting and a "more" menu. A listing comes either
 * from a database file on the device, queried on a background thread, or from a list command sent
 * through USBFragment. Each listing goes through setFileListInfo into a static unsorted snapshot,
 * then sortandfreshlist, then a SORT_FINISHED message to the handler, which copies the result into
 * the displayed list and refreshes the title, header, scroll position and loading popup.
 * Navigation state is static and shared by every instance: per-folder listings in listStack,
 * scroll offsets in two stacks, and the entered folder in mEnterToDir/mEnterToShowFoldername. A
 * folder click pushes that state and opens a new instance, and onBackClicked pops it again.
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
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.view.music.usb.FileListInfo.FileInfo;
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
 * MusicActivity routes back presses to onBackClicked, which walks up the folder tree before it
 * leaves the fragment.
 */
public class UsbSearchFileFragment extends Fragment implements MusicActivity.OnMusicBackClicked {

	public static final String TAG = "UsbSearchFileFragment";
	/**
	 * The list the adapter draws from. It is replaced by a copy of fli on SORT_FINISHED and set to
	 * null while a new folder loads, which makes getCount return 0 and blanks the list.
	 */
	public static FileListInfo mfilelistinfo = null;
	/**
	 * Unsorted snapshot of the last listing. Every sort starts from a fresh copy of it, so
	 * switching sort modes never compounds an earlier order.
	 */
	public static FileListInfo mfilelistinfoConstant = null;
	/**
	 * Working result of the last sortandfreshlist run. It is read by the SORT_FINISHED handler and
	 * by the root non-database map in getData.
	 */
	public static FileListInfo fli=null;
	public static MyFixedListView fileListView = null;
	/**
	 * First visible list position, header row included. It is saved before entering a folder and
	 * used to restore the parent's scroll position after going back.
	 */
	public static int fileFragmentlastoffset = 0;
	/**
	 * One entry per folder entered, pushed in onFileItemClick and popped in onBackClicked. It must
	 * stay in step with the fragment back stack.
	 */
	public static Stack<Integer> offsetStack = new Stack<Integer>();
	/**
	 * Pixel top of the first visible row. It is pushed and popped alongside offsetStack, but the
	 * restore in the handler scrolls with a top of 0.
	 */
	public static int fileFragmentlastoffset2 = 0;
	public static Stack<Integer> offsetStack2 = new Stack<Integer>();
	public FileItemAdapter mFileAdapter;
	
	/**
	 * Set by onBackClicked so that the next getData reloads the parent instead of entering a
	 * child. getData clears it once the parent listing is chosen.
	 */
	static boolean isBackToParent = false;
	/**
	 * When true, onCreateView keeps the current static listing instead of loading again and treats
	 * the view as a return to the parent.
	 */
	static boolean isBackFromSearch = false;
	/**
	 * After a load, mEnterToDir + "/" + mEnterToShowFoldername is the folder being shown. Both are
	 * null at the device root, which sends getData to its root branch.
	 */
	static String mEnterToShowFoldername = null;
	static String mEnterToDir = null;
	public static View usbheaderview = null;

	private static View popView;
	static PopupWindow popWind;
	/**
	 * Set by the search constructors. A search view gets no header, no loading widgets and no data
	 * load in onCreateView.
	 */
	private boolean isFromSearch = false;
	private boolean isResut = false;

	boolean isCreated = true;
    /**
     * Row view types for the adapter. TYPE_SIZE matches the count that getViewTypeCount returns.
     */
    public static final int TYPE_FILE = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_SIZE = 2;

    
    /**
     * Message codes for UsbFileFragmentHandler. Code 1 and SORT_FINISHED fall through to the
     * shared refresh block, and the others return early.
     */
    public static final int SORT_PLAYLIST_AND_REFRESH = 2;
    public static final int NOWPLAYING_CHANGE_UPDATE = 3;
    public static final int FREASH_ADAPTER = 4;
    public static final int SHOW_HIDE_LOADING = 5;
    public static final int SORT_FINISHED = 6;
    
    /**
     * True while a database query runs. The one-second timer shows the loading popup only if this
     * is still true, and folder clicks are ignored while it is set.
     */
    public static boolean isLoadLargeFolder = false;
    /**
     * Back presses are ignored while this is true. Loads and the scroll listener set it, and the
     * refresh block clears it.
     */
    public static boolean isBusy = false;
    
    /**
     * True after a back press, so the refresh restores the saved offset. A folder click sets it
     * false, so a new folder opens at the top.
     */
    public static boolean need_to_scroll = false;
    
    /**
     * Static and recreated in each onCreateView, so background threads post to the handler of the
     * most recently created view.
     */
    public static UsbFileFragmentHandler mhandler;

	/**
	 * Resets the entry fields so that getData takes the root branch. The stacks are rebuilt here
	 * because onBackClicked sets them to null when it leaves the root.
	 */
	public UsbSearchFileFragment() {
		mEnterToShowFoldername = null;
		mEnterToDir = null;
		isBackToParent = false;
		if(listStack==null){
			listStack = new Stack<Map<String,FileListInfo>>();
		}
        fileFragmentlastoffset = 0; // 初始位预为0
        fileFragmentlastoffset2 = 0;
        if (offsetStack2 == null) {
        	offsetStack2 = new Stack<Integer>();
        }
        if (offsetStack == null) {
        	offsetStack = new Stack<Integer>();
        }
	}

	/**
	 * Starts from a listing prepared elsewhere and stores it directly as the displayed list.
	 * isResut copies isFromSearch so the action-bar search can be hidden.
	 */
	public UsbSearchFileFragment(FileListInfo fl, boolean isFromSearch,
			boolean isFromMusicSearch) {
		mfilelistinfo = fl;
		this.isFromSearch = isFromSearch;
		isResut = isFromSearch;
		mEnterToShowFoldername = null;
		mEnterToDir = null;
		isBackToParent = false;
		if(listStack==null){
			listStack = new Stack<Map<String,FileListInfo>>();
		}
        fileFragmentlastoffset = 0; // 初始位预为0
        fileFragmentlastoffset2 = 0;
        if (offsetStack2 == null) {
        	offsetStack2 = new Stack<Integer>();
        }
        if (offsetStack == null) {
        	offsetStack = new Stack<Integer>();
        }
	}

	/**
	 * Used when a folder is entered. It keeps isBackToParent and the offsets as they are, because
	 * going back later reuses this instance with that navigation state.
	 */
	public UsbSearchFileFragment(String enterToShowFoldername, String enterToDir) {
		mEnterToShowFoldername = enterToShowFoldername;
		mEnterToDir = enterToDir;
		if(listStack==null){
			listStack = new Stack<Map<String,FileListInfo>>();
		}
        if (offsetStack2 == null) {
        	offsetStack2 = new Stack<Integer>();
        }
        if (offsetStack == null) {
        	offsetStack = new Stack<Integer>();
        }
	}

	/**
	 * Sets only the search flag and leaves all shared static state as it is.
	 */
	public UsbSearchFileFragment(boolean isFromSearch) {
		this.isFromSearch = isFromSearch;
	}
	
	/**
	 * Each entry maps a single directory path to its loaded listing. Entries are pushed as folders
	 * load and popped on the way back, so the top entry is the folder on screen.
	 */
	public static Stack<Map<String,FileListInfo>> listStack = new Stack<Map<String,FileListInfo>>();

	public boolean isFromSearch() {

		return isFromSearch;
	}

	public boolean isFromSearchResut() {

		return isResut;
	}
	
	/**
	 * Builds the playlist id from the first media item's ip and directory, so the list needs at
	 * least one media item. getView calls it only from a song row's menu.
	 */
	String getPlaylistId() {
		UsbMediaItem item=mfilelistinfo.getMediatiemlist().get(0);
		return (item.ip+"/"+item.getdir());
	}

	
	/**
	 * Splits a fresh copy of the snapshot into folders (the first foldercount entries) and files,
	 * sorts each, and rebuilds both lists. The folder entries always come first. The media item
	 * list is rebuilt in the same order as the files, so a file's media index equals its position
	 * minus foldercount. For example, with foldercount 2 and entries [dirB, dirA, song1, song2],
	 * indexes 0-1 go to fo and 2-3 go to fi. newfl then holds the sorted folders followed by the
	 * sorted files, and the media list holds one item per file in that file order.
	 */
	static void sortandfreshlist(int sortmod) {
		if(mfilelistinfoConstant==null){
			Log.d(TAG,"the mfilelistinfo is null, can't sortandfreshlist, return ");
			return;
		}
		
		fli = UsbSearchFileFragment
		.copyFileListInfofromconstant(mfilelistinfoConstant);
		List<FileInfo> newfl = new ArrayList<FileInfo>();
		List<FileInfo> fo = new ArrayList<FileInfo>();
		List<FileInfo> fi = new ArrayList<FileInfo>();

		int foldercount = fli.getFoldercount();

		// The size check stops a foldercount larger than the list from reading past its end.
		for (int i = 0; i < foldercount && i < fli.getFilelist().size(); i++) {
			fo.add(fli.getFilelist().get(i));
		}
		UsbSortList.sortListWithName(fo, 1);
		for (FileInfo fileInfo : fo) {
			newfl.add(fileInfo);
		}
		// A negative foldercount is treated as 0, so every entry counts as a file.
		for (int j = foldercount < 0 ? 0 : foldercount; j < fli.getFilelist()
				.size(); j++) {
			fi.add(fli.getFilelist().get(j));
		}
		// Mode 0 keeps fli as the unsorted copy. Mode 1 sorts files by name, and modes 2 and 3
		// pass their number to UsbSortList.sortListWithType.
		switch (sortmod) {
		case 0:
			mfilelistinfo = UsbSearchFileFragment.copyFileListInfofromconstant(mfilelistinfoConstant);
			break;
		case 1:
			if(fli==null){
				Log.d(TAG,"the fli is null, return");
				break;
			}

			UsbSortList.sortListWithName(fi, 1);
			List<UsbMediaItem> al = new ArrayList<UsbMediaItem>();
			for (FileInfo fileInfo : fi) {

				try {
					// Each file gets a new UsbMediaItem for the list's directory, carrying the
					// artist and album from the file's own item and the shared speaker handler.
					UsbMediaItem an = new UsbMediaItem(fli.getDir(),fileInfo.getName(),USBFragment.speaker_handler,fileInfo.getUsbMediaItem().getArtist(),fileInfo.getUsbMediaItem().getAlbum());
					an.speaker_handler = USBFragment.speaker_handler;
					
					al.add(an);

				} catch (Exception e) {
					e.printStackTrace();

				}
				newfl.add(fileInfo);

			}
			
			fli.setMediatiemlist(al);
			fli.setFilelist(newfl);
			break;
		case 2:
			UsbSortList.sortListWithType(fi, 2);
			List<UsbMediaItem> al2 = new ArrayList<UsbMediaItem>();
			for (FileInfo fileInfo : fi) {
				UsbMediaItem an;
				Log.d(TAG, "fi.getUsbMediaItem() is " + fileInfo.getUsbMediaItem());
				try {
					an = new UsbMediaItem(fli.getDir(),fileInfo.getName(),USBFragment.speaker_handler,fileInfo.getUsbMediaItem().getArtist(),fileInfo.getUsbMediaItem().getAlbum());
					an.speaker_handler = USBFragment.speaker_handler;
					
					al2.add(an);

				} catch (Exception e) {
					e.printStackTrace();

				}
				newfl.add(fileInfo);

			}
			
			fli.setMediatiemlist(al2);
			fli.setFilelist(newfl);
			break;
		case 3:
			UsbSortList.sortListWithType(fi, 3);
			List<UsbMediaItem> al1 = new ArrayList<UsbMediaItem>();
			for (FileInfo fileInfo : fi) {
				UsbMediaItem an;
				Log.d(TAG, "fi.getUsbMediaItem() is " + fileInfo.getUsbMediaItem());
				try {
					an = new UsbMediaItem(fli.getDir(),fileInfo.getName(),USBFragment.speaker_handler,fileInfo.getUsbMediaItem().getArtist(),fileInfo.getUsbMediaItem().getAlbum());
					an.speaker_handler = USBFragment.speaker_handler;
					
					al1.add(an);

				} catch (Exception e) {
					e.printStackTrace();

				}
				newfl.add(fileInfo);

			}
			
			fli.setMediatiemlist(al1);
			fli.setFilelist(newfl);
			break;
		default:
		}
		// mhandler is null before any view has been created. In that case the sorted result stays
		// in fli and nothing on screen changes.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView");
		// A null container means the fragment isn't being placed in a layout, so no view is built.
		if (container == null) {
			return null;
		}

		mhandler = new UsbFileFragmentHandler();
		myView = inflater.inflate(R.layout.usbfile_fragment_list, container,
				false);

		if (!isFromSearch()) {
			RelativeLayout content_layout = (RelativeLayout) myView
					.findViewById(R.id.content_layout);
			RelativeLayout fragment_Page_Left = (RelativeLayout) myView
					.findViewById(R.id.fragment_Page_Left);
			// isCreated is per instance, so the slide-in animation plays only the first time this
			// instance builds its view and not when it is shown again after a back press.
			if (isCreated == true) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(),
						fragment_Page_Left, content_layout);
				isCreated = false;
			}
		}

		if (!isFromSearch()) {
			// Back presses are blocked until the refresh block finishes the first load.
			isBusy = true;
		}

		MusicActivity.showActionbarStyle(true);
		if (isFromSearchResut()) {
			MusicActivity.hideActionbarSearch();
		}

		if (!isFromSearch()) {
			loading_progress = (ProgressBar) myView
					.findViewById(R.id.loading_progress);
			hasnosongs = (TextView) myView.findViewById(R.id.hasnosongs);
			// On return from search, the listing already in the static fields is kept and only the
			// back state is set.
			if (isBackFromSearch) {
				isBackToParent=true;
				isBackFromSearch=false;				
				isBusy = false;
			} else {
				getData();
			}
		}
		return myView;
	}
	
	/**
	 * Sets the title on the calling thread and then chooses one of four loads on a background
	 * thread: enter or go back using the device database, enter or go back using a list command,
	 * root from the database, or root by command. Every path that has data ends in
	 * setFileListInfo, which triggers the SORT_FINISHED refresh.
	 */
	public void getData() {
			UsbDevice dev = USBFragment.targetdev;
			if(mEnterToShowFoldername!=null&&mEnterToDir!=null){
				if (!isBackToParent) {
					if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)
                        &&(UsbSearchFileFragment.this.isVisible())){
    					MusicActivity.setFragmentTitle(mEnterToShowFoldername);
    				}
				}else{//isBackToParent
					// When going back, the title is the last segment of mEnterToDir, or the device
					// name at the mount path. For example, with mount "/mnt/usb" and dir
					// "/mnt/usb/Music", the title is "Music".
					if (mEnterToDir.length()>USBFragment.targetdev.getUsbMntPath().length()) {
						int beginIndex = mEnterToDir.lastIndexOf("/");
						beginIndex +=1;
						
						if(beginIndex<mEnterToDir.length()){
							if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible())){
	    						MusicActivity.setFragmentTitle(mEnterToDir.substring(beginIndex));
	    						
	    					}
						}
							
					}else{
						if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible())){
    						MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
    					}
					}
					
				}
				
			}
			
			
			new Thread(new Runnable(){

				@SuppressWarnings("unused")
				@Override
				public void run() {

					Log.d(TAG,"the isBackToParent is "+isBackToParent);
					Log.d(TAG,"the mEnterToShowFoldername is "+mEnterToShowFoldername);
					Log.d(TAG,"the mEnterToDir is "+mEnterToDir);
					if(((mEnterToShowFoldername!=null)&&(mEnterToDir!=null))||isBackToParent){
						// The database path is used only when the device reports both a database
						// file and database info.
						if(USBFragment.targetdev.getUdevHasDBFile()&&USBFragment.targetdev.getUdevHasDBInfo()){
							Log.d(TAG,"===>"+mEnterToDir+"/"+mEnterToShowFoldername);
							isLoadLargeFolder=true;
							// A one-shot timer. After 1000 ms it shows the loading popup only if
							// the query hasn't finished yet, then cancels itself, so quick loads
							// show no popup.
							final Timer t=new Timer();
							t.schedule(new TimerTask(){

								@Override
								public void run() {
									if(isLoadLargeFolder){
										Message msg = new Message();
								        msg.what = SHOW_HIDE_LOADING;
								        msg.arg1=1;//1, show.0 hide.
								        mhandler.sendMessage(msg);
									}
									t.cancel();
								}
								
							}, 1000);
							new Thread(new Runnable(){

								// Set after the listing is stored, so the delayed blanking
								// runnable can skip clearing a list that has already arrived.
								private boolean hasSetQuickly = false;
								
								@SuppressWarnings("static-access")
								@Override
								public void run() {
									FileListInfo fli = new FileListInfo();				
									FileListInfo filelistinfo;
									// onBackClicked has already popped the child's entry, so the
									// top of listStack holds the parent. The parent is looked up
									// by mEnterToDir, or by the mount path at the root. If the
									// stack is empty, the folder is queried again.
									if (isBackToParent) {
										
										Map<String,FileListInfo> map = null;
										if(listStack!=null&&!listStack.isEmpty()){
											
											map=listStack.peek();
											Log.d(TAG,"the map is "+map.toString());
											if (mEnterToDir.length()>USBFragment.targetdev.getUsbMntPath().length()) {
												filelistinfo=map.get(mEnterToDir);

											}else{
												filelistinfo=map.get(USBFragment.targetdev.getUsbMntPath());
												
											}
											
										}else{
											filelistinfo = UsbDeviceManager.getFileListFromDBFileByPath(USBFragment.targetdev, mEnterToDir, USBFragment.targetdev.getUsbDBInfo(), fli);
										}
										// Drops the last path segment so that mEnterToDir is again
										// the directory that contains the shown folder. For
										// example, "/mnt/usb/A" becomes "/mnt/usb" while the name
										// stays "A".
										int beginIndex = mEnterToDir.lastIndexOf("/");
										mEnterToDir = mEnterToDir.substring(0, beginIndex);
										isBackToParent = false;
										setFileListInfo(filelistinfo);
						                
									} else {
										
										// After 10 ms, blanks the list and shows the new folder's
										// title while the query runs, unless the query has already
										// finished.
										if(fileListView!=null){
											fileListView.postDelayed(new Runnable() {
												
												@Override
												public void run() {
													if(hasSetQuickly){
														Log.d(TAG,"the db qurey is quickly, don't need to clear new fragment listview");
														return;
													}
													mfilelistinfo = null;
													Log.d(TAG, "set the new fragment to empty directly");
													fileListView.setHeaderDividersEnabled(false);
													if(mFileAdapter!=null){
														mFileAdapter.setExpandPosition(-1);
														mFileAdapter.InterNotifyDataSetChanged();
													}
														if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
															MusicActivity.setFragmentTitle(mEnterToShowFoldername);
												}
											}, 10);
										}
										
										// Queries the child folder's full path and pushes it onto
										// listStack under that same key, which the back path later
										// uses as the lookup key.
										filelistinfo = UsbDeviceManager.getFileListFromDBFileByPath(USBFragment.targetdev, mEnterToDir+"/"+mEnterToShowFoldername, USBFragment.targetdev.getUsbDBInfo(), fli);
										Map<String,FileListInfo> map = new HashMap<String,FileListInfo>();
										map.put(mEnterToDir+"/"+mEnterToShowFoldername, filelistinfo);
										if(listStack!=null)
											listStack.push(map);
										Log.d(TAG,"push the map is "+map.toString());
										setFileListInfo(filelistinfo);
										hasSetQuickly  = true;
									}

									
								}
								
							}).start();
							
					
				
						}else{
							
							// The non-database back path pops the child's entry here, because
							// onBackClicked pops listStack only in the database case.
							if (isBackToParent) {
								if(listStack!=null&&!listStack.isEmpty()){
									
									listStack.pop();
									Map<String,FileListInfo> map=listStack.peek();
									Log.d(TAG,"the map is "+map.toString());
									Log.d(TAG, "the mEnterToDir is " +mEnterToDir);

									if (mEnterToDir.length()>USBFragment.targetdev.getUsbMntPath().length()) {
										fli = map.get(mEnterToDir);

									}else{
										fli = map.get(USBFragment.targetdev.getUsbMntPath());
										
									}
									setFileListInfo(fli);
									int beginIndex = mEnterToDir.lastIndexOf("/");
									mEnterToDir = mEnterToDir.substring(0, beginIndex);
									isBusy = false;
								}else{
									// With no stored parent, the parent listing is requested by
									// command. isBusy blocks back presses until the refresh block
									// runs.
									isBusy = true;
									int beginIndex = mEnterToDir.lastIndexOf("/");
									mEnterToDir = mEnterToDir.substring(0, beginIndex);
									USBFragment.oppoUsbEventGetUsbFileListCommand(USBFragment.targetdev.getSpeakerMac(), mEnterToDir );
								}
				                
							} else {

								if (fileListView!=null) {
									fileListView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											mfilelistinfo = null;
											Log.d(TAG, "set the new fragment to empty directly");
											fileListView.setHeaderDividersEnabled(false);
											if(mFileAdapter!=null){
												mFileAdapter.setExpandPosition(-1);
												mFileAdapter.InterNotifyDataSetChanged();
											}
												if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
	                                                MusicActivity.setFragmentTitle(mEnterToShowFoldername);
											
										}
									},10);
								}
								
								isBusy = true;
								// Asks for the child folder's listing by command. isBusy stays
								// true until the result is shown.
								USBFragment.oppoUsbEventGetUsbFileListCommand(USBFragment.targetdev.getSpeakerMac(), mEnterToDir+"/"+mEnterToShowFoldername);
								
							}
							isBackToParent = false;
						}
						
					}else{
						// Root with a database: the mount path is queried and pushed as the first
						// listStack entry.
						if(dev.getUdevHasDBFile()&&dev.getUdevHasDBInfo()){
							Log.d(TAG,"===>"+mEnterToDir+"/"+mEnterToShowFoldername);
							isLoadLargeFolder=true;
							final Timer t=new Timer();
							t.schedule(new TimerTask(){

								@Override
								public void run() {
									if(isLoadLargeFolder){
										Message msg = new Message();
								        msg.what = SHOW_HIDE_LOADING;
								        msg.arg1=1;//1, show.0 hide.
								        mhandler.sendMessage(msg);
									}
									t.cancel();
								}
								
							}, 1000);
							new Thread(new Runnable(){

								@SuppressWarnings("static-access")
								@Override
								public void run() {
                                    FileListInfo fli = new FileListInfo();
                                    UsbDevice udev = dev;
                                    FileListInfo filelistinfo = UsbDeviceManager.getFileListFromDBFileByPath(udev, udev.getUsbMntPath(),udev.getUsbDBInfo(), fli);
                                    Map<String, FileListInfo> map = new HashMap<String, FileListInfo>();
                                    map.put(udev.getUsbMntPath(), filelistinfo);
                                    if (listStack!=null) {
										listStack.push(map);
									}
                                    Log.d(TAG, "push the map is " + map.toString());
                                    setFileListInfo(filelistinfo);
									
								}
								
							}).start();					
							
							
						}
						else{
              				// Root without a database: the pushed map holds whatever the static
              				// fli refers to at this moment, and the listing itself is requested by
              				// command.
              				Map<String,FileListInfo> map = new HashMap<String,FileListInfo>();
              				map.put(dev.getUsbMntPath(), fli);
              				if(listStack!=null)
              				listStack.push(map);
              				
              				UsbDevice udev = dev;
              				
              				USBFragment.oppoUsbEventGetUsbFileListCommand(
              								udev.getSpeakerMac(), udev.getUsbMntPath());
						}

					}
				}
				
			}).start();
		}
	
	/**
	 * ShowFileList needs the view that onCreateView inflated into myView, so it runs here after
	 * that view exists.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ShowFileList();
		super.onActivityCreated(savedInstanceState);		
	}
	
	/**
	 * Binds the adapter and click listener. The header is added only outside search, so search
	 * views have no header row offset. The touch listener returns false and so consumes nothing.
	 */
	private void ShowFileList() {
		fileListView = (MyFixedListView) myView
				.findViewById(R.id.fragment_list_content);
		if (! isFromSearch) initUsbHeaderView();
		mFileAdapter = new FileItemAdapter(myView.getContext());
		fileListView.setAdapter(mFileAdapter);
		fileListView.setOnItemClickListener(new onFileItemClick());
		fileListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Builds the header row. The "more" action passes the current media list to a fragment on
	 * tablets or an activity on phones. The sort button shows only when a database exists. The
	 * count text uses the singular unit for 0 or 1 songs and the plural unit above that. The
	 * header is hidden when there are no media items.
	 */
	void initUsbHeaderView() {
		usbheaderview = LayoutInflater.from(this.getActivity())
				.inflate(R.layout.usb_file_header, null);
		RelativeLayout localMusicMoreLayout = (RelativeLayout) usbheaderview
				.findViewById(R.id.localMusicMoreLayout);
		localMusicMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "more.setOnClickListener");
				ApplicationManager appmanager = ApplicationManager
						.getInstance();
				if (appmanager.isTablet()) {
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
		if(USBFragment.targetdev.getUdevHasDBFile()&&USBFragment.targetdev.getUdevHasDBInfo()){
			loaded_sort_btn.setVisibility(View.VISIBLE);
		} else {
			loaded_sort_btn.setVisibility(View.GONE);
		}

		num_of_songs = (TextView) usbheaderview
				.findViewById(R.id.num_of_songs);

		if (mfilelistinfo != null) {
			if (mfilelistinfo.getMediatiemlist().size() <= 1) {
				num_of_songs.setText("(" + getResources().getString(R.string.total)
						+ mfilelistinfo.getMediatiemlist().size()
						+ getResources().getString(R.string.songnumunit) + ")");
			} else {
				num_of_songs.setText("(" + getResources().getString(R.string.total)
						+ mfilelistinfo.getMediatiemlist().size()
						+ getResources().getString(R.string.songnumunit_pl) + ")");
			}

		}
		
		if (mfilelistinfo == null
				|| mfilelistinfo.getMediatiemlist() == null
				|| mfilelistinfo.getMediatiemlist().size() == 0) {
			if (usbheaderview != null) {
				usbheaderview.setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.usb_header_layout).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.play_all).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.num_of_songs).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.loaded_sort_btn).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.localMusicMoreLayout).setVisibility(View.GONE);
				usbheaderview.findViewById(R.id.header_playall_more).setVisibility(View.GONE);
			}
		}
		// On release, opens the sort dialog with the current order. Returning false leaves the
		// event to the view.
		loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "loaded_sort_btn clicked");
				int eventAction = event.getAction();
				switch (eventAction) {
				case MotionEvent.ACTION_DOWN:
					boolean isActionDown = v instanceof ImageView;
					break;
				case MotionEvent.ACTION_UP:
					boolean isActionUp = v instanceof ImageView;
					final UsbListSortDialog lsd = new UsbListSortDialog(
							getActivity(), R.style.NeteaseSort_dialog);
					lsd.setOrder(sort_order);
					UsbListSortDialog.setmusictype("UsbCategoryTypeFileSearch");
					lsd.show();
					break;
				default:
					break;

				}
				return false;
			}
		});

		// The header is selectable and takes list position 0, so onFileItemClick subtracts the
		// header count before indexing.
		fileListView.addHeaderView(usbheaderview, null, true);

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

	View myView;

	static int sort_order = 1;
	private TextView hasnosongs;
	TextView num_of_songs;
	ProgressBar loading_progress;
	ImageView loaded_sort_btn;
	
	public class UsbFileFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Starts at 1 (no tag data). It drops to 0 only when a database exists and at least
			// one file has a non-empty artist.
			int isAllIni=1;
			switch (msg.what) {

			case 1:
				break;

			case SHOW_HIDE_LOADING:
				Log.d(TAG, "the show_hide_loading is " + msg.arg1);
	             // loading_progress is set only for non-search views, so search views never show
	             // the popup. Any failure while showing or hiding, such as a detached activity, is
	             // swallowed.
	             if (loading_progress != null) {
                     try{
	                    if (msg.arg1 == 1) {
	            			popView = (getActivity().getLayoutInflater()
	        				.inflate(R.layout.add_speaker_loading, null));
	                        PopupWindow temppopWin = popWind;
	                        // Any earlier popup is dismissed first, so at most one loading popup
	                        // is tracked in popWind.
	                        if (temppopWin != null) {
								temppopWin.dismiss();
							}
	                        popWind = null;
	                    	popWind = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	                        popWind.setOutsideTouchable(false);	                        
	                    	popWind.setAnimationStyle(android.R.style.Animation_Dialog);
	                    	popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);
	            			                        
	                    } else {

	                        // The dismiss is posted rather than done inline and also clears
	                        // isLoadLargeFolder, which makes a pending timer skip showing the
	                        // popup.
	                        postDelayed(new Runnable() {
	                            public void run() {
	                            	 PopupWindow temppopWin = popWind;
	                                 if (temppopWin != null) {
	     								temppopWin.dismiss();
	     							}
	                                isLoadLargeFolder=false;
	                            }
	                        },0);
	                    }
                     }catch(Exception e){
                     	
                     }
	             }
				return;

			case FREASH_ADAPTER:
				Log.d(TAG, "FREASH_ADAPTER");
				if(mFileAdapter!=null){
					Log.d(TAG,"111111111111111111111111111");
					mFileAdapter.expandPos = -1;
					mFileAdapter.notifyDataSetChanged();
				}
				// The title is the last segment of the displayed directory, or the device name at
				// the mount path or when the path ends in "/". For example, "/mnt/usb/Rock" gives
				// "Rock".
				if(mfilelistinfo.getDir()!=null&&mfilelistinfo.getDir().equals(USBFragment.targetdev.getUsbMntPath())){
					MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
				}else{
					try{
						String dir = mfilelistinfo.getDir();
						int beginIndex = dir.lastIndexOf("/");
						beginIndex +=1;
						String title;
						if(beginIndex<dir.length()){
							title = dir.substring(beginIndex);
						}
						else{
							title = USBFragment.targetdev.getUsbName();
						}
						if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
    						MusicActivity.setFragmentTitle(title);
					}catch(Exception e){
						if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
							MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
					}
				}
                
				return;

			case SORT_FINISHED:
				if (fli == null) {
					return;				
				}
				// A copy is taken, so a later sort that replaces fli leaves the displayed lists
				// unchanged. Header dividers were turned off when the list was blanked and are
				// turned back on here.
				mfilelistinfo = copyFileListInfofromconstant(fli);
				Log.d(TAG, "SORT_FINISHED");
				fileListView.setHeaderDividersEnabled(true);

                if(mFileAdapter!=null){
                	mFileAdapter.setExpandPosition(-1);
                	mFileAdapter.notifyDataSetChanged();
				}
				
				if(mfilelistinfo.getDir()!=null&&mfilelistinfo.getDir().equals(USBFragment.targetdev.getUsbMntPath())){
					if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
                        MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
				}else{
					try{
						String dir = mfilelistinfo.getDir();
						int beginIndex = dir.lastIndexOf("/");
						beginIndex +=1;
						String title;
						if(beginIndex<dir.length()){
							title = dir.substring(beginIndex);
						}
						else{
							title = USBFragment.targetdev.getUsbName();
						}
						if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
    						MusicActivity.setFragmentTitle(title);
					}catch(Exception e){
						if((HomeActivity.currentViewId==HomeActivity.VIEW_MUSIC)&&(UsbSearchFileFragment.this.isVisible()))
							MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
					}
				}
				break;
				
			case SORT_PLAYLIST_AND_REFRESH:
				// msg.obj must be an Integer. The list is re-sorted only when the order changes.
				// For example, with sort_order 1, obj 3 sorts by type mode 3, and a second obj 3
				// does nothing.
				final int order = (Integer) msg.obj;
				if (order != sort_order) {
					sortandfreshlist(order);
				}
				sort_order = order;
				return;
				
			case NOWPLAYING_CHANGE_UPDATE:
				Log.d(TAG, "NOWPLAYING_CHANGE_UPDATE");
				// Re-themes the header and redraws the rows so that the now-playing indicator
				// moves to the current item.
				if (mFileAdapter != null) {
					if (HomeActivity.mContext != null) {
						ColorUiUtil.changeTheme(usbheaderview, HomeActivity.mContext.getTheme());
					}
					mFileAdapter.notifyDataSetChanged();
				}
				return;
			default:
				return;
			}

			// Message 1 and SORT_FINISHED both refresh the header, scroll position and loading state here
			if (isVisible() && !isDetached()) {
				if (num_of_songs != null && mfilelistinfo != null&&mfilelistinfo.getMediatiemlist()!=null) {
					if (mfilelistinfo.getMediatiemlist().size() <= 1) {
						num_of_songs.setText("(" + getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(R.string.songnumunit) + ")");
					} else {
						num_of_songs.setText("(" + getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(R.string.songnumunit_pl) + ")");
					}
				}
				
				// The scan stops at the first file with an artist and leaves isAllIni at 0. For
				// example, if no file has an artist, or the list is empty, isAllIni stays 1.
				if(USBFragment.targetdev.getUdevHasDBFile()&&USBFragment.targetdev.getUdevHasDBInfo()){
					List<FileInfo> milist = mfilelistinfo.getFilelist();
					if (milist != null) {
						for(int ilst = 0; ilst < milist.size(); ilst ++) {
							if (mfilelistinfo.getFilelist().get(ilst).isFolder() == false && mfilelistinfo.getFilelist().get(ilst).getUsbMediaItem().getArtist() != null
									&& mfilelistinfo.getFilelist().get(ilst).getUsbMediaItem().getArtist().length() > 0) {
								Log.d(TAG, "the artist is " + mfilelistinfo.getFilelist().get(ilst).getUsbMediaItem().getArtist());
								isAllIni=0;
								break;
							}
							if (ilst == milist.size() -1) {
								isAllIni=1;
							}
						}
					}
				}
				
				// With isAllIni at 1, the sort button stays visible, but a listener that consumes
				// every touch stops the sort dialog from opening.
				if (isAllIni == 1) {
					Log.w(TAG,"this is all ini file");
					if (loaded_sort_btn!=null) {
						loaded_sort_btn.setVisibility(View.VISIBLE);
						loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
						});
					}
				} else {
					if (loaded_sort_btn!=null) {
						loaded_sort_btn.setVisibility(View.VISIBLE);
					}
				}
				
				
				if (mfilelistinfo != null) {
					if (mfilelistinfo.getMediatiemlist().size() != 0) {
						
						if (usbheaderview != null) {
							usbheaderview.setVisibility(View.VISIBLE);
							usbheaderview.findViewById(R.id.usb_header_layout).setVisibility(View.VISIBLE);
							usbheaderview.findViewById(R.id.play_all).setVisibility(View.VISIBLE);
							usbheaderview.findViewById(R.id.num_of_songs).setVisibility(View.VISIBLE);
							usbheaderview.findViewById(R.id.loaded_sort_btn).setVisibility(View.VISIBLE);
							usbheaderview.findViewById(R.id.localMusicMoreLayout).setVisibility(View.VISIBLE);
							usbheaderview.findViewById(R.id.header_playall_more).setVisibility(View.VISIBLE);
						}
					} else {
						
						if (usbheaderview != null) {
							usbheaderview.setVisibility(View.GONE);
							usbheaderview.findViewById(R.id.usb_header_layout).setVisibility(View.GONE);
							usbheaderview.findViewById(R.id.play_all).setVisibility(View.GONE);
							usbheaderview.findViewById(R.id.num_of_songs).setVisibility(View.GONE);
							usbheaderview.findViewById(R.id.loaded_sort_btn).setVisibility(View.GONE);
							usbheaderview.findViewById(R.id.localMusicMoreLayout).setVisibility(View.GONE);
							usbheaderview.findViewById(R.id.header_playall_more).setVisibility(View.GONE);
							
						}
					}
				}

				try {
					Log.d(TAG,"SORT_FINISHED need_to_scroll is "+need_to_scroll);
					// Scrolling waits 50 ms for the new rows to be laid out. The saved position
					// counts the header row, and so does the adapter count it is checked against.
					if (need_to_scroll) {
						Log.d(TAG,"the offset to set is "+fileFragmentlastoffset+":"+fileFragmentlastoffset2);
						if (fileListView!=null&&UsbSearchFileFragment.this.isVisible()) {
							fileListView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (fileListView!=null&&UsbSearchFileFragment.this.isVisible())
										if (fileFragmentlastoffset < fileListView.getAdapter().getCount())
										fileListView.setSelectionFromTop(fileFragmentlastoffset, 0);
								}
							},50);	
						}					
					} else {
						fileListView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (fileListView!=null&&UsbSearchFileFragment.this.isVisible()) {
									if(fileListView.getAdapter().getCount()>0){
										fileListView.setSelectionFromTop(0, 0);
									}
								}
							}
						},50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The popup is hidden both through the message and directly. Clearing isBusy lets
				// back presses work again.
				Message msgg = new Message();
				msgg.what = SHOW_HIDE_LOADING;
				msgg.arg1 = 0;//1, show.0 hide.
				mhandler.sendMessage(msgg);
				isLoadLargeFolder=false;
				if(popWind!=null)
					popWind.dismiss();
				if(mFileAdapter!=null)
				mFileAdapter.notifyDataSetChanged();
				isBusy = false;
			}

		}

	}

	
	/**
	 * Holds the views of a folder row so that recycled rows skip findViewById.
	 */
	public class FolderViewHolder {
		TextView filename;
		ImageView ItemEnter;
		ImageView ItemTypeIcon;
	}

	/**
	 * Holds the views of a song row. The tag, artist line and now-playing indicator are updated on
	 * every bind.
	 */
	public class FileViewHolder {
		TextView filename;
		TextView musicinfo;
		ImageView ItemTypeIcon;
		ImageView expandicon;
		ImageView nowplayingIndicator;
		RelativeLayout morebuttonll;
		TextView musicTag =null;
	}

	/**
	 * Draws folders and songs from the static mfilelistinfo. id holds the icon resource last
	 * chosen for the current theme.
	 */
	public class FileItemAdapter extends BaseAdapter implements ExpandInterface {

		Context mcontext;
		LayoutInflater mInflater;
		private ArrayList<View> itemlist;
		public int expandPos = -1;
		int id;

		public FileItemAdapter(Context context) {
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
		 * Refreshes the rows and hides the header without recalculating it. Used when the list is
		 * blanked while a folder loads.
		 */
		public void InterNotifyDataSetChanged() {
			super.notifyDataSetChanged();
			try{
				if ( usbheaderview != null) {
					usbheaderview.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
		
		/**
		 * Also updates the song count, the empty-list label and the header visibility. Any error
		 * is logged so that a refresh can't crash the view.
		 */
		@Override
		public void notifyDataSetChanged() {
			Log.d(TAG, "notifyDataSetChanged called");
			super.notifyDataSetChanged();
			try {
				if (num_of_songs != null && mfilelistinfo != null&&mfilelistinfo.getMediatiemlist()!=null) {
					if (mfilelistinfo.getMediatiemlist().size() <= 1) {
						num_of_songs.setText("(" + getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(R.string.songnumunit) + ")");
					} else {
						num_of_songs.setText("(" + getResources().getString(R.string.total)
								+ mfilelistinfo.getMediatiemlist().size()
								+ getResources().getString(R.string.songnumunit_pl) + ")");
					}
				}
				if (hasnosongs != null) {
					if (getCount() > 0) {

						hasnosongs.setVisibility(View.GONE);
					} else {
						hasnosongs.setVisibility(View.VISIBLE);
					}
				}
				if (mfilelistinfo!=null&&mfilelistinfo.getMediatiemlist()!=null&&mfilelistinfo.getMediatiemlist().size()!=0){
					if (usbheaderview != null) {
						usbheaderview.setVisibility(View.VISIBLE);
					}
				} else {
					if (usbheaderview != null) {
						usbheaderview.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			// Counts folders and files together. A null or empty listing gives 0.
			if (mfilelistinfo != null && mfilelistinfo.getFilelist() != null
					&& mfilelistinfo.getFilelist().size() > 0) {
				return mfilelistinfo.getFilelist().size();
			} else {
				return 0;
			}
		}

		/**
		 * Positions from foldercount onward map to media items. For example, with foldercount 3,
		 * position 5 returns media item 2. Folder rows, and positions past the media list, return
		 * the FileInfo.
		 */
		@Override
		public Object getItem(int position) {
			if (getCount() > 0 && position >= mfilelistinfo.getFoldercount()
					&& position - mfilelistinfo.getFoldercount() < mfilelistinfo.getMediatiemlist().size()) {
				return mfilelistinfo.getMediatiemlist().get(position - mfilelistinfo.getFoldercount());
			}
			return mfilelistinfo.getFilelist().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Rows past the file list are treated as file rows, and getView then asks for a refresh.
		 */
		@Override
		public int getItemViewType(int position) {
			if (getCount() > 0
					&& position < mfilelistinfo.getFilelist().size()
					&& mfilelistinfo.getFilelist().get(position).isFolder()) {
				return TYPE_FOLDER;
			} else {
				return TYPE_FILE;
			}
		}

		/**
		 * Picks a folder or song layout by position. A recycled view is reused only when it
		 * carries a holder, and ListView hands back only views of the same type.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				Log.d(TAG,"the position is "+position);
				Log.d(TAG,"the mfilelistinfo.getFilelist().size() is "+(mfilelistinfo==null?0:mfilelistinfo.getFilelist().size()));
				if (mfilelistinfo != null
						&& position < mfilelistinfo.getFilelist().size()
						&& mfilelistinfo.getFilelist().get(position).isFolder()) {
					if (ApplicationManager.getInstance().isNightMode()) {
						id = R.drawable.device_share_folder_icon_black;
					} else {
						id = R.drawable.device_share_folder_icon;
					}
					FolderViewHolder searchholder;
					if (convertView == null || convertView.getTag() == null) {
						searchholder = new FolderViewHolder();
						Log.d(TAG,"the folder pos is "+position);
						convertView = mInflater.inflate(
								R.layout.usb_list_folder_item, null);
						searchholder.filename = (TextView) convertView
								.findViewById(R.id.ItemName);
						
						searchholder.ItemEnter = (ImageView) convertView
								.findViewById(R.id.ItemEnter);
						searchholder.ItemTypeIcon = (ImageView) convertView
								.findViewById(R.id.ItemTypeIcon);
						if (mfilelistinfo.getFilelist().get(position).isFolder()) {

							searchholder.ItemEnter.setVisibility(View.VISIBLE);
							searchholder.ItemTypeIcon.setImageResource(id);
						}

						convertView.setTag(searchholder);
					} else {
						searchholder = (FolderViewHolder) convertView.getTag();
					}

					searchholder.filename.setText(mfilelistinfo.getFilelist()
							.get(position).getName());

					if (mfilelistinfo.getFilelist().get(position).isFolder()) {
						searchholder.ItemEnter.setVisibility(View.VISIBLE);
						searchholder.ItemTypeIcon.setImageResource(id);
                        String foldername =  mfilelistinfo.getDir()+"/"+mfilelistinfo.getFilelist()
									.get(position).getName();
                        final ImageView ItemTypeIcon = searchholder.ItemTypeIcon;
                        final int defaultResource = id;
                        // Cancelling first stops a recycled row from receiving an earlier folder's
                        // cover. The default icon shows while loading and on error.
                        Picasso.with(mcontext).cancelRequest(ItemTypeIcon);
                        Picasso.with(mcontext).load(
                               UsbMediaItem.getFolderCoverUrl(foldername, USBFragment.speaker_handler))
                               .placeholder(defaultResource).error(defaultResource).into(ItemTypeIcon);
					}
				} else if (mfilelistinfo != null
						&& position < mfilelistinfo.getFilelist().size()) {
					final FileViewHolder viewholder;
					if (convertView == null || convertView.getTag() == null) {
						viewholder = new FileViewHolder();
						Log.d(TAG,"the file pos is "+position);
						convertView = mInflater.inflate(R.layout.usb_file_item, null);

						viewholder.filename = (TextView) convertView
								.findViewById(R.id.localMusicNameText);
						viewholder.musicTag = (TextView) convertView
								.findViewById(R.id.music_tag);
						viewholder.musicinfo = (TextView) convertView
								.findViewById(R.id.localMusicInfoText);
						viewholder.ItemTypeIcon = (ImageView) convertView
								.findViewById(R.id.localIconImage);
						viewholder.expandicon = (ImageView) convertView
								.findViewById(R.id.moreButton);
						viewholder.nowplayingIndicator = (ImageView)convertView
								.findViewById(R.id.nowplayingIndicator);
						viewholder.morebuttonll = (RelativeLayout)convertView
								.findViewById(R.id.localMusicMoreLayout);
						convertView.setTag(viewholder);
					} else {
						viewholder = (FileViewHolder) convertView.getTag();
					}

					final boolean isfolder = mfilelistinfo.getFilelist().get(position).isFolder();
		
					if (!isfolder) {

						String name = mfilelistinfo.getFilelist().get(position).getName();
						// Strips the extension when a dot follows at least one character. For
						// example, "song.mp3" becomes "song", while ".mp3" is left as is.
						int index = name.lastIndexOf(".");
						if (index > 0 && index < name.length()) {
            			    name = name.substring(0, index);
            		     }
					
						viewholder.filename.setText(name);
						
						if (mfilelistinfo.getFilelist().get(position)
								.getUsbMediaItem().getArtist() != null && mfilelistinfo.getFilelist().get(position)
								.getUsbMediaItem().getArtist().length() > 0) {
							viewholder.musicinfo.setVisibility(View.VISIBLE);
							viewholder.musicinfo.setText(mfilelistinfo.getFilelist().get(position).getUsbMediaItem().getArtist()
									+" - "+mfilelistinfo.getFilelist().get(position).getUsbMediaItem().getAlbum());

						} else {
							viewholder.musicinfo.setVisibility(View.GONE);
						}
						
						if (ApplicationManager.getInstance().isNightMode()) {
							id = R.drawable.local_music_cover_default_black;
						} else {
							id = R.drawable.local_music_cover_default;
						}
						viewholder.ItemTypeIcon.setImageDrawable(mcontext.getResources().getDrawable(id));
					}
					
					// Remembers every row view handed out, each one only once.
					if (itemlist == null) {
						itemlist = new ArrayList<View>();
					}
					if (!itemlist.contains(convertView)) {
						itemlist.add(convertView);
					}
					
					final boolean isList = parent instanceof ListView;
					final List mediaitemlist = mfilelistinfo.getMediatiemlist();
          			
					// Converts a list position into a media-list index. For example, with 2
					// folders, position 4 is media item 2. With no folders, the position is used
					// as it is.
					int posinlist = 0;
					if (mfilelistinfo.getFoldercount()>0&&position>=mfilelistinfo.getFoldercount()) {
						
						posinlist = position - mfilelistinfo.getFoldercount();
					}else{
						
						posinlist=position;
					}
					
					try {
						final UsbMediaItem item = (UsbMediaItem) mediaitemlist
								.get(posinlist);
						LoadArtistAlbumCover.loadListMusicCover(mcontext, item, viewholder.ItemTypeIcon,LoadArtistAlbumCover.TYPE_SONG_LIST);
						String tagname = item.getItemExtention();
						if(tagname.length()>0){
							viewholder.musicTag.setVisibility(View.VISIBLE);
							viewholder.musicTag
								.setText(tagname);
						}else{
							viewholder.musicTag.setVisibility(View.GONE);
						}
						
						if (item.getId().equals(getNowplayingItemId())) {
							viewholder.nowplayingIndicator.setVisibility(View.VISIBLE);
						} else {
							viewholder.nowplayingIndicator.setVisibility(View.INVISIBLE);
						}

                        final View parentView = convertView;
						viewholder.morebuttonll.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (ApplicationManager.getInstance().isTablet()) {
										final int[] location = new int[2];
										v.getLocationOnScreen(location);
                                        new PadMusicPopupMenu(getActivity(), ChunkCal.getItemIndex(item,mediaitemlist),item, mediaitemlist,getPlaylistId()).	
                                        showAtLocation(v,
												Gravity.NO_GRAVITY,
												location[0],
												location[1]);
									} else {
										MusicPopupMenu musicPopupMenu = new MusicPopupMenu(
												getActivity(), ChunkCal.getItemIndex(item,mediaitemlist),item, mediaitemlist,getPlaylistId());
										musicPopupMenu
												.showAtLocation(
														parentView, Gravity.BOTTOM, 0, 0);
									}
								}
						});
						
						// Unsupported formats are dimmed to 0.4 and lose their menu, unless the
						// current group is a DAC device, in which case they show at full opacity.
						if (!item.isItemFormatSupported()) {
                           if (SpeakerManager.isCurGroupDacDevice()) {
                				convertView.setAlpha(1);
							} else {
									convertView.setAlpha(0.4f);
									viewholder.morebuttonll.setOnClickListener(null);
							}
						}else{
							convertView.setAlpha(1);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// A position past the list means the adapter is behind the data, so a refresh
					// is requested.
					Log.w(TAG, "warning  the position is big than the list size, need to fresh the adapter");
					notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getExpandPosition() {
			return expandPos;
		}

		@Override
		public int setExpandPosition(int expandPosition) {
			expandPos = expandPosition;
			return 0;
		}

		@Override
		public boolean getPlaylistSongsCanplay(int index) {
			return false;
		}
	}


	/**
	 * Stores a snapshot of the new listing and sorts it again in mode 1. Every new folder
	 * therefore opens in that order, whatever order was chosen before.
	 */
	public static void setFileListInfo(FileListInfo fileListInfo) {

		mfilelistinfoConstant = UsbSearchFileFragment
				.copyFileListInfofromconstant(fileListInfo);
		if (mfilelistinfoConstant==null) {
			mfilelistinfoConstant=fileListInfo;
			Log.w(TAG,"the mfilelistinfoConstant is null, set to the fli");
		}
		sort_order = 1;
		try {
			Log.d(TAG,"setfilelistinfo and sort");
			sortandfreshlist(sort_order);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Stores the snapshot only. The display doesn't change until a later sort runs.
	 */
	public static void setFileListInfoWithoutSort(FileListInfo fileListInfo) {

		mfilelistinfoConstant = UsbSearchFileFragment
				.copyFileListInfofromconstant(fileListInfo);
		if (mfilelistinfoConstant==null) {
			mfilelistinfoConstant=fileListInfo;
			Log.w(TAG,"the mfilelistinfoConstant is null, set to the fli");
		}
		sort_order = 1;
		
	}
	
	/**
	 * Shows a listing directly, skipping the snapshot and the sorting.
	 */
	public static void setFileListInfoForsearch(FileListInfo fileListInfo) {

		mfilelistinfo = fileListInfo;
        
		
	}
	
	/**
	 * Shallow copy: new lists that hold the same FileInfo and UsbMediaItem objects, so rebuilding
	 * a list in the copy leaves the source's lists unchanged. A null source returns null.
	 */
	public static FileListInfo copyFileListInfofromconstant(FileListInfo src) {
		if (src == null) {
			Log.d(TAG,"the src is null, ruturn null");
			return null;
		}
		FileListInfo des = new FileListInfo();
		des.setDir(src.getDir());
		FileListInfo.setLastdir(FileListInfo.getLastdir());
		des.setFoldercount(src.getFoldercount());// 文件夹的个数
		List<UsbMediaItem> al = new ArrayList<UsbMediaItem>();
		for (UsbMediaItem sli : src.getMediatiemlist()) {
			al.add(sli);
		}
		des.setMediatiemlist(al);

		List<FileInfo> filelistinfo = new ArrayList<FileInfo>();

		for (FileInfo fi : src.getFilelist()) {
			filelistinfo.add(fi);
		}

		des.setFilelist(filelistinfo);

		return des;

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
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * With nothing playing, this returns an empty id, which getView compares against each item's
	 * id.
	 */
	private String getNowplayingItemId() {
		if (NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
			return NowplayingMediaManager.getInstance().getNowplayingItem().getId();
		} else {
			return "";
		}
	}
	
	public class onFileItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is reduced by the header count, so the header becomes -1. That value,
			// or any position past the list, is not treated as a row, and the raw position 0 is
			// then taken as the play-all header.
			try {
				int clickPosition = position;
				int headercount = ((ListView) parent).getHeaderViewsCount();
				
				position -= headercount;

				Log.d(TAG,"the onitemclick position is "+clickPosition);
				if ((mfilelistinfo != null
						&& mfilelistinfo.getFilelist() != null && position < 0) || position >= mfilelistinfo.getFilelist().size()) {
					Log.w(TAG, "the pos can't play " + position);
					if (clickPosition == 0
							&& mfilelistinfo.getMediatiemlist() != null
							&& mfilelistinfo.getMediatiemlist().size() > 0) {
						// 播放全部按钮

						UsbMediaItem song = (UsbMediaItem) PlayAndSyncMusic.getFirstAllowStreamedTrack(mfilelistinfo.getMediatiemlist());
						if (song == null) {
							Log.w(TAG, "PlayAll is clicked, song is null.");
						} else {
							Log.d(TAG, "PlayAll is clicked: " + song.getName());
							
							String playlistId = USBFragment.targetdev.usb_unique+"/"
									+ song.getdir();
							Log.i(TAG, "<jdoe> playlistId = " + playlistId);
							PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(mfilelistinfo.getMediatiemlist(), song, playlistId, -1, 0));
							return;
						}
					}
					return;
				}

				if (mfilelistinfo != null
						&& mfilelistinfo.getFilelist() != null
						&& mfilelistinfo.getFilelist().get(position).isFolder()) {					
					
					// Folder clicks are ignored while a database load is in progress, so two loads
					// never overlap.
					if (isLoadLargeFolder)
					{
						Log.d(TAG,"isLoadLargefolder, return");
						return;
					}
					FileListInfo prefolderlistinfo = mfilelistinfo;
					String lastdir = mfilelistinfo.getDir().toString();
					FileListInfo.setLastdir(lastdir);

					// Saves the first visible position and the top pixel of the first row before
					// leaving. onBackClicked pops them so the parent scroll position can be
					// restored.
					fileFragmentlastoffset = fileListView
							.getFirstVisiblePosition();
					
					if (offsetStack != null && offsetStack2 != null) {
						offsetStack.push(new Integer(fileFragmentlastoffset));
						Log.w(TAG,"the offset push is "+fileFragmentlastoffset);
						
						if (fileListView.getChildAt(0) != null) {
							fileFragmentlastoffset2 = fileListView
									.getChildAt(
											0)
									.getTop();
							offsetStack2.push(new Integer(fileFragmentlastoffset2));
						}						
					}
					need_to_scroll = false;
					mEnterToShowFoldername = mfilelistinfo.getFilelist()
							.get(position)
							.getName();
					mEnterToDir = mfilelistinfo.getDir();
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(),
							new UsbSearchFileFragment(mEnterToShowFoldername, mEnterToDir));
				} else {
					if (mfilelistinfo.getMediatiemlist() == null) {
						Log.d(TAG,"the mfilelistinfo.getMediatiemlist() is null");
						return;
					}
					// For example, with 2 folders, list position 4 plays media item 2, and that
					// index is passed as the start index.
					final UsbMediaItem item = mfilelistinfo.getMediatiemlist()
							.get(position-mfilelistinfo.getFoldercount());

					String playlistId = USBFragment.targetdev.getUsbUnique() + "/"
							+ item.getdir();
					Log.i(TAG, "<jdoe> playlistId = " + playlistId);
					
					if (item == null) {
						Log.w(TAG, "PlayAll is clicked, item is null.");
					} else {
						Log.d(TAG, "Play is clicked: " + item.getName());
						PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(getActivity(), new PlayAndSyncMusic.PlaySyncParas(mfilelistinfo.getMediatiemlist(), item, playlistId, -1, position-mfilelistinfo.getFoldercount()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Ignored while a load is in progress. At the root it leaves the screen and sets all shared
	 * navigation state to null, and the constructors rebuild it. Below the root it marks the
	 * return to the parent, takes the folder name from mEnterToDir, restores the saved offsets and
	 * pops the fragment, whose getData then loads the parent.
	 */
	@Override
	public void onBackClicked() {

		if (isBusy) {
			Log.d(TAG,"is busy don't return to parent fragment");
			return;
		}

		if(USBFragment.targetdev.getUdevHasDBFile()&&USBFragment.targetdev.getUdevHasDBInfo()){					
			if (mfilelistinfo == null || mfilelistinfo.getDir() == null || FileListInfo.getLastdir() == null) {
				MusicActivity.popStackItem();
				return;
			}
			
			if (mfilelistinfo.getDir().equals(USBFragment.targetdev.getUsbMntPath())) {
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
					isBackToParent = true;
					int beginIndex = mEnterToDir.lastIndexOf("/");
					beginIndex +=1;
					if(beginIndex<mEnterToDir.length()){
						mEnterToShowFoldername = mEnterToDir.substring(beginIndex);
					}
					// In the database case the child's entry is popped here, so getData can peek
					// the parent. The command case pops it in getData instead.
					if (listStack != null && !listStack.isEmpty()){
                        listStack.pop();
					}
					
					need_to_scroll = true;
					
					if (offsetStack != null && !offsetStack.isEmpty()) {
						fileFragmentlastoffset = offsetStack.pop();
						Log.w(TAG,"the offset pop is "+fileFragmentlastoffset);
					}
					if (offsetStack2 != null && !offsetStack2.isEmpty()) {
						fileFragmentlastoffset2 = offsetStack2.pop();
					}
					MusicActivity.popStackItem();
					return;
			}
		} 
		
		if (!USBFragment.targetdev.getUdevHasDBFile()) {
			if (mfilelistinfo == null || mfilelistinfo.getDir() == null || FileListInfo.getLastdir() == null) {
				MusicActivity.popStackItem();
				return;
			}
			
			if (mfilelistinfo.getDir().equals(USBFragment.targetdev.getUsbMntPath())) {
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
					
				if ( FileListInfo.getLastdir() != null) {
					isBackToParent = true;
					// The command path may have to request the parent again, so back presses stay
					// blocked until it finishes.
					isBusy = true;
					
					int beginIndex = mEnterToDir.lastIndexOf("/");
					beginIndex +=1;
					if(beginIndex<mEnterToDir.length()){
						mEnterToShowFoldername = mEnterToDir.substring(beginIndex);
					}
					
					need_to_scroll = true;
					
					if (!offsetStack.isEmpty()) {
						fileFragmentlastoffset = offsetStack.pop();
						Log.w(TAG,"the offset pop is "+fileFragmentlastoffset);
					}
					if (!offsetStack2.isEmpty()) {
						fileFragmentlastoffset2 = offsetStack2.pop();
					}
					MusicActivity.popStackItem();
				}
				
			}
		} 
        else{
			// Reached when the device has a database file but no database info, and then just
			// leaves the screen.
			MusicActivity.popStackItem();
		}
	}
	
	/**
	 * Keeps isBusy true whenever the list isn't idle, so back presses are ignored during a scroll
	 * or fling.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isBusy = false;
				Log.d(TAG,"the isbusy is set to false");
			} else {
				isBusy = true;
				Log.d(TAG,"the isbusy is set to true");
			}

		}
	}

}
