/*
 * Lets the user pick speaker groups of the current favorite scene and delete them. It shows them
 * as a checklist in a DragSortListView. initView takes the group list from
 * FavoriteSceneInfoFragment.mList, and DSLVAdapter draws rows straight from the activity's list
 * field. Row clicks and the select-all control flip each group's selected flag, then refresh the
 * counter text, the select-all state and the delete button. Delete asks for confirmation in a
 * dialog, sends one scene command through SpeakerGroupControl, and swaps list for a copy that
 * holds only the unselected groups.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteSceneInfoManageActivity extends SpeakerBaseActivity {

	private final static String TAG = "FavoriteSceneInfoManageActivity";

	private Context mContext;

	private ImageButton imageButton;
	private TextView title;
	private ImageView selectAll;
	/**
	 * Tracks whether every row is marked; row clicks and the select-all handler keep it in step
	 * with the icon and label.
	 */
	private boolean isSelectAll = false;
	private TextView selectAllTextView;
	private RelativeLayout selectAllLayout = null;
	private TextView dltTextView;
	private TextView selectedItemTextView;
	private DragSortListView dsListView;

	private DSLVAdapter mAdapter;
	/**
	 * Backing data for the adapter and every handler; at first it is the same object as
	 * FavoriteSceneInfoFragment.mList, so flag changes and reordering show up there too.
	 */
	private ArrayList<GroupClass> list;

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Log.i(TAG, "on drop from:to " + from + ":" + to);

			// Moves the dragged group by removing it and inserting it at the target index; with
			// from=1, to=3 on [A,B,C,D,E] the list becomes [A,C,D,B,E].
			GroupClass item = mAdapter.getItem(from);
			mAdapter.notifyDataSetChanged();
			mAdapter.remove(item);
			mAdapter.insert(item, to);
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			Log.i(TAG, "on remove which " + which);

			// Drops the swiped row's group from the backing list.
			GroupClass item1 = mAdapter.getItem(which);
			mAdapter.remove(item1);
		}
	};

	/**
	 * Every read and write goes to the outer list field, not to the constructor argument, so
	 * reassigning list changes what the view shows.
	 */
	public class DSLVAdapter extends BaseAdapter {

		public DSLVAdapter(ArrayList<GroupClass> item_list) {
			ArrayList<GroupClass> temp_list = (ArrayList<GroupClass>) (item_list)
					.clone();
		}

		public void insert(GroupClass item, int position) {
			list.add(position, item);
		}

		public void remove(GroupClass item) {
			// ArrayList.remove(Object) deletes only the first element equal to item.
			list.remove(item);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GroupClass getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they change when rows move.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when the list gives one and inflates a new row only when it is
			// null.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.favorite_mng_mylist_item, null);
			}

			((ImageView) convertView
					.findViewById(R.id.favorite_mng_mylist_item_icon))
					.setImageResource(R.drawable.list_icon_speaker);

			((TextView) convertView
					.findViewById(R.id.favorite_mng_mylist_txt_main))
					.setText(list.get(position).getGroupNickName());

			if (list.get(position).getMediaNumber() <= 1) {
				((TextView) convertView
						.findViewById(R.id.favorite_mng_mylist_txt_sub))
						.setText(""
								+ (list.get(position).getMediaNumber()));
			} else {
				((TextView) convertView
						.findViewById(R.id.favorite_mng_mylist_txt_sub))
						.setText(""
								+ (list.get(position).getMediaNumber()));
			}

			((ImageView) convertView.findViewById(R.id.drag_handle))
					.setVisibility(View.GONE);

			// The checkbox is set both ways on every bind, because a recycled row still carries
			// the last state shown.
			if (list.get(position).getSelected() == false) {
				((CheckBox) convertView
						.findViewById(R.id.favorite_mng_mylist_select))
						.setChecked(false);
			} else
				((CheckBox) convertView
						.findViewById(R.id.favorite_mng_mylist_select))
						.setChecked(true);

			return convertView;
		}

	}

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Past 80% of the drag-scroll zone it returns the item count per 0.001, e.g. 20 items
			// give 20000; below that the speed is linear, so w=0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) mAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * Holds the groups that stay after a delete; it is filled before the dialog opens and copied
	 * into list on confirm.
	 */
	ArrayList<GroupClass> temp_list = new ArrayList<GroupClass>();

	// handle click events.
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				finish();
				break;
			case R.id.favorite_mng_selectall_rl:
				// Toggles between marking all groups and clearing them, and updates the icon,
				// label and counter to match.
				if (isSelectAll == false) {
					isSelectAll = true;

					selectAll.setImageResource(R.drawable.check_box_checked);
					selectAllTextView
							.setText(getResources().getString(R.string.cancelselectall));

					for (int i = 0; i < list.size(); i++) {

						list.get(i).setSelected(true);

					}

					selectedItemTextView.setText(getResources()
							.getString(R.string.hasSelect)
							+ list.size()
							+ getResources().getString(
									R.string.playlistnumunit));
				} else {
					isSelectAll = false;
					selectAll.setImageResource(R.drawable.check_box_unchecked);
					selectAllTextView.setText(getResources().getString(R.string.selectall));

					for (int i = 0; i < list.size(); i++) {
						list.get(i).setSelected(false);
					}
					selectedItemTextView.setText(getResources()
							.getString(R.string.hasselectnothing));
				}

				// Runs after the flags change, so the delete button's state reflects the new
				// selection.
				checkBottomTextViewEnableOrNot();
				mAdapter.notifyDataSetChanged();
				break;

			case R.id.favorite_mng_bottom_btn_dlt:

				boolean hasSelected = false;

				// Does nothing when no group is selected, so no dialog opens.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getSelected()) {
						hasSelected = true;
						break;
					}
				}
				
				Map<String,Object> item = null;
				int selectedCount = 0;
				if (hasSelected) {
					// Each entry carries only the group's full name under "groupFullName", which
					// is the form the multi-group delete command takes.
					final List<Map<String, Object>> selectedList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getSelected()) {
							selectedCount++;
							item = new HashMap<String, Object>();
							item.put("groupFullName", list.get(i).getGroupFullName());
							selectedList.add(item);
						}
					}
					
					if (temp_list != null) {
						temp_list.clear();
					}
					// Keeps only unselected groups in their current order, e.g. [A*,B,C*] leaves
					// [B].
					for (int i = 0; i < list.size(); i++) {

						if (list.get(i).getSelected() == false) {

							temp_list.add(list.get(i));

						}

					}
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							mContext);
					dialogBuilder.setIcon(null);

					// The custom layout goes on after show(), and its views are then looked up on
					// the dialog itself.
					final AlertDialog dlg = dialogBuilder.create();
					dlg.show();
					dlg.setContentView(R.layout.favorite_mng_dlt_alert_dialog);
					((TextView) dlg
							.findViewById(R.id.favorite_mng_dlt_alert_dialog_header))
							.setText(getResources().getString(R.string.dlt_group));
					((TextView) dlg
							.findViewById(R.id.favorite_mng_dlt_alert_dialog_content))
							.setText(getResources().getString(R.string.dlt_group_alert));

					
					Log.i(TAG, "selectedCount: " + selectedCount);
					
					// A single selection goes through the single-group command with just the name,
					// and larger counts send the whole map list.
					if (selectedCount == 1) {
						(dlg.findViewById(
								R.id.favorite_mng_dlt_confirm)).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Log.i(TAG, "selectedCount=1 onClick");
										SpeakerGroupControl.deleteGroupInSceneCommand("sonica", 
												FavoriteSceneInfoFragment.sceneName, 
												selectedList.get(0).get("groupFullName").toString());
										isSelectAll = false;
										selectAll.setImageResource(R.drawable.check_box_unchecked);
										selectAllTextView.setText(getResources().getString(R.string.selectall));
										dltTextView.setEnabled(false);
										
										// The list field now points to a new copy, so the
										// fragment's mList keeps the deleted groups; the
										// select-all state and delete button are reset to match an
										// empty selection.
										list = (ArrayList<GroupClass>) temp_list.clone();

										selectedItemTextView.setText(getResources()
												.getString(R.string.hasselectnothing));
										mAdapter.notifyDataSetChanged();
										
										dlg.dismiss();
										
									}
								});
					} else {
						(dlg.findViewById(
								R.id.favorite_mng_dlt_confirm)).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Log.i(TAG, "selectedCount>1 onClick");
										SpeakerGroupControl.deleteGroupsInSceneCommand("sonica", 
												FavoriteSceneInfoFragment.sceneName, selectedList);
										isSelectAll = false;
										selectAll.setImageResource(R.drawable.check_box_unchecked);
										selectAllTextView.setText(getResources().getString(R.string.selectall));
										dltTextView.setEnabled(false);
										
										list = (ArrayList<GroupClass>) temp_list.clone();

										selectedItemTextView.setText(getResources()
												.getString(R.string.hasselectnothing));
										mAdapter.notifyDataSetChanged();
										
										dlg.dismiss();
										
									}
								});
					}

					(dlg.findViewById(
							R.id.favorite_mng_dlt_cancel)).
							setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Cancel only closes the dialog; selections and temp_list stay
									// as they were.
									dlg.dismiss();
								}

							});

				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_playlist_manage);
		// mContext must be set before initActionBar, which inflates its custom view through it.
		mContext = this;

		initActionBar();
		imageButton = (ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
		imageButton.setOnClickListener(mOnClickListener);

		title = (TextView) findViewById(R.id.SwpActionBarTitle);
		title.setText(getResources().getString(R.string.fav_managescene));
        
		selectAll = (ImageView) findViewById(R.id.favorite_mng_selectall);
		selectAllTextView = (TextView) findViewById(R.id.favorite_mng_selectall_txt);
		selectAllLayout = (RelativeLayout) findViewById(R.id.favorite_mng_selectall_rl);
		selectAllLayout.setOnClickListener(mOnClickListener); // select all
																// OnClickListener()

		selectedItemTextView = (TextView) findViewById(R.id.favorite_mng_bottom_text_selected);
		dltTextView = (TextView) findViewById(R.id.favorite_mng_bottom_btn_dlt);
		dltTextView.setOnClickListener(mOnClickListener); // delete
		// OnClickListener()

		initView();

	}

	private void initActionBar() {
		ActionBar ab = getActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.show();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View home = inflater.inflate(R.layout.actionbar_swp_back_view, null);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(home);
	}

	private void initView() {

		dsListView = (DragSortListView) findViewById(R.id.favorite_mng_dslv);

		// Shares the fragment's static list instead of copying it, so the flags cleared below are
		// also cleared there.
		list = (ArrayList<GroupClass>) FavoriteSceneInfoFragment.mList;

		Log.i(TAG, "FavoriteSceneInfoFragment.mList: " + list);
		
		for (int j = 0; j < list.size(); j++) {

			list.get(j).setSelected(false);

		}

		mAdapter = new DSLVAdapter(list);

		dsListView.setAdapter(mAdapter); // set adapter

		dsListView.setOnItemClickListener(mOnItemClickListener);

	}
	
	/**
	 * Enables delete only when the list is non-null, non-empty and has at least one selected
	 * group.
	 */
	private void checkBottomTextViewEnableOrNot() {

		boolean hasSelect = false;
		if (list != null && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSelected()) {
					hasSelect = true;
					break;
				}
			}
		}
		if (hasSelect) {
			dltTextView.setEnabled(true);
		} else {
			dltTextView.setEnabled(false);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Flips the clicked group's flag, then recounts all selected groups to set the button,
			// the counter text and the select-all state.
			if (list.get(position).getSelected()) {
				list.get(position).setSelected(false);
			} else
				list.get(position).setSelected(true);
			
			int i_count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSelected()) {
					i_count += 1;
				}
			}
			if(i_count>0){
				dltTextView.setEnabled(true);
			}
			else{
				dltTextView.setEnabled(false);
			}
			
			selectedItemTextView.setText(getResources().getString(R.string.hasSelect)+i_count+getResources().getString(R.string.playlistnumunit));
			
			// Select-all shows as checked only when every group is selected, e.g. 3 of 3; 2 of 3
			// sets it back to unchecked.
			if (i_count == list.size()) {
				isSelectAll = true;
				selectAll.setImageResource(R.drawable.check_box_checked);
				selectAllTextView.setText(getResources()
						.getString(R.string.cancelselectall));
			} 
			else {
				isSelectAll = false;
				selectAll.setImageResource(R.drawable.check_box_unchecked);
				selectAllTextView.setText(getResources().getString(R.string.selectall));
			}
			
			// Rebinds the rows so the checkboxes show the new flags.
			mAdapter.notifyDataSetChanged();

		}

	};
	
	
}
