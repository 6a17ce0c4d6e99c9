/*
 * Lets the user select, delete and drag-reorder one category of favorite items (album, playlist or
 * radio), chosen by the "type" intent extra. The item list is copied from the MyMusicDataListInfo
 * singleton into playListNameList, which DSLVAdapter shows in a DragSortListView. Selection is
 * kept twice: as a flag on each item and as an id-keyed map, so a list refreshed through
 * MSG_UPDATE_LIST keeps what the user had ticked. Deletes and position changes are sent through
 * FavoriteControl. Dragging is turned off after each reorder until MSG_WAITE_ADJUST_RESULT arrives
 * on the handler exposed in the static mhandler.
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
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteMyMusicDatalistManageActivity extends SpeakerBaseActivity {
	private static final String TAG = "FavoriteMyMusicDatalistManageActivity";
	
	private Context mContext;
	/**
	 * Category string from the intent; it picks the source list, the title, the dialog texts and
	 * how covers load.
	 */
	private String mType;

	/**
	 * Backing list for the adapter; drag, delete and selection all read and change this list.
	 */
	private ArrayList<SwpFavoriteDataClass> playListNameList;
	/**
	 * Selected item ids mapped to 1; an id is removed on deselect, so a missing key means
	 * unselected.
	 */
	private Map<String, Integer> SelectedPlaylist;

	public static final int MSG_UPDATE_LIST = 0;
	public static final int MSG_WAITE_ADJUST_RESULT = 1;

	private ImageButton imageButton;
	private TextView title;
	private TextView selectedItemTextView;
	private TextView dltTextView;

	private ImageView selectAll;
	/**
	 * Tracks the select-all toggle and its icon; item clicks set it again from the real selected
	 * count.
	 */
	private boolean isSelectAll = false;
	private View favorite_mng_bottom_view_rl = null;
	private RelativeLayout selectAllLayout = null;

	private DragSortListView dsListView;
	private DSLVAdapter mAdapter;

	/**
	 * Static flag that is true while the list scrolls or flings and false once it is idle.
	 */
	public static boolean isBusy = false;
	/**
	 * Static handle to the live instance's handler; onDestroy clears it only if it still points to
	 * this instance's own handler.
	 */
	public static MyHandler mhandler;
	private MyHandler mOwnHandler;

	/**
	 * Runs on the thread that created it in onCreate, so list and view updates from messages
	 * happen there.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LIST:
				try {
					@SuppressWarnings("unchecked")
					String type = ((Map<String, String>) msg.obj).get("type");
					List<SwpFavoriteDataClass> temp_list = new ArrayList<SwpFavoriteDataClass>();
					if (!type.equals(mType)) {
						Log.d(TAG, "the type is " + type + " and the mtype is " + mType);
						return;
					}
					if (type.equals("album")) {
						temp_list = MyMusicDataListInfo.getInstance().getAlbumList();
					} else if (type.equals("playlist")) {
						temp_list = MyMusicDataListInfo.getInstance().getPlaylistList();
					} else if (type.equals("radio")) {
						temp_list = MyMusicDataListInfo.getInstance().getRadioList();
					}
					Log.d(TAG, "the temp_list is " + temp_list);
					if (temp_list != null) {
						Log.d(TAG, "the temp_list size is " + temp_list.size());
					}

					// Copies the fresh source list; it holds the same item objects, so the
					// selection flags set below are written onto those objects.
					playListNameList = new ArrayList<SwpFavoriteDataClass>(temp_list.subList(0, temp_list.size()));

					// Selection is taken from SelectedPlaylist, not from the old item flags, so an
					// item keeps its tick across a refresh if its id is unchanged.
					for (int i = 0; i < playListNameList.size(); i++) {
						if (SelectedPlaylist.get(playListNameList.get(i).getId_str()) != null
								&& SelectedPlaylist.get(playListNameList.get(i).getId_str()) == 1) {
							playListNameList.get(i).setSelected(true);
						} else {
							playListNameList.get(i).setSelected(false);
						}
					}
				} catch (Exception e) {
					
				}
				// Runs even when the block above threw, for example on a null list, so the view
				// still redraws with whatever list is current.
				mAdapter.notifyDataSetChanged();
				break;

			// Reply to a reorder request; it lifts the drag lock that the drop listener set.
			case MSG_WAITE_ADJUST_RESULT:
				if (dsListView != null) {
					dsListView.setDragEnabled(true);
				}

				break;
			}
		}
	}

	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll firstVisibleItem = " + firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// SCROLL_STATE_IDLE clears isBusy; touch scrolling and flinging both set it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Log.w(TAG, "the onscrollstatechanged called the scrollstate is " + scrollState);
				isBusy = false;
			} else {
				isBusy = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_playlist_manage);
		mContext = this;
		// The handler is created before the list is built, so an update message may arrive while
		// the screen is still initialising.
		mhandler = new MyHandler();
		mOwnHandler = mhandler;
		// Installs the custom back view first, so the back button and title lookups below find
		// their views.
		initActionBar();
		
		imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
		imageButton.setOnClickListener(mOnClickListener);
		
		title = (TextView) findViewById(R.id.SwpActionBarTitle);
		
		selectAll = (ImageView) findViewById(R.id.favorite_mng_selectall);

		selectAllLayout = (RelativeLayout) findViewById(R.id.favorite_mng_selectall_rl);
		selectAllLayout.setOnClickListener(mOnClickListener);
		selectAllLayout.setVisibility(View.VISIBLE);
		
		favorite_mng_bottom_view_rl = findViewById(R.id.favorite_mng_view_bottom);

		selectedItemTextView = (TextView) findViewById(R.id.favorite_mng_bottom_text_selected);
		// Starts the selection counter at zero; the char '0' is appended as text, giving the same
		// result as "0".
		selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + '0' + getResources().getString(R.string.playlistnumunit));
		
		dltTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_dlt);
		dltTextView.setOnClickListener(mOnClickListener);
		
		mType = getIntent().getStringExtra("type");
		Log.d(TAG, "the mType is " + mType);
		if (mType.equals("album")) {
			title.setText(getResources().getString(R.string.favoritealbummanage));
		} else if(mType.equals("playlist")) {
			title.setText(getResources().getString(R.string.favoriteplaylistmanage));
		} else if (mType.equals("radio")) {
			title.setText(getResources().getString(R.string.favoriteradiomanage));
		}
		// Must run after mType is read, because initView picks the source list by type.
		initView();
	}

    private void initActionBar(){
        ActionBar ab = getActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.show();
        View actionbarback = LayoutInflater.from(mContext).inflate(R.layout.actionbar_swp_back_view, null);
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(actionbarback);
    }
    
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				FavoriteMyMusicDatalistManageActivity.this.finish();
				break;
			case R.id.favorite_mng_bottom_btn_dlt:
				boolean hasSelected = false;
				// With nothing selected the delete tap does nothing and no dialog is shown.
				for (int i = 0; i < playListNameList.size(); i++) {
					if (playListNameList.get(i).getSelected()) {
						hasSelected = true;
						break;
					}
				}
				if (hasSelected) {
					final SwpDialogClass swpDialog = new SwpDialogClass(FavoriteMyMusicDatalistManageActivity.this);
					if (mType.equals("playlist")) {
						swpDialog.setTitle(getResources().getString(R.string.dlt_playlist));
						swpDialog.setContent(getResources().getString(R.string.dlt_playlist_alert));
					}else if (mType.equals("album")) {
						swpDialog.setTitle(getResources().getString(R.string.dlt_album));
						swpDialog.setContent(getResources().getString(R.string.dlt_album_alert));
					}else if (mType.equals("radio")) {
						swpDialog.setTitle(getResources().getString(R.string.dlt_radio));
						swpDialog.setContent(getResources().getString(R.string.dlt_radio_alert));
					}
					swpDialog.setCanceledOnTouchOutside(true);
					swpDialog.setOnPositiveClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
		                	List<SwpFavoriteDataClassPosition> idList = new ArrayList<SwpFavoriteDataClassPosition>();
		                	
		                    // Walks from the end, so idList holds the selected items in descending
		                    // position order, each record carrying the item's current index.
		                    for (int i = playListNameList.size() - 1; i >= 0; i--) {
		                        if (playListNameList.get(i).getSelected()) {
									SwpFavoriteDataClassPosition tmpSet = new SwpFavoriteDataClassPosition(playListNameList.get(i).getId_str(),
											playListNameList.get(i).getItemType(), playListNameList.get(i).getSubType(), playListNameList.get(i).getIndex());

									idList.add(tmpSet);
		                        }
							}
		                    
		                    FavoriteControl.isDeleteInEdit = true;

		                    // When every item is selected, the delete-all request is sent instead
		                    // of a per-item delete; the local list is not changed here and waits
		                    // for a later refresh.
		                    if (idList.size() == playListNameList.size()) {
		                    	FavoriteControl.deleteAllMyMusicDataByType(mType,idList);	
		                    }else {
		                    	FavoriteControl.deleteMyMusicData(mType, idList);
							}
		                    
		                    selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + "0" + getResources().getString(R.string.playlistnumunit));
		                    mAdapter.notifyDataSetChanged();
		                    swpDialog.dismiss();
		                    
		                    Log.i(TAG, "size 1: " + idList.size() + ", size 2: " + playListNameList.size());
		                    // The size check is repeated after the dialog closes; once everything
		                    // was deleted the screen closes.
		                    if (idList.size() == playListNameList.size()) {
		                    	FavoriteMyMusicDatalistManageActivity.this.finish();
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

			case R.id.favorite_mng_selectall_rl:
				// Turning select-all on marks each item and adds every id to the map; turning it
				// off clears both, then the delete button state is recomputed.
				if (isSelectAll == false) {
					isSelectAll = true;
					selectAll.setImageResource(R.drawable.addspeaker_checked);

					for (int i = 0; i < playListNameList.size(); i++) {
						playListNameList.get(i).setSelected(true);
						SelectedPlaylist.put(playListNameList.get(i).getId_str(), 1);
					}
					selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + playListNameList.size() + getResources().getString(R.string.playlistnumunit));
				} else {
					isSelectAll = false;
					selectAll.setImageResource(R.drawable.addspeaker_check);

					for (int i = 0; i < playListNameList.size(); i++) {
						playListNameList.get(i).setSelected(false);
						SelectedPlaylist.remove(playListNameList.get(i).getId_str());
					}
					selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + '0' + getResources().getString(R.string.playlistnumunit));
				}
				
                checkBottomTextViewEnableOrNot();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Sends only the items whose index changed. Each moved item takes the index that its new slot
	 * held before the drop, so the server can reorder by index.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Log.i( TAG, "on drop from:to " + from  + ":" + to);

			final SwpFavoriteDataClass item = mAdapter.getItem(from);
			mAdapter.getItem(to);
			
			int size = mAdapter.getCount();
			
            // Records the index held at each slot before the move; this is the target index list
            // for the comparison below.
            List<Integer>  tmpSetDstIdx = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {

				SwpFavoriteDataClassPosition tmpSet = new SwpFavoriteDataClassPosition(
						mAdapter.getItem(i).getId_str(), mAdapter.getItem(i).getItemType(),
						mAdapter.getItem(i).getSubType(), mAdapter.getItem(i).getIndex());

				tmpSetDstIdx.add(tmpSet.getDstIndex());
				Log.d(TAG, "the tmpSet.getDstIndex() is "+tmpSet.getDstIndex());
				Log.d(TAG, "the name is "+mAdapter.getItem(i).getId_str());
			}
			
            // Removes the dragged item and reinserts it at the drop slot, shifting the items in
            // between by one.
            mAdapter.remove(item);
            mAdapter.insert(item, to);

			List<SwpFavoriteDataClassPosition> tmpAdjustSetList = new ArrayList<SwpFavoriteDataClassPosition>();
			// A drop onto its own slot changes nothing, so no request is sent and dragging stays
			// enabled.
			if (from != to ) {
				for (int i = 0; i < size; i++) {
					SwpFavoriteDataClassPosition tmpSet = new SwpFavoriteDataClassPosition(
							mAdapter.getItem(i).getId_str(), mAdapter.getItem(i).getItemType(),
							mAdapter.getItem(i).getSubType(), mAdapter.getItem(i).getIndex());
					// Example: indexes [10,11,12], drag 0 to 2 gives [11,12,10]; slot 0 now has 11
					// but had 10, so that item gets dst 10, and likewise 12 gets 11 and 10 gets
					// 12.
					if (tmpSet.getDstIndex() != tmpSetDstIdx.get(i)) {
						Log.d(TAG, "the change idx is "+tmpSetDstIdx.get(i)+':'+mAdapter.getItem(i).getIndex());
						Log.d(TAG, "the name is "+mAdapter.getItem(i).getId_str());
						tmpSet.setDstIndex(tmpSetDstIdx.get(i));
						tmpAdjustSetList.add(tmpSet);
					}
				}
				/* this is to get it can not drag again before adjust done*/
				HttpServerService.isInSortLoading = true;
	            // Drag stays off until the handler receives MSG_WAITE_ADJUST_RESULT, so a second
	            // drop cannot be sent while one is pending.
	            FavoriteMyMusicDatalistManageActivity.this.dsListView.setDragEnabled(false);
				FavoriteControl.adjustMyMusicDataPosition(mType, tmpAdjustSetList);
			}
            mAdapter.notifyDataSetChanged();
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			Log.i(TAG, "on remove which " + which);
			// Removes the item from the backing list only; no server request is made here.
			mAdapter.remove(mAdapter.getItem(which));
		}
	};

	/**
	 * Near the list edge (w above 0.8) the speed is count/0.001, so 20 items give 20000; below
	 * that it is 10*w, so w = 0.5 gives 5.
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

	private void initView() {
		dsListView = (DragSortListView)findViewById(R.id.favorite_mng_dslv);
        dsListView.setDropListener(onDrop);
        dsListView.setRemoveListener(onRemove );
        dsListView.setDragScrollProfile(ssProfile);
		
		List<SwpFavoriteDataClass> temp_list = new ArrayList<SwpFavoriteDataClass>();
		if (mType.equals("album")) {
			temp_list = MyMusicDataListInfo.getInstance().getAlbumList();
		} else if (mType.equals("playlist")) {
			temp_list = MyMusicDataListInfo.getInstance().getPlaylistList();
		} else if (mType.equals("radio")) {
			temp_list = MyMusicDataListInfo.getInstance().getRadioList();
		}
		
		// Takes a copy so local reorders and removals change only this screen's list; selection
		// starts empty on each open.
		playListNameList = new ArrayList<SwpFavoriteDataClass>(temp_list.subList(0, temp_list.size()));
		SelectedPlaylist = new HashMap<String,Integer>();
		
		// Resets flags that may still be set on shared item objects from an earlier use.
		for (int i = 0; i < playListNameList.size(); i++) {
			playListNameList.get(i).setSelected(false);
		}

		mAdapter = new DSLVAdapter();
	    dsListView.setAdapter(mAdapter);
		dsListView.setOnItemClickListener(mOnItemClickListener);
		dsListView.setOnScrollListener(new MyOnScrollListener());

		// Hides select-all and the bottom bar for an empty category; notifyDataSetChanged repeats
		// this check after every change.
		if (mAdapter.getCount() == 0) {
			selectAllLayout.setVisibility(View.GONE);
			favorite_mng_bottom_view_rl.setVisibility(View.GONE);
		} else {
			selectAllLayout.setVisibility(View.VISIBLE);
			favorite_mng_bottom_view_rl.setVisibility(View.VISIBLE);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		/* toggles the selection of the clicked item and refreshes the selection state */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Keeps the item flag and the id map in step, since list refreshes take selection from
			// the map.
			if (playListNameList.get(position).getSelected()) {
				playListNameList.get(position).setSelected(false);
				SelectedPlaylist.remove(playListNameList.get(position).getId_str());
			} else {
				playListNameList.get(position).setSelected(true);
				SelectedPlaylist.put(playListNameList.get(position).getId_str(), 1);
			}

			// Recounts all items after each click rather than adjusting a running total, so the
			// counter cannot drift.
			int count = 0;
			for (int i = 0; i < playListNameList.size(); i++) {
				if (playListNameList.get(i).getSelected()) {
					count++;
				}
			}
			if (count > 0) {
				dltTextView.setEnabled(true);
			}else {
				dltTextView.setEnabled(false);
			}
			selectedItemTextView.setText(getResources().getString(R.string.hasSelect) + count + getResources().getString(R.string.playlistnumunit));
			// Ticking the last unselected item sets select-all on, and unticking any item sets it
			// off.
			if (count == playListNameList.size()) {
				isSelectAll = true;
				selectAll.setImageResource(R.drawable.addspeaker_checked);
			} else {
				isSelectAll = false;
				selectAll.setImageResource(R.drawable.addspeaker_check);
			}
			
			mAdapter.notifyDataSetChanged();
		}
	};

	public class DSLVAdapter extends BaseAdapter {
        /**
         * Besides redrawing, it resyncs the empty-state views and the delete button, so every
         * caller that changes the list gets both.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            try {
                if (getCount() == 0) {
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
		 * Both change playListNameList directly; remove drops the first element equal to the given
		 * item.
		 */
		public void insert(SwpFavoriteDataClass sfdc, int position) {
			playListNameList.add(position, sfdc);
		}
		public void remove(SwpFavoriteDataClass sfdc) {
			playListNameList.remove(sfdc);
		}
		@Override
		public int getCount() {
			return playListNameList != null ? playListNameList.size() : 0;
		}

		@Override
		public SwpFavoriteDataClass getItem(int position) {
			return playListNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled, so every view field below is set on every call, including hiding
			// the sub-label.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_mylist_item, null);
			}
			
	    boolean isNightMode = ApplicationManager.getInstance().isNightMode();
	    int backColor = isNightMode ? R.drawable.fav_playlist_normal_black
	    				: R.drawable.fav_playlist_normal;

			TextView txt_main;
			ImageView iconView;
			CheckBox itemCb;
			
			
			txt_main = (TextView) view.findViewById(R.id.favorite_mng_mylist_txt_main);
			txt_main.setText(playListNameList.get(position).getTitle());
			if (playListNameList.get(position) == null) {
				txt_main.setText("0");
	        } else  if(playListNameList.get(position).getItemType().equals("11")){
	            TextView txt_sub = (TextView) view.findViewById(R.id.favorite_mng_mylist_txt_sub);
	            txt_sub.setVisibility(View.VISIBLE);
	            txt_sub.setText(R.string.favoriteSourceXM);
	        } else if (playListNameList.get(position).getItemType().equals("5")) {
	            TextView txt_sub = (TextView) view.findViewById(R.id.favorite_mng_mylist_txt_sub);
	            txt_sub.setVisibility(View.VISIBLE);
	            txt_sub.setText(R.string.favoriteSourceTidal);
	        } else {
	        	TextView txt_sub = (TextView) view.findViewById(R.id.favorite_mng_mylist_txt_sub);
	        	txt_sub.setVisibility(View.GONE);
	        }

			// The checkbox only mirrors the item flag; taps are handled by the list's item click
			// listener.
			if (playListNameList.get(position).getSelected() == false) {
				itemCb = (CheckBox) view.findViewById(R.id.favorite_mng_mylist_select);
				itemCb.setChecked(false);
			} else {
				itemCb = (CheckBox) view.findViewById(R.id.favorite_mng_mylist_select);
				itemCb.setChecked(true);
			}

			ImageView dragIv = (ImageView) view.findViewById(R.id.drag_handle);
			// Only logs and returns false, so the touch is not consumed here.
			dragIv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.v(TAG, "onTouch drag is move...");
					return false;
				}
			});
			
			iconView = (ImageView) view.findViewById(R.id.favorite_mng_mylist_item_icon);
			try {
                // Each category loads its cover with a different mode argument; radio items of
                // type "11" with subType "1000" use a bundled icon instead.
                if (mType.equals("album")) {
                    LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, playListNameList.get(position).getCoverUrl(),
                            iconView, 3);
                } else if (mType.equals("playlist")) {
                    LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, playListNameList.get(position).getCoverUrl(),
                            iconView, 0);
                } else if (mType.equals("radio")) {
                    Log.d(TAG, "online Logo");
                    Log.d(TAG, "the playListNameList.get(position).getSubType() is " + playListNameList.get(position).getSubType());
                    // The icon drawable follows night mode, as the fallback background does.
                    if (playListNameList.get(position).getItemType().equals("11")
                    		&& playListNameList.get(position).getSubType().equals("1000")) {
                        int xiamiIconRes = ApplicationManager.getInstance().isNightMode()
                                ? R.drawable.xiami_guess_radio_icon_black
                                : R.drawable.xiami_guess_radio_icon;
                        Picasso.with(mContext).load(xiamiIconRes).into(iconView);
                    } else {
                    	LoadArtistAlbumCover.loadListMusicCoverByUri(
                                mContext, playListNameList.get(position).getCoverUrl(), iconView, 10);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while loading the cover leaves the day or night placeholder in the
                // icon view.
                iconView.setImageResource(backColor);
            }
			return view;
		}
	}

	/**
	 * The delete button is enabled only when at least one item is selected; a null or empty list
	 * leaves it disabled.
	 */
	private void checkBottomTextViewEnableOrNot() {
	    boolean mIsNeedToEnableTextView = false;
	    if (playListNameList != null) {
            if (playListNameList.size() > 0) {
                for (int i = 0; i < playListNameList.size(); i++) {
                    if (playListNameList.get(i).getSelected()) {
                        mIsNeedToEnableTextView = true;
                        break;
                    }
                }
            }
        }

        if (mIsNeedToEnableTextView) {
            dltTextView.setEnabled(true);
        } else {
            dltTextView.setEnabled(false);
        }
	}
	@Override
	protected void onDestroy() {
		// Drops pending messages first, so none reach this activity after it is destroyed.
		mOwnHandler.removeCallbacksAndMessages(null);
		if (mhandler == mOwnHandler) {
			mhandler = null;
		}
		super.onDestroy();
	}

	 @Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}
	
	/**
	 * Request record sent to FavoriteControl: for deletes dstIndex is the item's current index,
	 * for reorders it is the index of the slot the item moved into.
	 */
	class SwpFavoriteDataClassPosition {
		String id;
		String itemType;
		String subType;
		int dstIndex;
		
		public int getDstIndex() {
			return dstIndex;
		}
		
		public void setDstIndex(int dstIndex) {
			this.dstIndex = dstIndex;
		}
		
		public SwpFavoriteDataClassPosition(String id, String itemType, String subType, int dstIndex) {
			this.id = id;
			this.itemType = itemType;
			this.subType = subType;
			this.dstIndex = dstIndex;
		}
	}
}
