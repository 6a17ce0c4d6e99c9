/*
 * Lets the user reorder saved scenes by dragging, select some or all of them, and delete the
 * selection after a confirmation dialog. The working list `list` is shared by the click handlers,
 * the drag listeners and the adapter, which reads it directly on every call. A deep copy taken in
 * onCreate is compared with `list` when the back button is pressed: if the order or the count
 * changed, the new order is sent through SpeakerGroupControl before the activity closes. Deletions
 * are sent at once when the dialog is confirmed, and the activity closes itself when no scenes
 * remain.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteSceneListManageActivity extends SpeakerBaseActivity {
	
	private static final String TAG = "FavoriteSceneListManageActivity";
	
	private ImageButton imageButton;
	private TextView title;
	private ImageView selectAll;
	private TextView selectedItemTextView;
	private TextView dltTextView;
	private DSLVAdapter mAdapter;
	private DragSortListView dsListView;
	/**
	 * Working list that the adapter, the drag listeners and the selection handlers all read and
	 * change. It is replaced by a new list after each confirmed deletion.
	 */
	private ArrayList<SceneClass> list;
	/**
	 * Snapshot of the scene order at startup, used only by hasChangeSceneSort. It stays null when
	 * there were no scenes.
	 */
	private List<SceneClass> sceneListOriginal = null;
	private Context mContext = null;
	private boolean isSelectAll = false;
	private RelativeLayout selectAllLayout = null;
	
	private DragSortListView.DropListener onDrop =
			new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Log.i(TAG, "on drop from:to " + from + ":" + to);

			// Moves the dragged scene by removing it and reinserting it at the drop index.
			// DragSortListView reports `to` as a position in the list with the item already taken
			// out.
			SceneClass sc = mAdapter.getItem(from);
			mAdapter.notifyDataSetChanged();
			mAdapter.remove(sc);
			mAdapter.insert(sc, to);
		}

	};

	private DragSortListView.RemoveListener onRemove = 
			new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			Log.i(TAG, "on remove which " + which);
			mAdapter.remove(mAdapter.getItem(which));
		}
	};
	/**
	 * Sets how fast the list auto-scrolls while an item is dragged near an edge. `w` is how far
	 * into the scroll zone the drag is.
	 */
	private DragSortListView.DragScrollProfile ssProfile =
			new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Deep in the zone the speed becomes item count × 1000, so 20 scenes give 20000.
			// Otherwise it scales linearly: w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
	
	/**
	 * Scenes left unselected by the last delete request. The confirm handler makes a clone of this
	 * list and uses it as the new `list`.
	 */
	ArrayList<SceneClass> temp_list = new ArrayList<SceneClass>();
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				// The new order is sent only if it differs from the startup snapshot and at least
				// one scene is left. An empty list sends nothing.
				if(hasChangeSceneSort() && (getSceneSortList().size() > 0)){
					SpeakerGroupControl.changeSceneSortCommand("sonica", getSceneSortList());
					try {
						// Blocks the UI thread for 300 ms after the sort command, before the
						// activity finishes.
						Thread.currentThread().sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}  
				}
				finish();
				break;
				
			case R.id.favorite_mng_selectall_rl:
            	       			
    			// Toggles the select-all state. Every scene's flag is set to match, and the
    			// counter text shows either the full count or the "nothing selected" string.
    			if (!isSelectAll) {
    				isSelectAll = true;
    				selectAll.setImageResource(R.drawable.addspeaker_checked);
    				for (int i=0;i < list.size();i++) {
    					list.get(i).setSelected(true);
    				}
    				selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+ list.size() + getResources().getString(R.string.playlistnumunit));
    			} else {
    				isSelectAll = false;
    				selectAll.setImageResource(R.drawable.addspeaker_check);
    				for (int i=0;i < list.size();i++) {
    					list.get(i).setSelected(false);
    				}
    				selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));
    			}
    			checkBottomTextViewEnableOrNot();
				mAdapter.notifyDataSetChanged();
				break;
				
			case R.id.favorite_mng_bottom_btn_dlt:

				// Stops at the first selected scene. With nothing selected, the click does nothing
				// and no dialog is shown.
				boolean hasSelectOne = false;
				for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSelected()) {
                    	hasSelectOne = true;
                    	break;
                    }
				
				}

				if(hasSelectOne){

					
					// Builds one map per selected scene, keyed "sceneName". The map list and the
					// count are captured by the dialog handlers below.
					List<Map<String, Object>> selectedList = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					int selectedCount = 0;
				    for (int i = 0; i < list.size(); i++) {
				        if (list.get(i).getSelected()) {
				        	selectedCount++ ;
				        	
				        	map = new HashMap<String, Object>();
				        	map.put("sceneName", list.get(i).getSceneName());
				            selectedList.add(map);
				        }
				    }
	
				    if (temp_list != null) {
				    	temp_list.clear();
					}
					// Collects the scenes to keep before the dialog opens. If the user cancels,
					// temp_list stays filled but `list` is left unchanged.
					for (int i = 0; i < list.size(); i++) {
				        if (!list.get(i).getSelected()) {
				        	temp_list.add(list.get(i));
				        }
				    }
					
					final SwpDialogClass swpDialog = new SwpDialogClass(FavoriteSceneListManageActivity.this);
					swpDialog.setTitle(getResources().getString(R.string.dlt_scene));
					swpDialog.setContent(getResources().getString(R.string.dlt_scene_alert));
					swpDialog.setCanceledOnTouchOutside(true);
					Log.i(TAG, "selectedCount: " + selectedCount);
					// Records the list size before deletion, so the handlers can tell whether
					// every scene was removed.
					final int listSize = list.size();
					// One selected scene uses the single-name delete command. Two or more use the
					// batch command with the whole map list.
					if(selectedCount == 1){
						swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Log.i(TAG, "selectedCount = 1 OnPositiveClick");
								SpeakerGroupControl.deleteSpeakerSceneCommand("sonica", selectedList.get(0).get("sceneName").toString());
								// Puts the kept scenes in place of the working list. The adapter
								// reads the `list` field, so notifyDataSetChanged shows the
								// shorter list.
								list = (ArrayList<SceneClass>) temp_list.clone();
								selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));

								mAdapter.notifyDataSetChanged();
								swpDialog.dismiss();
								
								// With one selected scene, the screen closes only when it was the
								// only scene.
								if(listSize == 1){
									Log.i(TAG, "delete all scene == 1, so come back.");
									FavoriteSceneListManageActivity.this.finish();
								}
							}
						});	
					}else{
						swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Log.i(TAG, "selectedCount > 1 OnPositiveClick");
								SpeakerGroupControl.deleteSpeakerScenesCommand("sonica", selectedList);
								list = (ArrayList<SceneClass>) temp_list.clone();
								selectedItemTextView.setText(getResources().getString(R.string.hasselectnothing));

								mAdapter.notifyDataSetChanged();
								swpDialog.dismiss();
								
								Log.i(TAG, "size 1: " + listSize + ", size 2: " + selectedList.size());
								// Closes the screen when the number deleted equals the earlier
								// size. For example, 3 of 3 deleted closes it, while 2 of 3 stays
								// open.
								if(listSize == selectedList.size()){
									Log.i(TAG, "delete all scene > 1, so come back.");
									FavoriteSceneListManageActivity.this.finish();
								}
							}
						});	
					}
					
					swpDialog.setOnNegativeClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							swpDialog.dismiss();
						}
					});
					swpDialog.show();
				}
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Flips the tapped scene's flag, then recounts all flags to set the delete button, the
            // counter text and the select-all icon.
            if (list.get(position).getSelected()) {
                list.get(position).setSelected(false);
            } else {
                list.get(position).setSelected(true);
            }
            
            int selectedCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSelected()) {
                    selectedCount++ ;
                }
            }
            
            if(selectedCount > 0){
            	dltTextView.setEnabled(true);
            }else{
            	dltTextView.setEnabled(false);
            }

            selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+ selectedCount + getResources().getString(R.string.playlistnumunit));
            
            // The select-all icon is checked only when every scene is selected. For example, 3 of
            // 3 checks it and 2 of 3 clears it.
            if(selectedCount == list.size()){
            	isSelectAll = true;
            	selectAll.setImageResource(R.drawable.addspeaker_checked);
            }else{
            	isSelectAll = false;
            	selectAll.setImageResource(R.drawable.addspeaker_check);    				
            }
            
            mAdapter.notifyDataSetChanged();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_playlist_manage);
		mContext = this;
		initActionBar();
		// The cast makes no copy, so `list` is the very object getSceneList returns. Drags and
		// deletions work on that object until a deletion puts a new list in its place.
		list = (ArrayList<SceneClass>) SceneManager.getSceneList();
		Log.i(TAG,"SceneManager.getSceneList(): " + list); 
		
		// The deep copy is taken only when scenes exist. This keeps the original order safe from
		// the in-place reordering done by the drag listeners.
		if (SceneManager.getSceneList() != null && SceneManager.getSceneList().size() > 0) {
			try {
				sceneListOriginal = SpeakerManager.deepCopySceneList(SceneManager.getSceneList());
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			
			Log.i(TAG, "sceneListOriginal: " + sceneListOriginal);
		}

		imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
		imageButton.setOnClickListener(mOnClickListener);
		title = (TextView) findViewById(R.id.SwpActionBarTitle);
		title.setText(getResources().getString(R.string.fav_managescene));
		
		selectAll = (ImageView) findViewById(R.id.favorite_mng_selectall);
		selectAllLayout = (RelativeLayout) findViewById(R.id.favorite_mng_selectall_rl);
		selectAllLayout.setOnClickListener(mOnClickListener);
		
		selectedItemTextView = (TextView) findViewById(R.id.favorite_mng_bottom_text_selected);
		dltTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_dlt);
		dltTextView.setOnClickListener(mOnClickListener);
		initView();
	}
	
	/**
	 * Hides the default title and home icon and installs the custom back-button bar. The custom
	 * bar supplies the left button and title views that onCreate looks up.
	 */
	private void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.show();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.actionbar_swp_back_view, null);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(view);
	}


	private void initView() {

		dsListView = (DragSortListView)findViewById(R.id.favorite_mng_dslv);
		dsListView.setDropListener(onDrop);
		dsListView.setRemoveListener(onRemove);
		dsListView.setDragScrollProfile(ssProfile);
		
		// Clears every scene's selection flag, so the screen always opens with nothing selected.
		for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
		
		mAdapter = new DSLVAdapter(list);
		dsListView.setAdapter(mAdapter);
		dsListView.setOnItemClickListener(mOnItemClickListener);
	}
	

	/**
	 * Serves rows straight from the activity's `list` field. insert and remove also change that
	 * field, so drag results and list replacements show up after notifyDataSetChanged.
	 */
	public class DSLVAdapter extends BaseAdapter {

        ArrayList<String> mArrayList;

        public DSLVAdapter(ArrayList<SceneClass> list) {
            mArrayList = (ArrayList<String>)list.clone();
        }

        public void insert(SceneClass sc, int to) {
            list.add(to,sc);
        }

        public void remove(SceneClass category) {
        	list.remove(category);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SceneClass getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. The text, checkbox state, drag handle and cover
         * image are set again on every call, because a reused row keeps the values from its
         * previous position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.favorite_mng_scenelist_item, null);
            }

            TextView mTextView = (TextView) view.findViewById(R.id.favorite_mng_scenelist_txt);
            mTextView.setText(list.get(position).getSceneName());
            if (!list.get(position).getSelected()) {
                CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.favorite_mng_scenelist_select);
                mCheckBox.setChecked(false);
            } else {
            	CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.favorite_mng_scenelist_select);
            	mCheckBox.setChecked(true);
            }
            
            ImageView mImageView = (ImageView) view.findViewById(R.id.drag_handle);
            // Returns false, so the touch is not consumed and still reaches DragSortListView for
            // dragging.
            mImageView.setOnTouchListener(new View.OnTouchListener() {  
                @Override  
                public boolean onTouch(View v, MotionEvent event) {  
                    Log.v(TAG,"onTouch drag is move...");
                    return false;  
                }  
            });

            Log.i(TAG, "position: " + position + ", sceneName: " + list.get(position).getSceneName());
 
			// Looks up the cover URL by scene name. A non-empty URL is loaded by Picasso, which
			// shows the default icon while loading and on error, resizes to the cover dimension
			// and center-crops. A missing or empty URL sets the default icon directly.
			if(FavoriteSceneListFragment.sceneUriMap != null){
				if((FavoriteSceneListFragment.sceneUriMap.get(list.get(position).getSceneName()) !=null) && (!FavoriteSceneListFragment.sceneUriMap.get(list.get(position).getSceneName()).equals(""))){   
		            Log.i(TAG, "position: " + position + ", coverUrl: " + FavoriteSceneListFragment.sceneUriMap.get(list.get(position).getSceneName()));

					Picasso.with(mContext).load(FavoriteSceneListFragment.sceneUriMap.get(list.get(position).getSceneName())).placeholder(R.drawable.fav_scene_list_icn).error(R.drawable.fav_scene_list_icn).resizeDimen(R.dimen.fav_scene_list_cover_size, R.dimen.fav_scene_list_cover_size).centerCrop().tag(mContext).into((ImageView)view.findViewById(R.id.favorite_mng_scenelist_icon));	//load the new cover image
				}else{
					((ImageView)view.findViewById(R.id.favorite_mng_scenelist_icon)).setImageResource(R.drawable.fav_scene_list_icn);
				}				
			}

            return view;
        } 

    }
	
	/**
	 * Pairs each scene name with its current position. For example, [B, A] gives {B, 0} and {A,
	 * 1}.
	 */
	private List<Map<String,Object>> getSceneSortList(){
		
		List<Map<String, Object>> sceneSortList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		List<SceneClass> sceneListManage = list;
		
		for(int i=0;i<sceneListManage.size();i++){
			
			map = new HashMap<String, Object>();
			map.put("sceneName", sceneListManage.get(i).getSceneName());
			map.put("sceneSortIndex", i);
			sceneSortList.add(map);
		}
		
        return sceneSortList;
	}
	
	/**
	 * Reports a change when the sizes differ or any position holds a different name. For example,
	 * original [A, B] against current [B, A] returns true, and identical order returns false.
	 */
	private boolean hasChangeSceneSort(){
		
		boolean isChangeSceneSort = true;
		
		if(sceneListOriginal.size() == list.size()){
			isChangeSceneSort = false;
			for(int i=0; i<sceneListOriginal.size(); i++){
				if(!(sceneListOriginal.get(i).getSceneName().equals(list.get(i).getSceneName()))){
					isChangeSceneSort = true;
				}
			}
		}else{
			isChangeSceneSort = true;
		}
		
		Log.i(TAG, "isChangeSceneSort: " + isChangeSceneSort);
		return isChangeSceneSort;
	}
	
	
	/**
	 * Enables the delete button only when at least one scene is selected. An empty or null list
	 * disables it.
	 */
	private void checkBottomTextViewEnableOrNot(){
		
		boolean canFinish = false;
		
		if(list != null && list.size()>0){
			for(int i=0;i < list.size();i++){
				if(list.get(i).getSelected()){
					canFinish = true;
					break;
				}
			}
		}else{
			canFinish = false;
		}
		
		if(canFinish){
			dltTextView.setEnabled(true);
		}else{
			dltTextView.setEnabled(false);
		}
	}



	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}
}
