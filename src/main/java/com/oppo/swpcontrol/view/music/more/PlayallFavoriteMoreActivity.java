/*
 * Shows a list of media items with checkboxes and lets the user act on the checked ones: queue
 * them next or last in the synced playlist, open the favorite screen with them, or open the
 * speaker screen. The item list is handed in through the static setList before launch, and
 * onCreate wraps it in a PlayallFavoriteMoreAdapter. The adapter's position-keyed flag map is the
 * single selection state, and the click listeners, the button enabling and getCheckedItemList all
 * read it. A static handler can later push the static list into the adapter again on
 * PLAYLIST_DATA_UPDATED.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PlayallFavoriteMoreActivity extends SpeakerBaseActivity{
	public static final String TAG = "PlayallFavoriteMoreActivity";
	
	public final static int PLAYLIST_DATA_UPDATED = 1;
	/**
	 * Static, so it is shared by every instance. The handler reads it again on each update rather
	 * than keeping its own copy.
	 */
	private static List list;
	List checkedList = null;
	List resetList = null;
	private Context mContext;
	
	/* Widgets */
	private ActionBar actionBar;
	private View editHeader;
	private View editHeaderLayout;
	
	TextView titleView;
	ImageButton leftBtn;
	TextView rightBtn;
	CheckBox headerCheckBox;
	
	DragSortListView listView;
	
	Button btnDelete;
	Button btnNext;
	Button btnLast;
	Button btnFav;
	Button btnSpeaker;
	
	private PlayallFavoriteMoreAdapter mAdapter = null;

	/**
	 * Created only when null in onCreate and cleared in onDestroy. It holds the activity through a
	 * WeakReference, so messages that arrive after the activity is collected do nothing.
	 */
	public static PlayallMoreActivityHandler mHandler = null;
	
	public static class PlayallMoreActivityHandler extends Handler {
		private final WeakReference<PlayallFavoriteMoreActivity> mActivity;
		public PlayallMoreActivityHandler(PlayallFavoriteMoreActivity activity) {
			mActivity = new WeakReference<PlayallFavoriteMoreActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayallFavoriteMoreActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			Log.i(TAG, "Message Type is: " + msg.what);
			switch (msg.what) {
				case PLAYLIST_DATA_UPDATED:
					Log.w(TAG, "PLAYLIST_DATA_UPDATED");
					boolean isScroll = false;
					// msg.obj is an optional Boolean. When it is true, the adapter is attached to
					// the list view again before the data is refreshed.
					if (msg.obj != null) {
						isScroll = (Boolean) msg.obj;
					}
					if (isScroll) {
						Log.i(TAG, "footer is visible");
						activity.listView.setAdapter(activity.mAdapter);
					}
					// The one-argument setList resets every selection flag to false, so an update
					// drops the current checks.
					activity.mAdapter.setList(list);
					activity.mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Must be called before the activity starts. Adapter construction iterates this list, so a
	 * null list throws there.
	 */
	public static void setList(List list) {
		PlayallFavoriteMoreActivity.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_playall_favorite_more);
		mContext = this;
		if(mHandler == null) {
			mHandler = new PlayallMoreActivityHandler(this);
		}
		// initActionbar must run first, because initView sets text and listeners on titleView,
		// leftBtn and rightBtn, which are found in the action bar's custom view.
		initActionbar();
		initView();
		initListviewData();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void initActionbar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		LayoutInflater inflator = LayoutInflater.from(this);
		View view = inflator
				.inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);

		titleView = (TextView) view.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) view.findViewById(R.id.SwpActionBarRightBtn);
		// Hidden, and its click case below does nothing.
		rightBtn.setVisibility(View.INVISIBLE);

	}
	
	private void initView() {
		listView = (DragSortListView) findViewById(R.id.playlist_drag);
		btnDelete = (Button) findViewById(R.id.playall_more_delete);
		btnNext = (Button) findViewById(R.id.playall_more_play_next);
		btnLast = (Button) findViewById(R.id.playall_more_play_last);
		btnFav = (Button) findViewById(R.id.playall_more_favorite);
		btnSpeaker = (Button) findViewById(R.id.playall_more_speaker);
		
		LayoutInflater inflator = LayoutInflater.from(mContext);
		editHeaderLayout = inflator.inflate(R.layout.nowplaying_listview_edit_header_item, null);
		editHeader = editHeaderLayout.findViewById(R.id.nowplaying_listview_header);
		headerCheckBox = (CheckBox) editHeaderLayout.findViewById(R.id.headerCheckBox);
		
		titleView.setText(R.string.playall_select_multi);
		leftBtn.setOnClickListener(mOnClickListener);
		rightBtn.setOnClickListener(mOnClickListener);

		listView.setOnItemClickListener(mOnItemClickListener);
		
		btnDelete.setOnClickListener(mOnClickListener);
		btnNext.setOnClickListener(mOnClickListener);
		btnLast.setOnClickListener(mOnClickListener);
		btnFav.setOnClickListener(mOnClickListener);
		btnSpeaker.setOnClickListener(mOnClickListener);
		
		listView.setHeaderDividersEnabled(false);
		// The header is added before initListviewData sets the adapter, which older ListView
		// versions require. It makes row 0 the "select all" header.
		listView.addHeaderView(editHeaderLayout);
	}
	
	private void initListviewData() {
		checkedList = new ArrayList();
		resetList = new ArrayList();
		mAdapter = new PlayallFavoriteMoreAdapter(this, list);
		listView.setAdapter(mAdapter);
		
		// A count of 0 leads to checkBtnEnable, which disables all five action buttons because
		// nothing is checked yet.
		configSelectedCountView(0);
	}
	
	/**
	 * Uses the singular unit for 0 or 1 and the plural for 2 and up, so 3 picks item_unit_pl.
	 * Button state comes from rescanning the adapter flags, not from count.
	 */
	private void configSelectedCountView(int count) {
		String str;
		if (count <= 1) {
			str = getString(R.string.item_select) + count + getString(R.string.item_unit);
		} else {
			str = getString(R.string.item_select) + count + getString(R.string.item_unit_pl);
		}
		checkBtnEnable();
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.playall_more_delete:
					Log.i(TAG, "Delete is clicked");
					break;
				case R.id.playall_more_play_next:
					Log.i(TAG, "Queue as next is clicked");
					
					// Reuses the current sync playlist id. If there is none, the current time in
					// milliseconds becomes a new id string.
					String playlistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
					if (playlistId == null || playlistId.length() <= 0) {
						playlistId = System.currentTimeMillis() + "";
					}
					List checkedList = getCheckedItemList();
					// The first checked item goes in as the item argument, so at least one item
					// must be checked. The buttons are disabled otherwise. The final -1 is the
					// only argument that differs from the queue-as-last branch, which passes -2.
					PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(checkedList, (SyncMediaItem)checkedList.get(0), playlistId, -1));
					// The screen closes 500 ms after the sync call rather than at once.
					mHander.postDelayed(new Runnable() {

						@Override
						public void run() {
							back();
						}
					}, 500);
					
					break;
				case R.id.playall_more_play_last:
					Log.i(TAG, "Queue as last is clicked");
					
					String listId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
					if (listId == null || listId.length() <= 0) {
						listId = System.currentTimeMillis() + "";
					}
					List checkedListLast = getCheckedItemList();
					PlayAndSyncMusic.syncManualAddPlaylist(mContext,
							new PlayAndSyncMusic.PlaySyncParas(checkedListLast, (SyncMediaItem) checkedListLast.get(0), listId, -2));
					mHander.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							back();
						}
					}, 500);
					break;
				case R.id.playall_more_favorite:
					startMusicMoreFavActivity();
					break;
				case R.id.playall_more_speaker:
					Log.i(TAG, "Speaker is clicked");
            		//如果有speaker，才开发此页面
	            	if( SpeakerManager.getCurrScene().getGroupList()!=null 
	        				&& SpeakerManager.getCurrScene().getGroupList().size()>0){
	            		startActivity(MusicMoreSpkActivity.class);
						// Both branches apply the same slide animation.
						if(mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
							((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
						} else {
							((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
						}
	            	}
					break;
				case R.id.SwpActionBarLeftBtn:
					back();
					break;
				case R.id.SwpActionBarRightBtn:
					break;
				default:
					break;
					}
			}
		};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "Item clicked: " + position);
			int count = 0;
			//listview的header
			if (id == -1) {
				if (headerCheckBox.isChecked()) {
					headerCheckBox.setChecked(false);
					mAdapter.resetIsSelected();
					configSelectedCountView(0);
					//修改选中个数
				} else {
					headerCheckBox.setChecked(true);
					mAdapter.selecteAll();
				}
				
			} else {
				HashMap<Integer, Boolean> isSelected;
				isSelected = mAdapter.getIsSelected();
				// 改变CheckBox的状态  
				if (isSelected.get((int)id)) {
					mAdapter.getIsSelected().put((int)id, false);
				} else {
					mAdapter.getIsSelected().put((int)id, true);
				}
				
				//全选checkbox
				if (mAdapter.isAllSelected()) {
					headerCheckBox.setChecked(true);
				} else {
					headerCheckBox.setChecked(false);
				}
			}
			// The count is recomputed by scanning all flags, even after the header branch. For
			// example, 5 rows with 2 checked gives 2 and the plural unit.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (mAdapter.getIsSelected().get(i)) {
					count++;
				}
			}
			configSelectedCountView(count);
			// Rows are redrawn so that recycled views pick up the new checkbox flags.
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Walks the adapter's list in order and collects the items whose flag is true, so the result
	 * keeps display order. It is rebuilt on every call.
	 */
	public List getCheckedItemList() {
		List list = new ArrayList();
		
		for (int i = 0; i < mAdapter.getList().size(); i++) 
			if (mAdapter.getIsSelected().get(i)) {
				list.add(mAdapter.getList().get(i));
			}
		return list;
	}
	
	/**
	 * Entries that are not SyncMediaItem are skipped, so the result can be shorter than the
	 * checked list.
	 */
	public List<String> getCheckedItemIdList() {
		List<String> tempList = new ArrayList<String>();
		List list = getCheckedItemList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof SyncMediaItem) {
				tempList.add(((SyncMediaItem) list.get(i)).getId());
			}
		}
		return tempList;
	}
	
	/**
	 * Finishes the activity and plays the reverse slide animation used by the forward transitions.
	 */
	protected void back() {
		finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}
	
	/**
	 * Each checked item is copied with the SyncMediaItem copy constructor only to read its type.
	 * If all are type "5", the extra is 12. If any differs, or anything throws, it is 13. An empty
	 * list stays at 12.
	 */
	private void startMusicMoreFavActivity() {
		checkedList = getCheckedItemList();
		checkedList.size();
		Intent intent = new Intent(this, MusicMoreFavActivity.class);
		// true only while every checked item has item type "5"
		boolean isSyncResource = true;
		try {
			for (Iterator iterator = checkedList.iterator(); iterator.hasNext();) {
				
				SyncMediaItem item = new SyncMediaItem((SyncMediaItem) iterator.next());
				if (!item.getItemType().equals("5")) {
					isSyncResource = false;
					break;
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSyncResource = false;
		}
		
		if (isSyncResource) {
			intent.putExtra("isWhichMusicFav", 12);
			// Both branches hand over the same list through a static setter before the activity
			// starts.
			MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
		} else {
			intent.putExtra("isWhichMusicFav", 13);
			MusicMoreFavActivity.setMusicMoreMusicList(checkedList);
		}
		startActivity(intent);
		if(mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
			((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		} else {
			((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		}
	}

	/**
	 * Adds isStartNowplaying=false. For the speaker screen, when something is now playing, it
	 * first pushes the context, the sync playlist, the now-playing index and the playlist id
	 * through static setters so the target can read them.
	 */
	private void startActivity(Class<?> cla) {
		Intent intent = new Intent(mContext, cla);
		intent.putExtra("isStartNowplaying", false);
		Log.i("startActivity", intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
		//设置目录数据
		if(cla.equals(MusicMoreSpkActivity.class)){
			if( NowplayingMediaManager.getInstance().getNowplayingItem()!=null) {
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
				MusicMoreSpkActivity.setmPosition(IndexCal.getNpIndex());
				MusicMoreSpkActivity.setmPlaylistId(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId());
			}
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Calls getCheckedItemList, which rescans the adapter. Buttons are enabled at full alpha when
	 * at least one item is checked, and disabled at alpha 0.6 otherwise.
	 */
	private void checkBtnEnable() {
		if (getCheckedItemList() == null || getCheckedItemList().size() <= 0) {
			Log.i(TAG, "checkBtnEnable: false");
			btnDelete.setEnabled(false);
			btnNext.setEnabled(false);
			btnLast.setEnabled(false);
			btnFav.setEnabled(false);
			btnSpeaker.setEnabled(false);
			
			btnDelete.setAlpha((float) 0.6);
			btnNext.setAlpha((float) 0.6);
			btnLast.setAlpha((float) 0.6);
			btnFav.setAlpha((float) 0.6);
			btnSpeaker.setAlpha((float) 0.6);
		} else {
			Log.i(TAG, "checkBtnEnable: true");
			btnDelete.setEnabled(true);
			btnNext.setEnabled(true);
			btnLast.setEnabled(true);
			btnFav.setEnabled(true);
			btnSpeaker.setEnabled(true);
			
			btnDelete.setAlpha((float) 1);
			btnNext.setAlpha((float) 1);
			btnLast.setAlpha((float) 1);
			btnFav.setAlpha((float) 1);
			btnSpeaker.setAlpha((float) 1);
		}
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			Log.d(TAG, "onDrop");
			// A drop at the same position is ignored. Otherwise only a redraw happens, and the
			// list order is left as it was.
			if (from == to) {
				return;
			}
			
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int position) {
			
			// Goes through the adapter's remove so the selection flags shift with the rows.
			mAdapter.remove((SyncMediaItem) mAdapter.getItem(position));
		}
	};
	
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Above 0.8, the speed is count / 0.001, that is count × 1000. For 20 items it is
			// 20000. Below that it is linear: 10 × w, so w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond  
				return ((float) mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
}
