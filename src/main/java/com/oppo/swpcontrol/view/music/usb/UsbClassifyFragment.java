/*
 * Lists the browse categories for the USB device held in USBFragment.targetdev, and opens the
 * matching music view when one is tapped. initdata builds the visible entries and their icons from
 * the device's DB flags, and the adapter greys out entries that cannot be used yet. For positions
 * 0 to 2, the click handler reads the Music table of the device's SQLite file on a background
 * thread, groups the rows and hands them to the target fragment through static setters. Genre
 * names are read on the calling thread instead. Results are cached on the device with a state of
 * 0, 1 or 2, so any state other than 0 reuses the cached list, and a static hasClicked flag drops
 * taps that arrive while a click is still being handled.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UsbClassifyFragment extends Fragment implements MusicActivity.OnMusicBackClicked{
	/**
	 * Because this is true, the click handler prefers the speaker handler stored in the device's
	 * DB info and falls back to the device's own handle only when that stored value is null.
	 */
	private static final boolean CONFIG_SUPPORT_SAVE_PARSE_INFO = true;
    public static final String TAG="UsbClassifyFragment";
    /**
     * Static, so it is shared by every instance. It is set when onItemClick starts and cleared at
     * its end, or earlier when the device has no DB, so a second tap during that window is
     * ignored.
     */
    private static boolean hasClicked = false;
    /**
     * Labels for indices 0 to 4, which match switch cases 0 to 3 in onItemClick; the last index is
     * folder browse. Either initUsbClassifyList or initdata fills it, and both write the same
     * string resources.
     */
    public static String[] UsbClassifyList=new String[5];
    /**
     * Icons kept parallel to UsbClassifyList, so index i of each describes the same category.
     */
    private Drawable[] usbClassifyDrawables=new Drawable[5];
    /**
     * These two lists are what the adapter shows, and position p in one matches position p in the
     * other. initdata replaces both on each call.
     */
    private ArrayList<String> mUsbClassifyList=new ArrayList<String>();
    private ArrayList<Drawable> musbClassifyDrawables=new ArrayList<Drawable>();
	private Context mcontext;
	
	/**
	 * Maps what 1 to a clickable search button and any other value to non-clickable. The
	 * no-argument Handler binds to the Looper of the thread that creates the fragment.
	 */
	private Handler searchHandler = new Handler(){
		public void handleMessage(Message msg){
			MusicActivity.setActionbarSearchBtnClickable(msg.what==1);
		}
	};

	/**
	 * Enables the search button whatever the message contains.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			MusicActivity.setActionbarSearchBtnClickable(true);
		}
	};

	/**
	 * Hops through a new thread only to post to searchHandler, so the action bar call runs on that
	 * handler's thread. For example, true becomes what 1, which makes the button clickable.
	 */
	private void setSearchButtonClickable(final boolean clickable){
		Runnable sendRunnable = new Runnable() {
			
			@Override
			public void run() {
				Message setmsg=new Message();
		    	if(clickable){
		    		setmsg.what=1;
		    	}else 
		    		setmsg.what=0;
		    	searchHandler.sendMessage(setmsg);
			}
		};
		(new Thread(sendRunnable)).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Static, so it can fill the labels from the application's resources without a fragment
	 * instance. It sets labels only and leaves the icons alone.
	 */
	public static void initUsbClassifyList(){
		UsbClassifyList[0]=ApplicationManager.getInstance().getResources().getString(R.string.allmusic);
		UsbClassifyList[1]=ApplicationManager.getInstance().getString(R.string.artist);
		UsbClassifyList[2]=ApplicationManager.getInstance().getString(R.string.album);
		UsbClassifyList[3]=ApplicationManager.getInstance().getString(R.string.genre);
		UsbClassifyList[4]=ApplicationManager.getInstance().getString(R.string.folderbrowse);
	}
	/**
	 * The context argument is not read; strings and drawables come from the fragment itself.
	 * Requires USBFragment.targetdev to be non-null. A device missing either the DB file or the DB
	 * info, with testDebug_file_direct set, gets only the folder browse entry. Every other device
	 * gets all five.
	 */
	private void initdata(Context context){
			UsbClassifyList[0] = getString(R.string.allmusic);
	    	UsbClassifyList[1] = getString(R.string.artist);
	    	UsbClassifyList[2] = getString(R.string.album);
	    	UsbClassifyList[3] = getString(R.string.genre);
	    	UsbClassifyList[4] = getString(R.string.folderbrowse);
	    	
	    	usbClassifyDrawables[0] = getResources().getDrawable(R.drawable.allmusicicon);
	    	usbClassifyDrawables[1] = getResources().getDrawable(R.drawable.artisticon);
	    	usbClassifyDrawables[2] = getResources().getDrawable(R.drawable.albumicon);
	    	usbClassifyDrawables[3] = getResources().getDrawable(R.drawable.genreicon);
	    	usbClassifyDrawables[4] = getResources().getDrawable(R.drawable.folderbrowseicon);
	    	
	    	UsbDevice targetdev=USBFragment.targetdev;
			// Gives UsbFileFragment a fresh FileListInfo each time this category list is built.
			UsbFileFragment.setFileListInfoWithoutSort(new FileListInfo());
			
			// Replacing the lists, rather than clearing and reusing them, means repeated calls
			// never append duplicate rows.
			mUsbClassifyList=new ArrayList<String>();
			musbClassifyDrawables=new ArrayList<Drawable>();
				// For example, a device with a DB file but no DB info makes this condition true.
				if(!targetdev.getUdevHasDBFile()||!targetdev.getUdevHasDBInfo()){
	
					if(USBFragment.testDebug_file_direct){
						// only the folder browse entry is offered
				    	mUsbClassifyList.add(UsbClassifyList[UsbClassifyList.length-1]);
						musbClassifyDrawables.add(usbClassifyDrawables[usbClassifyDrawables.length-1]);
					}else {
						
						for(int i=0;i<UsbClassifyList.length;i++){
				    		mUsbClassifyList.add(UsbClassifyList[i]);

				    	}
				    	for(int i=0;i<usbClassifyDrawables.length;i++){
				    		musbClassifyDrawables.add(usbClassifyDrawables[i]);
				    	}
					}
		
				}else {
					for(int i=0;i<UsbClassifyList.length;i++){
			    		mUsbClassifyList.add(UsbClassifyList[i]);
			    	}
					for(int i=0;i<usbClassifyDrawables.length;i++){
			    		musbClassifyDrawables.add(usbClassifyDrawables[i]);
			    	}
				}
	} 
	//the default gui 
	View myView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		  // No container means the fragment is not placed in a layout, so no view is built.
		  if (container == null) {
	            return null;
	        }
		  // mhandler is static, so each new view replaces it and it points at the most recently
		  // created instance.
		  mhandler=new UsbClassifyFragmentHandler();
		  
		  myView=inflater.inflate(R.layout.fragment_list, container, false);
		  RelativeLayout content_layout=(RelativeLayout) myView.findViewById(R.id.content_layout);
		  RelativeLayout left_Black_layout=(RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		  // isCreated starts true and is cleared here, so the slide-in animation plays once per
		  // instance and not when the view is rebuilt on return from the back stack.
		  if(isCreated){
			  FragmentSlideClass.fragmentSlideInAnim(getActivity(), left_Black_layout, content_layout);
			  isCreated=false;
		  }
	      return myView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Runs before super and depends on myView, which onCreateView has already set.
		ShowUsbClassifyList();
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * initdata must run before the adapter is created, because the adapter reads mUsbClassifyList
	 * and musbClassifyDrawables.
	 */
	private void ShowUsbClassifyList(){
		this.initdata(myView.getContext());
		mUsbClassifyListView=(ListView)myView.findViewById(R.id.fragment_list_content);
		mUsbClassifyAdapter=new UsbClassifyAdapter(myView.getContext());
		mUsbClassifyListView.setAdapter(mUsbClassifyAdapter);
		mUsbClassifyListView.setOnItemClickListener(new onUsbClassifyItemClick());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both branches make the same action bar calls; the else branch adds only the two log
		// lines.
		if(HomeActivity.currentViewId ==HomeActivity.VIEW_MUSIC
				&& this.isVisible()){
			MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
			MusicActivity.showActionbarStyle(true);
			MusicActivity.hideActionbarSearch();
			MusicActivity.showActionbarSearchBtn();
			if(USBFragment.targetdev!=null && USBFragment.targetdev.getUdevHasDBFile()){
				USBFragment.targetdev.getUdevHasDBInfo();
			}
		}else {
			Log.d("Usbclassifyfragment", "waring the HomeActivity.currentViewId is "+HomeActivity.currentViewId);
			Log.d("Usbclassifyfragment", "the fragment is visible "+this.isVisible());
			MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
			MusicActivity.showActionbarStyle(true);
			MusicActivity.hideActionbarSearch();
			MusicActivity.showActionbarSearchBtn();
			if(USBFragment.targetdev!=null && USBFragment.targetdev.getUdevHasDBFile()){
				USBFragment.targetdev.getUdevHasDBInfo();
			}
		}
	}
	/**
	 * Replaces fragment_container and adds the change to the back stack, so back returns here. The
	 * slide-in animation is used for enter and the slide-out for pop-exit.
	 */
	private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
	    ft.replace(R.id.fragment_container, fragment);
	    ft.addToBackStack(null);
	    ft.commit();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	public class FileViewHolder {
	}
	
	/**
	 * Holds the views of one folder row: its name, enter arrow and type icon.
	 */
	public class FolderViewHolder {
		TextView filename;
		ImageView ItemEnter;
		ImageView ItemTypeIcon;
	}
	/**
	 * Binds one row per entry of mUsbClassifyList, with the icon at the same position in
	 * musbClassifyDrawables.
	 */
	public class UsbClassifyAdapter extends BaseAdapter {
		
		LayoutInflater mInflater;
		Context mcontext;
		public UsbClassifyAdapter(Context context) {

			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * A null or empty list reports 0 rows.
		 */
		public int getCount() {
			if (mUsbClassifyList != null && mUsbClassifyList.size() > 0) {
				return mUsbClassifyList.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			return mUsbClassifyList.get(position);
		}

		/**
		 * Builds a new row on each call and does not reuse convertview.
		 */
		public View getView(final int position, View convertview,ViewGroup parent) {
			View view = mInflater.inflate(R.layout.list_usbclassify_item, null);
            TextView title = (TextView) view.findViewById(R.id.ItemName);
            ImageView enter=(ImageView)view.findViewById(R.id.ItemEnter);
            ImageView typeIcon=(ImageView)view.findViewById(R.id.ItemTypeIcon);
            
        	enter.setVisibility(View.VISIBLE);
        	title.setText(mUsbClassifyList.get(position));
            typeIcon.setBackgroundDrawable(musbClassifyDrawables.get(position));
            UsbDevice tartgetdev=USBFragment.targetdev;
            // entries other than folder browse are greyed out when the device has no db file
            if(tartgetdev.getUdevHasDBFile() && tartgetdev.getUdevHasDBInfo()){
            	if(ApplicationManager.getInstance().isNightMode()){
		    		title.setTextColor(UsbClassifyFragment.this.getActivity().getResources().getColor(R.color.text_normal_black));
		    	}else {
		    		title.setTextColor(UsbClassifyFragment.this.getActivity().getResources().getColor(R.color.text_normal));
		    	}
    		}else {
    			// Example: with five entries and no DB file, positions 0 to 3 are grey and
    			// position 4, folder browse, uses the normal colour. With the one-entry debug
    			// list, size-1 is 0, so position 0 is not below it and stays normal. A device with
    			// a DB file but no DB info shows every row in the normal colour.
    			if(!tartgetdev.getUdevHasDBFile()&&position<mUsbClassifyList.size()-1){
    				
    				title.setTextColor(UsbClassifyFragment.this.getActivity().getResources().getColor(R.color.grey));
    			}else {
    				if(ApplicationManager.getInstance().isNightMode()){
    		    		title.setTextColor(UsbClassifyFragment.this.getActivity().getResources().getColor(R.color.text_normal_black));
    		    	}else {
    		    		title.setTextColor(UsbClassifyFragment.this.getActivity().getResources().getColor(R.color.text_normal));
    		    	}
    			}
    		}
            return view;
			
		}
		public long getItemId(int position) {
			return position;
		}
	}
	List<List<UsbClassifyFileInfo>> artistlistListarray;
	List<List<UsbClassifyFileInfo>> albumListListarray;
	List<List<UsbClassifyFileInfo>> genreListListarray;
	/**
	 * onItemClick declares locals with the same names as artistlist, albumList and genreList.
	 * Inside that method the locals are the ones read and filled, not these fields.
	 */
	List<String> artistlist=new ArrayList<String>();
	List<String> albumList=new ArrayList<String>();
	List<String> genreList=new ArrayList<String>();
	
    List<UsbClassifyFileInfo> artistlistList =new ArrayList<UsbClassifyFileInfo>();
    List<UsbClassifyFileInfo> albumListList =new ArrayList<UsbClassifyFileInfo>();
    List<UsbClassifyFileInfo> genreListList =new ArrayList<UsbClassifyFileInfo>();
		
	/**
	 * Position size-1 opens the folder browser. Other positions need both the DB file and the DB
	 * info, then either load and cache the category or show the cached copy.
	 */
	public class onUsbClassifyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i(TAG,"<onUsbClassifyItemClick.onItemClick> position = " + position);
			if (hasClicked) {
				Log.d("UsbClassifyFragment", "hasclicked in handle, now return");
				return;
			}
			hasClicked = true;
			// The last position is always folder browse. With five entries that is position 4;
			// with the one-entry debug list it is position 0.
			if (position == (mUsbClassifyList.size()-1)) {
				try {
					if (USBFragment.targetdev != null) {
						// Copies the device's speaker handle into the shared
						// USBFragment.speaker_handler before the file browser is shown.
						USBFragment.speaker_handler = USBFragment.targetdev.getSpeakerHandle();
						Log.i(TAG,"<onUsbClassifyItemClick:onItemClick> " + USBFragment.speaker_handler);
					}
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbFileFragment());
				}catch(Exception ex){
					Log.e(TAG,"warning something happen");
				}
			}else{
				try{
					List<String> allmusicPathlist=new ArrayList<String>();
					List<UsbClassifyFileInfo> musicInfoList =new ArrayList<UsbClassifyFileInfo>();
					List<String> allmusicartistlist=new ArrayList<String>();
					List<String> artistlist=new ArrayList<String>();
					List<String> albumList=new ArrayList<String>();
					List<String> genreList=new ArrayList<String>();
					// Without both DB flags the tap does nothing. This is the path for the greyed
					// entries.
					if (USBFragment.targetdev!=null && USBFragment.targetdev.getUdevHasDBFile() && USBFragment.targetdev.getUdevHasDBInfo()) {
						// The database sits under external storage at /opposwpcontrol/ plus the
						// device's DB file name. In the shown code only the genre case reads
						// through this handle.
						SQLiteDatabase reader = UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName());
						if (CONFIG_SUPPORT_SAVE_PARSE_INFO) {
							if (USBFragment.targetdev.getUsbDBInfo().speaker_handler != null) {
								Log.i(TAG, "<onUsbClassifyItemClick:onItemClick> (" + 
										USBFragment.targetdev.getSpeakerHandle() + ", " + USBFragment.targetdev.getUsbDBInfo().speaker_handler + ")");
								USBFragment.speaker_handler = USBFragment.targetdev.getUsbDBInfo().speaker_handler;
							}else{
								Log.i(TAG, "<onUsbClassifyItemClick:onItemClick> 1");
								USBFragment.speaker_handler = USBFragment.targetdev.getSpeakerHandle();
								Log.i(TAG, "<onUsbClassifyItemClick:onItemClick> " + USBFragment.speaker_handler);
							}
						}else{
							USBFragment.speaker_handler = USBFragment.targetdev.getSpeakerHandle();
						}
						// Positions 0 to 3 map to all music, artist, album and genre. Position 4
						// was already handled as folder browse above.
						switch(position){
						case 0:
							// isLoadLargeFolder stays true while a load is pending. After 1000 ms
							// the timer asks UsbAllMusicFragment to show its loading view (arg1 1)
							// only if the flag is still set, so a load that finishes within a
							// second never shows it. The timer cancels itself after that single
							// run.
							UsbAllMusicFragment.isLoadLargeFolder=true;
							final Timer allMusicTimer = new Timer();
							allMusicTimer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									if(UsbAllMusicFragment.isLoadLargeFolder){
										Message setmMsg=new Message();
										setmMsg.what=UsbAllMusicFragment.SHOW_HIDE_LOADING;
										setmMsg.arg1=1;
										UsbAllMusicFragment.mhandler.sendMessage(setmMsg);
									}
									allMusicTimer.cancel();
								}
							}, 1000);
							
							// list state 0: not loaded yet, load it in the background
							if(USBFragment.targetdev.getMusicListState()==0){
								
								// The fragment is shown first and filled later: the thread sets
								// its list, then sends FREASH_ADAPTER through
								// UsbAllMusicFragment.mhandler.
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAllMusicFragment(UsbClassifyFragment.UsbClassifyList[position]));
								ThreadGroup targetGroup=new ThreadGroup("main");
								// Stops HttpServerService's heartbeat timer before the load
								// starts. Nothing in this handler restarts it.
								HttpServerService.stopHeartBeatTimer();
								Runnable alltargetRunnable=new Runnable() {
									@Override
									public void run() {
										try {
											if(UsbAllMusicFragment.mhandler!=null){
												Log.d("UsbClassifyFragment", "send fresh 1");
											}
											
											// State 1 marks a load in progress. Any state other
											// than 0 sends a later tap to the cached branch.
											USBFragment.targetdev.setMusicListState(1);
											List<UsbClassifyFileInfo> allmusicList =new ArrayList<UsbClassifyFileInfo>();
											
											Cursor musicCursor=null;
											Log.w(TAG, "USBFragment.targetdev.getUdevDBFileName() is /opposwpcontrol/"+USBFragment.targetdev.getUdevDBFileName());
											String filepath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName();
											Log.d(TAG, "111111111111");
											// Reads every column of the Music table. Columns 0 to
											// 6 are taken as id, type, name, URL-encoded dir,
											// artist, album and genre.
											musicCursor=UsbFileDbHelper.openDataBase(filepath).query("Music", null, null, null,null, null, null);

											Log.d(TAG, "2222222222222");
											try{
												// On an empty table moveToFirst returns false and
												// the first getInt throws. The catch below then
												// publishes whatever was collected and refreshes the
												// fragment before returning.
												musicCursor.moveToFirst();
												do{
													UsbClassifyFileInfo fileinfo=new UsbClassifyFileInfo();
													fileinfo.id=musicCursor.getInt(0);
													fileinfo.type=musicCursor.getString(1);
													fileinfo.name=musicCursor.getString(2);
													fileinfo.dir=URLDecoder.decode(musicCursor.getString(3));
													// Example: a dir stored as Music%2FJazz decodes to
													// Music/Jazz, so a file named a.flac gets the path
													// Music/Jazz/a.flac.
													fileinfo.path=fileinfo.dir+"/"+fileinfo.name;
													fileinfo.artist=UsbDeviceManager.getOthersOsd(musicCursor.getString(4));
													fileinfo.album=UsbDeviceManager.getOthersOsd(musicCursor.getString(5));
													fileinfo.genre=UsbDeviceManager.getOthersOsd(musicCursor.getString(6));
													// Files that UsbDeviceManager.IsDsdFile flags are
													// logged and skipped unless SpeakerManager reports a
													// DAC speaker.
													if(!SpeakerManager.isContainDacSpeaker() && UsbDeviceManager.IsDsdFile(fileinfo.name)){
														Log.d(TAG, "the file is "+fileinfo.name);
													}else {
														allmusicList.add(fileinfo);
													}
												}while(musicCursor.moveToNext());
											}catch(Exception ex){
												// Clearing isLoadLargeFolder here stops the pending
												// timer from showing the loading view.
												UsbAllMusicFragment.isLoadLargeFolder=false;
												ex.printStackTrace();
												Thread.sleep(300);
												UsbAllMusicFragment.setmusictype("UsbCategoryTypeAll");
												UsbAllMusicFragment.setallmusicList(allmusicList);
												
												musicCursor.close();
												UsbFileDbHelper.closeDatabase();
								    			
												if(UsbAllMusicFragment.mhandler!=null){
													Log.d("UsbClassifyFragment", "send fresh 2");
													Message setmsg=new Message();
													setmsg.what=UsbAllMusicFragment.FREASH_ADAPTER;
													UsbAllMusicFragment.mhandler.sendMessage(setmsg);
												}
												return;
											}finally{
												musicCursor.close();
												UsbFileDbHelper.closeDatabase();
											}
										
							    			Log.d(TAG, "33333333333333");
							    			// The type and list are set before the refresh
							    			// message, so the fragment's handler already sees the
							    			// data when it refreshes.
							    			UsbAllMusicFragment.setmusictype("UsbCategoryTypeAll");
											UsbAllMusicFragment.setallmusicList(allmusicList);
							    			Log.d(TAG, "444444444444444");
											if(UsbAllMusicFragment.mhandler!=null){
												Log.d("UsbClassifyFragment", "send fresh 2");
												Message setmsg=new Message();
												setmsg.what=UsbAllMusicFragment.FREASH_ADAPTER;
												UsbAllMusicFragment.mhandler.sendMessage(setmsg);
											}
							    			
											// Caches the list and UsbAllMusicFragment's media item
											// list with state 2. The next tap then takes the
											// branch below and does not reload.
											USBFragment.targetdev.setMusicListState(2);
											USBFragment.targetdev.setMusicList(allmusicList);
											USBFragment.targetdev.setUsbMediaItemList(UsbAllMusicFragment.getMusbmediaitemlist());
										} catch (Exception e) {
											e.printStackTrace();
											if(UsbAllMusicFragment.mhandler!=null){
												UsbAllMusicFragment.isLoadLargeFolder=false;
												Log.d("UsbClassifyFragment", "send fresh 3");
												Message setmsg=new Message();
												setmsg.what=UsbAllMusicFragment.SHOW_HIDE_LOADING;
												setmsg.arg1=0;
												UsbAllMusicFragment.mhandler.sendMessage(setmsg);
											}
											USBFragment.targetdev.setMusicListState(0);
											USBFragment.targetdev.setMusicList(null);
										}
									}
								 };
								// Runs in a new ThreadGroup named "main" and asks for a
								// 2000000-byte stack, which the VM may ignore.
								Thread alltargetThread= new Thread(targetGroup, alltargetRunnable, "usbSearchAllMusic",2000000);
								try{
									Log.d("UsbClassifyFragment", "the searchThread group thread is "+alltargetThread.getThreadGroup().getName());
								}catch(Exception ex){
									ex.printStackTrace();
								}
								// Priority 10 is Thread.MAX_PRIORITY. setPriority can throw, and a
								// failure here is ignored, so the thread still starts.
								try{alltargetThread.setPriority(10);}catch(Exception ex){}
								alltargetThread.start();
							
							}
							else {
								// The timer above was scheduled on this path too; clearing the
								// flag keeps it from showing the loading view over cached data.
								// The media item list is restored before the fragment is built
								// from the cached music list.
								UsbAllMusicFragment.isLoadLargeFolder=false;
								UsbAllMusicFragment.setMusbmediaitemlist(USBFragment.targetdev.getUsbMediaItemList());
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAllMusicFragment(USBFragment.targetdev.getMusicList(),false,false));
							}
							break;
						case 1:
							Log.d("UsbClassifyFragment", "the artist size is "+artistlist.size());
							// Reads the same rows as the all-music case, but groups them with
							// GetArtistItemListFromAllMusicList and hands the result over through
							// UsbArtistListFragment.setArtistList.
							if(USBFragment.targetdev.getArtistListState()==0){
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbArtistListFragment());
								
								ThreadGroup targetGroup=new ThreadGroup("main");
								HttpServerService.stopHeartBeatTimer();
								Thread alltargetThread = new Thread(targetGroup, new Runnable() {
									@Override
									public void run() {
										// Declared outside the try so the grouping below can still
										// run after the outer catch, using whatever rows were
										// read.
										List<UsbClassifyFileInfo> allmusicList =new ArrayList<UsbClassifyFileInfo>();
										try {
											USBFragment.targetdev.setArtistListState(1);
									        
											Cursor musicCursor=null;
											Log.w(TAG, "USBFragment.targetdev.getUdevDBFileName() is /opposwpcontrol/"+USBFragment.targetdev.getUdevDBFileName());
											musicCursor=UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName()).query("Music", null, null, null,null, null, null);
											try{
												musicCursor.moveToFirst();
												do{
													UsbClassifyFileInfo fileinfo=new UsbClassifyFileInfo();
													fileinfo.id=musicCursor.getInt(0);
													fileinfo.type=musicCursor.getString(1);
													fileinfo.name=musicCursor.getString(2);
													fileinfo.dir=URLDecoder.decode(musicCursor.getString(3));
													fileinfo.path=fileinfo.dir+"/"+fileinfo.name;
													fileinfo.artist=UsbDeviceManager.getOthersOsd(musicCursor.getString(4));
													fileinfo.album=UsbDeviceManager.getOthersOsd(musicCursor.getString(5));
													fileinfo.genre=UsbDeviceManager.getOthersOsd(musicCursor.getString(6));
													if(!SpeakerManager.isContainDacSpeaker() && UsbDeviceManager.IsDsdFile(fileinfo.name)){
														Log.d(TAG, "the file is "+fileinfo.name);
													}else {
														allmusicList.add(fileinfo);
													}
												}while(musicCursor.moveToNext());
											}catch(Exception ex){
												// This catch returns, so an empty table or a read
												// error publishes no artist list and leaves the
												// state at 1.
												ex.printStackTrace();
												Thread.sleep(300);
												musicCursor.close();
												UsbFileDbHelper.closeDatabase();
												return;
											}finally{
												musicCursor.close();
												UsbFileDbHelper.closeDatabase();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										List<UsbArtistListFragment.ArtistItem> artistitems=new ArrayList<UsbArtistListFragment.ArtistItem>();
										artistitems=GetArtistItemListFromAllMusicList(allmusicList);
										UsbArtistListFragment.setArtistList(artistitems);
										USBFragment.targetdev.setArtistListState(2);
										USBFragment.targetdev.setArtistList(artistitems);
									}
								});
								try{alltargetThread.setPriority(10);}catch(Exception ex){}
								alltargetThread.start();
							}
							else {
								UsbArtistListFragment.setArtistList(USBFragment.targetdev.getArtistList());
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbArtistListFragment());
							}
							break;
						case 2:
							// Unlike the artist case, the inner catch here does not return. An
							// empty table therefore still publishes an empty album list and sets
							// state 2.
							if(USBFragment.targetdev.getAlbumListState()==0){
								Log.d(TAG, "the albumList size is "+albumList.size());
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAlbumListFragment());
								
								ThreadGroup targetGroup=new ThreadGroup("main");
								HttpServerService.stopHeartBeatTimer();
								Thread alltargetThread = new Thread(targetGroup, new Runnable() {
									@Override
									public void run() {
										List<UsbClassifyFileInfo> allmusicList =new ArrayList<UsbClassifyFileInfo>();
										try{
											USBFragment.targetdev.setAlbumListState(1);
											
											Cursor musicCursor=null;
											Log.w(TAG, "USBFragment.targetdev.getUdevDBFileName() is /opposwpcontrol/"+USBFragment.targetdev.getUdevDBFileName());
											musicCursor=UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName()).query("Music", null, null, null,null, null, null);
											try{
												musicCursor.moveToFirst();
												do{
													UsbClassifyFileInfo fileinfo=new UsbClassifyFileInfo();
													fileinfo.id=musicCursor.getInt(0);
													fileinfo.type=musicCursor.getString(1);
													fileinfo.name=musicCursor.getString(2);
													fileinfo.dir=URLDecoder.decode(musicCursor.getString(3));
													fileinfo.path=fileinfo.dir+"/"+fileinfo.name;
													fileinfo.artist=UsbDeviceManager.getOthersOsd(musicCursor.getString(4));
													fileinfo.album=UsbDeviceManager.getOthersOsd(musicCursor.getString(5));
													fileinfo.genre=UsbDeviceManager.getOthersOsd(musicCursor.getString(6));
													if(!SpeakerManager.isContainDacSpeaker() && UsbDeviceManager.IsDsdFile(fileinfo.name)){
	    												Log.d(TAG, "the file is "+fileinfo.name);
													}else {
														allmusicList.add(fileinfo);
													}
												}while(musicCursor.moveToNext());
											}catch(Exception ex){
												ex.printStackTrace();
												Thread.sleep(300);
												musicCursor.close();
												UsbFileDbHelper.closeDatabase();
											}finally{
												musicCursor.close();
												UsbFileDbHelper.closeDatabase();
											}
										}catch(Exception ex){
												ex.printStackTrace();
										}
										List<UsbAlbumListFragment.AlbumListItem> albumitems=GetAlbumItemListFromAllMusicList(allmusicList);
										Log.d(TAG, "the albumList size is "+albumitems.size());
										UsbAlbumListFragment.setAlbumList(albumitems);
										USBFragment.targetdev.setAlbumListState(2);
										USBFragment.targetdev.setAlbumList(albumitems);
									}
								});
								try{alltargetThread.setPriority(10);}catch(Exception ex){}
								alltargetThread.start();
							}
							else {
								UsbAlbumListFragment.setAlbumList(USBFragment.targetdev.getAlbumList());
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAlbumListFragment());
							}
							break;
						case 3:
							// Runs on the calling thread through reader. The distinct query
							// returns each GENRE value once, and null or empty values are dropped.
							// These values are not passed through getOthersOsd as the other cases'
							// fields are.
							if(USBFragment.targetdev.getGenreListState()==0){
								USBFragment.targetdev.setGenreListState(1);
								Cursor cursor = reader.query(true, "Music", new String[] { "GENRE" }, null, null, null, null, null,null);
								cursor.moveToFirst();
								try{
									do {
										String cur_genre = cursor.getString(0);
										if (cur_genre != null && cur_genre.length() != 0){
											genreList.add(cur_genre);
										}
									} while (cursor.moveToNext());
								}catch(Exception ex){
									ex.printStackTrace();
								}
								cursor.close();
								// The database is closed before the genre fragment is shown, and
								// the list is published before the cache state is set to 2.
								UsbFileDbHelper.closeDatabase();
								Log.d(TAG, "the genre size is "+genreList.size());
								UsbGenreListFragment.setgenreList(genreList);
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbGenreListFragment());
								USBFragment.targetdev.setGenreListState(2);
								USBFragment.targetdev.setGenreList(genreList);
							}
							else {
								UsbGenreListFragment.setgenreList(USBFragment.targetdev.getGenreList());
								FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbGenreListFragment());
							}
							break;
						default:
							UsbFileDbHelper.closeDatabase();
							break;
						}
					}else{
						hasClicked = false;
						Log.d("UsbClassifyFragment", "don't has db info and db file , return direct");
						return;
					}
				}catch(Exception e){
					UsbFileDbHelper.closeDatabase();
					e.printStackTrace();
				}finally{
					UsbFileDbHelper.closeDatabase();
				}
			}
			// For the threaded cases this runs right after the thread starts, so the next tap is
			// accepted before the load has finished.
			hasClicked = false;
		}
    }
	
	/**
	 * Walks the songs in list order and makes one item for each album name at its first
	 * appearance, so albums keep their first-seen order. Each item counts its songs and joins its
	 * distinct artists with ", " in first-seen order. Its songs are sorted with
	 * sortAlbumSongList(…, 1). Example: (A1,X), (A1,Y), (A2,X), (A1,X) gives A1 with 3 songs and
	 * artist "X, Y", then A2 with 1 song and artist "X". Names are compared with equals, so a
	 * difference in case makes a separate album.
	 */
	public static List<UsbAlbumListFragment.AlbumListItem> GetAlbumItemListFromAllMusicList(List<UsbClassifyFileInfo> allmusiclist){
		boolean has_this_item=false;
		List<UsbAlbumListFragment.AlbumListItem> albumitems=new ArrayList<UsbAlbumListFragment.AlbumListItem>();
    	// A null or empty input returns an empty list, never null.
    	if(allmusiclist==null ||allmusiclist.size()==0){
    		return albumitems;
    	}
    	for (int i = 0; i < allmusiclist.size(); i++) {
    		has_this_item=false;
			for (int j = 0; j < albumitems.size(); j++) {
				if (albumitems.get(j).name.equals(allmusiclist.get(i).album)) {
					has_this_item=true;
					break;
				}
			}
			if(has_this_item)continue;
				
			UsbAlbumListFragment.AlbumListItem aitem = new UsbAlbumListFragment.AlbumListItem();
            aitem.name = allmusiclist.get(i).album;
    		for (int j = 0; j < allmusiclist.size(); j++) {
    			if (aitem.name.equals(allmusiclist.get(j).album)) {
    				aitem.songs++;
    			}
    		}
    		List<String> tempItemList=new ArrayList<String>();
    		aitem.artist = "";
    		for (int j = 0; j < allmusiclist.size(); j++) {
    			if (aitem.name.equals(allmusiclist.get(j).album)) {
    				has_this_item=false;
    				for (int k = 0; k < tempItemList.size(); k++) {
    	    			if (tempItemList.get(k).equals(allmusiclist.get(j).artist)) {
    	    				has_this_item=true;
    	    				break;
    	    			}
    	    		}
    				if(!has_this_item){
    					tempItemList.add(allmusiclist.get(j).artist);
    					// The first distinct artist is taken as is, and each later one is appended
    					// after ", ".
    					if(aitem.artist.length()==0){
    						aitem.artist = allmusiclist.get(j).artist;
    					}else {
    						aitem.artist = aitem.artist+", "+allmusiclist.get(j).artist;
    					}
    				}
    			}
    		}
    		List<UsbClassifyFileInfo> msongs = new ArrayList<UsbClassifyFileInfo>();
    		for (int j=0;j< allmusiclist.size();j++) {
    			if(aitem.name.equals(allmusiclist.get(j).album)){
    				msongs.add(allmusiclist.get(j));
    			}
    		}
    		UsbSortList.sortAlbumSongList(msongs, 1);
    		aitem.msongs=msongs;
    		albumitems.add(aitem);
		}
		return albumitems;
    }
	
	/**
	 * Makes one item per distinct artist name, in first-seen order. Each item counts its songs and
	 * its distinct album names, then sorts those names with sortStringListWithType(…, 1). The list
	 * is never empty here, because the current song's album is always added. Example: artist X
	 * with two songs on album B and one on A gives songs 3 and albums 2.
	 */
	public static List<UsbArtistListFragment.ArtistItem> GetArtistItemListFromAllMusicList(List<UsbClassifyFileInfo> allmusiclist){
		
		/*    get the artist list */
		List<UsbArtistListFragment.ArtistItem> result=new ArrayList<UsbArtistListFragment.ArtistItem>();
		if(allmusiclist==null ||allmusiclist.size()==0){
    		return result;
    	}
		boolean has_this_item=false;
		for (int i = 0; i < allmusiclist.size(); i++) {
			has_this_item=false;
			for (int j = 0; j < result.size(); j++) {
				if (result.get(j).name.equals(allmusiclist.get(i).artist)) {
					has_this_item=true;
					break;
				}
			}
			if(has_this_item)continue;
			UsbArtistListFragment.ArtistItem aitem = new UsbArtistListFragment.ArtistItem();
			aitem.name = allmusiclist.get(i).artist;
			aitem.songs = 0;
			List<String> temp_artistlist = new ArrayList<String>();
			aitem.albums = 0;
			for (int j = 0; j < allmusiclist.size(); j++) {
				if (aitem.name.equals(allmusiclist.get(j).artist)) {
					aitem.songs++;
				}

				if (aitem.name.equals(allmusiclist.get(j).artist)) {
					has_this_item=false;
					for (int k = 0; k < temp_artistlist.size(); k++) {
		    			if (temp_artistlist.get(k).equals(allmusiclist.get(j).album)) {
		    				has_this_item=true;
		    				break;
		    			}
		    		}
					if(!has_this_item){
						temp_artistlist.add(allmusiclist.get(j).album);
						aitem.albums++;
					}
				}
			}
			List<UsbAlbumListFragment.AlbumListItem> talitems= new ArrayList<UsbAlbumListFragment.AlbumListItem>();
			UsbSortList.sortStringListWithType(temp_artistlist, 1);
			// only the first album (by name) is kept for the artist
			for (int j = 0; j < 1; j++) {
				UsbAlbumListFragment.AlbumListItem item = new UsbAlbumListFragment.AlbumListItem();
				item.name = temp_artistlist.get(j);
				// The songs are matched by album name alone, so this item holds every track on
				// that album, including tracks by other artists. item.artist is taken from the
				// first such track in list order.
				item.msongs = new ArrayList<UsbClassifyFileInfo>();
				for (int k = 0; k < allmusiclist.size(); k++) {
					if (temp_artistlist.get(j).equals(allmusiclist.get(k).album)) {
	    				item.msongs.add(allmusiclist.get(k));
	    				if(item.artist==null){
	    					item.artist=allmusiclist.get(k).artist;
	    				}
					}
				}
				UsbSortList.sortAlbumSongList(item.msongs, 1);
				aitem.mAlbums=item;
			}
			result.add(aitem);
		}
		return result;
	}
	/**
	 * Read and cleared in onCreateView to play the slide-in animation once.
	 */
	boolean isCreated=true;
	  
	  @Override  
	  public void onResume() {
		super.onResume();
		// Sets the title again on each resume, for example after returning from a child fragment.
		// Requires USBFragment.targetdev to be non-null.
		MusicActivity.setFragmentTitle(USBFragment.targetdev.getUsbName());
	  }  
	  
	  @Override  
	  public void onPause() {  
	    super.onPause(); 
	  }
	  
	  @Override  
	  public void onStop() {  
	    super.onStop();  
	  }
	  
	  @Override
	  public void onAttach(Activity activity) {
		super.onAttach(activity);
	  }
	    
	  @Override
	  public void onBackClicked() {
      	MusicActivity.hideActionbarSearchBtn();
      	MusicActivity.popStackItem();
	  }
	  
	  /**
	   * Only what 1 is handled. It refreshes the rows and, when the device has both the DB file
	   * and the DB info, makes the search button clickable through setSearchButtonClickable.
	   */
	  public class UsbClassifyFragmentHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					mUsbClassifyAdapter.notifyDataSetChanged();
					try{
						if(USBFragment.targetdev!=null && USBFragment.targetdev.getUdevHasDBFile() && USBFragment.targetdev.getUdevHasDBInfo()){
							setSearchButtonClickable(true);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
	  /**
	   * Static, so other code can reach the current instance's handler; onCreateView replaces it
	   * each time.
	   */
	  static UsbClassifyFragmentHandler mhandler;
	  ListView mUsbClassifyListView;
	  UsbClassifyAdapter mUsbClassifyAdapter;
}
