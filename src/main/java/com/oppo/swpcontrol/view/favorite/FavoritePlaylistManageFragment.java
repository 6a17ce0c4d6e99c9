/*
 * Shows the items of the shared list FavoritePlaylistFragment.mFavoritePlaylistItemList in a
 * drag-sort list with checkboxes, and runs bottom-bar actions on the checked items: delete, queue
 * last or next, send to a speaker group, and add to favorites. Selection lives in each item's
 * selected flag and is mirrored in SelectedPlaylist by id, which MyHandler uses to restore the
 * flags on MSG_UPDATE_LIST. Dragging reorders the shared list in place, sends the changed
 * positions to the server and disables dragging until MSG_WAITE_ADJUST_RESULT arrives. The adapter
 * reads and writes the shared list directly, and each of its refreshes re-checks whether the
 * bottom buttons are enabled.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * Registers with NowplayingMediaManager for refresh callbacks, and receives back clicks from
 * FavoriteActivity, which are routed to back().
 */
public class FavoritePlaylistManageFragment extends Fragment implements IRefeshViewListener,
		FavoriteActivity.OnFavoriteBackClicked {

	private static final String TAG = "FavoritePlaylistManageFragment";

	private View myView;
	private Context mContext;
	private View headerview;
	private DragSortListView dsListView;
	/**
	 * Set in onCreate and cleared in onCreateView, so the slide-in animation plays only for the
	 * first view built after the fragment is created, not when the view is rebuilt.
	 */
	private boolean isCreated = false;
	/**
	 * Reflects the header select-all toggle. It is recomputed after every row click and also
	 * decides which delete command is sent.
	 */
	private boolean isSelectAll = false;
	private RelativeLayout collectRelativeLayout;
	private ImageView selectAll;
	/**
	 * Plain handler used only to post the delayed back() after a queue action.
	 */
	public static Handler msgHandler = null;
	/**
	 * Maps the id of each selected item to 1. Deselected ids are removed rather than set to
	 * another value, so a missing key means "not selected". It is rebuilt empty in initView.
	 */
	private Map<String, Integer> SelectedPlaylist;
	/**
	 * Static so that MyHandler and other code can refresh the list.
	 */
	public static DSLVAdapter mAdapter;

	private RelativeLayout selectAllLayout = null;
	public static final int MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK = 0;
	public static final int MSG_UPDATE_LIST = 1;
	public static final int MSG_WAITE_ADJUST_RESULT = 2;
	/**
	 * Recreated in every onCreate, so messages go to the most recently created instance.
	 */
	public static MyHandler mhandler;

	/**
	 * Pairs an item id with an index. In drop() it first records an item's current index. It is
	 * then reused to carry the index the item must take on the server.
	 */
	class MusicPosition {
		String musicId;
		int dstIndex;

		public int getDstIndex() {
			return dstIndex;
		}

		public void setDstIndex(int idx) {
			dstIndex = idx;
		}

		public MusicPosition(String Id, int idx) {
			musicId = Id;
			dstIndex = idx;
		}
	}

	/**
	 * Handles the three MSG_ constants above on the main thread. Any other code is ignored.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK:
				back();
				break;
			// Dragging is turned off in drop() while the server applies the new order. This
			// message turns it back on.
			case MSG_WAITE_ADJUST_RESULT:
				if (dsListView != null)
					dsListView.setDragEnabled(true);
				break;
			case MSG_UPDATE_LIST:
				// Reapplies the selection from SelectedPlaylist after the shared list is replaced.
				// Any exception is only printed, and the adapter is still refreshed below.
				try {
					for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
						// get() returns null for unselected ids. Comparing that null with 1 would
						// unbox it and throw, so it is checked first.
						if (SelectedPlaylist.get(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId()) != null
								&& SelectedPlaylist.get(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i)
										.getId()) == 1) {
							FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(true);
						} else {
							FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext and both handlers must exist before onCreateView, which uses mContext to
		// inflate the header.
		mContext = getActivity();
		mhandler = new MyHandler();
		msgHandler = new Handler();

		// Paired with the unregister in onDestroy, so refresh callbacks stop when the fragment is
		// destroyed.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is built and initView
		// never runs.
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(R.layout.fragment_favorite_playlist_manage, container, false);
		// Hides the top and bottom bars of the shared layout and shows the row of option buttons
		// used by this fragment.
		myView.findViewById(R.id.favorite_mng_view_bottom).setVisibility(View.GONE);
		myView.findViewById(R.id.favorite_mng_view_top).setVisibility(View.GONE);
		myView.findViewById(R.id.pad_music_list_more_option_buttons).setVisibility(View.VISIBLE);
		// The header is inflated without a parent because it is handed to addHeaderView in
		// initView. That shifts row positions, which the item click listener corrects for.
		headerview = LayoutInflater.from(mContext).inflate(R.layout.favorite_multiple_select_header, null);
		selectAll = (ImageView) headerview.findViewById(R.id.favorite_mng_selectall);

		selectAllLayout = (RelativeLayout) headerview.findViewById(R.id.favorite_mng_selectall_rl);
		selectAllLayout.setOnClickListener(mOnClickListener);
		// Needs myView and headerview to be set, because it looks up the buttons and list in them.
		initView();

		View page1 = myView.findViewById(R.id.fragment_Page_Right);
		View page2 = myView.findViewById(R.id.fragment_Page_Left);
		if (isCreated) {
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), page2, page1);
			isCreated = false;
		}
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		// The title is set to the multi-select prompt whenever titleName is non-null. When it is
		// null, the current title is left unchanged.
		if (FavoriteMyPlaylistFragment.titleName != null
				&& FavoriteMyPlaylistFragment.titleName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
			FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
		} else {
			if (FavoriteMyPlaylistFragment.titleName != null) {
				FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
			}
		}
		// Renaming does not apply in selection mode, so the host activity's static rename button
		// is hidden.
		FavoriteActivity.renameBtn.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
	}

	/**
	 * Enables the five bottom buttons together, or disables them and dims them to half opacity. It
	 * needs initView to have assigned the buttons first.
	 */
	private void checkBtnEnable(boolean state) {
		if (state) {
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
	 * Assigned in initView. Any call to checkBtnEnable before that would hit null fields.
	 */
	TextView btnDel;
	TextView btnNext;
	TextView btnLast;
	TextView btnFav;
	TextView btnSpeaker;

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

		dsListView = (DragSortListView) myView.findViewById(R.id.favorite_mng_dslv);
		// Drop, remove and scroll-speed behaviour come from the listener objects defined further
		// down.
		dsListView.setDropListener(onDrop);
		dsListView.setRemoveListener(onRemove);
		dsListView.setDragScrollProfile(ssProfile);

		// Added before setAdapter, which ListView requires for headers on older platform versions.
		dsListView.addHeaderView(headerview);

		try {
			// Each time the view is built, the selection starts empty: the map is new and every
			// item's flag is cleared.
			SelectedPlaylist = new HashMap<String, Integer>();
			for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
				FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
			}
			// The adapter reads the shared list itself, so changes made to that list appear after
			// notifyDataSetChanged.
			mAdapter = new DSLVAdapter(FavoritePlaylistFragment.mFavoritePlaylistItemList);
			dsListView.setAdapter(mAdapter);

			dsListView.setOnItemClickListener(mOnItemClickListener);

			// With every flag just cleared, this starts the bottom buttons disabled.
			checkBottomTextViewEnableOrNot();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkBottomTextViewEnableOrNot() {
		// the bottom buttons are enabled while at least one item is selected
		boolean isShouldEnable = false;
		// A null or empty list leaves isShouldEnable false, so the buttons are disabled.
		if (FavoritePlaylistFragment.mFavoritePlaylistItemList != null
				&& FavoritePlaylistFragment.mFavoritePlaylistItemList.size() > 0) {
			for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
				if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
					isShouldEnable = true;
					break;
				}
			}
		}
		if (isShouldEnable) {
			checkBtnEnable(true);
		} else {
			checkBtnEnable(false);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean enableFlag = false;
			final SwpDialogClass mDialog;
			switch (v.getId()) {
			// Toggles between all and none. On select-all the title shows the count, for example
			// 12 items gives hasSelect + "12" + playlistnumunit. The map is filled or emptied to
			// match.
			case R.id.favorite_mng_selectall_rl:
				if (!isSelectAll) {
					isSelectAll = true;
					selectAll.setImageResource(R.drawable.addspeaker_checked);
					for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
						FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(true);
						SelectedPlaylist.put(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId(), 1);
					}
					FavoriteActivity.setFragmentTitle(getResources().getString(R.string.hasSelect) + FavoritePlaylistFragment.mFavoritePlaylistItemList.size()
							+ getResources().getString(R.string.playlistnumunit));
				} else {
					isSelectAll = false;
					selectAll.setImageResource(R.drawable.addspeaker_check);
					for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
						FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
						SelectedPlaylist.remove(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId());
					}
					FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
				}
				checkBottomTextViewEnableOrNot();
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			// Both ids trigger the same delete path. The confirmation dialog appears only if at
			// least one item is selected; otherwise the click does nothing.
			case R.id.delete_from_favorite:
			case R.id.playall_more_delete:
				for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
					if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
						enableFlag = true;
						break;
					}
				}
				if (enableFlag) {
					mDialog = new SwpDialogClass(mContext);
					mDialog.setTitle(getResources().getString(R.string.dlt_song));
					mDialog.setContent(getResources().getString(R.string.dlt_song_alert));
					mDialog.setCanceledOnTouchOutside(true);
					mDialog.setOnPositiveClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							List<String> delList = new ArrayList<String>();
							// Walks backwards so that remove(i) shifts only items already visited.
							// Walking forwards over selected items at 1 and 2 would move item 2
							// into slot 1 and skip it.
							for (int i = FavoritePlaylistFragment.mFavoritePlaylistItemList.size() - 1; i >= 0; i--) {
								if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
									delList.add(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId());
									FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).setSelected(false);
									// Runs before remove(i) because it still needs the item to
									// read its id.
									SelectedPlaylist.remove(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getId());
									FavoritePlaylistFragment.mFavoritePlaylistItemList.remove(i);
								}
							}
							// The whole-set delete command is used only when select-all is on and
							// the deleted count equals getTotalNum(); otherwise only the
							// collected ids are sent.
							if (isSelectAll
									&& delList.size() == FavoritePlaylistFragment.getTotalNum()) {
								FavoriteControl.DeleteSetALLMusicCommand(FavoritePlaylistFragment.musicSetName,
										delList, 0);
							} else {
								FavoriteControl.DeleteMusicCommand(FavoritePlaylistFragment.musicSetName, delList,
										0);
							}
							FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
							// Once the list is empty, the dialog closes, the fragment pops, and
							// the parent fragment gets MSG_DELETE_ALL_MUSIC. The early return
							// skips the adapter refresh.
							if (FavoritePlaylistFragment.mFavoritePlaylistItemList.size() == 0) {
								mDialog.dismiss();
								back();
								if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null) {
									FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler
											.sendEmptyMessage(FavoritePlaylistFragment.MSG_DELETE_ALL_MUSIC);
								}
								return;
							}
							mAdapter.notifyDataSetChanged();
							mDialog.dismiss();
						}
					});
					mDialog.setOnNegativeClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog.show();
				}
				break;
			case R.id.playall_more_play_last:
				Log.i(TAG, "Queue as last is clicked");
				// Falls back to the current time in milliseconds as the sync id when no sync
				// playlist is active.
				String sclickSyncId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
				if (null == sclickSyncId || sclickSyncId.length() <= 0) {
					sclickSyncId = "" + System.currentTimeMillis();
				}
				List<SyncMediaItem> lastList = getCheckedItemList();
				// Refuses selections of more than 5000 items outright.
				if (lastList.size() > 5000) {
					SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Room left in the 5000-item queue. For example, 4990 queued and 20 selected gives
				// lastDiv 10; since 10 < 20, the toast reports 10 and nothing is added. At 5000 or
				// more queued, lastDiv is 0 or less, so this check is skipped, the add is still
				// requested, and back() is not posted.
				final int lastDiv = 5000 - IndexCal.getPlaylistCount();
				if (lastDiv > 0 && lastDiv < lastList.size()) {
					String lasttoast = String.format(getResources().getString(R.string.toast_play_last_over_limit),
							lastDiv);
					final Toast multiDivToast = SwpToast.makeText(mContext, lasttoast, Toast.LENGTH_LONG);
					multiDivToast.show();
					// Shows the same toast again at each tick and at the finish, keeping the
					// message on screen for longer than a single long toast.
					new CountDownTimer(2000, 1000) {
						public void onTick(long millisUntilFinished) {
							multiDivToast.show();
						}

						public void onFinish() {
							multiDivToast.show();
						}
					}.start();
					return;
				}
				// The first checked item is passed as the start item, and -2 is the argument that
				// differs from the play-next path, which passes -1.
				PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(lastList, lastList.get(0),
						sclickSyncId, -2));
				if (lastDiv > 0) {
					// Leaves the screen 500 ms after the add is requested, and only when the queue
					// had room.
					msgHandler.postDelayed(new Runnable() {
						public void run() {
							back();
						}
					}, 500);
				}
				break;
			case R.id.playall_more_play_next:
				Log.i(TAG, "Queue as next is clicked");
				// Mirrors the play-last branch, with the next-specific toasts and -1 as the last
				// argument to PlaySyncParas.
				String clickSyncId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
				if (null == clickSyncId || clickSyncId.length() <= 0) {
					clickSyncId = "" + System.currentTimeMillis();
				}
				List<SyncMediaItem> nextList = getCheckedItemList();
				if (nextList.size() > 5000) {
					SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG)
							.show();
					return;
				}
				final int nextDiv = 5000 - IndexCal.getPlaylistCount();
				if (nextDiv > 0 && nextDiv < nextList.size()) {
					String nexttoast = String.format(getResources().getString(R.string.toast_play_next_over_limit),
							nextDiv);
					final Toast multiDivToast = SwpToast.makeText(mContext, nexttoast, Toast.LENGTH_LONG);
					multiDivToast.show();
					new CountDownTimer(2000, 1000) {
						public void onTick(long millisUntilFinished) {
							multiDivToast.show();
						}

						public void onFinish() {
							multiDivToast.show();
						}
					}.start();
					return;
				}
				PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(nextList, nextList.get(0),
						clickSyncId, -1));
				if (nextDiv > 0) {
					msgHandler.postDelayed(new Runnable() {
						public void run() {
							back();
						}
					}, 500);
				}
				break;
			case R.id.playall_more_speaker:
				Log.i(TAG, "Speaker is clicked");
				List<SyncMediaItem> speakerList = getCheckedItemList();
				if (speakerList.size() > 5000) {
					SwpToast.makeText(mContext, R.string.toast_multi_play_speaker_over_limit, Toast.LENGTH_LONG)
							.show();
					return;
				}

				// The speaker chooser is shown only when the current scene has at least one group;
				// otherwise the click has no effect.
				if (SpeakerManager.getCurrScene().getGroupList() != null
						&& SpeakerManager.getCurrScene().getGroupList().size() > 0) {
					showMoreSpeakerFragment();
				}
				break;
			case R.id.playall_more_favorite:
				// Set to 1 as soon as any item is selected. With no selection, the branch does
				// nothing.
				int geCode = 0;
				boolean isAllTidalTrack = true;
				for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
					if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
						geCode = 1;
						break;
					}
				}
				if (geCode != 0) {
					List<SyncMediaItem> songList = new ArrayList<SyncMediaItem>();
					for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
						if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
							SyncMediaItem mediaItem = new SyncMediaItem(
									FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i));
							songList.add(mediaItem);
							// isAllTidalTrack stays true only if every selected item has item type
							// "5". That picks isWhichMusicFav 12 instead of 2.
							if (!mediaItem.getItemType().equals("5")) {
								isAllTidalTrack = false;
							}
						}
						Log.d(TAG, "the songlist size is " + songList.size());
					}
					// Selections over 5000 items are refused with a short toast.
					if (songList.size() > 5000) {
						SwpToast.makeText(mContext, getResources().getString(R.string.cannot_favorite_too_more_songs), Toast.LENGTH_SHORT).show();
						return;
					}
					Log.d(TAG, "the isAllTidalTrack is " + isAllTidalTrack);
					// Tablets push a fragment onto FavoriteActivity's stack, and phones start
					// MusicMoreFavActivity. In both cases the song list goes through a static
					// setter, not the bundle or intent.
					if (ApplicationManager.getInstance().isTablet()) {
						PadMusicMoreFavFragment musicMoreFavFragment = new PadMusicMoreFavFragment();
						Bundle bundle = new Bundle();
						if (isAllTidalTrack) {
							bundle.putInt("isWhichMusicFav", 12);
						} else {
							bundle.putInt("isWhichMusicFav", 2);
						}
						PadMusicMoreFavFragment.setMusicMoreMusicList(songList);
						musicMoreFavFragment.setParamBundle(bundle);
						FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), musicMoreFavFragment);
					} else {
						Intent moreFavIntent = new Intent(mContext, MusicMoreFavActivity.class);
						if (isAllTidalTrack) {
							moreFavIntent.putExtra("isWhichMusicFav", 12);
							MusicMoreFavActivity.setMusicMoreMusicList(songList);
						} else {
							moreFavIntent.putExtra("isWhichMusicFav", 2);
							MusicMoreFavActivity.setMusicMoreMusicList(songList);
						}
						startActivity(moreFavIntent);
					}
				}
				break;
			}

		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
			// Positions count the header row, so with one header a tap on the first item arrives
			// as 1 and becomes 0.
			postion -= dsListView.getHeaderViewsCount();
			if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(postion).getSelected()) {
				FavoritePlaylistFragment.mFavoritePlaylistItemList.get(postion).setSelected(false);
				SelectedPlaylist.remove(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(postion).getId());
			} else {
				FavoritePlaylistFragment.mFavoritePlaylistItemList.get(postion).setSelected(true);
				SelectedPlaylist.put(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(postion).getId(), 1);
			}
			// Recounts from the flags to update the title, the buttons and the select-all icon.
			int num = 0;
			for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
				if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
					num++;
				}
			}
			if (num > 0) {
				checkBtnEnable(true);
				FavoriteActivity.setFragmentTitle(
						getResources().getString(R.string.hasSelect) + num + getResources().getString(R.string.playlistnumunit));
			} else {
				checkBtnEnable(false);
				FavoriteActivity.setFragmentTitle(R.string.playall_select_multi);
			}
			// The select-all icon turns on once every item is checked by hand, and off as soon as
			// any item is unchecked.
			if (num == FavoritePlaylistFragment.mFavoritePlaylistItemList.size()) {
				isSelectAll = true;
				selectAll.setImageResource(R.drawable.addspeaker_checked);
			} else {
				isSelectAll = false;
				selectAll.setImageResource(R.drawable.addspeaker_check);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Log.i(TAG, "on drop from:to " + from + ":" + to);
			// Captured before the list changes, because the remove below shifts positions.
			SyncMediaItem toRemove = mAdapter.getItem(from);
			mAdapter.getItem(to);
			int listCount = mAdapter.getCount();
			// srcPos[i] holds the server index of the item at row i before the move.
			List<Integer> srcPos = new ArrayList<Integer>();
			for (int i = 0; i < listCount; i++) {
				MusicPosition myPos = new MusicPosition(mAdapter.getItem(i).getId(), mAdapter.getItem(i).getIndex());
				srcPos.add(myPos.getDstIndex());
				Log.d(TAG, "the tmpSet.getDstIndex() is " + myPos.getDstIndex());
				Log.d(TAG, "the id is " + mAdapter.getItem(i).getId());
			}

			// Moves the item within the shared list itself, since the adapter's remove and insert
			// write to it.
			mAdapter.remove(toRemove);
			mAdapter.insert(toRemove, to);

			List<MusicPosition> changePos = new ArrayList<MusicPosition>();
			// Items whose index differs from the one their row held before are sent with that old
			// row index. For example, indices 0,1,2,3 dragged from 0 to 2 become 1,2,0,3, which
			// sends (B,0), (C,1), (A,2), and the fourth item is unchanged.
			if (from != to) {
				for (int i = 0; i < listCount; i++) {
					MusicPosition tmpSet = new MusicPosition(mAdapter.getItem(i).getId(), mAdapter.getItem(i)
							.getIndex());
					if (tmpSet.getDstIndex() != srcPos.get(i)) {
						Log.d(TAG, "the change idx is " + srcPos.get(i) + ":" + mAdapter.getItem(i).getIndex());
						Log.d(TAG, "the id is " + mAdapter.getItem(i).getId());
						tmpSet.setDstIndex(srcPos.get(i));
						changePos.add(tmpSet);
					}
				}
				// Marks a sort in progress and locks dragging until MyHandler receives
				// MSG_WAITE_ADJUST_RESULT.
				HttpServerService.isInSortLoading = true;
				dsListView.setDragEnabled(false);
				FavoriteControl.AdjustMusicCommand(FavoritePlaylistFragment.musicSetName, changePos);
			}

			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Removes the item at `which` from the shared list. No server command is sent and no refresh
	 * is triggered here.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			Log.i(TAG, "on remove which " + which);
			SyncMediaItem toRemove = mAdapter.getItem(which);
			mAdapter.remove(toRemove);
		}
	};

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return ((float) mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * Starts className with play flags. For MusicMoreSpkActivity, the checked items and a
	 * time-based playlist id are handed over through statics, but only when something is now
	 * playing.
	 */
	private void startActivity(Class<?> className) {
		Intent intent = new Intent(mContext, className);
		intent.putExtra("isStartNowplaying", false);
		intent.putExtra("isForceToPlay", true);
		Log.i("startActivity", intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
		if (className.equals(MusicMoreSpkActivity.class)) {
			if (null != NowplayingMediaManager.getInstance().getNowplayingItem()) {
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(getCheckedItemList());
				MusicMoreSpkActivity.setmPosition(0);
				MusicMoreSpkActivity.setmPlaylistId("" + System.currentTimeMillis());
			}
		}
		mContext.startActivity(intent);
	}

	/**
	 * Passes the checked items, start position 0 and a time-based playlist id through static
	 * setters. The fragment is then pushed onto the stack of whichever host activity applies. With
	 * any other host, it is built but never shown.
	 */
	private void showMoreSpeakerFragment() {
		PadMusicMoreSpkFragment musicMoreSpkFragment = new PadMusicMoreSpkFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isForceToPlay", true);
		musicMoreSpkFragment.setParamBundle(bundle);

		PadMusicMoreSpkFragment.setmContext(mContext);
		PadMusicMoreSpkFragment.setmList(getCheckedItemList());
		PadMusicMoreSpkFragment.setmPosition(0);
		PadMusicMoreSpkFragment.setmPlaylistId("" + System.currentTimeMillis());

		if(getActivity() instanceof MusicActivity) {
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), musicMoreSpkFragment);
		}else if(getActivity() instanceof FavoriteActivity) {
			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), musicMoreSpkFragment);
		}
	}

	/**
	 * Wraps each selected item in a new SyncMediaItem, in list order. It returns an empty list
	 * when nothing is selected.
	 */
	protected List<SyncMediaItem> getCheckedItemList() {
		List<SyncMediaItem> songList = new ArrayList<SyncMediaItem>();
		for (int i = 0; i < FavoritePlaylistFragment.mFavoritePlaylistItemList.size(); i++) {
			if (FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i).getSelected()) {
				SyncMediaItem myPlayItem = new SyncMediaItem(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(i));
				songList.add(myPlayItem);
			}
			Log.d(TAG, "the songlist size is " + songList.size());
		}
		return songList;
	}

	/**
	 * All reads, inserts and removals go to FavoritePlaylistFragment's shared static list, so this
	 * adapter and that fragment always see the same items.
	 */
	public class DSLVAdapter extends BaseAdapter {
		ArrayList<SyncMediaItem> mlist;

		public List<SyncMediaItem> getList() {
			return mlist;
		}

		public DSLVAdapter(List<SyncMediaItem> list) {
            mlist = new ArrayList<SyncMediaItem>(list);
        }

		public void insert(SyncMediaItem item, int position) {
			FavoritePlaylistFragment.mFavoritePlaylistItemList.add(position, item);
		}

		/**
		 * Removes the first element equal to item.
		 */
		public void remove(SyncMediaItem item) {
			FavoritePlaylistFragment.mFavoritePlaylistItemList.remove(item);
		}

		public int getCount() {
			return FavoritePlaylistFragment.mFavoritePlaylistItemList.size();
		}

		public SyncMediaItem getItem(int position) {
			return FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows. Every field below is set each time so that stale values from
			// an earlier row do not show.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_list_item, null);
			}
			RelativeLayout iconLayout = (RelativeLayout) convertView.findViewById(R.id.localMusicIconLayout);
			ImageView coverImage = (ImageView) convertView.findViewById(R.id.localIconImage);

			SyncMediaItem entry = FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position);
			TextView FavListName = (TextView) convertView.findViewById(R.id.favorite_mng_list_txt_main);
			FavListName.setText(entry.getTrackNameForUsb(FavoritePlaylistFragment.mFavoritePlaylistItemList
					.get(position).getName()));
			Log.d(TAG, "the name is "
					+ entry.getTrackNameForUsb(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position)
							.getName()));
			TextView FavDescription = (TextView) convertView.findViewById(R.id.favorite_mng_list_txt_sub);
			// The subtitle is "artist - album -- source" when there is a source and a non-empty
			// album, "artist -- source" when there is only a source, and the artist alone
			// otherwise.
			String source = FavoriteHelper.getTypeSource(entry, entry.getItemType(), mContext);
			if (source != null
					&& FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getAlbum() != null
					&& !FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getAlbum().equals("")) {
				FavDescription.setText(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getArtist()
						+ " - "
						+ FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getAlbum() + " -- " + source);
			} else {
				if (source != null) {
					FavDescription.setText(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getArtist()
							+ " -- " + source);
				} else {
					FavDescription.setText(FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getArtist());
				}
			}

			// The checkbox only mirrors the item's flag. Selection changes come through the row
			// click listener.
			if (!FavoritePlaylistFragment.mFavoritePlaylistItemList.get(position).getSelected()) {
				((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select)).setChecked(false);
			} else {
				((CheckBox) convertView.findViewById(R.id.favorite_mng_list_select)).setChecked(true);
			}

			TextView mTagTextView = (TextView) convertView.findViewById(R.id.music_tag);

			String currentItemExt = entry.getItemExtention();
			Log.d(TAG, "the itemExt is " + currentItemExt);
			// The tag label is shown only when the item has a non-empty extension.
			if (currentItemExt.length() > 0) {
				mTagTextView.setVisibility(View.VISIBLE);
				mTagTextView.setText(currentItemExt);
			} else {
				mTagTextView.setVisibility(View.GONE);
			}
			iconLayout.setVisibility(View.VISIBLE);
			// Shows the default cover first, then asks LoadArtistAlbumCover to load the item's own
			// cover into the same image.
			Picasso.with(mContext).load(R.drawable.local_music_cover_default).tag(mContext).into(coverImage);
			LoadArtistAlbumCover.loadListMusicCover(mContext, entry, coverImage, 0);

			ImageView dragHandler = (ImageView) convertView.findViewById(R.id.drag_handle);
			// Returning false lets the touch continue to DragSortListView's own drag handling.
			dragHandler.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.v(TAG, "onTouch drag is move...");
					return false;
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			checkBottomTextViewEnableOrNot();
		}
	}

	/**
	 * Reacts only to message refreshes that arrive after the adapter exists. It reapplies the home
	 * theme to the header and redraws the rows.
	 */
	public void onRefesh(boolean bIsMessage) {
		if (bIsMessage && mAdapter != null) {
			ColorUiUtil.changeTheme(headerview, HomeActivity.mContext.getTheme());
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onBackClicked() {
		back();
	}

	/**
	 * Acts only on tablets, and only while this fragment is on top of FavoriteActivity's stack. It
	 * pops when the stack holds more than two entries and exits the application otherwise.
	 */
	protected void back() {
		if (ApplicationManager.getInstance().isTablet()) {
			if (!(FavoriteActivity.peekStackItem() instanceof FavoritePlaylistManageFragment)) {
				return;
			}
			if (FavoriteActivity.getmStack().size() > 2) {
				FavoriteActivity.popStackItem();
			} else {
				ApplicationManager.getInstance().exit();
			}
		}
	}
}
