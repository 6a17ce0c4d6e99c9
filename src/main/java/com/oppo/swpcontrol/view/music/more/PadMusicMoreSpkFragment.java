/*
 * Shows a single-choice list of the current scene's speaker groups and, when the confirm button is
 * pressed, plays a prepared track list on the chosen group. Callers fill the static list,
 * position, context and playlist id through the static setters, and may pass play-mode flags with
 * setParamBundle before the view is built, because initListView reads them there. onViewCreated
 * borrows the hosting activity's shared title-bar buttons. Confirm runs setGroupPlay, which stores
 * the selection, lets playList choose a play mode and then steps back through the tablet fragment
 * stack. Each row's check state is a "true"/"false" string in mItemList, read by both the adapter
 * and the click listener.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with NowplayingMediaManager from onCreate until onDestroy, so onRefesh can redraw the
 * rows while the fragment lives.
 */
public class PadMusicMoreSpkFragment extends Fragment implements IRefeshViewListener {
	
	private static final String TAG = "PadMusicMoreSpkFragment";
	private View myView;
	private List<Map<String,Object>> mItemList;
	/**
	 * Static, so it is shared by every instance and outlives the fragment; setmList stores a new
	 * ArrayList holding the caller's elements.
	 */
	private static List<?> mList;                    //当前播放列表
	/**
	 * -1 means no track was chosen; playList returns early while it is negative.
	 */
	private static int mPosition = -1;
	/**
	 * Static context used to start playback and now playing, and to apply the row text style in
	 * getView.
	 */
	private static Context mContext  = null;
    private  static String mPlaylistId = null;
    private MyItemAdapter mItemAdapter;
    /**
     * True only between onCreate and the first onCreateView, so the slide-in animation runs once
     * per instance and not when the view is rebuilt.
     */
    private boolean isCreate;
    private ImageButton leftButton;
    private TextView rightButton;
    /**
     * Reset to false in initListView, which runs before any row or confirm click can happen.
     */
    private boolean isStartNowplaying = true;

    private boolean isPlayall = false;
    private boolean mIsForceToPlay=false;
	
	private Bundle paramBundle;
    private String selectedGroupName  = null;
    /**
     * Both radio flags come from paramBundle and send playList down the radio branches, which
     * ignore mList's contents.
     */
    boolean isXmlyRadio = false;
    boolean isRadikoRadio = false;
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        isCreate = true;
        // Paired with unRegisterRefreshView in onDestroy, so the manager does not keep calling a
        // destroyed fragment.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 // With no parent container no view is built and no list is set up.
    	 if(container == null){
             return null;
         }
         // The list must be set up before returning the view, since onViewCreated and clicks use
         // mItemList and mItemAdapter.
         myView = inflater.inflate(R.layout.fragment_pad_add_to_favorite, container, false);
         initListView();

         View listRootLayout = myView.findViewById(R.id.activity_list_root_layout); // list布局
         View pageLeft = myView.findViewById(R.id.fragment_Page_Left);


         // Slides the list page in over the left page on first creation only.
         if (isCreate) {
             FragmentSlideClass.fragmentSlideInAnim(getActivity(), pageLeft, listRootLayout);
             isCreate = false;
         }
         return myView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	 super.onViewCreated(view, savedInstanceState);  
		 // The title and the left and right buttons are static members of whichever host activity
		 // is showing this fragment.
		 if (getActivity() instanceof MusicActivity) {


    		 MusicActivity.setFragmentTitle(R.string.chose_spk);
    		 leftButton = MusicActivity.leftBtn;
             rightButton = MusicActivity.okBtnView;
             MusicActivity.hideActionbarSearchBtn();

         } else if (getActivity() instanceof FavoriteActivity) {
             FavoriteActivity.setFragmentTitle(R.string.chose_spk);
             leftButton = FavoriteActivity.leftBtn;
             rightButton = FavoriteActivity.okBtnView;
         }

         leftButton.setVisibility(View.VISIBLE);
         rightButton.setVisibility(View.VISIBLE);
         // Confirm stays disabled until onItemClick checks a row that is not synchronizing.
         rightButton.setEnabled(false);
         rightButton.setText(getResources().getString(R.string.sure));

         rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Playback is started before the handlers are told the work is done; each handler
                // is null-checked because only screens that set one can receive the message.
                setGroupPlay();
                if (PlayallMoreActivity.mHandler != null) {
                    PlayallMoreActivity.mHandler.sendEmptyMessage(PlayallMoreActivity.WORK_DONE_RESULT);
                }
                if (PlayallMoreFragment.mHandler != null) {
                    PlayallMoreFragment.mHandler.sendEmptyMessage(PlayallMoreFragment.WORK_DONE_RESULT);
                }
                if(FavoritePlaylistManageActivity.mhandler!=null)
                {
                	FavoritePlaylistManageActivity.mhandler.sendEmptyMessage(FavoritePlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                }
                if(FavoritePlaylistManageFragment.mhandler!=null)
                {
                	FavoritePlaylistManageFragment.mhandler.sendEmptyMessage(FavoritePlaylistManageFragment.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                }
                if(FavoriteMusicPlaylistManageActivity.mhandler!=null)
                {
                	FavoriteMusicPlaylistManageActivity.mhandler.sendEmptyMessage(FavoriteMusicPlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                }
                if(FavoriteMusicPlaylistManageFragment.mhandler!=null)
                {
                	FavoriteMusicPlaylistManageFragment.mhandler.sendEmptyMessage(FavoriteMusicPlaylistManageFragment.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                }
            }
         });
    }
	
    @Override
    public void onStop() {
        // The confirm button belongs to the host activity and is shared with other fragments, so
        // it is hidden when this one stops.
        rightButton.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        super.onDestroy();
    }

    public static void setmList(List<?> list) {
         mList = new ArrayList<Object>(list);
     }
    
    
    public static void setmPosition(int mposition){
		  mPosition = mposition;
	} 

	  public static void setmContext(Context context){
		  mContext = context;
	  }
	  
	  public static void setmPlaylistId(String id){
		  mPlaylistId = id;
	  }
	  /**
	   * Has effect only if called before onCreateView, because the flags are read once in
	   * initListView.
	   */
	  public void setParamBundle(Bundle bundle){
		  paramBundle = bundle;
	  } 
	  
	  
    private void initListView(){    	
        
        // Built before the adapter exists because getCount and getView read mItemList directly.
        mItemList = getItemList();
        ListView listview = (ListView) myView.findViewById(R.id.fragment_list_content);
        if(null!=paramBundle){
        	 isXmlyRadio= paramBundle.getBoolean("isXmlyRadio");
        	 isRadikoRadio=  paramBundle.getBoolean("isRadikoRadio");  
        	 mIsForceToPlay= paramBundle.getBoolean("isForceToPlay");
        	 // Missing keys read as false, so with no bundle or empty bundle playList takes the
        	 // single-track branches.
        	 isPlayall = paramBundle.getBoolean("isPlayall",false);
        	
        }
        isStartNowplaying = false;
        
        mItemAdapter = new MyItemAdapter(getActivity());

        listview.setAdapter(mItemAdapter);
        onMyItemClick itemClick = new onMyItemClick();
        listview.setOnItemClickListener(itemClick);
    }

    /**
     * Builds one map per group with keys check, name and fullName, all rows unchecked. A group of
     * one speaker shows that speaker's nickname, larger groups show the group nickname, and
     * fullName is what gets played on. A null group list yields an empty list and so an empty
     * screen.
     */
    private List<Map<String,Object>> getItemList(){ 	    	
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String, Object>();
        List<GroupClass> groupNameList = SpeakerManager.getCurrScene().getGroupList();
        if (groupNameList != null) {
        	Log.d(TAG,"groupNameList size:"+groupNameList.size());
            for (int i = 0; i < groupNameList.size(); i++) {
                    map = new HashMap<String,Object>();
                    map.put("check", "false");
                    if (groupNameList.get(i).getSpeakerListSize() == 1) {
                        map.put("name", groupNameList.get(i).getSpeakerList().get(0).getSpeakerNickName());
                    } else {
                        map.put("name", groupNameList.get(i).getGroupNickName());
                    }
                    map.put("fullName", groupNameList.get(i).getGroupFullName());
                    list.add(map);
            }
        }       
        return list;	
    }
    
    public class ItemViewHolder {
        public ImageView icon;
        public TextView name;
    }
	    
    /**
     * Compares a row's display name with the nickname derived from each entry's full speaker name;
     * a null list matches nothing. Matching rows are drawn in the upgrade colour and cannot be
     * checked.
     */
    private boolean containedInGroupList(String name, List<UpgradeSpeakInfo> list) {
    	if (list == null) return false;
        for (UpgradeSpeakInfo info : list) {
            if (name.equals(SpeakerClass.getSpeakerNickNameFromFullName(info.getSpeakerName()))) {
                return true;
            }
        }
       return false;
    }
	    
    public class MyItemAdapter extends BaseAdapter {
	        private LayoutInflater mInflater;
	
	        public MyItemAdapter(Context context){
	            this.mInflater = LayoutInflater.from(context);
	        }
	
	        public int getCount() {
	            return mItemList.size();
	        }
	
	        /**
	         * Rows are read from mItemList by position, so no item object or id is needed.
	         */
	        public Object getItem(int position) {
	            return null;
	        }
	
