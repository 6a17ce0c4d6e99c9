/*
 * An Android screen for managing the user's playlists. It lets them reorder the playlists by drag
 * and drop, and mark several of them to delete together. Rows come from the MyMusicListInfo
 * singleton's set list, with its first entry left out, and are copied into playListNameList, which
 * is the display order. When a row is dropped, the changed positions are computed and sent through
 * FavoriteControl. Dragging then stays off until the static handler receives
 * MSG_WAITE_ADJUST_RESULT. Selection is kept twice: as a flag on each MusicSet and in
 * SelectedPlaylist, which is keyed by set name. This is why MSG_UPDATE_LIST can rebuild the list
 * and still restore the marks.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteMyPlaylistManageActivity  extends SpeakerBaseActivity{
	
	private static final String TAG = "FavoriteMyPlaylistManageActivity";
	private DragSortListView dsListView;
	/**
	 * Static reference that each onCreate replaces, so code outside this activity can post
	 * MSG_UPDATE_LIST or MSG_WAITE_ADJUST_RESULT to the screen that is currently open.
	 */
	public static MyHandler mhandler;
	private DSLVAdapter mAdapter;
	private Context mContext;
	private ImageButton imageButton;
	private TextView title;
	public static final int MSG_UPDATE_LIST = 0;
	public static final int MSG_WAITE_ADJUST_RESULT = 1;
	/**
	 * Working copy of the rows, in display order; drag, delete and selection all act on this list
	 * rather than on the singleton's list.
	 */
	private ArrayList<MusicSet> playListNameList;
	private ImageView selectAll;
	private TextView dltTextView;
	private boolean isSelectAll = false;
	private TextView selectedItemTextView;
	/**
	 * Selected set names, each mapped to 1. The map outlives the list rebuild in MSG_UPDATE_LIST,
	 * which uses it to restore selection by name. Two sets with the same name share one entry.
	 */
	private Map<String, Integer> SelectedPlaylist;
	private View favorite_mng_bottom_view_rl = null;
	private RelativeLayout selectAllLayout = null;
	/**
	 * Written by MyOnScrollListener: true while the list scrolls and false once it is idle. It is
	 * static so that other classes can read it without holding this activity.
	 */
	public static boolean isBusy = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_playlist_manage);
		mContext = this;
		// A Handler built with no looper binds to the current thread. onCreate runs on the main
		// thread, so messages are handled there and may touch views.
		mhandler = new MyHandler();
		initActionBar();
		imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
		imageButton.setOnClickListener(mOnClickListener);
		title = (TextView) findViewById(R.id.SwpActionBarTitle);
		title.setText(getResources().getString(R.string.playlistmanage));
		selectAll = (ImageView) findViewById(R.id.favorite_mng_selectall);
		selectAllLayout = (RelativeLayout)findViewById(R.id.favorite_mng_selectall_rl);
		selectAllLayout.setOnClickListener(mOnClickListener);
		selectAllLayout.setVisibility(View.VISIBLE);
		favorite_mng_bottom_view_rl = findViewById(R.id.favorite_mng_view_bottom);
		selectedItemTextView = (TextView)findViewById(R.id.favorite_mng_bottom_text_selected);
		// The counter starts at zero because initView clears every selection flag.
		selectedItemTextView.setText(getResources().getString(R.string.hasSelect)
				+ "0"+getResources().getString(R.string.playlistnumunit));
		dltTextView = (TextView)findViewById(R.id.favorite_mng_bottom_btn_dlt);
		dltTextView.setOnClickListener(mOnClickListener);
		// Must run after selectAllLayout and favorite_mng_bottom_view_rl are looked up, because
		// initView sets their visibility.
		initView();
	}

	/**
	 * Hides the default title and home icon, then installs the custom back-button bar layout.
	 * onCreate calls this before it looks up the bar's button and title.
	 */
	private void initActionBar() {
		ActionBar homebar = getActionBar();
		homebar.setDisplayShowTitleEnabled(false);
		homebar.setDisplayShowHomeEnabled(false);
		homebar.show();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mCustomView = mInflater.inflate(R.layout.actionbar_swp_back_view, null);
		homebar.setDisplayShowCustomEnabled(true);
		homebar.setCustomView(mCustomView);
	}

	private void initView() {
		dsListView = (DragSortListView) findViewById(R.id.favorite_mng_dslv);

		dsListView.setDropListener(onDrop);
		dsListView.setRemoveListener(onRemove);
		dsListView.setDragScrollProfile(ssProfile);

		// The shared list's first entry is skipped; for example, a shared list of 4 sets gives 3
		// rows, taken from positions 1 to 3. If the shared list is null, playListNameList and
		// SelectedPlaylist stay null and the adapter reports 0 rows.
		@SuppressWarnings("unchecked")
		ArrayList<MusicSet> musicSetList = (ArrayList<MusicSet>) MyMusicListInfo
				.getInstance().getmusicSetList();
		if (musicSetList != null) {
			playListNameList = new ArrayList<MusicSet>(
					musicSetList.subList(1, musicSetList.size()));
			// The flags are cleared as well as the map, because the MusicSet objects are shared
			// with the singleton and can still carry marks from an earlier visit.
			SelectedPlaylist = new HashMap<String, Integer>();
			for (int i = 0; i < playListNameList.size(); i++) {
				playListNameList.get(i).setSelected(false);
			}
		}

		mAdapter = new DSLVAdapter();
		dsListView.setAdapter(mAdapter);
		dsListView.setOnItemClickListener(mOnItemClickListener);
		dsListView.setOnScrollListener(new MyOnScrollListener());
		// With no rows, the select-all bar and the bottom delete bar are both hidden.
		if(mAdapter.getCount()==0){
			selectAllLayout.setVisibility(View.GONE);
			favorite_mng_bottom_view_rl.setVisibility(View.GONE);
		}else{
			selectAllLayout.setVisibility(View.VISIBLE);
			favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the outer playListNameList field directly, so a reassignment of that field (as in
	 * MSG_UPDATE_LIST) shows up on the next notifyDataSetChanged.
	 */
	public class DSLVAdapter extends BaseAdapter {

		/**
		 * Fills FavoriteMyPlaylistFragment.artistUriMap, keyed by each set's first song name. When
		 * a key is missing, it asks UrlDatabaseManager with argument 0 and caches only a non-empty
		 * result. A set with no first song throws inside the inner try, and that set is passed
		 * over.
		 */
		public DSLVAdapter() {
			try {

				for (int i = 0; playListNameList != null && i < playListNameList.size(); i++) {
					try {
						String name = playListNameList.get(i).getFirstSong().getName().toString();
						String urlString = FavoriteMyPlaylistFragment.artistUriMap.get(name);
						if (urlString == null) {
							UrlDatabaseManager mUrlDatabaseManager = new UrlDatabaseManager(
									mContext);
							urlString = mUrlDatabaseManager.getUrlString(name, 0);
							mUrlDatabaseManager.closeDB();
							if (urlString != null
									&& urlString.length() > 0) {
								FavoriteMyPlaylistFragment.artistUriMap.put(name, urlString);
							}
						}
					} catch (Exception e) {
					}
					
				}
			} catch (Exception e) {
			}

		}



		/**
		 * After the normal refresh, repeats the constructor's cover-URL caching for the current
		 * rows. It then matches the two bars' visibility to the row count and updates the delete
		 * button's enabled state.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			try {
				for (int i = 0; playListNameList != null && i < playListNameList.size(); i++) {
					try {
						String name = playListNameList.get(i).getFirstSong().getName().toString();
						String urlString = FavoriteMyPlaylistFragment.artistUriMap.get(name);
						if (urlString == null) {
							UrlDatabaseManager mUrlDatabaseManager = new UrlDatabaseManager(
									mContext);
							urlString = mUrlDatabaseManager.getUrlString(name, 0);
							mUrlDatabaseManager.closeDB();
							if (urlString != null
									&& urlString.length() > 0) {
								FavoriteMyPlaylistFragment.artistUriMap.put(name, urlString);
							}
						}
					} catch (Exception e) {
					}
				}
				if (getCount( ) == 0) {
					selectAllLayout.setVisibility(View.GONE);
					favorite_mng_bottom_view_rl.setVisibility(View.GONE);
				} else {
					selectAllLayout.setVisibility(View.VISIBLE);
					favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
			}
			checkBottomTextViewEnableOrNot();
		}

		/**
		 * Changes only the backing list; callers must call notifyDataSetChanged for the view to
		 * follow.
		 */
		public void insert(MusicSet tmpSet1, int to) {
			playListNameList.add(to, tmpSet1);
		}

		/**
		 * Removes the first element equal to item, found by object equality rather than by
		 * position.
		 */
		public void remove(MusicSet item) {
			playListNameList.remove(item);
		}

		@Override
		public int getCount() {
			return playListNameList != null ? playListNameList.size() : 0;
		}

		@Override
		public MusicSet getItem(int position) {
			return playListNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View dlview = convertView;
			if (dlview == null) {
				dlview = LayoutInflater.from(mContext).inflate(
						R.layout.favorite_mng_mylist_item, null);
			}		
			// The night or day default drawable serves as the fallback icon, the Picasso
			// placeholder and the error image.
			boolean isNightMode = ApplicationManager.getInstance().isNightMode();
			int defaultBgResId;
			if (isNightMode) {
				defaultBgResId = R.drawable.fav_playlist_normal_black;
			} else {
				defaultBgResId = R.drawable.fav_playlist_normal;
			}

			final TextView tmpTextView = (TextView) dlview
					.findViewById(R.id.favorite_mng_mylist_txt_main);
			tmpTextView.setText(playListNameList.get(position)
					.getMusicSetName());
			final TextView tmpTextViewSub = (TextView) dlview
					.findViewById(R.id.favorite_mng_mylist_txt_sub);

			if (playListNameList.get(position) == null) {
				tmpTextViewSub.setText("0");
			} else {
				if (playListNameList.get(position).getMusicCount() <= 1) {
					tmpTextViewSub.setText(""
							+ playListNameList.get(position).getMusicCount());
				} else if (playListNameList.get(position).getMusicCount() > 1) {
					tmpTextViewSub.setText(""
							+ playListNameList.get(position).getMusicCount());
				}
			}

			// Set from the model on every bind, because a recycled convertView still shows the
			// checkbox state of the row it last displayed.
			final CheckBox tmpCheckBox = (CheckBox) dlview
					.findViewById(R.id.favorite_mng_mylist_select);
			if (playListNameList.get(position).getSelected() == false) {
				tmpCheckBox.setChecked(false);
			} else if (playListNameList.get(position).getSelected() == true) {
				tmpCheckBox.setChecked(true);
			}

			ImageView dragHandle = (ImageView) dlview
					.findViewById(R.id.drag_handle);
			// Returning false leaves the touch unconsumed, so DragSortListView still receives it
			// and can start the drag.
			dragHandle.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.v(TAG, "onTouch drag is move...");
					return false;
				}
			});
			final ImageView favorite_mng_list_item_icon = (ImageView)dlview.findViewById(R.id.favorite_mng_mylist_item_icon);
			try {
				
				// With no first song, the default drawable is shown. Item type "5" loads the
				// song's cover URL through Picasso, sized to the list row height and tagged with
				// the context. Any other type goes to LoadArtistAlbumCover with argument 8. Any
				// exception falls back to the default drawable.
				if(playListNameList.get(position).getFirstSong() == null) {

					favorite_mng_list_item_icon.setImageResource(defaultBgResId);
				} else {
					SyncMediaItem sm = playListNameList.get(position).getFirstSong();
					Log.d(TAG,"the sm name is "+sm.getName());
					Log.d(TAG,"the sm album is "+sm.getAlbum());
					if(sm != null&&sm.getItemType().equals("5")){
					
					Picasso.with(mContext).load(sm.getCoverUrl())
					.placeholder(defaultBgResId).error(defaultBgResId)
					.resizeDimen(R.dimen.single_line_list_item_height, R.dimen.single_line_list_item_height)
					.centerInside().tag(mContext).into(favorite_mng_list_item_icon);	
					} else{
					if (sm != null){
				    LoadArtistAlbumCover.loadListMusicCover(mContext,sm,favorite_mng_list_item_icon,8);
					} else{
						Log.d(TAG,"the icon set to favorite fav_playlist_normal");
						if(ApplicationManager.getInstance().isNightMode()){
							favorite_mng_list_item_icon.setImageResource(R.drawable.fav_playlist_normal_black);
						}else{
							favorite_mng_list_item_icon.setImageResource(R.drawable.fav_playlist_normal);
						}
						
					}
					}
				}
				
			}catch(Exception e){
	    	e.printStackTrace();
	    	favorite_mng_list_item_icon.setImageResource(defaultBgResId);
	    	
	    }
			return dlview;
		}
		
	}

	/**
	 * Records each row's getIndex value in order, moves the item, then compares position by
	 * position. Each row whose index now differs from the one recorded at its position is sent,
	 * paired with that recorded index. For example, indices [10,11,12] dragged from 0 to 2 become
	 * [11,12,10], giving 11→10, 12→11 and 10→12.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Log.i(TAG, "on drop from:to " + from + ":" + to);
			MusicSet item = mAdapter.getItem(from);

			mAdapter.getItem(to);
			// original indices before the move
			int count = mAdapter.getCount();
			List<Integer> lastSetName = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				MusicSetPosition tmpSet1 = new MusicSetPosition(mAdapter
						.getItem(i).getMusicSetName(), mAdapter.getItem(i)
						.getIndex());
				lastSetName.add(tmpSet1.getDstIndex());
				Log.d(TAG, "the tmpSet.getDstIndex() is " + tmpSet1.getDstIndex());
				Log.d(TAG, "the name is "
						+ mAdapter.getItem(i).getMusicSetName());
			}

			// Removing first shifts the later rows up one, so inserting at `to` puts the item at
			// its final position; for example, [A,B,C] with from 0 and to 2 becomes [B,C,A].
			mAdapter.remove(item);
			mAdapter.insert(item, to);

			// the changed set name
			List<MusicSetPosition> tmpSetNameList = new ArrayList<MusicSetPosition>();
			// A drop in place sends no command and leaves dragging enabled; the list is still
			// refreshed below.
			if (from != to) {
				for (int i = 0; i < count; i++) {
					MusicSetPosition tmpSet = new MusicSetPosition(mAdapter
							.getItem(i).getMusicSetName(), mAdapter.getItem(i)
							.getIndex());
					if (tmpSet.getDstIndex() != lastSetName.get(i)) {
						Log.d(TAG, "the change idx is " + lastSetName.get(i)
								+ ":" + mAdapter.getItem(i).getIndex());
						Log.d(TAG, "the name is "
								+ mAdapter.getItem(i).getMusicSetName());
						tmpSet.setDstIndex(lastSetName.get(i));
						tmpSetNameList.add(tmpSet);
					}
				}

				// Dragging stays off until MSG_WAITE_ADJUST_RESULT arrives, so a second reorder
				// cannot be computed from indices that the pending command is still changing.
				HttpServerService.isInSortLoading = true;
				dsListView.setDragEnabled(false);

				FavoriteControl.AdjustSetPositionCommand(tmpSetNameList);
			}
			mAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Pairs a set name with an index. In drop, dstIndex first holds the row's current index and is
	 * then overwritten with the index previously found at that row's position.
	 */
	class MusicSetPosition {
		String musicSetName;
		int dstIndex = 0;

		public int getDstIndex() {
			return dstIndex;
		}

		public void setDstIndex(int dstIndex) {
			this.dstIndex = dstIndex;
		}

		public MusicSetPosition(String tmpMusicSetName, int dstIndex) {
			this.musicSetName = tmpMusicSetName;
			this.dstIndex = dstIndex;
		}

	}

	/**
	 * Removes the row from the local list only: no command is sent and the adapter is not
	 * refreshed here.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			Log.i(TAG, "on remove which " + which);
			mAdapter.remove(mAdapter.getItem(which));
		}
	};

	/**
	 * Auto-scroll speed while dragging near an edge. A weight w up to 0.8 gives 10*w (for example,
	 * 0.5 gives 5). Above 0.8 it gives the row count divided by 0.001 (for example, 20 rows gives
	 * 20000).
	 */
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

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				FavoriteMyPlaylistManageActivity.this.finish();
				break;

			case R.id.favorite_mng_bottom_btn_dlt:

				// The confirmation dialog opens only when at least one row is marked; otherwise
				// the click does nothing.
				boolean atLeastOneSelect = false;
				for (int i = 0; i < playListNameList.size(); i++) {
					if (playListNameList.get(i).getSelected()) {
						atLeastOneSelect = true;
						break;
					}
				}
				if (atLeastOneSelect) {
					final SwpDialogClass swpDialog = new SwpDialogClass(
							FavoriteMyPlaylistManageActivity.this);
					swpDialog.setTitle(FavoriteMyPlaylistManageActivity.this
							.getResources().getString(R.string.dlt_playlist));
					swpDialog.setContent(FavoriteMyPlaylistManageActivity.this
							.getResources().getString(
									R.string.dlt_playlist_alert));
					swpDialog.setCanceledOnTouchOutside(true);
					swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Walks from the last row to the first, so the names are sent in
							// reverse display order.
							List<String> chooseSetList = new ArrayList<String>();
							for (int i = playListNameList.size() - 1; i >= 0; i--) {
								if (playListNameList.get(i).getSelected()) {
									chooseSetList.add(playListNameList.get(i)
											.getMusicSetName());
								}
							}
							// delete all the selected set(s);
							FavoriteControl
									.DeleteMusicSetCommand(chooseSetList);
							// Clears marks locally only; the deleted rows stay shown until a later
							// MSG_UPDATE_LIST supplies a new list.
							for (int i = 0; i < playListNameList.size(); i++) {
								playListNameList.get(i).setSelected(false);
							}
							SelectedPlaylist.clear();
							selectedItemTextView.setText(getResources().getString(R.string.hasSelect)
									+ "0"+getResources().getString(R.string.playlistnumunit)); 
							mAdapter.notifyDataSetChanged();
							
							swpDialog.dismiss();
							
							Log.i(TAG, "size 1: " + chooseSetList.size() + ", size 2: " + playListNameList.size());
							// Equal sizes mean every row was chosen, and the screen closes.
							if(chooseSetList.size() == playListNameList.size()) {
								finish();
							}
						}
					});
					swpDialog
							.setOnNegativeClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									swpDialog.dismiss();
								}
							});
					swpDialog.show();
				}
				break;

			// Toggles isSelectAll and updates every flag, the name map, the icon and the counter
			// to match. Item clicks also set isSelectAll, so this toggle always starts from the
			// current state.
			case R.id.favorite_mng_selectall_rl:  // select all or disselect all;
				if (!isSelectAll) {
					isSelectAll = true;
					selectAll
							.setImageResource(R.drawable.addspeaker_checked);
					for (int i = 0; i < playListNameList.size(); i++) {
						playListNameList.get(i).setSelected(true);
						SelectedPlaylist.put(playListNameList.get(i)
								.getMusicSetName(), 1);
					}
					selectedItemTextView.setText(getResources().getString(R.string.hasSelect)
							+ "" + playListNameList.size()+getResources().getString(R.string.playlistnumunit));
				} else {
					isSelectAll = false;
					selectAll.setImageResource(R.drawable.addspeaker_check);
					for (int i = 0; i < playListNameList.size(); i++) {
						playListNameList.get(i).setSelected(false);
						SelectedPlaylist.remove(playListNameList.get(i)
								.getMusicSetName());
					}
					selectedItemTextView.setText(getResources().getString(R.string.hasSelect)
							+ "0"+getResources().getString(R.string.playlistnumunit)); 
				}
				checkBottomTextViewEnableOrNot();
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Enables delete only if some row's flag is set; a null or empty list disables it.
	 */
	private void checkBottomTextViewEnableOrNot() {

		boolean atLeastOneSelect = false;
		if (playListNameList != null && playListNameList.size() > 0) {
			for (int i = 0; i < playListNameList.size(); i++) {
				if (playListNameList.get(i).getSelected()) {
					atLeastOneSelect = true;
					break;
				}
			}
		} else {
			atLeastOneSelect = false;
		}
		if (atLeastOneSelect) {
			dltTextView.setEnabled(true);
		}else{
			dltTextView.setEnabled(false);
		}
	}

	/**
	 * Flips the tapped row's flag and map entry, then recounts from the flags rather than from the
	 * map. The select-all icon is checked only when every row is marked; for example, 3 of 3
	 * marked turns it on, and 2 of 3 turns it off.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (playListNameList.get(position).getSelected() == true) {
				playListNameList.get(position).setSelected(false);
				SelectedPlaylist.remove(playListNameList.get(position)
						.getMusicSetName());
			} else {
				playListNameList.get(position).setSelected(true);
				SelectedPlaylist.put(playListNameList.get(position)
						.getMusicSetName(), 1);
			}
			

			int selectedCount =0;
			for(int i = 0;i<playListNameList.size();i++){
				if(playListNameList.get(i).getSelected()){
					selectedCount++;
				}
			}
			
			if(selectedCount>0){
				dltTextView.setEnabled(true);
			}else{
				dltTextView.setEnabled(false);
			}
			selectedItemTextView.setText(getResources().getString(R.string.hasSelect)
					+ selectedCount+getResources().getString(R.string.playlistnumunit));
			if (selectedCount == playListNameList.size()) {
				isSelectAll = true;
				selectAll
						.setImageResource(R.drawable.addspeaker_checked);
			} else {
				isSelectAll = false;
				selectAll.setImageResource(R.drawable.addspeaker_check);
			}

			mAdapter.notifyDataSetChanged();
		}
	};

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LIST:
				@SuppressWarnings("unchecked")
				ArrayList<MusicSet> musicSetList = (ArrayList<MusicSet>) MyMusicListInfo
						.getInstance().getmusicSetList();
				// The singleton may supply new MusicSet objects, so each row's mark is restored
				// from SelectedPlaylist by name; a name absent from the map is unmarked.
				playListNameList = new ArrayList<MusicSet>(
						musicSetList.subList(1, musicSetList.size()));
				for (int i = 0; i < playListNameList.size(); i++) {
					if (SelectedPlaylist.get(playListNameList.get(i)
							.getMusicSetName()) != null
							&& SelectedPlaylist.get(playListNameList.get(i)
									.getMusicSetName()) == 1) {
						playListNameList.get(i).setSelected(true);
					} else {
						playListNameList.get(i).setSelected(false);
					}
				}

				mAdapter.notifyDataSetChanged();
				break;

			// Turns dragging back on after drop turned it off while a position command was
			// pending.
			case MSG_WAITE_ADJUST_RESULT:
				if (dsListView != null) {
					dsListView.setDragEnabled(true);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Adds the slide-out animation to every close: the back button, and the close after all rows
	 * are deleted.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}

	public class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle sets isBusy to false; touch scrolling and flinging both set it to true.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 不滚动
				Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + scrollState);
				isBusy = false;
			}else{
				isBusy = true;
			}
		}
	}

}
