/*
 * Lets the user pick several tracks from a list and then queue them next or last in the synced
 * playlist, add them to favorites, or send them to a speaker. A caller first passes the tracks to
 * the static setList, which drops the unplayable ones. onViewCreated then builds the header,
 * buttons and adapter. Row clicks toggle the adapter's selection map, which drives the title count
 * and whether the action buttons are enabled. Each action reads the selection through
 * getCheckedItemList. The static handler and the static list are shared by every instance, so
 * whichever fragment created the handler receives its messages.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpToast;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayallMoreFragment extends Fragment implements IRefeshViewListener{
    public final static String TAG = "PlayallMoreFragment";

    public final static int WORK_DONE_RESULT = 0;
    public final static int PLAYLIST_DATA_UPDATED = 1;
    
    /**
     * Static so that setList can fill it before any instance exists; initListviewData and the
     * PLAYLIST_DATA_UPDATED message both hand this same list to the adapter.
     */
    private static List list;
    /**
     * Created in onCreate only when null and cleared in onDestroy, so at most one fragment owns it
     * at a time; the click actions post their delayed close through it.
     */
    public static PlayallMoreActivityHandler mHandler;
    /**
     * True from onCreate until the first onCreateView, so the slide-in animation plays once and
     * not when the view is rebuilt from the back stack.
     */
    boolean isCreate = false;

    private View myView = null;
    /**
     * Written by the favorite action just before startMusicMoreFavActivity, which reads this field
     * rather than taking a parameter.
     */
    List checkedList = null;
    List  resetList = null;
    private Context mContext;

    private PlayallMoreAdapter mAdapter = null;

    MyFixedListView listView;
    private View editHeaderLayout;
    private View editHeader;
    CheckBox headerCheckBox;
    TextView btnNext;
    TextView btnLast;
    TextView btnFav;
    TextView btnSpeaker;
    
    /**
     * Holds the fragment only weakly, so queued messages don't keep a destroyed fragment alive;
     * messages arriving after it is collected are ignored.
     */
    public static class PlayallMoreActivityHandler extends Handler {

        private final WeakReference<PlayallMoreFragment> mActivity;

        public PlayallMoreActivityHandler(PlayallMoreFragment activity) {
            mActivity = new WeakReference<PlayallMoreFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            PlayallMoreFragment activity = mActivity.get();
            if (activity == null)
                return;
            boolean footerIsVisible = false;
            Log.i(TAG, "Message Type is: " + msg.what);
            switch (msg.what) {
            case WORK_DONE_RESULT:
                Log.w(TAG, "WORK_DONE_RESULT");
                // Closes this screen by popping whichever host stack it was pushed onto; other
                // host types do nothing.
                if(activity.getActivity() instanceof MusicActivity){
                    MusicActivity.popStackItem();
                }else if(activity.getActivity() instanceof FavoriteActivity){
                    FavoriteActivity.popStackItem();
                }
                break;
            case PLAYLIST_DATA_UPDATED:
                Log.w(TAG, "PLAYLIST_DATA_UPDATED");
                // obj is an optional Boolean; when it is absent the footer is treated as hidden
                // and the adapter is not re-attached.
                if(msg.obj != null){
                    footerIsVisible = (Boolean) msg.obj;
                }
                if (footerIsVisible) {
                    Log.i(TAG, "footer is visible");
                    activity.listView.setAdapter(activity.mAdapter);
                }
                // Reloads from the static list, so a caller should call setList before sending
                // this message.
                activity.mAdapter.setList(list);
                activity.mAdapter.notifyDataSetChanged();
                break;
            }
            super.handleMessage(msg);
        }
    }

    public static void setList(List list) {
        // Stores a filtered copy, so the caller's list is left unchanged.
        PlayallMoreFragment.list = getAllowStreamedList(list);
    }
    
    public void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		isCreate = true;
		// Uses the home activity's context rather than this fragment's host; later code casts it
		// to Activity for the transition animation.
		mContext = HomeActivity.mContext;	      
	    if(mHandler == null) {
	    	mHandler = new PlayallMoreActivityHandler(this);
	    }
	    NowplayingMediaManager.getInstance().registerRefreshView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.i(TAG,"onCreateView");
    	// With no container there is no view, so onViewCreated and the init steps below do not
    	// run.
    	if(container == null){
    		return null;
    	}
        myView = ApplicationManager.getContextWraperInflater(getActivity(), inflater).inflate(R.layout.fragment_playall_more, container, false);
        View RightView = myView.findViewById(R.id.fragment_Page_Right);
        View LeftView = myView.findViewById(R.id.fragment_Page_Left);
        if(isCreate){
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), LeftView, RightView);
			isCreate = false;
		}
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	Log.i(TAG,"onViewCreated");
	     super.onViewCreated(view, savedInstanceState);
	     if(getActivity() instanceof MusicActivity ){
	    	MusicActivity.setFragmentTitle(R.string.playall_select_multi);
	    	MusicActivity.showActionbarStyle(true);
	    	MusicActivity.hideActionbarSearch();
	    	MusicActivity.hideActionbarSearchBtn();
	     }else if(getActivity() instanceof FavoriteActivity){
	    	 FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
	     }
	     // initView must run before initListviewData: it creates listView and adds the header, and
	     // ListView on older platform versions rejects addHeaderView once an adapter is set.
	     initActionbar();
	     initView();
	     initListviewData();
    }


    private void initActionbar() {
    }

    private void startActivity(Class<?> c) {
    }

    @Override
    public void onDestroy() {
    	Log.i(TAG,"onDestroy");
		// Clearing the static handler lets the next fragment's onCreate create one bound to
		// itself.
		mHandler = null;
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
    }

    private void initView() {
    	// The header is inflated with no parent and added as a list header, so it scrolls with the
    	// rows and is reported to the item listener with id -1.
    	editHeaderLayout = LayoutInflater.from(mContext).
                 inflate(R.layout.pad_playall_listview_edit_header_item, null);
         editHeader = editHeaderLayout.findViewById(R.id.nowplaying_listview_header);
         headerCheckBox=(CheckBox)editHeaderLayout.findViewById(R.id.headerCheckBox);
        btnNext = (TextView) myView.findViewById(R.id.playall_more_play_next);
        btnLast = (TextView) myView.findViewById(R.id.playall_more_play_last);
        btnFav = (TextView) myView.findViewById(R.id.playall_more_favorite);
        btnSpeaker = (TextView) myView.findViewById(R.id.playall_more_speaker);
        listView = (MyFixedListView)myView.findViewById(R.id.playlist_drag);
        listView.setOnItemClickListener(mOnItemClickListener);
        btnNext.setOnClickListener(mOnClickListener);
        btnLast.setOnClickListener(mOnClickListener);
        btnFav.setOnClickListener(mOnClickListener);
        btnSpeaker.setOnClickListener(mOnClickListener);
        
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(editHeaderLayout);
    }
    
    private void initListviewData(){
    	  checkedList = new ArrayList();
          resetList = new ArrayList();
          mAdapter = new PlayallMoreAdapter(getActivity(),list);
          listView.setAdapter(mAdapter);
          // Starts with zero selected, which sets the default title and disables the action
          // buttons.
          configSelectedCountView(0);
    }
 
	  /**
	   * Handles the bottom action buttons; every action except the header buttons works on the
	   * current selection from getCheckedItemList.
	   */
	  View.OnClickListener mOnClickListener =  new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	            case R.id.SwpActionBarLeftBtn:
	            	 if(getActivity() instanceof MusicActivity){
	                    MusicActivity.popStackItem();
	                }else if(getActivity() instanceof FavoriteActivity){
	                    FavoriteActivity.popStackItem();
	                }
	                break;
	            case R.id.SwpActionBarRightBtn:
	                break;
	            // Uses whatever checkedList already holds; until the favorite button runs, that is
	            // the empty list from initListviewData.
	            case R.id.nowplayingListSaveBtn:
	                startMusicMoreFavActivity();
	                break;
	            case R.id.playall_more_play_next:
	                Log.i(TAG, "Queue as next is clicked");
	                String plId  = PlaylistSyncManager
							.getInstance(mContext).getCurrentSyncPlaylistId();

					// Without a current synced playlist, a new id is made from the clock time.
					if (plId == null || plId.length() <= 0) {
						plId  = "" + System.currentTimeMillis();
					}
					List<SyncMediaItem> tempList = getCheckedItemList();
					// 5000 is the playlist size cap, checked here against the selection alone.
					if(tempList.size() > 5000){
						SwpToast.makeText(getActivity(), R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
						break;
					}
					// Room left in the playlist; for example with 4990 queued, available is 10,
					// and selecting 25 shows the limit toast with 10 and stops. When available is
					// 0 or less this check is skipped, the add is still sent, and the screen stays
					// open.
					int available = 5000 - IndexCal.getPlaylistCount();
					if(available > 0 && available < tempList.size()){
						final String message = String.format(getResources().getString(R.string.toast_play_next_over_limit),available);
						final Toast mToast = SwpToast.makeText(PlayallMoreFragment.this.getActivity(), message, Toast.LENGTH_LONG);
						mToast.show();
						// Shows the toast again on each tick and at the end, keeping the long
						// message on screen for a few extra seconds.
						CountDownTimer timer = new CountDownTimer(2000,1000) {
							@Override
							public void onTick(long l) {
								mToast.show();
							}

							@Override
							public void onFinish() {
								mToast.show();
							}
						};
						timer.start();
						break;
					}

					// -1: queue as next
					PlayAndSyncMusic.PlaySyncParas para = new PlayAndSyncMusic.PlaySyncParas(tempList,tempList.get(0),
							plId ,-1);
					PlayAndSyncMusic.syncManualAddPlaylist(mContext, para);

					if(available > 0){
						// Closes this screen half a second after the add so the sync call is
						// issued first; skipped when the playlist had no room left.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(getActivity() instanceof MusicActivity){
									MusicActivity.popStackItem();
								}else if(getActivity() instanceof FavoriteActivity){
									FavoriteActivity.popStackItem();
								}
							}
						},500);
					}

					break;
	            case R.id.playall_more_play_last:
	                Log.i(TAG, "Queue as last is clicked");
	                // Same flow as queue next, but passes -2 so the tracks are appended and uses
	                // the play-last messages.
	                String plId1  = PlaylistSyncManager
							.getInstance(mContext).getCurrentSyncPlaylistId();
	    			if (plId1 == null || plId1.length() <= 0) {
	    				plId1  = "" + System.currentTimeMillis();
	    			}
					List<SyncMediaItem> tempList1 = getCheckedItemList();
					if(tempList1.size() > 5000){
						SwpToast.makeText(getActivity(), R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
						break;
					}
					int available1 = 5000 - IndexCal.getPlaylistCount();
					if(available1 > 0 && available1 < tempList1.size()){
						final String message1 = String.format(getResources().getString(R.string.toast_play_last_over_limit),available1);
						final Toast mToast1 = SwpToast.makeText(PlayallMoreFragment.this.getActivity(), message1, Toast.LENGTH_LONG);
						mToast1.show();
						CountDownTimer timer = new CountDownTimer(2000,1000) {
							@Override
							public void onTick(long l) {
								mToast1.show();
							}

							@Override
							public void onFinish() {
								mToast1.show();
							}
						};
						timer.start();
						break;
					}
	    			// -2: queue as last
	    			PlayAndSyncMusic.PlaySyncParas para1 = new PlayAndSyncMusic.PlaySyncParas(
	    					tempList1,tempList1.get(0),
	    					plId1 ,-2);
	    			PlayAndSyncMusic.syncManualAddPlaylist(mContext, para1);

					if(available1 > 0){
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(getActivity() instanceof MusicActivity){
									MusicActivity.popStackItem();
								}else if(getActivity() instanceof FavoriteActivity){
									FavoriteActivity.popStackItem();
								}
							}
						},500);
					}
	                break;
	                
	            case R.id.playall_more_favorite:
	            	// Stored in the field because startMusicMoreFavActivity reads checkedList, not
	            	// a parameter.
	            	checkedList = getCheckedItemList();
					if (checkedList != null && checkedList.size() > 5000) {
						SwpToast.makeText(getActivity(), getResources().getString(R.string.cannot_favorite_too_more_songs), Toast.LENGTH_SHORT).show();
						break;
					}
	                startMusicMoreFavActivity();
	                break;
	            case R.id.playall_more_speaker:
                    Log.i(TAG, "Speaker is clicked");


					List<SyncMediaItem> checkedlist = getCheckedItemList();
					if (checkedlist.size() > 5000) {
						SwpToast.makeText(getActivity(), R.string.toast_multi_play_speaker_over_limit
							, Toast.LENGTH_LONG).show();
						break;
					}
	                    // The speaker picker opens only when the current scene has at least one
	                    // group; otherwise the click does nothing.
	                    if(SpeakerManager.getCurrScene().getGroupList() != null
				                && SpeakerManager.getCurrScene()
				                .getGroupList().size() > 0){
                        	showSpeakerFragment();
                        }
	                break;
	            default:
	                break;
	            }
	        }

	    };
    
   
	  /**
	   * Row clicks toggle selection in the adapter's map, which is keyed by row id;
	   * getCheckedItemList reads the same map by list index, so the ids must match those indexes.
	   */
	  AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				  Log.d(TAG, "Item clicked: " + position);
				  // id -1 is the header row: toggles select all
				  if(id == -1){
					  	// The header checkbox acts as select all: clearing it resets every row,
					  	// checking it selects every row.
					  	if(headerCheckBox.isChecked()){
					  		headerCheckBox.setChecked(false);
							mAdapter.resetIsSelected();
							configSelectedCountView(0);
					  	}else{
					  		headerCheckBox.setChecked(true);
					  		mAdapter.selecteAll();
					  	}
				  }else{
					  HashMap<Integer,Boolean> isSelected =  mAdapter.getIsSelected();
					  int pos = (int)id;
					  if(isSelected.get(pos)){
						  mAdapter.getIsSelected().put(pos, false);
					  }else{
						  mAdapter.getIsSelected().put(pos, true);
					  }
					  // Keeps the header checkbox in step with the rows, for example unchecking it
					  // as soon as one row is cleared after select all.
					  if(mAdapter.isAllSelected()){
						  headerCheckBox.setChecked(true);
					  }else{
						  headerCheckBox.setChecked(false);
					  }
				  }
				  
				  // Recounts from the map rather than tracking increments, so select all, reset
				  // and single toggles all end up with the same count.
				  int selectedCount = 0;
				  for(int i=0;i<mAdapter.getCount();i++){
						if(mAdapter.getIsSelected().get(i)){
							selectedCount++;
						}
					}
				   configSelectedCountView(selectedCount);
				   mAdapter.notifyDataSetChanged();
			}
		};

	   /**
	    * Builds the title from prefix, count and unit: 1 takes the singular unit, 2 or more the
	    * plural, and 0 falls back to the default multi-select title. It then refreshes the button
	    * state.
	    */
	   private void configSelectedCountView(int selectedCount){
	  	   String title;
	  	   if(selectedCount == 1){
	  		   title = this.getString(R.string.selected_item) + selectedCount + this.getString(R.string.selected_item_unit);
	  	   }else if(selectedCount > 1){
	  		   title = this.getString(R.string.selected_item) + selectedCount + this.getString(R.string.selected_item_unit_pl);
	  	   }else{
	  		   title = this.getResources().getString(R.string.playall_select_multi);
	  	   }
	  	  if(getActivity() instanceof MusicActivity ){
	    	  MusicActivity.setFragmentTitle(title);
	      }else if(getActivity() instanceof FavoriteActivity){
	    	  FavoriteActivity.setFragmentTitle(title);
	      }
	  	   
				checkBtnEnable();
	    }

    /**
     * Walks the adapter's list in order and returns the items whose index is marked in the
     * selection map, so results keep list order.
     */
    public List getCheckedItemList(){
    	List checkdList = new ArrayList<>();
    	for (int i = 0; i < mAdapter.getList().size(); i++) {
			if (mAdapter.getIsSelected().get(i)) {
				checkdList.add(mAdapter.getList().get(i));
			}
		}
    	return checkdList;
    }
    
    /**
     * Only SyncMediaItem entries add an id; any other item type is skipped.
     */
    public List<String> getCheckedItemIdList(){
    	List<String> itemIDLst = new ArrayList();
    	List checkdList = getCheckedItemList();
    	for(int i = 0;i<checkdList.size();i++){
    		if(checkdList.get(i) instanceof SyncMediaItem){
    			itemIDLst.add(((SyncMediaItem)checkdList.get(i)).getId());
    		}
    	}
    	return itemIDLst;
    }

    private void startMusicMoreFavActivity() {
        // Stays true only if every checked item has type "5", and it also stays true for an empty
        // list; if the loop throws, the value reached so far is kept.
        boolean isplaylist = true;
        try {
        	for(Object object :checkedList){
				SyncMediaItem media = new SyncMediaItem((SyncMediaItem)object);
				if(!media.getItemType().equals("5")){
					isplaylist = false;
					break;
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On tablets the favorites screen is pushed as a fragment on the host stack; on phones it
        // opens as a separate activity with a slide transition. Both get code 12 for all-type-5
        // selections and 13 otherwise, and receive the list through a static setter.
        if(ApplicationManager.getInstance().isTablet()){
        	PadMusicMoreFavFragment padMusicMoreFavFragment = new PadMusicMoreFavFragment();
	        Bundle padMusicMoreFavBundle = new Bundle();
	        if (isplaylist) {
	        	padMusicMoreFavBundle.putInt("isWhichMusicFav", 12);
	        	PadMusicMoreFavFragment.setMusicMoreMusicList(checkedList);
	        } else {
	        	padMusicMoreFavBundle.putInt("isWhichMusicFav", 13);
	        	PadMusicMoreFavFragment.setMusicMoreMusicList(checkedList);
	        }
	        padMusicMoreFavFragment.setParamBundle(padMusicMoreFavBundle);
			if(getActivity() instanceof MusicActivity) {
	        	FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),padMusicMoreFavFragment);
			}else if(getActivity() instanceof FavoriteActivity) {
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),padMusicMoreFavFragment);
			}
        }
        
        else{
        	 Intent intent = new Intent(
     	            getActivity(),
     	            com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity.class);
             if (isplaylist) {
                 intent.putExtra("isWhichMusicFav", 12);
                 MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
             } else {
                 intent.putExtra("isWhichMusicFav", 13);
                 MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
             }
             startActivity(intent);
             if(mContext instanceof MusicActivity||mContext instanceof FavoriteActivity||mContext instanceof Activity){
		          ((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		     }else{
		          ((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		     }
        }
       
    }

    /**
     * Passes the selection, start position 0 and a fresh clock-based playlist id through static
     * setters before showing the fragment; isForceToPlay asks it to start playback.
     */
    private void showSpeakerFragment() {

    	PadMusicMoreSpkFragment mPadMusicMoreSpkFragment = new PadMusicMoreSpkFragment();
    	Bundle mbundle = new Bundle();
    	mbundle.putBoolean("isForceToPlay", true);
    	mPadMusicMoreSpkFragment.setParamBundle(mbundle);
    	
    	PadMusicMoreSpkFragment.setmContext(mContext);
    	PadMusicMoreSpkFragment.setmList(getCheckedItemList());
    	PadMusicMoreSpkFragment.setmPosition(0);
		PadMusicMoreSpkFragment.setmPlaylistId("" + System.currentTimeMillis());
    	if(getActivity() instanceof MusicActivity) {
    		FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),mPadMusicMoreSpkFragment);
		}else if(getActivity() instanceof FavoriteActivity) {
			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),mPadMusicMoreSpkFragment);
		}
    }

    /**
     * Enables the four actions at full opacity when at least one row is selected, and disables and
     * dims them to half opacity when none is.
     */
    private void checkBtnEnable() {
        if (getCheckedItemList()!= null && getCheckedItemList().size() > 0) {
            Log.i(TAG, "checkBtnEnable: true");
            btnNext.setEnabled(true);
            btnLast.setEnabled(true);
            btnFav.setEnabled(true);
            btnSpeaker.setEnabled(true);
            btnNext.setAlpha((float)1);
            btnLast.setAlpha((float)1);
            btnFav.setAlpha((float)1);
            btnSpeaker.setAlpha((float)1);
        } else {
            Log.i(TAG, "checkBtnEnable: false");
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
            btnFav.setEnabled(false);
            btnSpeaker.setEnabled(false);
            btnNext.setAlpha(0.5f);
            btnLast.setAlpha(0.5f);
            btnFav.setAlpha(0.5f);
            btnSpeaker.setAlpha(0.5f);
        }
    }
    
    
    /**
     * Copies the list, then removes items whose isCanPlay is false, using Track's version for
     * Track items. Every element must be a SyncMediaItem or the cast throws.
     */
    private static List<SyncMediaItem> getAllowStreamedList(List mlist){
    	List list = new ArrayList<>(mlist);
    	for(int i=0;i<list.size();i++){
    		SyncMediaItem media = (SyncMediaItem) list.get(i);
    	    if(media instanceof Track){
    	    	if(!((Track)media).isCanPlay()){
    	    		list.remove(media);
    	    		// Stepping back after a removal makes the loop re-read the same index. For
    	    		// example with [a, b, c] where only b cannot play, removing b at i=1 moves c
    	    		// there, and i-- then ++ checks c at index 1.
    	    		i--;
    	    	}
    	    }else if(!media.isCanPlay()){
    	    	list.remove(media);
    	    	i--;
    	    }
    	}
    	return list;
    }

	@Override
	public void onRefesh(boolean notify) {
		// mAdapter is null until onViewCreated, so theme refreshes arriving earlier are ignored;
		// the header is re-themed directly because the adapter does not draw it.
		if (notify && mAdapter != null) {
			ColorUiUtil.changeTheme(editHeaderLayout, HomeActivity.mContext.getTheme());
			mAdapter.notifyDataSetChanged();
		}
	}
}
