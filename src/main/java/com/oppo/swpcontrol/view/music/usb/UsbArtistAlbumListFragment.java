/*
 * Shows the songs of a USB source grouped by album: one flat list holds each album row followed by
 * that album's songs, under a header row that plays everything. A list arrives through the static
 * setallmusicList, which posts it to the fragment's handler. setallmusicListInternal then keeps a
 * copy, builds the album rows and the playable item list in getAlbumListData, and posts messages
 * that dismiss the loading popup and refresh the adapter. Almost all data lives in static fields
 * shared by every instance, and setallmusicList drops its list unless onCreateView has already
 * created the handler. A click plays one song, plays all, or opens an album's own song list.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Activity;
import android.app.Fragment;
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
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the back-button target for MusicActivity. Its list data, adapter, list view and header
 * sit in static fields, so a new instance or a recreated view picks up whatever the previous one
 * left there.
 */
public class UsbArtistAlbumListFragment extends Fragment implements
        MusicActivity.OnMusicBackClicked {
	public static final String TAG = "UsbArtistAlbumListFragment";
	/**
	 * Message codes handled by UsbArtistAlbumListFragmentHandler. Together with
	 * NOWPLAYING_CHANGE_UPDATE they take the values 1 to 5, so each one selects a single case.
	 */
	public static final int FREASH_ADAPTER = 3;
    public static final int SHOW_HIDE_LOADING = 4;
    public static final int MSG_SET_LIST_DATA = 5;
    public static final int SORT_PLAYLIST_AND_REFRESH = 1;
    /**
     * Row view types returned by getItemViewType. TYPE_COUNT must equal the number of types, so
     * the ListView keeps a separate recycle pool for each type and getView never receives an album
     * row to reuse for a song.
     */
    public static final int TYPE_ALBUM = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_COUNT = 2;
    View myView;
    public static List<SyncMediaItem> mmediatiemlist = null;
    /**
     * Playable items built from the song rows of mAlbumList, in display order. Playback, the popup
     * menus and the header's "more" screen all use this list, so a song's index here counts only
     * songs, not album rows.
     */
    public static List<UsbMediaItem> musbmediaitemlist = null;
    /**
     * Shallow copy of the list as it was received. sortlistandfresh with order 0 restores the
     * unsorted order from it.
     */
    public static List<UsbClassifyFileInfo> mAllmusicListConstant = null;
    private TextView hasnosongs;
   
    /**
     * Set by MyOnScrollListener while the list is moving and cleared in onCreateView.
     * onBackClicked ignores the back button while it is true.
     */
    public boolean isBusy;
    public static final int NOWPLAYING_CHANGE_UPDATE = 2;
    /**
     * Replaced in every onCreateView, so messages posted by the static methods reach the newest
     * view. While it is null, setallmusicList and the refresh posts send nothing.
     */
    public static UsbArtistAlbumListFragmentHandler mhandler = null;
    private String[] UsbClassifyList = new String[5];
    /**
     * Static, so it keeps the last title passed to the titled constructor. onCreateView shows it
     * in the action bar.
     */
    public static String title = "All Music";
    /**
     * Controls the loading popup: SHOW_HIDE_LOADING shows it only when arg1 is 1 and this flag is
     * set. While the flag is set, notifyDataSetChanged also keeps the "no songs" text hidden. Each
     * list build and each refresh clears it.
     */
    public static boolean isLoadLargeFolder = false;
    /**
     * Static, so the handler of a later instance can dismiss a popup that an earlier instance
     * opened.
     */
    static PopupWindow popWind;
    /**
     * Song row views collected by getView. The contains check adds each recycled row only once.
     */
    ArrayList<View> itemlist;
    /**
     * Set when an empty or null list is reported. It lets the header and the "no songs" text
     * appear for an empty result instead of staying in the initial hidden state. The titled
     * constructor resets it.
     */
    public static boolean has_setMusicList = false;
    
    public class FolderViewHolder {
        ImageView ItemTypeIcon;
        TextView filename;
        ImageView ItemEnter;
    }

    /**
     * Cached child views of a song row, stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    public class FileViewHolder {
        ImageView ItemTypeIcon;
        TextView ItemName;
        TextView musicTag = null;
        TextView musicinfo;
    	ImageView expandicon;
    	RelativeLayout morebuttonll;
    	ImageView nowplayingIndicator;
    }

    /**
     * Cached child views of an album row, stored as the row's tag.
     */
    public class ViewHolderAlbum{
    	TextView nameText = null;
    	TextView musicTag = null;
        TextView infoText = null;
        ImageView moreButton = null;
        ImageView iconImage = null;
        RelativeLayout relativeLayout = null;
		RelativeLayout iconLayout = null;
		RelativeLayout musicitemRelativeLayout = null;
    }

    /**
     * Mixed rows: each AlbumItem is directly followed by the UsbClassifyFileInfo songs of that
     * album. The adapter decides row types with instanceof on these elements.
     */
    public static List mAlbumList;
    /** Adapter for building list view. */
    public static UsbArtistAlbumListAdapter mUsbArtistAlbumListAdapter = null;
    /** Play all local music list view. */
    public static MyFixedListView mUsbAllMusicListView;

    /**
     * Header row added above the list. It shows the song count and a "more" button, and a click on
     * it plays the whole list.
     */
    public static View usbheaderview;
    private static View popView;
    private Context mcontext;
    /**
     * Joins the ip of the first playable item, a slash and musiclistype. It throws if
     * musbmediaitemlist is null or empty, so callers need at least one song.
     */
    String getPlaylistId(){
    	return musbmediaitemlist.get(0).ip+"/"+musiclistype;
    }
    /**
     * Type suffix used in playlist ids and handed to the sort dialog. setmusictype sets it;
     * toString on a String returns the same text, and a null type throws.
     */
    static String musiclistype ;
    public static void setmusictype(String type)
    {
    	musiclistype = type.toString();
    }
    /**
     * Handler created with the no-argument constructor inside onCreateView, so it runs on that
     * thread's Looper. All view updates for posted data therefore happen on the UI thread.
     */
    public class UsbArtistAlbumListFragmentHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
             // Only stores the order shown in the next sort dialog. No sorting or refresh happens
             // here.
             case SORT_PLAYLIST_AND_REFRESH:
            	 int order = (Integer)msg.obj;
            	 Log.e(TAG, "############# order:" + "sort_order is "+ order + ":" + sort_order);
                 sort_order = order;
                break;
            case NOWPLAYING_CHANGE_UPDATE:
            	Log.d(TAG,"NOWPLAYING_CHANGE_UPDATE");
                // Skipped when the fragment is not visible. The header is not built by the
                // adapter, so the theme is reapplied to it separately before the rows redraw.
                if(mUsbArtistAlbumListAdapter!=null&&isVisible()){
                	if(HomeActivity.mContext!=null)
                		ColorUiUtil.changeTheme(usbheaderview, 
                				HomeActivity.mContext.getTheme());
                	mUsbArtistAlbumListAdapter.notifyDataSetChanged();
                }
            	break;  
            case FREASH_ADAPTER:
            	Log.w(TAG,"the FREASH_ADAPTER come");
            	if(mUsbArtistAlbumListAdapter!=null&&isVisible()){
        			// Points the adapter at the current static mAlbumList, which getAlbumListData
        			// may have rebuilt, and collapses any expanded row (-1) before redrawing.
        			mUsbArtistAlbumListAdapter.mAlbumList=mAlbumList;
            		mUsbArtistAlbumListAdapter.setExpandPosition(-1);
                
					mUsbArtistAlbumListAdapter.notifyDataSetChanged();
        		}
            	
            	// The header is shown only when the flat song list has entries. For example, an
            	// empty list from setallmusicListInternal leaves mallmusicList as it was, while
            	// cleanDateAndFreeMemory makes it null and so hides the header.
            	if(mallmusicList !=null && mallmusicList.size() != 0){
            		
            		if(usbheaderview!=null)
                		usbheaderview.setVisibility(View.VISIBLE);
                	isLoadLargeFolder = false; 
            	}else{
            		if(usbheaderview!=null)
            			usbheaderview.setVisibility(View.GONE);
            	}
            	
            	// After a refresh, asks the handler to hide the loading popup (arg1 0).
            	isLoadLargeFolder = false; 
            	if(mhandler != null){
	              Message msg2 = new Message();
	              msg2.what = SHOW_HIDE_LOADING;
	              msg2.arg1 = 0;
	              mhandler.sendMessage(msg2);
            	}
            	break;   
            case SHOW_HIDE_LOADING:
            	Log.w(TAG,
                        "the SHOW_HIDE_LOADING called");
            		Log.w(TAG,
                            "the msg.arg1 is " + msg.arg1 + ":" + isLoadLargeFolder);
            		// Shows a focusable popup centred over myView. A touch outside it does not
            		// dismiss it, so it stays until a SHOW_HIDE_LOADING with any other arg1
            		// arrives.
            		if(msg.arg1 == 1 && isLoadLargeFolder){
            			popView = getActivity().getLayoutInflater().inflate(R.layout.add_speaker_loading,null);
                    	popWind = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                      	popWind.setOutsideTouchable(false);
                      	popWind.setAnimationStyle(android.R.style.Animation_Dialog);
                      	popWind.showAtLocation(myView, Gravity.CENTER, 0, 0); 
            		}else{
            			 // The dismissal is posted with zero delay, so it runs after this message
            			 // and the notify below have finished.
            			 postDelayed(new Runnable() {
            			    public void run() {
            			    	if(popWind != null)
            			    		popWind.dismiss();
        			    	}
        				}, 0);
            		}
            	if(mUsbArtistAlbumListAdapter!=null&&isVisible()){
            		mUsbArtistAlbumListAdapter.notifyDataSetChanged();
            	}
                break;
            case MSG_SET_LIST_DATA:
                // The cast is unchecked. Any exception is printed and swallowed, so a failing list
                // leaves the previous data in place.
                try{
                	setallmusicListInternal((List<UsbClassifyFileInfo>)msg.obj);
                }catch(Exception e){
                	e.printStackTrace();
                }
                break;
            default:
               break;
        	}
        }
    }

    /**
     * Used when the caller sets a title. The title is static, and has_setMusicList is reset so the
     * new view starts with the header hidden until a list arrives.
     */
    public UsbArtistAlbumListFragment(String titlestr) {
        title = titlestr;
        has_setMusicList = false;
    }

    /**
     * Empty constructor the framework uses when it recreates the fragment. It keeps the existing
     * static title.
     */
    public UsbArtistAlbumListFragment() {
    }
    ImageView loaded_sort_btn ;
    /**
     * Current sort mode handed to the sort dialog. It starts at 1, and setallmusicListInternal
     * resets it to 1 whenever a new non-empty list arrives.
     */
    static int sort_order = 1;
    /**
     * Marks the list busy during touch scrolling and flinging, and idle otherwise, so back
     * navigation waits until scrolling stops.
     */
    public class MyOnScrollListener implements AbsListView.OnScrollListener{
     /*滚动状态改变时调用*/
     	 @Override
     	 public void onScrollStateChanged(AbsListView view, int scrollState) {
     		 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
     			isBusy = false; 
     		 }
     		 else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { 
     	    	isBusy = true;
     	    	 
     		 } 
     		 else {  
     	    	isBusy = true;
     	    	 
     		 }
     	 }  
     	/*滚动时一直调用*/
     	@Override
     	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
     	{ 
     	 
     	 
     	} 
	 }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
 
    }
    /**
     * Makes the slide-in animation play only the first time this instance builds its view, not
     * when the view is rebuilt after returning from the back stack.
     */
    boolean isCreated = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Without a container there is nowhere to attach the view, so no view is built and no
    	// handler is created.
    	if (container == null) {

    		return null;

    	}
    	// Created before any list work, so the messages posted while the list builds have a
    	// handler to reach.
    	mhandler = new UsbArtistAlbumListFragmentHandler();
        MusicActivity.setFragmentTitle(title);
        MusicActivity.showActionbarStyle(true);
    	myView = inflater.inflate(R.layout.usb_allmusic_fragment_list, container, false);
    	RelativeLayout mcllparent2 = (RelativeLayout)myView.findViewById(R.id.content_layout);
	    RelativeLayout mrlbottom2 = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
	    if(isCreated){
	    	FragmentSlideClass.fragmentSlideInAnim(getActivity(), mrlbottom2, mcllparent2);
	    	isCreated = false;
	    }
	    
        hasnosongs = (TextView)myView.findViewById(R.id.hasnosongs);
        isBusy = false;
        Log.d(TAG, "oncreateview called");
        // Needs myView to be inflated first, because it looks up the list view and the context
        // through it.
        ShowUsbAllMusicList();
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Wires the list. initUsbHeaderView adds the header before setAdapter is called, an order that
     * older platform versions require for header views.
     */
    private void ShowUsbAllMusicList(){
    	Log.d(TAG, "ShowUsbAllMusicList");
    	initdata(myView.getContext());
    	mUsbAllMusicListView = (MyFixedListView) myView.findViewById(R.id.fragment_list_content);
        mUsbArtistAlbumListAdapter = new UsbArtistAlbumListAdapter(myView.getContext());
        initUsbHeaderView();
        // Reuses an album list built earlier, so a recreated view shows the old rows at once
        // instead of waiting for a new list.
        if(mAlbumList!=null&&mUsbArtistAlbumListAdapter.mAlbumList==null)
        	mUsbArtistAlbumListAdapter.mAlbumList = mAlbumList;
        
        if (mUsbArtistAlbumListAdapter != null) {
        	mUsbAllMusicListView.setAdapter(mUsbArtistAlbumListAdapter);
        	mUsbAllMusicListView.setOnItemClickListener(new onUsbArtistAlbumListItemClick());
        }
    }
    /**
     * Builds the header row: the "more" button, the song count, the visibility and the sort
     * button. It uses getActivity and getResources, so the fragment must already be attached.
     */
    void initUsbHeaderView(){
	    LayoutInflater inflater = LayoutInflater.from(getActivity());
	    usbheaderview = inflater.inflate(R.layout.usb_file_header, null);
	    RelativeLayout more = (RelativeLayout) usbheaderview.findViewById(R.id.localMusicMoreLayout);
	    more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "more.setOnClickListener");
				// Tablets open the play-all "more" screen as a fragment on the current stack,
				// phones as an activity. Both get the current playable list.
				if(ApplicationManager.getInstance().isTablet()){
					PlayallMoreFragment.setList(musbmediaitemlist);
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new PlayallMoreFragment());
				}else{
					PlayallMoreActivity.setList(musbmediaitemlist);
					Intent  mintent=new Intent(getActivity(), PlayallMoreActivity.class);
					startActivity(mintent);
				}
			}
		});
	    loaded_sort_btn = (ImageView)usbheaderview.findViewById(R.id.loaded_sort_btn);
	    
	    num_of_songs = (TextView)usbheaderview.findViewById(R.id.num_of_songs);
	    // Uses the singular unit for 0 or 1 songs and the plural unit above that. For example, 3
	    // songs give "(", the total text, "3", the plural unit and ")".
	    if(mallmusicList== null)
	    	num_of_songs.setText("("+getResources().getString(R.string.total)
	    			+"0"+getResources().getString(R.string.songnumunit)+")");
	    else if(mallmusicList.size() <= 1)
	    	num_of_songs.setText("("+getResources().getString(R.string.total)
	    			+mallmusicList.size()+getResources().getString(R.string.songnumunit)+")");
	    else
	    	num_of_songs.setText("("+getResources().getString(R.string.total)
	    			+mallmusicList.size()+getResources().getString(R.string.songnumunit_pl)+")");
	 	//no songs
	    if(mallmusicList == null || 
	    		(mallmusicList.size() == 0 && !has_setMusicList)){
    			    		
	    	// Hidden when there is no list yet, or when it is empty and no empty result has been
	    	// reported.
	    	usbheaderview.setVisibility(View.GONE);
	    }else{
	    	
	    	// Shown when an empty result has been reported. A non-empty list with the flag unset
	    	// keeps the layout's own visibility until notifyDataSetChanged sets it.
	    	if(has_setMusicList)
	    		usbheaderview.setVisibility(View.VISIBLE);
	    }
	    
	    // Opens the sort dialog with the current order and type on ACTION_UP. It returns false, so
	    // the touch is not consumed and still reaches the view's normal handling.
	    loaded_sort_btn.setOnTouchListener(new View.OnTouchListener(){
    		 @Override
    		 public boolean onTouch(View v, MotionEvent event){
         		Log.i(TAG, "loaded_sort_btn clicked");
         		int action = event.getAction();
     			switch(action){  
     		    case MotionEvent.ACTION_DOWN:  
     	    	break;  
     	            
     		    case MotionEvent.ACTION_UP:
     		    	{
         		    UsbListSortDialog dialog = new UsbListSortDialog(getActivity(), R.style.NeteaseSort_dialog);
         		    
         		    dialog.setOrder(sort_order);
         		   
         		    UsbListSortDialog.setmusictype(musiclistype);
         		    dialog.show();
     		    		
     		    	}
     		    	break;
     		    case MotionEvent.ACTION_CANCEL:  
     		    	break; 
     			
     			}
     				
     			return false;
     		}
         });
	    loaded_sort_btn.setVisibility(View.GONE);
	    // Added with null data and selectable true, so the header takes list position 0 and its
	    // clicks reach onItemClick.
	    mUsbAllMusicListView.addHeaderView(usbheaderview, null, true);
	}
    /**
     * Replaces the fragment container with the given fragment, using slide animations, and puts
     * the change on the back stack so back returns here.
     */
    private void showFragment(Fragment fragment) {
      
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
                R.anim.fragment_slide_out_right);

        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Replaces the "unknown artist/album" placeholders with the localized strings.
     */
    public String getCorrectUnknownString(String str){
    	// Both spellings of each placeholder map to the localized resource. When that resource is
    	// the English text, an "s" is appended, so "Unknown Artist" becomes "Unknown Artists". It
    	// relies on mcontext from initdata, so it only works after onCreateView.
    	if(str.equals("未知歌手") || str.equals("Unknown Artist")){
    		str = mcontext.getString(R.string.unknown_artist);
    		if(str.equals("Unknown Artist"))
    			str += "s" ;
    	}else if(str.equals("未知专辑") || str.equals("Unknown Album")){
    		str = mcontext.getString(R.string.unknown_album);
    		if(str.equals("Unknown Album"))
    			str += "s" ;
    	}
    	return str;
    }
    /**
     * Adapter for the album list: each album entry is followed by its songs.
     */
    public class UsbArtistAlbumListAdapter extends BaseAdapter implements ExpandInterface{
        /**
         * The adapter's own context and row list. mAlbumList here is a reference that the refresh
         * message sets to the fragment's static album list.
         */
        Context mcontext;
        LayoutInflater mInflater;
        public List mAlbumList;
        public UsbArtistAlbumListAdapter(Context c) {
            mcontext = c;
            mInflater = LayoutInflater.from(mcontext);
        }
        
        /**
         * Both getters return the static playable list, not the adapter rows. Positions in it
         * count songs only.
         */
        public List getSongList(){
            return musbmediaitemlist;
        }
        
        public List getList() {
            return musbmediaitemlist;
        }

        @Override
        public int getCount() {
        	// The row count is the album list size, or 0 before any list has been set.
        	if(mAlbumList!=null){
                return mAlbumList.size()>0?mAlbumList.size():0;
            }else
                return 0;
        }

        @Override
        public Object getItem(int position) {
        	if(mAlbumList!=null)
        		return mAlbumList.get(position);
            return mAlbumList;
        }

        @Override
        public long getItemId(int position) {
            return position;
 	   }

        /**
         * Expanded row position required by ExpandInterface. -1 means none, and the refresh
         * message resets it to -1.
         */
        private int expandPos = -1;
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
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Any element that is not an AlbumItem is treated as a song row.
			if(mAlbumList.get(position) instanceof AlbumItem){
				return TYPE_ALBUM;
			}else{
				return TYPE_SONG;
			}
				
		}
        @Override
        public boolean getPlaylistSongsCanplay(int position) {
            return false;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// The row type decides both how a view is built and how it is filled. Because there
        	// are two view types, a recycled convertView always carries a holder of the matching
        	// kind.
        	Log.w(TAG, " " + position + ":" + expandPos);
        	final int TYPE = getItemViewType(position);
        	FileViewHolder holder = null;
            ViewHolderAlbum viewHolder = null;
            
            if (convertView == null) {
            	if(TYPE == TYPE_ALBUM){
            		View convertViewTemp = LayoutInflater.from(mcontext)
                            .inflate(R.layout.local_music_listview_item_white, null);
            		viewHolder = new ViewHolderAlbum();
            		
            		viewHolder.musicitemRelativeLayout=(RelativeLayout)convertViewTemp.findViewById(R.id.musicitem);
                    viewHolder.nameText = (TextView) convertViewTemp.findViewById(R.id.localMusicNameText);
                    viewHolder.musicTag = (TextView) convertViewTemp.findViewById(R.id.music_tag);
                    viewHolder.infoText = (TextView) convertViewTemp.findViewById(R.id.localMusicInfoText);
                    viewHolder.moreButton = (ImageView) convertViewTemp.findViewById(R.id.moreButton);
                    viewHolder.iconImage = (ImageView) convertViewTemp.findViewById(R.id.localIconImage);
                    viewHolder.relativeLayout=(RelativeLayout) convertViewTemp.findViewById(R.id.localMusicMoreLayout);
                    viewHolder.iconLayout=(RelativeLayout) convertViewTemp.findViewById(R.id.localMusicIconLayout);

                    
                    convertViewTemp.setTag(viewHolder);
                    convertView = convertViewTemp;
            	}else if(TYPE == TYPE_SONG){
            		holder = new FileViewHolder();
                    
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.local_music_listview_album_song, null);
                    }
                    holder.ItemName = (TextView) convertView.findViewById(R.id.localMusicNameText);
                    holder.musicTag = (TextView) convertView.findViewById(R.id.music_tag);
                    holder.expandicon = (ImageView)convertView.findViewById(R.id.moreButton);
                    holder.morebuttonll = (RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
                    holder.nowplayingIndicator=(ImageView) convertView.findViewById(R.id.nowplayingIndicator);
                    
                    convertView.setTag(holder);
            	}
            }else{
            	if(TYPE == TYPE_ALBUM){
            		viewHolder = (ViewHolderAlbum) convertView.getTag();
            	}else if(TYPE == TYPE_SONG){
                    holder = (FileViewHolder) convertView.getTag();
            	}	
            }
            
            if(TYPE == TYPE_ALBUM){
            	AlbumItem ai = (AlbumItem) mAlbumList.get(position);
                Log.i(TAG,"TAB_ALBUM_TYPE: "+ai);

                // Placeholder album names are shown localized. The artist is the one
                // getAlbumListData took from the album's first song in the received list.
                viewHolder.nameText.setText(getCorrectUnknownString(ai.name));
                viewHolder.moreButton.setImageResource(R.drawable.list_enter);
                viewHolder.infoText.setText(ai.artist);
                try{
                	// Use a song of this album (or the first song) to load the cover.
                	UsbMediaItem ai_mm = (UsbMediaItem) mUsbArtistAlbumListAdapter.getSongList().get(0);
                	// The loop keeps the last matching song, not the first. For example, if songs
                	// 2 and 5 belong to this album, the cover comes from song 5. An empty list or
                	// a null album name throws, and the catch then loads the default cover
                	// instead.
                	for(int i = 0;i < mUsbArtistAlbumListAdapter.getSongList().size();i++){
                		if(((UsbMediaItem) mUsbArtistAlbumListAdapter.getSongList().get(i)).getAlbum().equals(ai.name))
                			ai_mm = (UsbMediaItem) mUsbArtistAlbumListAdapter.getSongList().get(i);
                	}
                	
                	LoadArtistAlbumCover.loadListMusicCover(mcontext,ai_mm,viewHolder.iconImage,LoadArtistAlbumCover.TYPE_ALBUM_LIST);
                }catch(Exception e){
                	e.printStackTrace();
                	Picasso.with(mcontext).load(R.drawable.local_album_default)
                	.tag(mcontext).into(viewHolder.iconImage);
                }
            }else if(TYPE == TYPE_SONG){
            	holder.expandicon.setVisibility(View.VISIBLE);
	            UsbClassifyFileInfo currentRecordFileInfo = (UsbClassifyFileInfo) mAlbumList.get(position);
	            String tempName = currentRecordFileInfo.name;
	            // Strips the extension: "track.flac" becomes "track". dotPos > 0 leaves a name
	            // that starts with its only dot, such as ".mp3", unchanged.
	            int dotPos = tempName.lastIndexOf(".");
	            if(dotPos>0&&dotPos<tempName.length())
	            	tempName = tempName.substring(0, dotPos);
	            holder.ItemName.setText(tempName);
				Log.d(TAG, "the artist is " + currentRecordFileInfo.artist);
				Log.d(TAG, "the album is " + currentRecordFileInfo.album);
				if(itemlist == null){
		        	itemlist = new ArrayList<View>();
		        }
		        if(!itemlist.contains(convertView))
		        	itemlist.add(convertView);
		        LinearLayout list_more_bar = (LinearLayout)convertView.findViewById(R.id.list_more_bar);
		        
		        try{
		        	// A playable item built for this row. It supplies the extension tag, the
		        	// now-playing match and the data for the popup menu.
		        	final UsbMediaItem item_temp = 
		        			new UsbMediaItem(currentRecordFileInfo.dir, currentRecordFileInfo.name, 
		        					USBFragment.speaker_handler,
		    						currentRecordFileInfo.artist, currentRecordFileInfo.album);
		        	item_temp.speaker_handler = USBFragment.speaker_handler;
		        	String musicext = item_temp.getItemExtention();
					if(musicext.length() > 0){
						holder.musicTag.setVisibility(View.VISIBLE);
						holder.musicTag.setText(musicext);
					}else
						holder.musicTag.setVisibility(View.GONE);
					// getNowplayingItemId returns an empty string when nothing is playing, so no
					// row is marked then. The indicator is set in both branches because rows are
					// recycled.
					if(item_temp.getId().equals(getNowplayingItemId())){
						holder.nowplayingIndicator.setVisibility(View.VISIBLE);
					}
					else
						holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
					final View parentView = convertView;
					holder.morebuttonll.setOnClickListener(new View.OnClickListener(){
						@Override
				    	public void onClick(View v) {
								// Tablets anchor the menu at the button's position on screen.
								// Phones show it at the bottom, anchored to the row. Both pass the
								// song's index within musbmediaitemlist and the playlist id.
								if(ApplicationManager.getInstance().isTablet()){
									int[] temploc=new int[2];
									v.getLocationOnScreen(temploc);
									PadMusicPopupMenu musicPopupMenu = new PadMusicPopupMenu(
											getActivity(),
											ChunkCal
													.getItemIndex(item_temp,
															musbmediaitemlist),
											item_temp, musbmediaitemlist,
											getPlaylistId());
									musicPopupMenu.showAtLocation(v,
											Gravity.NO_GRAVITY, temploc[0],temploc[1]);
								}else{
									MusicPopupMenu musicPopupMenu = new MusicPopupMenu(
											getActivity(),
											ChunkCal
													.getItemIndex(item_temp,
															musbmediaitemlist),
											item_temp, musbmediaitemlist,
											getPlaylistId());
									musicPopupMenu.showAtLocation(
											parentView, Gravity.BOTTOM, 0,0);		
								}
							
						}
					});
		        } catch (Exception e) {
		       	 	// Failures while binding are printed only. The row is still returned with the
		       	 	// name already set.
		       	 	e.printStackTrace();
		        }
            }
			return convertView;
        }

        @Override
    	public void notifyDataSetChanged() { 
            if(isDetached() || !isVisible())
            	return;
            super.notifyDataSetChanged(); 
            Log.d(TAG,"the notifyDataSetChanged called"); 
            try{
	            if(mallmusicList == null || mallmusicList.size() == 0){
		    		
		    		usbheaderview.setVisibility(View.GONE);
		    	}else{
		    		usbheaderview.setVisibility(View.VISIBLE);
		    	}
	            
	            if(num_of_songs != null){
	            	if(mallmusicList != null){
	            		if(mallmusicList.size() <= 1)
	            			num_of_songs.setText("("
	            					+getResources().getString(R.string.total)
	            					+mallmusicList.size()+getResources().getString(R.string.songnumunit)+")");
	            		else
	            			num_of_songs.setText("("
	            					+getResources().getString(R.string.total)
	            					+mallmusicList.size()+getResources().getString(R.string.songnumunit_pl)+")");
	                	
	            	}

	            }
	            
	            // The "no songs" text is hidden while there are rows or a large folder is loading.
	            // It is shown only after an empty result has been reported, so it does not flash
	            // before data arrives.
	            if(hasnosongs != null){
	                if(getCount() > 0 || isLoadLargeFolder)
	                	hasnosongs.setVisibility(View.GONE);
	                else if(has_setMusicList){
	                	hasnosongs.setVisibility(View.VISIBLE);
	                }
	            }
            }catch(Exception e){
            	e.printStackTrace();
            }
    	} 
    }

    /**
     * Flat song list as received, or as last sorted. It drives the header count and
     * sortlistandfresh.
     */
    public static List<UsbClassifyFileInfo> mallmusicList = null;

    TextView num_of_songs;

    /**
     * May be called from any thread. The list is handed to the handler, so all changes to the
     * lists happen on the UI thread. When no view has been created yet, the list is dropped.
     */
    public static void setallmusicList(List<UsbClassifyFileInfo> list) {
        if(mhandler!=null) {
            Message msg = new Message();
            msg.what = MSG_SET_LIST_DATA;
            msg.obj = list;
            mhandler.sendMessage(msg);
        }
    }

    /**
     * Shallow copy: a new list holding the same elements. A null list throws.
     */
    public static List<UsbClassifyFileInfo> copyallmusiclist(List<UsbClassifyFileInfo> oldlist) {
    	List<UsbClassifyFileInfo> tmplist = new ArrayList<UsbClassifyFileInfo>();
    	
            for(UsbClassifyFileInfo info :oldlist){
     			tmplist.add(info);
            }

    	   return tmplist;
    }
    /**
     * Handles only non-empty lists: it stores the list, keeps an unsorted copy, builds the album
     * rows and resets the sort mode to 1. A null or empty list changes no data and only marks that
     * an empty result was reported.
     */
    public void setallmusicListInternal(List<UsbClassifyFileInfo> list) {
    	if (null != list && list.size() != 0) {
	    		mallmusicList = list;
	    		Log.d(TAG, "333333333333300000000000000");
	    		mAllmusicListConstant = copyallmusiclist(mallmusicList);
	    		Log.d(TAG, "333333333333311111111111111=======");
	    		
	    		getAlbumListData(mallmusicList);
	    		sort_order = 1;	
	    		Log.d(TAG, "333333333333311111111111111");
	    		Log.d(TAG, "3333333333333322222222222222");
    	}
    	else{
    		Log.d(TAG, "the setallmusicList null, set has_setMusicList true");
    		has_setMusicList = true;
    	}
    	
    }
    /**
     * Replaces the flat list and rebuilds the playable items for search results. mAlbumList is not
     * rebuilt and no refresh is posted.
     */
    public static void setallmusicListForSearch(List<UsbClassifyFileInfo> list) {
    	musbmediaitemlist = new ArrayList<UsbMediaItem>();
    	mallmusicList = list;
		for (UsbClassifyFileInfo info : mallmusicList) {
			UsbMediaItem item = new UsbMediaItem(info.dir, info.name,USBFragment.speaker_handler,
					info.artist, info.album);
			item.speaker_handler = USBFragment.speaker_handler;
			musbmediaitemlist.add(item);
		}
    }
	/**
	 * Builds the album rows in place and the playable list. For example, songs A (album X), B
	 * (album Y) and C (album X) give albums X and Y, sorted by UsbSortList mode 1, and then the
	 * rows X, A, C, Y, B, with each album's songs sorted by mode 1. mAlbumList is cleared even
	 * when the input is empty.
	 */
	static void getAlbumListData(List<UsbClassifyFileInfo> templist){
		if(mAlbumList == null)
			mAlbumList = new ArrayList<Object>();
		else
			mAlbumList.clear();
        List tempAlbumList= new ArrayList<Object>();
        HashMap<String, List>  mArtistList = new HashMap<String, List>();

        if(templist!=null&&templist.size()>0){
            // Collect each album once, in order of first appearance.
            List tempArtistList= new ArrayList<String>();
            // Dedupes by album name with a linear search, keeping the order of first appearance.
            // Each album takes its artist from its first song.
            for(int i=0;i<templist.size();i++){

                int j = 0;
                for(; j < tempArtistList.size(); j++){
                	if(((String)tempArtistList.get(j)).equals(templist.get(i).album))
                		break;
                }
                if(j == tempArtistList.size()){
	                    tempArtistList.add(templist.get(i).album);
	                    tempAlbumList.add(new AlbumItem(templist.get(i).album,templist.get(i).artist));
                }

            }
            UsbSortList.sortAlbumList(tempAlbumList,1);
            for(int i = 0; i < tempAlbumList.size(); i++){
            	AlbumItem album = (new AlbumItem(((AlbumItem)tempAlbumList.get(i)).name,((AlbumItem)tempAlbumList.get(i)).artist));
            	Log.d(TAG, "!!! " + "mAlbumList add album " + album.name);
            }
            for(int i=0;i<tempAlbumList.size();i++){
                AlbumItem album = (new AlbumItem(((AlbumItem)tempAlbumList.get(i)).name,((AlbumItem)tempAlbumList.get(i)).artist));
            	Log.d(TAG, "### " + "mAlbumList add album " + album.name);
                
                mAlbumList.add(album);

                // Collects every song whose album equals the album name, so songs with equal names
                // merge under one row.
                List tempMusicList=new ArrayList();
                for(int c=0;c<templist.size();c++){
                    if(album.name.equals(templist.get(c).album)){
                        tempMusicList.add(templist.get(c));
                    }
                }

                
                UsbSortList.sortList(tempMusicList,1);

                for(int j=0;j<tempMusicList.size();j++){
                	Log.d(TAG, "### " + "mAlbumList add song " + ((UsbClassifyFileInfo)tempMusicList.get(j)).name);
                    mAlbumList.add(tempMusicList.get(j));

                }
            }
            if(musbmediaitemlist == null)
            	musbmediaitemlist = new ArrayList<UsbMediaItem>();
            else
            	musbmediaitemlist.clear();
            // Playable items follow the song rows in display order, which is why a song's index
            // here is the number of songs above it.
            for(int j = 0; j < mAlbumList.size(); j++){
					if(mAlbumList.get(j) instanceof UsbClassifyFileInfo){
						UsbClassifyFileInfo item = (UsbClassifyFileInfo) (mAlbumList.get(j));
						UsbMediaItem item_temp = 
			        			new UsbMediaItem(item.dir, item.name, 
			        					USBFragment.speaker_handler,
			    						item.artist, item.album);
						item_temp.speaker_handler = USBFragment.speaker_handler;
						musbmediaitemlist.add(item_temp);
                    }
                    
            }
           
	    	// Once the rows exist, posts a message that hides the loading popup and then one that
	    	// points the adapter at the new rows. Both are skipped if no handler exists.
	    	isLoadLargeFolder = false;
	    	Message msg2 = new Message();
	        msg2.what = SHOW_HIDE_LOADING;
	        msg2.arg1 = 0;
	        if(mhandler != null)
	        	mhandler.sendMessage(msg2);
	        if(mhandler != null)
	        	mhandler.sendEmptyMessage(FREASH_ADAPTER);
        }
    }
    
    /**
     * Re-sorts the flat list and rebuilds the playable items from it. Order 0 restores the copy of
     * the received order, and orders 1 to 3 sort in place using that UsbSortList mode. Any other
     * value leaves both lists as they are. mAlbumList is not rebuilt here, so the album rows keep
     * their order.
     */
    static void sortlistandfresh(int order){
    	switch(order){
 		case 0:
 			Log.i(TAG, "the sortlistandfresh the order is "+ order);
 			mallmusicList = copyallmusiclist(mAllmusicListConstant);
 			musbmediaitemlist = new ArrayList<UsbMediaItem>();
 			for(UsbClassifyFileInfo info : mallmusicList) {
 				UsbMediaItem item = new UsbMediaItem(info.dir, info.name,USBFragment.speaker_handler,
 						info.artist, info.album);
 				item.speaker_handler = USBFragment.speaker_handler;
 				musbmediaitemlist.add(item);
 			}
 			break;
 		case 1:
 			UsbSortList.sortList(mallmusicList, 1);
 			musbmediaitemlist = new ArrayList<UsbMediaItem>();
 			for(UsbClassifyFileInfo info : mallmusicList) {
 				UsbMediaItem item = new UsbMediaItem(info.dir, info.name,USBFragment.speaker_handler,
 						info.artist, info.album);
 				item.speaker_handler = USBFragment.speaker_handler;
 				musbmediaitemlist.add(item);
 			}
 		    break;
 		case 2:
 			UsbSortList.sortList(mallmusicList, 2);
 			musbmediaitemlist = new ArrayList<UsbMediaItem>();
 			for(UsbClassifyFileInfo info : mallmusicList) {
 				UsbMediaItem item = new UsbMediaItem(info.dir, info.name,USBFragment.speaker_handler,
 						info.artist, info.album);
 				item.speaker_handler = USBFragment.speaker_handler;
 				musbmediaitemlist.add(item);
 			}
 			break;
 		case 3:
 			UsbSortList.sortList(mallmusicList, 3);
 			musbmediaitemlist = new ArrayList<UsbMediaItem>();
 			for(UsbClassifyFileInfo info : mallmusicList) {
 				UsbMediaItem item = new UsbMediaItem(info.dir, info.name,USBFragment.speaker_handler,
 						info.artist, info.album);
 				item.speaker_handler = USBFragment.speaker_handler;
 				musbmediaitemlist.add(item);
 			}
 			break;
        }
    	
    	// Like getAlbumListData, ends by hiding the loading popup and refreshing the adapter
    	// through the handler.
    	isLoadLargeFolder = false;
    	Message msg2 = new Message();
        msg2.what = SHOW_HIDE_LOADING;
        msg2.arg1 = 0;
        if(mhandler!=null)
        	mhandler.sendMessage(msg2);
        if(mhandler != null)
        	mhandler.sendEmptyMessage(FREASH_ADAPTER);

     }

    
    @Override
    public void onStart() {
    	super.onStart();
    	
    }

    @Override
    public void onResume() {
    	Log.d(TAG,"onresume called");
        super.onResume();
    }
    
    
    /**
     * Item clicks are handled by row kind: the header plays everything, a song plays from its own
     * place in the playable list, and an album row opens that album's song list.
     */
    public class onUsbArtistAlbumListItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        	
        	int headercount = 0;
			int footercount = 0;

            headercount = ((ListView)parent).getHeaderViewsCount();
            footercount = ((ListView)parent).getHeaderViewsCount();
            Log.i(TAG, "index " + index + " is select "+"headercount is "+headercount);

            // The header row plays the whole list.
			if (headercount >= 1 && index == headercount - 1) {
				
					// With no playable songs there is nothing to start, so the click is ignored.
					if(mUsbArtistAlbumListAdapter.getList().size() <= 0)
					{
						Log.w(TAG, "PlayAll is clicked, no item is shown.");
						return;
					}
	                UsbMediaItem item = (UsbMediaItem) mUsbArtistAlbumListAdapter.getSongList().get(0);
	                // The play-all id uses the target device's unique USB id, while a single song
	                // uses its directory. Playback starts at index 0.
	                String playlistId = USBFragment.targetdev.usb_unique+"/"+UsbArtistAlbumListFragment.musiclistype;
	                Log.i(TAG, "<gongmin> playlistId = " + playlistId);
	                if (item == null) {
	                    Log.w(TAG, "PlayAll is clicked, item is null.");
	                    return;
	                }

	                Log.d(TAG, "PlayAll is clicked: " + item.getName());
	                
	                PlayAndSyncMusic.PlaySyncParas m_paras 
	                        = new PlayAndSyncMusic.PlaySyncParas(mUsbArtistAlbumListAdapter.getSongList(),
	                                item,
	                                playlistId,
	                                -1, 0);
	                PlayAndSyncMusic.startPlayAllAndSyncMusic(mcontext, m_paras);
	                return;
				}

            Object obj;
            // getItemAtPosition accounts for the header, so obj is the mAlbumList element for this
            // row.
            obj=parent.getItemAtPosition(index);

            if (obj instanceof UsbClassifyFileInfo) {
                UsbClassifyFileInfo selclass = (UsbClassifyFileInfo)obj;
                selclass.printMediaInfo();
                final UsbMediaItem item = new UsbMediaItem(selclass.dir, selclass.name, USBFragment.speaker_handler,
    					selclass.artist, selclass.album);
                item.speaker_handler = USBFragment.speaker_handler;
                String playlistId = ((UsbClassifyFileInfo) obj).dir+"/"+UsbArtistAlbumListFragment.musiclistype;
                // Looks up the song's index in the song-only list, not the row index. For example,
                // the first song under the second album has row index 3 (header, album 1, one
                // song, album 2) but a song index of 1.
                int position=ChunkCal.getItemIndex(item,mUsbArtistAlbumListAdapter.getSongList());
                PlayAndSyncMusic.PlaySyncParas m_paras
                        = new PlayAndSyncMusic.PlaySyncParas(mUsbArtistAlbumListAdapter.getSongList(),
                                item,
                                playlistId,
                                -1, position);
                PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mcontext, m_paras);

            } else if (obj instanceof AlbumItem) {
                AlbumItem ai = (AlbumItem)obj;
                // The new fragment is shown first, and its static list and type are set right
                // after, from this fragment's rows for the album.
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbAlbumSongListFragment(ai.name));    
            	List<UsbClassifyFileInfo> alist = new ArrayList<UsbClassifyFileInfo>();
	            for(int i = 0; i < mAlbumList.size(); i++){
	            	if(mAlbumList.get(i) instanceof UsbClassifyFileInfo){
	            		if(((UsbClassifyFileInfo)(mAlbumList.get(i))).album.equals(ai.name)){
		            		alist.add((UsbClassifyFileInfo) (mAlbumList.get(i)));
		            	}
	            	}
	            	
	            }
	            UsbAlbumSongListFragment.setallmusicList(alist);
	            // The album's song list is given its own type, so its playlist ids differ from
	            // this list's.
	            UsbAlbumSongListFragment.setmusictype("UsbCategoryTypeAlbumSongList/"+ai.name);
            }
        }
    }
    
    
    /**
     * Returns the id of the playing item, or an empty string when nothing is playing.
     */
    private String getNowplayingItemId() {
        if(null != NowplayingMediaManager.getInstance().getNowplayingItem()){
            return NowplayingMediaManager.getInstance().getNowplayingItem().getId();
        }
        return "";
    }
    
    
    
    /**
     * Marker row for an album in mAlbumList. Songs are matched to it by comparing their album
     * field with name.
     */
    public static class AlbumItem{
        String name;
        int songCount;
        List<UsbMediaItem> mediaItemList;
        String artist;
        public AlbumItem(String name,String artist){
            this.name=name;
            this.artist = artist;
        }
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
     	// Back is ignored while the list scrolls. Otherwise this fragment is popped, the popup
     	// references are dropped and a garbage collection is requested.
     	if(isBusy){
    		Log.d(TAG,"is busy don't return to parent fragment");
    		return;
    	}
     	MusicActivity.popStackItem();
     	if (popView!=null) {
        	popView = null;
        }
        if (popWind!=null) {
        	popWind = null;
        }
    	System.gc();
    }
    /**
     * Drops the shared handler, adapter and lists. Until a new view creates a handler,
     * setallmusicList discards incoming data. mAlbumList is kept, so a later view still shows the
     * old rows.
     */
    public static void cleanDateAndFreeMemory(){
    	try{
	    	mhandler=null;
	    	mUsbArtistAlbumListAdapter = null;
	    	mallmusicList = null;
	    	
	    	mmediatiemlist = null;
	    	musbmediaitemlist = null;
	    	mAllmusicListConstant = null;
    	}catch(Exception e){
    		
    	}
    }
    /**
     * Stores the context that getCorrectUnknownString and the play calls use. It is set on every
     * view creation.
     */
    private void initdata(Context m_context){
    	mcontext = m_context;
    }
    
}
