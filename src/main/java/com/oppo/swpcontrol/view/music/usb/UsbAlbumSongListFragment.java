/*
 * Shows one group of songs from a USB source as a list, with a header that carries the title, the
 * first song's artist and cover, and a bar with a song count and a "more" action. A caller sets
 * the title through the constructor and the type through setmusictype, then hands the songs to
 * setallmusicList. That method keeps an unsorted snapshot, sorts, and rebuilds a parallel list of
 * UsbMediaItem. Static fields hold the lists, the adapter and the handler, so static callers reach
 * whichever instance last created its view. All UI updates go through
 * UsbAlbumSongListFragmentHandler messages, which refresh the adapter, the header and the loading
 * popup.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class UsbAlbumSongListFragment extends Fragment implements MusicActivity.OnMusicBackClicked{

	public static final String TAG = "UsbAlbumSongListFragment";
	
	/**
	 * Handler message codes. SORT_PLAYLIST_AND_REFRESH carries the new order as an Integer in
	 * msg.obj. SHOW_HIDE_LOADING shows the popup only when arg1 is 1 and isLoadLargeFolder is set;
	 * any other value hides it.
	 */
	public static final int SORT_PLAYLIST_AND_REFRESH = 1;
	public static final int NOWPLAYING_CHANGE_UPDATE = 2;
    public static final int FREASH_ADAPTER = 3;
    public static final int SHOW_HIDE_LOADING = 4;
	/**
	 * Static, so static methods such as sortlistandfresh can post to the current instance. It is
	 * replaced in onCreateView and nulled on back or cleanup; every sender checks it for null
	 * first.
	 */
	public static UsbAlbumSongListFragmentHandler mhandler = null;
	
	public static MyFixedListView mUsbAllMusicListView = null;
	public static UsbAllMusicAdapter mUsbAllMusicAdapter = null;
	/**
	 * Parallel to mallmusicList: entry i is built from song i. It is rebuilt after every reorder
	 * so adapter rows, clicks and play requests agree on indexes.
	 */
	public static List<UsbMediaItem> musbmediaitemlist = null;
	/**
	 * Only ever cleared, in cleanDateAndFreeMemory.
	 */
	public static List<SyncMediaItem> mmediatiemlist=null;
	/**
	 * The list the adapter shows. Sorting reorders it.
	 */
	public static List<UsbClassifyFileInfo> mallmusicList=null;
	/**
	 * Copy in the order received, kept unsorted so that order 0 can restore it.
	 */
	public static List<UsbClassifyFileInfo> mAllmusicListConstant=null;
	/**
	 * Current order, 0 to 3. setallmusicList resets it to 1; the sort message only re-sorts when a
	 * different value arrives.
	 */
	static int sort_order = 1;
	private Context mcontext; 
	
	/**
	 * Cleared after every sort and every FREASH_ADAPTER. While it is true, the "no songs" text
	 * stays hidden even when the count is 0.
	 */
	public static boolean isLoadLargeFolder=false;  //当歌曲数量过大，给出弹出loading，标识
	public static View usbheaderview=null;
	TextView   num_of_songs; 
	/**
	 * True once a song list, even an empty one, has been delivered; the constructor resets it. It
	 * decides whether the empty text and the count header may show.
	 */
	public static boolean has_setMusicList = false;
	private TextView hasnosongs;
	View myView;  //这个view是该fragment所inflate出来的主view，不会改变
	public View  headerAlbumInfo=null;
	/**
	 * True while the list is being dragged or flung; onBackClicked ignores back presses in that
	 * state.
	 */
	public boolean isBusy=false;
	/**
	 * Per instance, so the slide-in animation plays only on the first onCreateView and not when
	 * the view is rebuilt from the back stack.
	 */
	boolean isCreated = true;
	static String musiclistype;
	/**
	 * Each distinct row view handed out by getView, added once.
	 */
	ArrayList<View> itemlist;
	ImageView loaded_sort_btn;
	/**
	 * Static, so a new instance's constructor overwrites the title for every instance.
	 */
	public  static String title = "All Music";
    
	/**
	 * Loading popup created by the SHOW_HIDE_LOADING show path and dismissed by its hide path.
	 */
	static PopupWindow popWind;
	private  static View popView;
	private String[] UsbClassifyList= new String[5];
	/**
	 * 构造函数
	 * @param title
	 */
	public UsbAlbumSongListFragment(String title){
		// Resetting the flag keeps the empty text and header hidden until this fragment's data
		// arrives.
		UsbAlbumSongListFragment.title = title;
		has_setMusicList = false;
	}

	public UsbAlbumSongListFragment() {
	}
	
	/**
	 * 设置调用方传过来的musictype。
	 * @param musictype
	 */
	public static  void setmusictype(String musictype){
		musiclistype = musictype.toString();
	}
	
	/**
	 * Builds "<ip of first song>/<type>"; with ip A and type B it yields "A/B". It needs a
	 * non-empty musbmediaitemlist, since get(0) throws on an empty list.
	 */
	String getPlaylistId() {
	    String ip = musbmediaitemlist.get(0).ip;
	    return ip + "/" + musiclistype;
	}
	
	/**
	 * 复制list。
	 * @param mallmusicList
	 * @return
	 */
	public static List<UsbClassifyFileInfo> copyallmusiclist(List<UsbClassifyFileInfo>  mallmusicList)
	{
		// New list holding the same element objects, so sorting the copy leaves the source's order
		// alone.
		List<UsbClassifyFileInfo> list = new ArrayList<UsbClassifyFileInfo>();
		for (UsbClassifyFileInfo usbClassifyFileInfo : mallmusicList) {
			list.add(usbClassifyFileInfo);
		}
		return list;
	}
	
	/**
	 * 设置整个listview的内容。
	 * @param mallmusicList
	 */
	public static void setallmusicList(List<UsbClassifyFileInfo> mallmusicList) {
		// Null or empty input keeps the previous lists and sends no refresh. It only marks the
		// data as delivered so the empty text may appear.
		if (mallmusicList == null || mallmusicList.size() == 0) {
			Log.d(TAG, "the setallmusicList null, set has_setMusicList true");
			has_setMusicList = true;
			return;
		}
		UsbAlbumSongListFragment.mallmusicList = mallmusicList;
		Log.d(TAG, "333333333333300000000000000");
		// Snapshot taken before sorting, so it keeps the received order for a later order-0
		// restore.
		mAllmusicListConstant = copyallmusiclist(mallmusicList);
		Log.d(TAG, "333333333333311111111111111=======");
		sort_order = 1;
		Log.d(TAG, "333333333333311111111111111");
		sortlistandfresh(sort_order);
		Log.d(TAG, "3333333333333322222222222222");
	}
	
	
	/**
	 * Replaces the shown list and rebuilds the media items without sorting, without a snapshot and
	 * without a refresh message. The caller must trigger the redraw.
	 */
	public static void setallmusicListForSearch(List<UsbClassifyFileInfo> mallmusicList){
		UsbAlbumSongListFragment.mallmusicList = mallmusicList;
		musbmediaitemlist = new ArrayList<UsbMediaItem>();
		for (UsbClassifyFileInfo mallMusicfile : mallmusicList) {
			
			UsbMediaItem mediaItem = new UsbMediaItem(
					mallMusicfile.dir,
					mallMusicfile.name,USBFragment.speaker_handler,
					mallMusicfile.artist,
					mallMusicfile.album
					);
			mediaItem.speaker_handler = USBFragment.speaker_handler;
			musbmediaitemlist.add(mediaItem);
		
		}
	}

	/**
	 * Order 0 restores the snapshot; orders 1 to 3 sort mallmusicList through UsbSortList and read
	 * the result back from it. Each branch rebuilds musbmediaitemlist so both lists share indexes.
	 * Any other order changes nothing but still sends the refresh messages. Order 0 needs a
	 * snapshot stored by setallmusicList first.
	 */
	static void sortlistandfresh(final int order) {
		// order 为 0 时恢复原始顺序，1/2/3 按对应方式排序
		if (order == 0) {
			Log.i(TAG, "the sortlistandfresh the order is " + order);
			// A fresh copy is shown, so later sorts never reorder the snapshot itself.
			mallmusicList = copyallmusiclist(mAllmusicListConstant);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo mallMusicfile : mallmusicList) {
				UsbMediaItem mediaItem = new UsbMediaItem(
						mallMusicfile.dir,
						mallMusicfile.name,USBFragment.speaker_handler,
						mallMusicfile.artist,
						mallMusicfile.album
						
						);
				mediaItem.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(mediaItem);
				
			}
		} else if (order == 1) {
			UsbSortList.sortList(mallmusicList, 1);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo mallMusicfile : mallmusicList) {
				UsbMediaItem mediaItem = new UsbMediaItem(
						mallMusicfile.dir,
						mallMusicfile.name,USBFragment.speaker_handler,
						mallMusicfile.artist,
						mallMusicfile.album
						);
				mediaItem.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(mediaItem);
			}
		} else if (order == 2) {
			UsbSortList.sortList(mallmusicList, 2);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo mallMusicfile : mallmusicList) {
				UsbMediaItem mediaItem = new UsbMediaItem(
						mallMusicfile.dir,
						mallMusicfile.name,USBFragment.speaker_handler,
						mallMusicfile.artist,
						mallMusicfile.album
						);
				mediaItem.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(mediaItem);
				
			}
		}
		else if (order == 3) {
			UsbSortList.sortList(mallmusicList, 3);
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
			for (UsbClassifyFileInfo mallMusicfile : mallmusicList) {
				UsbMediaItem mediaItem = new UsbMediaItem(
						mallMusicfile.dir,
						mallMusicfile.name,USBFragment.speaker_handler,
						mallMusicfile.artist,
						mallMusicfile.album
						);
				mediaItem.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(mediaItem);
			}
		}

		//排序好了刷新adapter
        UsbAlbumSongListFragment.isLoadLargeFolder = false;
        {
            Message msg = new Message();
            msg.what = SHOW_HIDE_LOADING;
            msg.arg1 = 0;
            if (mhandler != null)
                mhandler.sendMessage(msg);
        }
		// FREASH_ADAPTER itself sends one more hide message after redrawing.
		if (mhandler != null)
		    mhandler.sendEmptyMessage(FREASH_ADAPTER);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // With no parent container there is nothing to attach to, so no view is built.
	    if(container == null){
            return null;
        }
	    if (title == null || title.length() == 0) {
	    	// An empty title falls back to the first entry of UsbClassifyFragment.UsbClassifyList.
	    	title = UsbClassifyFragment.UsbClassifyList[0];
	    }
	    // Only MusicActivity and FavoriteActivity hosts get a title and action bar setup; other
	    // hosts skip it.
	    if (getActivity() instanceof MusicActivity) {
	    	MusicActivity.setFragmentTitle(title);
	    	MusicActivity.showActionbarStyle(true);
	    }
	    else if(getActivity() instanceof FavoriteActivity){
	    	FavoriteActivity.setFragmentTitle(title);
	        FavoriteActivity.showActionbarStyle(true);
	        FavoriteActivity.hideActionbarSearch();
	    }
	    // A new handler per view, created on the main thread, so messages update this instance's
	    // views.
	    mhandler = new UsbAlbumSongListFragmentHandler();
	    myView = inflater.inflate(R.layout.usb_allmusic_fragment_list, container, false);
	    RelativeLayout content_layout =(RelativeLayout)myView.findViewById(R.id.content_layout);
		RelativeLayout fragment_Page_Left =(RelativeLayout)myView. findViewById(R.id.fragment_Page_Left);
        if(isCreated){
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragment_Page_Left, content_layout);
            isCreated = false;
        }
		hasnosongs=(TextView)myView.findViewById(R.id.hasnosongs);
	  	// A new view starts idle, so a busy state left from an earlier view cannot block back.
	  	isBusy=false;
        // Must run after myView is inflated, because it looks up the list inside it.
        ShowUsbAllMusicList();
		return myView;
	}
	  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mcontext=this.getActivity();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 创建musiclist。
	 */
	private void ShowUsbAllMusicList() {
		initdata(myView.getContext());
		mUsbAllMusicListView = (MyFixedListView) myView.findViewById(R.id.fragment_list_content);
		mUsbAllMusicAdapter = new UsbAllMusicAdapter(myView.getContext());
		// Headers are added before setAdapter, because older platform ListView versions reject
		// headers added after an adapter is set. It also needs mUsbAllMusicListView assigned
		// first.
		initUsbHeaderView();
		mUsbAllMusicListView.setAdapter(mUsbAllMusicAdapter);
		mUsbAllMusicListView.setOnItemClickListener(new onUsbAllMusicItemClick());  //列表里面
		mUsbAllMusicListView.setOnScrollListener(new MyOnScrollListener());
		ImageView iconImage = (ImageView) headerAlbumInfo.findViewById(R.id.localIconImage);
		// The cover comes from the first song. An empty or null list throws here and falls back to
		// the default image.
		try {
		    mcontext = myView.getContext();
            UsbMediaItem item = musbmediaitemlist.get(0);
            LoadArtistAlbumCover.loadListMusicCover(mcontext, item, iconImage, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            iconImage.setImageResource(R.drawable.local_album_default);
        }
	}
	
	/**
	 * Adds two headers: headerAlbumInfo first at list position 0, then usbheaderview at position
	 * 1. onItemClick relies on this order to treat position 1 as "play all".
	 */
	void initUsbHeaderView(){
		 LayoutInflater inflater1=LayoutInflater.from(getActivity());
		 usbheaderview = inflater1.inflate(R.layout.usb_file_header, null);
		final LayoutInflater headerInflater=LayoutInflater.from(getActivity());
		headerAlbumInfo = headerInflater.inflate(R.layout.local_music_listview_item_white, null);
		TextView  albumName = (TextView) headerAlbumInfo.findViewById(R.id.localMusicNameText);
		TextView artistName = (TextView) headerAlbumInfo.findViewById(R.id.localMusicInfoText);
		ImageView more = (ImageView) headerAlbumInfo.findViewById(R.id.moreButton);
		ImageView iconImage = (ImageView) headerAlbumInfo.findViewById(R.id.localIconImage);

		//初始化headerAlbumInfo的标题
		albumName.setText(title);
		// The artist line uses the first song's artist, or is blank when there are no songs yet.
		if(mallmusicList!=null&&mallmusicList.size()>0){
			artistName.setText(mallmusicList.get(0).getArtist());
		}
		else{
			artistName.setText("");
		}
		more.setVisibility(View.GONE);
		try{
			// Places the default image at once; a real cover is loaded later by
			// ShowUsbAllMusicList, FREASH_ADAPTER or notifyDataSetChanged.
			Picasso.with(getActivity())
			.load(R.drawable.local_album_default)
			.into((ImageView) headerAlbumInfo.findViewById(R.id.localIconImage));
		}catch (Exception e) {
			e.printStackTrace();
			iconImage.setImageResource(R.drawable.local_album_default);
		}
		
		mUsbAllMusicListView.addHeaderView(headerAlbumInfo, null, true);
		RelativeLayout morelistbar=(RelativeLayout)usbheaderview.findViewById(R.id.localMusicMoreLayout);
		// Passes the whole media list by static setList. On a tablet it opens PlayallMoreFragment
		// on top of the host's stack; on a phone it starts PlayallMoreActivity.
		morelistbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG,  "more.setOnClickListener");
            	if (ApplicationManager.getInstance().isTablet()) {
            		PlayallMoreFragment.setList(musbmediaitemlist);
            		
            		if (getActivity() instanceof MusicActivity) {
            			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new PlayallMoreFragment());
            		} else if (getActivity() instanceof FavoriteActivity) {
            			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new PlayallMoreFragment());
            		}
    			} else {
    				PlayallMoreActivity.setList(musbmediaitemlist);
        			Intent intent_more = new Intent(getActivity(), PlayallMoreActivity.class);
        			startActivity(intent_more);
    			}
			}
        });
		
		loaded_sort_btn = (ImageView )usbheaderview.findViewById(R.id.loaded_sort_btn);
		
		//去掉排序按钮
		loaded_sort_btn.setVisibility(View.GONE);
		
		// The label is "(" + total text + count + unit + ")". Counts 0 and 1 use the singular
		// unit; for example, 12 songs use songnumunit_pl. A null list shows 0.
		num_of_songs=(TextView)usbheaderview.findViewById(R.id.num_of_songs);
		if(mallmusicList==null){
			num_of_songs.setText("("+getResources().getString(R.string.total)+0+getResources().getString(R.string.songnumunit)+")");
		}else{
			if(mallmusicList.size()<=1){
		    num_of_songs.setText("("+getResources().getString(R.string.total)+mallmusicList.size()+getResources().getString(R.string.songnumunit)+")");
			}else{
			num_of_songs.setText("("+getResources().getString(R.string.total)+mallmusicList.size()+getResources().getString(R.string.songnumunit_pl)+")");
			}
		}
		//刚开始没数据，隐藏头部
		if(mallmusicList != null && (mallmusicList.size() == 0 && !has_setMusicList)||mallmusicList==null){
			
			usbheaderview.setVisibility(View.GONE);
		}else if(has_setMusicList){
			usbheaderview.setVisibility(View.VISIBLE);
		}
		loaded_sort_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "loaded_sort_btn clicked");
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					 UsbListSortDialog usAllSortDialog = new UsbListSortDialog(UsbAlbumSongListFragment.this.getActivity(),R.style.NeteaseSort_dialog);
					 usAllSortDialog.setOrder(sort_order);
					 UsbListSortDialog.setmusictype(musiclistype);
					 usAllSortDialog.show();
					break;
				}
				return false;
			
			}
		});
		mUsbAllMusicListView.addHeaderView(usbheaderview, null, true);
	}

    /**
     * Replaces fragment_container with the given fragment, using slide animations, and adds the
     * change to the back stack so back returns here.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = UsbAlbumSongListFragment.this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	}
	
	/**
	 * Returns an empty string when nothing is playing; otherwise the now-playing item's id, which
	 * getView compares with each row's id.
	 */
	private String getNowplayingItemId() {
        String uri = "";
        if (NowplayingMediaManager.getInstance().getNowplayingItem() != null)
            uri = NowplayingMediaManager.getInstance().getNowplayingItem()
                    .getId();
        return uri;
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

	@Override
	public void onBackClicked() {
		// Back is ignored while the list scrolls, so navigation never happens mid-fling.
		if (isBusy) {
			Log.d(TAG, "is busy don't return to parent fragment");
			return;
		}
	    // Clearing the static handler and adapter makes later static refresh calls do nothing
	    // instead of touching this departing view.
	    mhandler = null;
		mUsbAllMusicAdapter=null;
		if (getActivity() instanceof MusicActivity) {
		    MusicActivity.popStackItem();
		} else if (getActivity() instanceof FavoriteActivity) {
		    FavoriteActivity.popStackItem();
		}
		popView=null;
	    popWind =null;
		
		System.gc();
	}
	/**
	 * Drops every static list, the handler and the adapter. Afterwards no refresh messages are
	 * sent and the adapter would report 0 rows; views and flags are left as they are.
	 */
	public static void cleanDateAndFreeMemory(){
		try {

			mhandler = null;
			mUsbAllMusicAdapter =null;
			mallmusicList=null;
			mmediatiemlist=null;
			musbmediaitemlist=null;
			mAllmusicListConstant=null;
		} catch (Exception e) {
		}
	

	}
	private void initdata(Context context) {
	
	}

	/**
	 * The list position counts header views, so the song index is position minus header count.
	 * With two headers, position 2 is song 0.
	 */
	public class onUsbAllMusicItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			int headerCount = ((ListView) parent).getHeaderViewsCount();
			int index = position - headerCount;
			Log.d(TAG,  "the onitemclick position is "+position);
			
			if (mallmusicList == null) {
				return;
			}
			// Rebuilt from the current display order, so the index picked below matches what the
			// user tapped.
			musbmediaitemlist = new ArrayList<UsbMediaItem>();
		  	for (UsbClassifyFileInfo mallmusicfile : mallmusicList) {
				
				UsbMediaItem mediaItem = new UsbMediaItem(
						mallmusicfile.dir,
						mallmusicfile.name,USBFragment.speaker_handler,
						mallmusicfile.artist,
						mallmusicfile.album
						);
				mediaItem.speaker_handler = USBFragment.speaker_handler;
				musbmediaitemlist.add(mediaItem);
			
			}
			// Header taps land here. Position 0, the info header, does nothing. Position 1, the
			// count bar, plays the whole list from the first song.
			if(index<0||index>=musbmediaitemlist.size()){
				Log.w(TAG,  "the pos can't play "+index);
				// 点击第二个头部（usbheaderview）时播放全部
				if (position==1) {
				    if (musbmediaitemlist != null && musbmediaitemlist.size() > 0) {
				        UsbMediaItem mediaItem = musbmediaitemlist.get(0);
				        if (mediaItem == null) {
				            Log.w(TAG, "PlayAll is clicked, song is null.");
				        } else {
				            Log.d(TAG, "PlayAll is clicked: " + mediaItem.getName());
	                        // The play-all id uses the target device's usb_unique plus the type;
	                        // the single-song path uses getUsbUnique().
	                        String playlistId = USBFragment.targetdev.usb_unique + "/" + musiclistype;
	                        Log.i(TAG, "<devuser> playlistId = " + playlistId);
	                        // Play-all passes the full list, the first song and start index 0.
	                        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), 
	                                new PlayAndSyncMusic.PlaySyncParas(musbmediaitemlist,
	                                        mediaItem, 
	                                        playlistId, 
	                                        -1,
	                                        0));
				        }
				    }
				}
			}else{
				final UsbMediaItem mediaItem = musbmediaitemlist.get(index);
				String playlistId = USBFragment.targetdev.getUsbUnique() + "/" + musiclistype;
                Log.i(TAG, "<devuser> playlistId = " + playlistId);
                if (mediaItem == null) {
                    Log.w(TAG, "PlayAll is clicked, item is null.");
                } else {
                    Log.d(TAG, "Play is clicked: " + mediaItem.getName());
                    // Starts at the tapped index, so a tap on the fourth song row (index 3) starts
                    // the queue there.
                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(getActivity(), 
                            new PlayAndSyncMusic.PlaySyncParas(musbmediaitemlist,
                                    mediaItem, 
                                    playlistId, 
                                    -1,
                                    index));
                }
			}
		}
	}
	/**
	 * Cached in each row's tag so getView skips repeated lookups. getView fills the name, tag,
	 * more button, more layout and now-playing indicator.
	 */
	public class FileViewHolder {
	    ImageView ItemTypeIcon;
	    TextView ItemName;
	    TextView musicinfo;
	    ImageView expandicon;
	    RelativeLayout morebuttonll;
	    TextView musicTag = null;
	    ImageView nowplayingIndicator;
	    
	    
	}

	public class FolderViewHolder {
	    ImageView ItemEnter;
	    ImageView ItemTypeIcon;
	    TextView filename;
	   
	}

	/**
	 * Keeps isBusy true during drag and fling and false when idle; onBackClicked reads it.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener  {

				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
	       	public void onScrollStateChanged(AbsListView view, int scrollState) {
					/*
					 * scrollState有三种状态，分别是SCROLL_STATE_IDLE、
					 * SCROLL_STATE_TOUCH_SCROLL(手指正在滚动)、SCROLL_STATE_FLING
					 * (手指快速滑动后松开)
					 */

					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						isBusy=false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						
						isBusy=true;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						
						isBusy=true;
						break;
					}
				

				}

			}
	/**
	 * Row text comes from mallmusicList; id, extension and format come from musbmediaitemlist at
	 * the same index. The two lists must be rebuilt together.
	 */
	public class UsbAllMusicAdapter extends BaseAdapter implements ExpandInterface {
		Context mcontext;
		/**
		 * -1 means no row is expanded; FREASH_ADAPTER resets it after each sort.
		 */
		private int expandPos = -1;

		LayoutInflater mInflater;

		public UsbAllMusicAdapter(Context context) {
			super();
			this.mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
		    // A null or empty list gives 0 rows, which also drives the empty-text check.
		    if (mallmusicList!=null&&mallmusicList.size()>0) {
            	return mallmusicList.size();
            }
		    return 0;
		}

		public Object getItem(int position) {
            return mallmusicList.get(position);
		}

		@Override
	    public int getExpandPosition() {
	        return expandPos;
	    }

	    @Override
	    public int setExpandPosition(int position) {
	        expandPos = position;
	        // Stores the position and always returns 0.
	        return 0;
	    }
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean getPlaylistSongsCanplay(int position) {
			// Reports false for every position.
			return false;
		}

		 
	public View getView(int position, View convertView,
				ViewGroup parent) {
			// With no list, the recycled view is returned as is.
			if (mallmusicList == null||position>mallmusicList.size()) {
				return convertView;
			}
			FileViewHolder fvh = null;
			// A holder is built when there is no recycled view or it has no tag; an untagged
			// recycled view is reused instead of inflated again.
			if (convertView == null	|| convertView.getTag() == null) {
				fvh = new FileViewHolder();
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.local_music_listview_album_song, null);
				}

				fvh.ItemName = (TextView) convertView.findViewById(R.id.localMusicNameText);
				fvh.musicTag=(TextView) convertView.findViewById(R.id.music_tag);
				fvh.expandicon = (ImageView) convertView.findViewById(R.id.moreButton);
				fvh.morebuttonll=(RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
				fvh.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
				convertView.setTag(fvh);
			} else {
				fvh = (FileViewHolder) convertView.getTag();
			}
			fvh.expandicon.setVisibility(View.VISIBLE);
			String fileName = mallmusicList.get(position).name;
			// Drops the extension after the last dot: "song.flac" becomes "song". A leading-dot
			// name such as ".x" (index 0), or a name with no dot, is shown whole.
			int index = fileName.lastIndexOf(".");
            if (index > 0 && index < fileName.length())
                fileName = fileName.substring(0, index);
			fvh.ItemName.setText(fileName);
		 
			String artist = mallmusicList.get(position).artist;
			String album = mallmusicList.get(position).album;
			Log.d(TAG, "the artist is "+artist);
			Log.d(TAG, "the album is "+album);
			if(itemlist==null){
				itemlist=new ArrayList<View>();
			}
			if (!itemlist.contains(convertView)) {
				itemlist.add(convertView);
			}

			final View  finView=convertView;
			LinearLayout more_linearLayout = (LinearLayout)convertView.findViewById(R.id.list_more_bar);

			// Any failure here, such as musbmediaitemlist being shorter than the shown list, is
			// only logged. The row then keeps the tag, indicator and alpha from its recycled
			// state.
			try {
				final UsbMediaItem item = musbmediaitemlist.get(position);
				String itemExtention = item.getItemExtention();
				if (itemExtention.length() > 0) {
					fvh.musicTag.setVisibility(View.VISIBLE);
					fvh.musicTag.setText(itemExtention);
				} else {
					fvh.musicTag.setVisibility(View.GONE);
				}
				// Marks the row whose id equals the now-playing id; INVISIBLE keeps its space, so
				// rows stay aligned.
				if (item.getId().equals(getNowplayingItemId())) {
					fvh.nowplayingIndicator.setVisibility(View.VISIBLE);
				}
				else {
					fvh.nowplayingIndicator.setVisibility(View.INVISIBLE);
				}
				fvh.morebuttonll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // Tablets show the popup at the button's screen position; phones show it
                        // at the bottom of the row. Both get the item's index from
                        // ChunkCal.getItemIndex within the media list.
                        if (ApplicationManager.getInstance().isTablet()) {
                            int [] location = new int [2];
                            v.getLocationOnScreen(location);
                            PadMusicPopupMenu padPop = new PadMusicPopupMenu(getActivity(), 
                                    ChunkCal.getItemIndex(item, musbmediaitemlist),
                                    item, musbmediaitemlist, 
                                    getPlaylistId());
                            padPop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                        } else {
                            MusicPopupMenu pop = new MusicPopupMenu(getActivity(), 
                                    ChunkCal.getItemIndex(item, musbmediaitemlist), 
                                    item, 
                                    musbmediaitemlist, 
                                    getPlaylistId());
                            pop.showAtLocation(finView, Gravity.BOTTOM, 0, 0);
                        }
					}
				});
				// A row is dimmed to 0.4 and its more button disabled only when the group contains
				// a DAC speaker, the format is unsupported and the current group is not a DAC
				// device. Every other case sets 1.0, which matters because rows are recycled.
				if (SpeakerManager.isContainDacSpeaker()) {
					if(item.isItemFormatSupported()){
						convertView.setAlpha(1.0f);
					}else{
						if(SpeakerManager.isCurGroupDacDevice()){
							convertView.setAlpha(1.0f);
						}else{
							convertView.setAlpha(0.4f);
							fvh.morebuttonll.setOnClickListener(null);
						}
					}
				} else {
					convertView.setAlpha(1.0f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns false, so the touch is not consumed and list item clicks still fire.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
					return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() { 
			if(UsbAlbumSongListFragment.this.isDetached() || !UsbAlbumSongListFragment.this.isVisible()) {
                return;
            }
			super.notifyDataSetChanged();
			Log.d(TAG, "the notifyDataSetChanged called");
			try {
				// With songs present it shows the count header, resets the info header's title and
				// first-artist text, and reloads the cover; otherwise it hides the count header.
				if (mallmusicList != null
						 && mallmusicList.size() != 0) {
					//刷新时，把头部显示出来，防止刚开始的时候头部没显示
					UsbAlbumSongListFragment.usbheaderview.setVisibility(View.VISIBLE);
					TextView  albumName = (TextView) headerAlbumInfo.findViewById(R.id.localMusicNameText);
					TextView artistName = (TextView) headerAlbumInfo.findViewById(R.id.localMusicInfoText);
					ImageView more = (ImageView) headerAlbumInfo.findViewById(R.id.moreButton);
					ImageView iconImage = (ImageView) headerAlbumInfo.findViewById(R.id.localIconImage);
				
					//初始化headerAlbumInfo的标题
					albumName.setText(title);
					artistName.setText(mallmusicList.get(0).getArtist());
					more.setVisibility(View.GONE);
					
					try {
	                    UsbMediaItem item = musbmediaitemlist.get(0);
	                    LoadArtistAlbumCover.loadListMusicCover(mcontext, item, iconImage, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    iconImage.setImageResource(R.drawable.local_album_default);
	                }
				}else {
					UsbAlbumSongListFragment.usbheaderview.setVisibility(View.GONE);
				}
				
				// Same count rule as in initUsbHeaderView: singular unit up to 1, plural above.
				if (num_of_songs != null && mallmusicList != null) {
					if (mallmusicList.size() <= 1) {
						num_of_songs.setText("("
								+ UsbAlbumSongListFragment.this.getResources().getString(R.string.total)
								+ mallmusicList.size()
								+ getResources().getString(R.string.songnumunit)
								+ ")");
					} else {
						num_of_songs
								.setText("("
										+ getResources().getString(R.string.total)
										+ mallmusicList.size()
										+ getResources().getString(R.string.songnumunit_pl)
										+ ")");
					}
				}

				if (hasnosongs != null) {
					// The empty text hides while rows exist or a large folder is loading. It shows
					// only once data has been delivered; before that it is left unchanged.
					if((getCount() > 0 || isLoadLargeFolder)) {
						hasnosongs.setVisibility(View.GONE);
					}
					else if(has_setMusicList){
						hasnosongs.setVisibility(View.VISIBLE);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新数据
	 *
	 */
	 @SuppressLint("HandlerLeak")
	public class UsbAlbumSongListFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_HIDE_LOADING: {
                    Log.w(TAG, "the SHOW_HIDE_LOADING called");
                    Log.w(TAG, "the msg.arg1 is " + msg.arg1 + ":" + isLoadLargeFolder);
                    // show
                    if (msg.arg1 == 1 && isLoadLargeFolder) {
                        popView = UsbAlbumSongListFragment.this.getActivity().getLayoutInflater()
                                .inflate(R.layout.add_speaker_loading, null);
                        popWind = new PopupWindow(popView,
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                true);
                        popWind.setOutsideTouchable(false);
                        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
                        popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);
                    }
                    // hide
                    else {
                        // The dismiss is posted, so it runs after the current message; popWind may
                        // already be null after back.
                        postDelayed(new Runnable() {
                            public void run() {
                                if (popWind != null)
                                    popWind.dismiss();
                            }
                        }, 0);
                    }
                    // Redrawn after either path, so the empty text reflects the new loading flag.
                    if (mUsbAllMusicAdapter != null && UsbAlbumSongListFragment.this.isVisible()) {
                        mUsbAllMusicAdapter.notifyDataSetChanged();
                    }
                }
                    break;
                case FREASH_ADAPTER: {
                    Log.w(TAG, "the FREASH_ADAPTER come");
                    if (mUsbAllMusicAdapter != null && UsbAlbumSongListFragment.this.isVisible()) {
                        // Collapses any expanded row, since positions no longer match after
                        // reordering.
                        mUsbAllMusicAdapter.setExpandPosition(-1);
                        mUsbAllMusicAdapter.notifyDataSetChanged();
                    }

                    if (mallmusicList != null
                             && mallmusicList.size() != 0) {
                        ImageView iconImage = (ImageView) headerAlbumInfo.findViewById(R.id.localIconImage);
                        try {
                            UsbMediaItem item = musbmediaitemlist.get(0);
                            LoadArtistAlbumCover.loadListMusicCover(mcontext, item, iconImage, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
                        } catch (Exception e) {
                            e.printStackTrace();
                            iconImage.setImageResource(R.drawable.local_album_default);
                        }

                        usbheaderview.setVisibility(View.VISIBLE);

                        isLoadLargeFolder=false;
                    }else {
                        usbheaderview.setVisibility(View.GONE);
                    }
                    // Clears the flag and queues a hide, which also triggers a second adapter
                    // refresh once this case returns.
                    isLoadLargeFolder=false;
                    if (mhandler != null) {
                        Message msg1 = new Message();
                        msg1.what = SHOW_HIDE_LOADING;
                        msg1.arg1 = 0;
                        mhandler.sendMessage(msg1);
                    }
                }
                    break;
                // Re-applies the home activity's theme to both headers before redrawing, so the
                // now-playing indicator and colors update together.
                case NOWPLAYING_CHANGE_UPDATE:
                    Log.d(TAG, "NOWPLAYING_CHANGE_UPDATE");
                    if (mUsbAllMusicAdapter != null && UsbAlbumSongListFragment.this.isVisible()) {
                    	//切换主题
                    	if (HomeActivity.mContext != null) {
                    		ColorUiUtil.changeTheme(usbheaderview, HomeActivity.mContext.getTheme());
                    		ColorUiUtil.changeTheme(headerAlbumInfo, HomeActivity.mContext.getTheme());
                    	}
                        mUsbAllMusicAdapter.notifyDataSetChanged();
                    }
                    break;
                case SORT_PLAYLIST_AND_REFRESH: {
                    // msg.obj must be an Integer. The list is re-sorted only when the order
                    // differs, but the new order is stored either way.
                    int order = (Integer) msg.obj;
                    Log.e(TAG, "############# order:sort_order is " + order + ":" + sort_order);
                    if (sort_order != order) {
                        sortlistandfresh(order);
                    }
                    sort_order = order;
                }
                    break;
            }
        }
	}
}
