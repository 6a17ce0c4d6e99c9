/*
 * Lets the user multi-select songs of one favorite music set, reorder them by dragging, and act on
 * the selection: delete, add to a favorite list, send to a speaker, or queue them next or last.
 * The songs live in the static mFavoritePlaylistItemList owned by FavoriteMusicPlaylistFragment,
 * so both screens see the same list. The adapter reads and edits that list directly. Each item's
 * selected flag is mirrored in the SelectedPlaylist map by id, so MyHandler can restore the
 * selection after a refresh. A drop sends the changed positions through FavoriteControl and locks
 * dragging until MSG_WAITE_ADJUST_RESULT arrives.
 */
package com.oppo.swpcontrol.view.favorite;

import static com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistFragment.getTotalNum;
import static com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistFragment.mFavoritePlaylistItemList;
import static com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistFragment.musicSetName;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreSpkActivity;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreFavFragment;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreSpkFragment;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteMusicPlaylistManageFragment extends Fragment implements IRefeshViewListener, FavoriteActivity.OnFavoriteBackClicked {
	private static final String TAG = "FavoriteMusicPlaylistManageFragment";
	private DragSortListView dsListView;
	/**
	 * Maps a song id to 1 while that song is selected; it is the source MyHandler uses to reapply
	 * selection flags after the shared list is refreshed.
	 */
	private Map<String,Integer> SelectedPlaylist;
	private View myView;
	private ImageView selectAll;
	private boolean isSelectAll = false;
	/**
	 * Static so other classes can call notifyDataSetChanged on it; it is replaced each time
	 * initView runs.
	 */
	public static DSLVAdapter mAdapter;
	/**
	 * Static so other code can post the MSG_ constants below to this screen; it is created anew in
	 * onCreate.
	 */
	public static MyHandler mhandler;
	/**
	 * Plain handler used only to delay leaving the page after a queue action.
	 */
	public static Handler msgHandler;
	public static final int MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK = 0;
	public static final int MSG_UPDATE_LIST = 1;
	/**
	 * Received after a reorder request finishes; it turns dragging back on, since onDrop disables
	 * it while the request is pending.
	 */
	public static final int MSG_WAITE_ADJUST_RESULT = 2;
	private RelativeLayout collectRelativeLayout;
	private RelativeLayout selectAllLayout = null;
	private View headerview;
	private Context mContext;
	/**
	 * Set in onCreate and cleared after the first onCreateView, so the slide-in animation plays
	 * once per creation and not when the view is rebuilt.
	 */
	private boolean isCreated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		// Both handlers are built here, before any view exists, so messages posted between
		// onCreate and onCreateView still have a receiver.
		mhandler = new MyHandler();
		msgHandler = new Handler();
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null)
			return null;
		// Both the top and bottom bars of the layout are hidden; this screen uses the pad option
		// button row for its actions.
		myView = inflater.inflate(R.layout.fragment_favorite_playlist_manage, container, false);
		// Registration is paired with the unregister in onDestroyView, so theme refreshes reach
		// this fragment only while its view exists.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
		myView.findViewById(R.id.favorite_mng_view_bottom).setVisibility(View.GONE);
		myView.findViewById(R.id.favorite_mng_view_top).setVisibility(View.GONE);
		myView.findViewById(R.id.pad_music_list_more_option_buttons).setVisibility(View.VISIBLE);
		// The header must be inflated before initView, because initView adds it to the list and
		// the select-all listener targets its row.
		headerview = LayoutInflater.from(mContext).inflate(R.layout.favorite_multiple_select_header, null);
		selectAll = (ImageView) headerview.findViewById(R.id.favorite_mng_selectall);
		selectAllLayout = (RelativeLayout) headerview.findViewById(R.id.favorite_mng_selectall_rl);
		selectAllLayout.setOnClickListener(mOnClickListener);
		initView();
		View page_right = myView.findViewById(R.id.fragment_Page_Right);
		View page_left = myView.findViewById(R.id.fragment_Page_Left);
		if (isCreated) {
			// 仅在创建时播放动画
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), page_left, page_right);
			isCreated = false;
		}

		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Adjusts the hosting FavoriteActivity's action bar through its static views: back button
		// shown, edit view hidden, title reset to the multi-select prompt.
		FavoriteActivity.leftBtn.setVisibility(View.VISIBLE);
		FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
		FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);

		super.onDestroyView();
	}

	/**
	 * Handles a finished drag: moves the item in the shared list, then works out which songs'
	 * stored index no longer matches their slot. For example, with stored indexes [0,1,2] and a
	 * drag from 0 to 2, the list becomes B,C,A. B gets destination 0, C gets 1 and A gets 2, and
	 * all three are sent in one AdjustMusicCommand.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Log.i(TAG, "on drop from:to "+from+":"+to);
			SyncMediaItem item = mAdapter.getItem(from);
			mAdapter.getItem(to);
			int itemCout = mAdapter.getCount();
			// Snapshot of each slot's stored index before the move; after the move each slot is
			// compared with this old value.
			List<Integer> tmpList = new ArrayList<Integer>();
			for(int i = 0; i < itemCout; i++) {
				MusicPosition tmpSet = new MusicPosition(
						mAdapter.getItem(i).getId(),mAdapter.getItem(i).getIndex());
				tmpList.add(tmpSet.getDstIndex());
				Log.d(TAG, "the tmpSet.getDstIndex() is "+tmpSet.getDstIndex());
				Log.d(TAG, "the id is "+mAdapter.getItem(i).getId());
			}
			
			// The adapter's remove and insert act on the shared static list, so this reorder is
			// also visible to FavoriteMusicPlaylistFragment.
			mAdapter.remove(item);
			mAdapter.insert(item, to);
			List<MusicPosition> needAdjList = new ArrayList<MusicPosition>();
			// A drop onto the same slot sends nothing and leaves dragging enabled.
			if(from!=to) {//the position has changed
				for(int i = 0; i < itemCout; i++) {
					MusicPosition tmpSet = new MusicPosition(
							mAdapter.getItem(i).getId(),mAdapter.getItem(i).getIndex());
					// Only items whose slot now holds a different stored index are sent; each
					// one's destination becomes the index that slot had before the drop.
					if(tmpSet.getDstIndex()!=tmpList.get(i)) {
						Log.d(TAG, "the change idx is "+tmpList.get(i)+":"+mAdapter.getItem(i).getIndex());
						Log.d(TAG, "the id is "+mAdapter.getItem(i).getId());
						tmpSet.setDstIndex(tmpList.get(i));
						needAdjList.add(tmpSet);
					}
				}
				// Dragging stays locked until MyHandler receives MSG_WAITE_ADJUST_RESULT, so a
				// second drop cannot be sent while this adjustment is pending.
				HttpServerService.isInSortLoading = true;
				dsListView.setDragEnabled(false);
				FavoriteControl.AdjustMusicCommand(musicSetName,needAdjList);
			}

			mAdapter.notifyDataSetChanged();
			if (FavoriteMusicPlaylistFragment.mItemAdapter != null) {
				FavoriteMusicPlaylistFragment.mItemAdapter.notifyDataSetChanged();// 歌单练歌曲数发生了改变，需要刷新主界面
			}

		}
	};

	/**
	 * Removal is used only for the list's own remove gesture; it edits the shared list and sends
	 * nothing through FavoriteControl.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			Log.i(TAG, "on remove which "+which);
			mAdapter.remove(mAdapter.getItem(which));
		}
	};

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// When the drag nears the edge (w above 0.8) the speed is the item count divided by
			// 0.001, e.g. 40 items gives 40000. Otherwise it grows linearly, e.g. w 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
	/**
	 * One listener serves the header row, the option buttons and the action bar back button,
	 * dispatching on view id.
	 */
	View.OnClickListener mOnClickListener =new View.OnClickListener() {
		public void onClick(View v) {
			boolean isSelect = false;
			switch (v.getId()) {
			case R.id.favorite_mng_selectall_rl:
				// Toggles select-all: every item's flag and the SelectedPlaylist map are set or
				// cleared together, so MSG_UPDATE_LIST can rebuild the same state later.
				if (!isSelectAll) {
					isSelectAll = true;

					selectAll.setImageResource(R.drawable.addspeaker_checked);

					for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
						mFavoritePlaylistItemList.get(i).setSelected(true);
						SelectedPlaylist.put(mFavoritePlaylistItemList.get(i).getId(), 1);
					}
					// Title reads the selected-count text, then the list size, then the unit, e.g.
					// the prefix, 12, and the unit for twelve songs.
					FavoriteActivity.setFragmentTitle(getResources().getString(
							R.string.hasSelect) + (mFavoritePlaylistItemList.size())  + getResources().getString(R.string.playlistnumunit) );
				} else {
					isSelectAll = false;
					selectAll.setImageResource(R.drawable.addspeaker_check);
					for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
						mFavoritePlaylistItemList.get(i).setSelected(false);
						SelectedPlaylist.remove(mFavoritePlaylistItemList.get(i).getId());
					}
					FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
				}
				checkBottomTextViewEnableOrNot();
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.delete_from_favorite: // 删除
				// The confirmation dialog is shown only if at least one item is selected;
				// otherwise the click does nothing.
				for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
					if (mFavoritePlaylistItemList.get(i).getSelected()) {
						isSelect = true;
						break;
					}
				}
				if (isSelect) {
					final SwpDialogClass swpDialog = new SwpDialogClass(mContext);
					swpDialog.setTitle(getResources().getString(R.string.dlt_song));
					swpDialog.setContent(getResources().getString(R.string.dlt_song_alert));
					swpDialog.setCanceledOnTouchOutside(true);
					swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<String> needDeleteItemList = new ArrayList<String>();
							// Walks backwards so removing index i does not shift the items still
							// to be visited.
							for (int i = mFavoritePlaylistItemList.size() - 1; i >= 0; i--) {
								if (mFavoritePlaylistItemList.get(i).getSelected()) {
									needDeleteItemList.add(mFavoritePlaylistItemList.get(i).getId());
	                                mFavoritePlaylistItemList.get(i).setSelected(false);
	                                SelectedPlaylist.remove(mFavoritePlaylistItemList.get(i).getId());
	                                mFavoritePlaylistItemList.remove(i);
								}
							}
							// This runs after the removal, so the deleted count is taken from
							// needDeleteItemList. The whole-set command is used only when select-all
							// is on and that count equals getTotalNum().
							if(isSelectAll&&(needDeleteItemList.size()==getTotalNum())) {
								FavoriteControl.DeleteSetALLMusicCommand(musicSetName, needDeleteItemList, 0);
							} else 
							FavoriteControl.DeleteMusicCommand(musicSetName, needDeleteItemList, 0);
                            FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
							// Deleting every song leaves the page and tells the playlist fragment
							// through MSG_DELETE_ALL_MUSIC; otherwise the list is redrawn, which
							// also rechecks the buttons.
							if (mFavoritePlaylistItemList.size() == 0) {
								swpDialog.dismiss();
								back();
								if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null)
									FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler
											.sendEmptyMessage(FavoriteMusicPlaylistFragment.MSG_DELETE_ALL_MUSIC);

							} else {
								mAdapter.notifyDataSetChanged();

								swpDialog.dismiss();
							}
						}
					});
					swpDialog.setOnNegativeClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							swpDialog.dismiss();
						}
					});
					swpDialog.show();
				}
				break;
			// Same delete flow as the case above, reached from the pad option button row instead
			// of the bottom bar.
			case R.id.playall_more_delete:
				for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
					if (mFavoritePlaylistItemList.get(i).getSelected()) {
						isSelect = true;
						break;
					}
				}
				if (isSelect) {
					final SwpDialogClass swpDialog = new SwpDialogClass(mContext);
					swpDialog.setTitle(getResources().getString(R.string.dlt_song));
					swpDialog.setContent(getResources().getString(R.string.dlt_song_alert));
					swpDialog.setCanceledOnTouchOutside(true);
					swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<String> needDeleteItemList = new ArrayList<String>();
							for (int i = mFavoritePlaylistItemList.size() - 1; i >= 0; i--) {
								if (mFavoritePlaylistItemList.get(i).getSelected()) {
									needDeleteItemList.add(mFavoritePlaylistItemList.get(i).getId());
	                                mFavoritePlaylistItemList.get(i).setSelected(false);
	                                SelectedPlaylist.remove(mFavoritePlaylistItemList.get(i).getId());
	                                mFavoritePlaylistItemList.remove(i);
								}
							}
							// Same rule as above: the whole-set command is used only with
							// select-all on and a deleted count equal to getTotalNum().
							if(isSelectAll&&(needDeleteItemList.size()==getTotalNum())) {
								FavoriteControl.DeleteSetALLMusicCommand(musicSetName, needDeleteItemList, 0);
							} else 
							FavoriteControl.DeleteMusicCommand(musicSetName, needDeleteItemList, 0);
                            FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
							if (mFavoritePlaylistItemList.size() == 0) {
								swpDialog.dismiss();
								back();
								if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null)
									FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler
											.sendEmptyMessage(FavoriteMusicPlaylistFragment.MSG_DELETE_ALL_MUSIC);

							} else {
								mAdapter.notifyDataSetChanged();

								swpDialog.dismiss();
							}
						}
					});
					swpDialog.setOnNegativeClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							swpDialog.dismiss();
						}
					});
					swpDialog.show();
				}
				break;
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			case R.id.favorite_mng_bottom_btn_collect:
			case R.id.playall_more_favorite: {
				Intent intent = null;
				boolean isSongSelected = false;
				// Proceeds only if something is selected. Copies of the selected items go to the
				// next screen through a static setter before it starts.
				for(int i=0;i<mFavoritePlaylistItemList.size();i++){
        			if(mFavoritePlaylistItemList.get(i).getSelected()){
        				isSongSelected = true;					
						break;
        			}
        		}
        		if (isSongSelected) {
					boolean isAllTidalTrack =true;	
					ArrayList<SyncMediaItem> songList=new ArrayList<SyncMediaItem>();
					for(int i=0;i<mFavoritePlaylistItemList.size();i++){
						if(mFavoritePlaylistItemList.get(i).getSelected()){
							SyncMediaItem tempItem = new SyncMediaItem(mFavoritePlaylistItemList.get(i));
							songList.add(tempItem);
							// The list is marked isAllTidalTrack only if every selected item has
							// item type "5"; that decides whether 12 or 2 is passed as
							// isWhichMusicFav.
							if(!tempItem.getItemType().equals("5")){
								isAllTidalTrack =false;
							}
						}
						Log.d(TAG, "the songlist size is "+songList.size());
					}
					// More than 5000 selected songs are refused with a toast before any screen is
					// opened.
					if (songList.size() > 5000) {
						SwpToast.makeText(mContext, getResources().getString(R.string.cannot_favorite_too_more_songs), Toast.LENGTH_SHORT).show();
						return;
					}

					Log.d(TAG, "the isAllTidalTrack is "+isAllTidalTrack);
					// Tablets push a fragment onto FavoriteActivity's stack and return; phones
					// start MusicMoreFavActivity with the same flag instead.
					if(ApplicationManager.getInstance().isTablet()){
						PadMusicMoreFavFragment fragment = new PadMusicMoreFavFragment();
						Bundle bundle = new Bundle();
						if (isAllTidalTrack) {
							bundle.putInt("isWhichMusicFav", 12);
						}else {
							bundle.putInt("isWhichMusicFav", 2);
						}
						PadMusicMoreFavFragment.setMusicMoreMusicList(songList);
						fragment.setParamBundle(bundle);
						FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), fragment);

						return;
					}
					intent = new Intent(mContext, MusicMoreFavActivity.class);
				   	if (isAllTidalTrack) {
				   		intent.putExtra("isWhichMusicFav", 12);
						MusicMoreFavActivity.setMusicMoreMusicList(songList);
				   	}else {
				   		intent.putExtra("isWhichMusicFav", 2);
						MusicMoreFavActivity.setMusicMoreMusicList(songList);	
				   	}
				    startActivity(intent);
				}
			}
			break;
			case R.id.playall_more_speaker: {
				//send to speaker
				Log.i(TAG, "Speaker is clicked");

				// Over 5000 checked songs shows the limit toast. If the current scene has no
				// speaker groups the click is ignored silently.
				if(getCheckedItemList().size()>5000)
				{
					SwpToast.makeText(mContext, R.string.toast_multi_play_speaker_over_limit, Toast.LENGTH_LONG).show();
					return;
				}

				if(SpeakerManager.getCurrScene().getGroupList()==null||SpeakerManager.getCurrScene().getGroupList().size()<=0) {
					return;
				}
				// The speaker picker is always shown as a fragment here, on phones and tablets
				// alike.
				showMoreSpeakerFragment();
			}
			break;
			case R.id.playall_more_play_last: {
				Log.i(TAG, "Queue as last is clicked");
				//get current sync playlist ID
				String listId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
				// Without a current sync playlist id, the current time in milliseconds is used as
				// a fresh id.
				if(null==listId || listId.length()<=0) {
					listId = ""+System.currentTimeMillis();
				}
				//get current selected list
				List<SyncMediaItem> list = getCheckedItemList();
				if(list.size()>5000) {
					SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
					return;
				}
				// max is the room left under 5000 queued songs, e.g. 4990 queued gives 10.
				// Selecting 12 then shows a toast with 10 and nothing is added. When max is zero
				// or negative the check is skipped, the add is still sent and the page stays open.
				int max = 5000-IndexCal.getPlaylistCount();
				if((max>0)&&(max<list.size())) {
					String tmp = String.format(getResources().getString(R.string.toast_play_last_over_limit), max);
					SwpToast.makeText(mContext, tmp, Toast.LENGTH_LONG).show();
					return;
				}
				//add to last
				PlayAndSyncMusic.syncManualAddPlaylist(
						mContext, new PlayAndSyncMusic.PlaySyncParas(list,list.get(0),listId,-2));

				if(max>0) {
					//leave the manage page after adding
					msgHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							back();
						}
					}, 500);
				}

			}
			break;
			case R.id.playall_more_play_next: {
				Log.i(TAG, "Queue as next is clicked");
				//get current sync playlist ID
				String listId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
				if(null==listId || listId.length()<=0) {
					listId = ""+System.currentTimeMillis();
				}
				//get current selected list
				List<SyncMediaItem> list = getCheckedItemList();
				if(list.size()>5000) {
					SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
					return;
				}
				// Same room rule as the queue-last case: with 4995 queued, max is 5 and selecting
				// 6 shows a toast.
				int max = 5000-IndexCal.getPlaylistCount();
				if((max>0)&&(max<list.size())) {
					String tmp = String.format(getResources().getString(R.string.toast_play_next_over_limit), max);
					SwpToast.makeText(mContext, tmp, Toast.LENGTH_LONG).show();
					return;
				}
				//add to next
				PlayAndSyncMusic.syncManualAddPlaylist(
						mContext, new PlayAndSyncMusic.PlaySyncParas(list,list.get(0),listId,-1));

				if(max>0) {
					//leave the manage page after adding
					msgHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							back();
						}
					}, 500);
				}
			}
			break;

			default:
				break;
			}

		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// List positions count the select-all header, so position 3 with one header maps to
			// item index 2.
			int temp = position - dsListView.getHeaderViewsCount();

			if (mFavoritePlaylistItemList.get(temp).getSelected()) {
				mFavoritePlaylistItemList.get(temp).setSelected(false);
				SelectedPlaylist.remove(mFavoritePlaylistItemList.get(temp).getId());
			} else {
				mFavoritePlaylistItemList.get(temp).setSelected(true);
				SelectedPlaylist.put(mFavoritePlaylistItemList.get(temp).getId(), 1);
			}

			// The selected count is recounted over the whole list on each tap; it drives the
			// title, the buttons and the select-all icon.
			int selectPlaylistNum = 0 ;
			for(int i=0;i<mFavoritePlaylistItemList.size();i++){
				if(mFavoritePlaylistItemList.get(i).getSelected()){
					selectPlaylistNum++;
				}
			}
			if(selectPlaylistNum>0){
				checkBtnEnable(true);
				FavoriteActivity.setFragmentTitle(getResources().getString(
						R.string.hasSelect) + selectPlaylistNum+ getResources().getString(R.string.playlistnumunit) );
			}else{
				checkBtnEnable(false);
				FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
			}
			// Selecting every item one by one turns select-all on, so the delete paths can use the
			// whole-set command.
			if(selectPlaylistNum==mFavoritePlaylistItemList.size()){
				isSelectAll = true;
				selectAll.setImageResource(R.drawable.addspeaker_checked);
			}else {
				isSelectAll = false;
				selectAll.setImageResource(R.drawable.addspeaker_check);
			}
			mAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onRefesh(boolean isResume) {
		// Only resume refreshes are handled: the header is re-themed with HomeActivity's theme and
		// the rows are redrawn.
		if (isResume) {
			if (mAdapter != null) {
				ColorUiUtil.changeTheme(headerview, HomeActivity.mContext.getTheme());
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * DSLV适配器
	 * 
	 */
	public class DSLVAdapter extends BaseAdapter {
		/**
		 * Copy made in the constructor and returned by getList. insert, remove, getCount, getItem
		 * and getView all use the static mFavoritePlaylistItemList instead.
		 */
		ArrayList<SyncMediaItem> mlist;

		public List getList() {
			return mlist;
		}

		public DSLVAdapter(List<SyncMediaItem> syncMediaItems) {
			mlist = new ArrayList<SyncMediaItem>(syncMediaItems);
		}

		public void insert(SyncMediaItem item, int to) {
			// Inserts into the shared list; onDrop calls remove first, so the target index refers
			// to the list after removal.
			mFavoritePlaylistItemList.add(to, item);
		}

		public void remove(SyncMediaItem item) {
			// Removes by equality from the shared list; if equal items exist, the first match is
			// removed.
			mFavoritePlaylistItemList.remove(item);
		}

		@Override
		public int getCount() {
			return mFavoritePlaylistItemList.size();
		}

		@Override
		public SyncMediaItem getItem(int position) {
			return mFavoritePlaylistItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so ids change when rows are reordered or removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are reused; every field below is set on each call so a recycled row never shows
			// a previous item's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_list_item, null);
			}

			RelativeLayout iconLayout = (RelativeLayout) convertView.findViewById(R.id.localMusicIconLayout);
			ImageView localIconImage = (ImageView) convertView.findViewById(R.id.localIconImage);

			SyncMediaItem item = mFavoritePlaylistItemList.get(position);

			String str = item.getTrackNameForUsb(mFavoritePlaylistItemList.get(position).getName());
			TextView txt_main = (TextView) convertView.findViewById(R.id.favorite_mng_list_txt_main);
			txt_main.setText(str);
			Log.d("FavoriteMusicPlaylistManageFragment", "the name is "+str);

			TextView txt_artist = (TextView) convertView.findViewById(R.id.favorite_mng_list_txt_sub);
			String fromhere =FavoriteHelper.getTypeSource(item, item.getItemType(), mContext);
			// Subtitle has three forms: artist, album and source when a source and a non-empty
			// album exist; artist and source when only a source exists; otherwise artist alone.
			if(fromhere != null && mFavoritePlaylistItemList.get(position).getAlbum() != null && !mFavoritePlaylistItemList.get(position).getAlbum().equals("")) 
				txt_artist.setText(mFavoritePlaylistItemList.get(position).getArtist() + " - " + mFavoritePlaylistItemList.get(position).getAlbum()  + " -- "+fromhere );
			else if(fromhere != null)
				txt_artist.setText(mFavoritePlaylistItemList.get(position).getArtist() + " -- "+fromhere );
			else 
				txt_artist.setText(mFavoritePlaylistItemList.get(position).getArtist());
			if(mFavoritePlaylistItemList.get(position).getSelected()==false)
				((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select)).setChecked(false);
			else 
				((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select)).setChecked(true);
			
			TextView musicTag = (TextView) convertView.findViewById(R.id.music_tag);
			String tempStr = item.getItemExtention();
			Log.d("FavoriteMusicPlaylistManageFragment", "the itemExt is "+tempStr);
			// The tag text is shown only when the item's extension string is non-empty.
			if (tempStr.length()>0) {
				musicTag.setVisibility(View.VISIBLE);
				musicTag.setText(tempStr);
			} else
				musicTag.setVisibility(View.GONE);
			iconLayout.setVisibility(View.VISIBLE);
			// The default cover is loaded first so a recycled row does not keep an old image while
			// LoadArtistAlbumCover loads this item's cover into the same view.
			Picasso.with(mContext).load(R.drawable.local_music_cover_default).tag(mContext).into(localIconImage);
			LoadArtistAlbumCover.loadListMusicCover(mContext, item, localIconImage, 0);

			ImageView dragmove = (ImageView) convertView.findViewById(R.id.drag_handle);
			dragmove.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					Log.v(TAG, "onTouch drag is move...");
					// Returning false leaves the touch unconsumed, so it still reaches the
					// drag-sort list view.
					return false;
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Every redraw also rechecks the action buttons, so each caller that refreshes the
			// list keeps button state in step with the selection.
			super.notifyDataSetChanged();
			checkBottomTextViewEnableOrNot();
		}

	}

	TextView btnDel;
	TextView btnNext;
	TextView btnLast;
	TextView btnFav;
	TextView btnSpeaker;

	/**
	 * Enables or disables all five action buttons together; disabled ones are drawn at half
	 * opacity.
	 */
	private void checkBtnEnable(boolean b) {
		if(b) {
			Log.i(TAG, "checkBtnEnable: true");
			btnDel.setEnabled(true);
			btnNext.setEnabled(true);
			btnLast.setEnabled(true);
			btnFav.setEnabled(true);
			btnSpeaker.setEnabled(true);
			btnDel.setAlpha(1.0f);
			btnNext.setAlpha(1.0f);
			btnLast.setAlpha(1.0f);
			btnFav.setAlpha(1.0f);
			btnSpeaker.setAlpha(1.0f);

		} else {
			Log.i(TAG, "checkBtnEnable: false");
			btnDel.setEnabled(false);
			btnNext.setEnabled(false);
			btnLast.setEnabled(false);
			btnFav.setEnabled(false);
			btnSpeaker.setEnabled(false);
			btnDel.setAlpha(0.5f);
			btnNext.setAlpha(0.5f);
			btnLast.setAlpha(0.5f);
			btnFav.setAlpha(0.5f);
			btnSpeaker.setAlpha(0.5f);
		}
	}

	/**
	 * Must run after headerview is inflated, because the header is added to the list here; it is
	 * added before setAdapter.
	 */
	private void initView() {
		
		btnDel = (TextView) myView.findViewById(R.id.playall_more_delete);
		btnDel.setVisibility(View.VISIBLE);
		btnNext = (TextView) myView.findViewById(R.id.playall_more_play_next);
		btnLast = (TextView) myView.findViewById(R.id.playall_more_play_last);
		btnFav = (TextView) myView.findViewById(R.id.playall_more_favorite);
		btnSpeaker = (TextView) myView.findViewById(R.id.playall_more_speaker);
		btnDel.setOnClickListener(mOnClickListener);
		btnNext.setOnClickListener(mOnClickListener);
		btnLast.setOnClickListener(mOnClickListener);
		btnFav.setOnClickListener(mOnClickListener);
		btnSpeaker.setOnClickListener(mOnClickListener);
		// 绑定监听器，并且初始化
		dsListView = (DragSortListView) myView
				.findViewById(R.id.favorite_mng_dslv);
		dsListView.setDropListener(onDrop);
		dsListView.setRemoveListener(onRemove);
		dsListView.setDragScrollProfile(ssProfile);
		dsListView.addHeaderView(headerview);
		try {
			// Entering the page clears every item's selected flag and starts an empty selection
			// map, so no selection survives from an earlier visit.
			SelectedPlaylist = new HashMap<String,Integer>();
			for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
	            mFavoritePlaylistItemList.get(i).setSelected(false);
			}
			
		    mAdapter = new DSLVAdapter(mFavoritePlaylistItemList);
		    dsListView.setAdapter(mAdapter);
		    dsListView.setOnItemClickListener(mOnItemClickListener);
		    checkBottomTextViewEnableOrNot();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Runs on the thread that created it in onCreate; other code reaches it through the static
	 * mhandler.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_UPDATE_LIST:
				try {
					// Reapplies selection by id after the shared list was replaced or reordered
					// elsewhere; ids missing from the map, or not mapped to 1, become unselected.
					for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
						if((SelectedPlaylist.get(mFavoritePlaylistItemList.get(i).getId())!=null)&&(SelectedPlaylist.get(mFavoritePlaylistItemList.get(i).getId())==1))
						{
							mFavoritePlaylistItemList.get(i).setSelected(true);
						} else {
							mFavoritePlaylistItemList.get(i).setSelected(false);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if(mAdapter!=null)
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK:
				back();
				break;
				
			case MSG_WAITE_ADJUST_RESULT:
				if(dsListView!=null){
					dsListView.setDragEnabled(true);
				}
				break;
			}
		}
	}

	/**
	 * The local selectAll is true when at least one item is selected; it hides the ImageView field
	 * of the same name.
	 */
	private void checkBottomTextViewEnableOrNot() {
		boolean selectAll = false;
		if (mFavoritePlaylistItemList != null && mFavoritePlaylistItemList.size() > 0) {
			for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
				if (mFavoritePlaylistItemList.get(i).getSelected()) {
					selectAll = true;
					break;
				}
			}
		}

		if (selectAll) {
			checkBtnEnable(true);
		} else {
			checkBtnEnable(false);
		}
	}

	/**
	 * Starts an activity with isStartNowplaying false and isForceToPlay true. For
	 * MusicMoreSpkActivity the checked songs and a time-based playlist id are handed over
	 * statically, only when something is now playing.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("isStartNowplaying", false);
		intent.putExtra("isForceToPlay", true);
		Log.i("startActivity", intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
		if (cls.equals(MusicMoreSpkActivity.class)) {
			if(NowplayingMediaManager.getInstance().getNowplayingItem()!=null) {
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(getCheckedItemList());
				MusicMoreSpkActivity.setmPosition(0);
				MusicMoreSpkActivity.setmPlaylistId(""+System.currentTimeMillis());
			}
		}
		mContext.startActivity(intent);
	}

	/**
	 * Hands the checked songs, start position 0 and a time-based playlist id to
	 * PadMusicMoreSpkFragment through static setters before showing it. The fragment goes onto the
	 * stack of the hosting activity; under any other host nothing is shown.
	 */
	private void showMoreSpeakerFragment() {
		PadMusicMoreSpkFragment fragment = new PadMusicMoreSpkFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("isForceToPlay", true);
		fragment.setParamBundle(bundle);

		PadMusicMoreSpkFragment.setmContext(mContext);
		PadMusicMoreSpkFragment.setmList(getCheckedItemList());
		PadMusicMoreSpkFragment.setmPosition(0);
		PadMusicMoreSpkFragment.setmPlaylistId(""+System.currentTimeMillis());
		//如果从musicAct启动的，就使用musicAct页面的栈；
		if (getActivity() instanceof MusicActivity) {
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
		//如果从界面启动的，就使用界面页面的栈
		} else if (getActivity() instanceof FavoriteActivity) {
			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), fragment);
		}

	}
	/**
	 * Pairs a song id with a destination index. onDrop builds it with the current index, then
	 * overwrites the index with the target slot's old index.
	 */
	class MusicPosition{
		String musicId;
		public int getDstIndex() {
			return dstIndex;
		}
		public void setDstIndex(int dstIndex) {
			this.dstIndex = dstIndex;
		}
		int dstIndex;
		public MusicPosition(String id,int index) {
			musicId = id;
			dstIndex = index;
		}
		
	}
	/**
	 * Returns copies of the selected items in list order, made with the SyncMediaItem copy
	 * constructor; an empty list if nothing is selected.
	 */
	protected List getCheckedItemList() {
		List<SyncMediaItem> songList = new ArrayList<SyncMediaItem>();

		for (int i = 0; i < mFavoritePlaylistItemList.size(); i++) {
			if(mFavoritePlaylistItemList.get(i).getSelected()) {
				songList.add(new SyncMediaItem(mFavoritePlaylistItemList.get(i)));
			}
			Log.d("FavoriteMusicPlaylistManageFragment", "the songlist size is "+songList.size());
		}
		return songList;
	}

	/**
	 * Acts only when this fragment is on top of FavoriteActivity's stack. On tablets it pops the
	 * stack if it holds more than two entries and otherwise exits the application; on phones it
	 * only hides the rename button.
	 */
	protected void back() {
		FavoriteActivity.renameBtn.setVisibility(View.GONE);
		if(!(FavoriteActivity.peekStackItem()  instanceof FavoriteMusicPlaylistManageFragment)) return;
		if(ApplicationManager.getInstance().isTablet()){
			if(FavoriteActivity.getmStack().size()>2){
				FavoriteActivity.popStackItem();
			}else{
				ApplicationManager.getInstance().exit();
			}
			
		}

	}

	@Override
	public void onBackClicked() {
		back();
	}

}