	        public long getItemId(int position) {
	            return 0;
	        }
	
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	ItemViewHolder holder;
	            View view;
	            // Reuses recycled row views and keeps their child views in a holder tag to avoid
	            // repeated lookups.
	            if (convertView == null) {
	                holder = new ItemViewHolder();
	                view =  mInflater.inflate(R.layout.list_file_item,null);
	                holder.icon = (ImageView)view.findViewById(R.id.ItemTypeIcon);
	                holder.name = (TextView)view.findViewById(R.id.ItemName);
	                view.setTag(holder);
	            } else {
	                view = convertView;
	                holder = (ItemViewHolder)view.getTag();
	            }
	
	            // The radio icon mirrors the row's check string, so notifyDataSetChanged redraws a
	            // changed selection.
	            if ((mItemList.get(position).get("check")).equals("true")) {
	                holder.icon.setImageResource(R.drawable.btn_radio_prs);
	            } else {
	                holder.icon.setImageResource(R.drawable.btn_radio);
	            }
	            holder.name.setText((String)((Map<?, ?>)(mItemList.get(position))).get("name"));
	            // Both branches set the text look, because a recycled view may still carry the
	            // other row's colour.
	            if (containedInGroupList((String)(mItemList.get(position).get("name")), SpeakerMainFragment.speakerSynchronizingList)) {
                    Log.i(TAG, "(String)mItemList.get(position).get(name) = " + ((String) (mItemList.get(position).get("name"))));
	            	ColorStateList textcolorColor = getResources().getColorStateList(R.color.upgrade_text);
	            	holder.name.setTextColor(textcolorColor);
	            }else
	            {
                    Log.i(TAG, "(String)mItemList.get(position).get(name)1 = " + ((String) (mItemList.get(position).get("name"))));
	            	holder.name.setTextAppearance(mContext, R.style.text_list_main_style);
	            }	
	            return view;
	        }
	    }
	    
	   
	    /**
	     * Returns the full names of checked rows; onItemClick clears every row before checking
	     * one, so the list holds zero or one name, and callers use get(0).
	     */
	    private List<String> getCheckedGroups(){
	        List<String> list = new ArrayList<String>();
	        for (int i = 0; i < mItemList.size(); i++) {
	            if (mItemList.get(i).get("check").equals("true")) {
	                try{
	                    list.add((String)mItemList.get(i).get("fullName"));
	                }catch (Exception e){
	                    e.printStackTrace();
	                }
	            }
	        }
	        return list;
	    }
	    
	
	   private void playList(){
	    	
	        // Any unset static parameter stops playback; the values are logged to show which one
	        // was missing.
	        if(mList == null || mContext == null || mPlaylistId == null ||mPosition < 0){
              
                Log.d(TAG,"the mlist is "+mList);
    	        Log.d(TAG,"the mconext is "+mContext);
    	        Log.d(TAG,"the mPlaylistid is "+mPlaylistId);
    	        Log.d(TAG,"the mpostion is "+mPosition);
	            Log.w("playList", "play paras error, return.");
	           return;
	        }

	        // The position must index into mList, e.g. a position of 5 with 5 items returns here.
	        if(mList.size() <= mPosition){
	            Log.w("playList", "mList.size() <= mPosition, return.");
	            return;
	        }
	        
	        
	        // The radio branches take the station from NowplayingFileInfo's current item and play
	        // it on the first checked group.
	        if(isXmlyRadio){
            	String  id=NowplayingFileInfo.getmItem().getId();
            	String  name=NowplayingFileInfo.getmItem().getName();
            	String  coverUrl=NowplayingFileInfo.getmItem().getCoverUrl();
            	String  playUrl=NowplayingFileInfo.getmItem().getPlayUrl();

			    PlayAndSyncMusic.startPlayXmlyRadioMusic(getCheckedGroups().get(0), id, name, coverUrl, playUrl);

			}else if(isRadikoRadio){
				String  id=NowplayingFileInfo.getmItem().getId();
            	String  name=NowplayingFileInfo.getmItem().getName();
            	String  coverUrl=NowplayingFileInfo.getmItem().getCoverUrl();
            	NowplayingFileInfo.getmItem().getPlayUrl();
            	String channelId =NowplayingFileInfo.getmItem().getRadioSubType();
            	// Passes false so the Radiko call is not treated as a channel change.
            	boolean isChangeChanel =false;
            	   PlayAndSyncMusic.startPlayRadikoRadioMusic(getCheckedGroups().get(0), id,
                           name, coverUrl,channelId,isChangeChanel);

			}
			else if (isPlayall) {
                SyncMediaItem mediaItem = PlayAndSyncMusic.getFirstAllowStreamedTrack(mList);
	        	PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, mediaItem, mPlaylistId, 0,getCheckedGroups()));
	        	
	        } else if (!((SyncMediaItem) mList.get(mPosition)).isCanPlay() || (!SpeakerManager.isCurGroupDacDevice()&&!((SyncMediaItem) mList.get(mPosition)).isItemFormatSupported())){
				SyncMediaItem mediaItem;
				    mediaItem = PlayAndSyncMusic.getFirstAllowStreamedTrack(getCheckedGroups().get(0), mList);
				
				PlayAndSyncMusic.startPlayAndSyncMusic(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, mediaItem, mPlaylistId, 0,getCheckedGroups()),mIsForceToPlay);
			} else {				
				// Otherwise the chosen track plays at its own position in mList.
				PlayAndSyncMusic.startPlayAndSyncMusic(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, (SyncMediaItem) mList.get(mPosition), mPlaylistId, mPosition,getCheckedGroups()),mIsForceToPlay);
			}
	        
	       
	    }
	    
	   
	   /**
	    * Only acts on tablets: pops the host's fragment stack when it holds more than two entries,
	    * otherwise exits the application; on phones nothing happens here.
	    */
	   private void back(){
	        if(getActivity() instanceof FavoriteActivity){
	             if(ApplicationManager.getInstance().isTablet()){
	                if(FavoriteActivity.getmStack().size() > 2){
	                    FavoriteActivity.popStackItem();
	                }else{
	                    ApplicationManager.getInstance().exit();
	                }
	            }
	        }else if(getActivity() instanceof MusicActivity){
	            if(ApplicationManager.getInstance().isTablet()){
	                if(MusicActivity.getmStack().size() > 2){
	                    MusicActivity.popStackItem();
	                }else{
	                    ApplicationManager.getInstance().exit();
	                }
	            }
	        }  
	    }
	    
	
	    private void setGroupPlay(){
	    	 Log.i(TAG,"setGroupPlay ");
       
	        // getCheckedGroups rebuilds the list on each call; playback only runs when a group is
	        // checked, which keeps get(0) in playList from failing on an empty list.
	        if (getCheckedGroups().size() > 0) {
	            Log.i(TAG,"getCheckedGroups size is: "+ getCheckedGroups().size());
	            SpeakerManager.getInstance().setSelectedSpeakerGroupList(getCheckedGroups());
	            Log.i(TAG,"Selected Speaker Group List: " + getCheckedGroups().get(0));
	            playList();
	            if (isStartNowplaying) {
	                NowplayingActivity.startNowPlayingActivity(0,mContext);
	            }
	        }
	        else {
	            Log.w(TAG,"getCheckedGroups is null");
	            // An empty list is still handed to SpeakerManager when nothing is checked.
	            SpeakerManager.getInstance().setSelectedSpeakerGroupList(getCheckedGroups());
	       
	        }
	        // Runs whether or not anything was played, so confirm always leaves this screen on
	        // tablets.
	        back();
     
	    }
	    
	    
	    private class onMyItemClick implements AdapterView.OnItemClickListener{
	
	        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	            Log.i(TAG,"index "+i+" is select");
	            // Tapping the checked row unchecks it and disables confirm. Tapping another row
	            // clears all rows, then checks it only if it is not synchronizing. For example,
	            // with row A checked, tapping a free row B leaves only B checked and enables
	            // confirm; if B is synchronizing, no row stays checked and confirm stays disabled.
	            if((mItemList.get(i).get("check")).equals("true")){
	                mItemList.get(i).put("check","false");
	                rightButton.setEnabled(false);
	            }else{
	                for(int j = 0 ; j < mItemList.size();j++){
	                    mItemList.get(j).put("check","false");
	                }
	                rightButton.setEnabled(false);
	                if (!containedInGroupList((String)(mItemList.get(i).get("name")), SpeakerMainFragment.speakerSynchronizingList)) {
		                mItemList.get(i).put("check", "true");  
		                rightButton.setEnabled(true);
		                selectedGroupName = (String)(mItemList.get(i).get("name"));
	            	    Log.i(TAG,"selectedGroupName is: "+selectedGroupName);
	                }
	            }	            
	            // Redraws every row so the old radio icon clears and the new one shows.
	            mItemAdapter.notifyDataSetChanged();	          
	    	}
	    }
	    
	    /**
	     * Called by NowplayingMediaManager; the adapter is null until the view has been built, so
	     * the refresh is skipped then.
	     */
	    public void onRefesh(boolean isRefresh) {
	        if(isRefresh) {
	            if(mItemAdapter != null) {
	                mItemAdapter.notifyDataSetChanged();
	            }
	        }
	    }
}
