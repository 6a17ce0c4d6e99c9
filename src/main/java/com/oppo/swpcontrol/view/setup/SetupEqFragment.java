/*
 * Lets the user pick an EQ preset for the speaker held by `SelectedSetupSpeaker`, showing the
 * presets as a single-choice list. The first `onCreateView` after `onCreate` sends an EQ query
 * with `getEqCommand`. The answer arrives as `MSG_SETUP_EQ_UPDATE` on the static `mHandler`, which
 * may rebuild the list and then maps the stored EQ id to a row. The list has either five rows, or
 * six when a leading default row is included. That length alone decides how ids and rows convert
 * in both directions: `calSelectdNumByEqId` for id→row and `OnMyClickListener` for row→id. The
 * static `selectedNum` is shared between the fragment and the adapter's `resetIsSelected`, which
 * checks only that row.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupEqControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*business sequence:
 * 1. get eq cmd when the fragment is first created, and wait for it to be received in SetupEqHandler
 * 2. get eq set type (id) from setup data, and convert to list pos by calSelectdNumByEqId()
 * 3. after eq cmd has been received, update list item status in mItemAdapter.
 * */

public class SetupEqFragment extends Fragment implements SetupActivity.IOnBackClicked {
	private static final String TAG = "SetupEqFragment";
	private static SpeakerClass selectedSpeaker = null;

	/**
	 * Row index of the checked preset. It is static, so it outlives the fragment and is read by
	 * the adapter and by `getSelectedNum`.
	 */
	private static int selectedNum = 0;
	private String title = "";
	private boolean isCreate = false;
	public static final int MSG_SETUP_EQ_UPDATE = 0;
	public static SetupEqHandler mHandler;
	
	public static int getSelectedNum() {
		return selectedNum;
	}

	private static void setSelectedNum(int selectedNum) {
		SetupEqFragment.selectedNum = selectedNum;
	}

	/**
	 * Converts an EQ id to a list row. With five rows (no default row), the row is id-1, so id 3 →
	 * row 2. With six rows, `EQ_DEFAULT` → row 0 and any other id maps to the same row, so id 3 →
	 * row 3. It returns 0 when the adapter has not been built yet.
	 */
	private int calSelectdNumByEqId(int id) {
		if(mItemAdapter == null)
			return 0;
		
		if(mItemAdapter.getList().size() < 6) {
			return id -1;
		} else {
			if(id == SetupData.EQ_DEFAULT) {
				return 0;
			} else {
				return id;
			}
		}	
		
	}
	

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isCreate = true;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (container == null) {
			return null;
		}
		// With no selected speaker no view is returned, and `onActivityCreated` then stops at its
		// `getView()` check.
		selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
		if(selectedSpeaker == null)
		{
			return null;
		}

		// A new handler is created for each view so that the EQ reply updates this instance's
		// adapter.
		mHandler = new SetupEqHandler();
		myView = inflater.inflate(R.layout.setup_eq_fragment, container, false);

		if (isCreate) { // only one time
			View contentLayout = myView.findViewById(R.id.content_layout);
			RelativeLayout page_left = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), page_left, contentLayout);
			isCreate = false;
			
			// The query is sent only once per `onCreate`. Its reply is handled in
			// `SetupEqHandler`, which corrects the selection shown by `updateSelectedNum`.
			SetupEqControl.getEqCommand(selectedSpeaker);
		}

		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		if(SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null) {
			// With several speakers the title is the speaker's nickname, so the user can tell
			// which speaker is being edited. With one speaker it is the generic EQ title.
			if(SpeakerManager.getAllSpeakerList().size() > 1) {
				title = selectedSpeaker.getSpeakerNickName(); 
			}
			else {
				title = getResources().getString(R.string.setup_environment_eq);
			}
				
		}
		SetupActivity.setFragmentTitle(title);	
		
		// On a tablet whose setup stack holds at most two entries, the action bar style is passed
		// `false`. In every other case it is passed `true`. `onResume` repeats this.
		if(ApplicationManager.getInstance().isTablet() && SetupActivity.mStack.size() <= 2) {
			SetupActivity.showActionbarStyle(false);
		}
		else {
			SetupActivity.showActionbarStyle(true);
		}
		

	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(arg0);
		// Skips list setup when `onCreateView` returned no view, since `myView` is then unset.
		if (getView() == null) {
			return;
		}
		ShowDeviceList();
		updateSelectedNum();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		
		SetupActivity.setFragmentTitle(title);
		if(ApplicationManager.getInstance().isTablet() && SetupActivity.mStack.size() <= 2) {
			SetupActivity.showActionbarStyle(false);
		}
		else {
			SetupActivity.showActionbarStyle(true);
		}
		
		super.onResume();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		// Drops the static reference so it stops pointing at this detached fragment and its
		// adapter.
		mHandler = null;
		super.onDetach();
	}

	public static SpeakerClass getSelectedSpeaker() {
		if(selectedSpeaker == null) {
			Log.w(TAG, "selectedSpeaker == null");
		}
		
		return selectedSpeaker;
	}
	
	
	List<String> eqList;
	ListView eqListView;
	View myView = null;
	RelativeLayout recomLayout = null;
	RelativeLayout applyOthersLayout = null;
	TextView applyText = null;
	
	private void ShowDeviceList() {
		applyOthersLayout = (RelativeLayout) myView.findViewById(R.id.apply_others_layout);
		// The apply-to-others row is offered only when more than one speaker is known. It opens
		// the multi-speaker list with the slide animation enabled.
		if(SpeakerManager.getAllSpeakerList().size() > 1) {
				applyOthersLayout.setVisibility(View.VISIBLE);
				
				applyText = (TextView) myView.findViewById(R.id.apply_text);
				applyText.setOnClickListener(new View.OnClickListener() {
	
					public void onClick(View v) {
	
						showFragment(new SetupSpeakerListMultiFragment(3, true), true);
	
					}
	
				});
		} else {
			applyOthersLayout.setVisibility(View.GONE);	
		}
		
		// The guide row opens the recommendation screen without animation.
		recomLayout = (RelativeLayout) myView.findViewById(R.id.guide_me_layout);
		recomLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showFragment(new SetupEqRecomFragment());
			}
		});
		
		eqListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		// The adapter is built from `getItemList`, whose length (5 or 6) later drives every id/row
		// conversion.
		mItemAdapter = new EqListAdapter(myView.getContext(), getItemList());
		eqListView.setAdapter(mItemAdapter);
	}
	
	private void updateSelectedNum() {
		// The first and last branches both map through `calSelectdNumByEqId`. In effect,
		// `EQ_DEFAULT` gives row 0 and any other id is converted by list length.
		if(!ApplicationManager.isZhCNLanguage() && selectedSpeaker.getSetupData().getEqSet() != SetupData.EQ_DEFAULT) {
			selectedNum = calSelectdNumByEqId(selectedSpeaker.getSetupData().getEqSet());
		}
		else if(selectedSpeaker.getSetupData().getEqSet() == SetupData.EQ_DEFAULT) {
			selectedNum = 0;	
		}
		else {
			selectedNum = calSelectdNumByEqId(selectedSpeaker.getSetupData().getEqSet());
		}
		
		// Recomputes the checkbox map from `selectedNum` before redrawing.
		mItemAdapter.resetIsSelected();
		mItemAdapter.notifyDataSetChanged();
	}
	
	private EqListAdapter mItemAdapter;
	public class EqListAdapter extends BaseAdapter{
		private static final String TAG = "EqListAdapter";
		public Context mContext = null;
		List<String> mList = null;
		private boolean isEditView = false;
		/**
		 * Maps each row index to whether its checkbox is ticked. `getView` reads it for every row
		 * shown.
		 */
		private HashMap<Integer, Boolean> isSelected;
		
		public EqListAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.setList(list);
			
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}
		
		public List<String> getList() {
			return mList;
		}

		public void setList(List<String> list) {
			mList = list;
		}
	
		public HashMap<Integer, Boolean> getIsSelected() {
		    return isSelected;
		}
	
		/**
		 * Marks only the row equal to `selectedNum` as selected. If `selectedNum` is outside the
		 * list, no row is checked.
		 */
		public void resetIsSelected() {
		    // init checkBox state.
			if(mList == null)
				return;
			int temp = getSelectedNum();
		    for (int i = 0; i < mList.size(); i++) {
		    	if(i == temp) {
		    		isSelected.put(i, true);
		    	} else {
		    		isSelected.put(i, false);
		    	}
		    }
		}
		
		/**
		 * Sets every row to checked, overriding the single selection until `resetIsSelected` runs
		 * again.
		 */
		public void selecteAll() {
			if(mList == null)
				return;
		    for (int i = 0; i < mList.size(); i++) {
		    	isSelected.put(i, true);
		    }
		}
		
		// Check whether all selected or not.
		public boolean isAllSelected() {
			if(mList == null)
				return false;
			for (int i = 0; i < mList.size(); i++) {
				if (isSelected.get(i) == false) {
					return false;
				}
			}
			return true;
		}
		    
		public int getCount() {
			if(mList == null)
				return 0;
			else
				return mList.size();
		}

		public Object getItem(int position) {
			if(mList == null)
				return null;
			else
				return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		public boolean isEditView() {
			return isEditView;
		}

		public void setEditView(boolean isEditView) {
			this.isEditView = isEditView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			String data = mList.get(position);
			if(convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated once and then reused through the `ViewHolder` stored in the
				// tag, which avoids repeated `findViewById` calls.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.setup_environment_eq_list_item, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.eq_name);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.eq_checkbox);
				holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.eq_item_rl);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			if(data != null) {
				holder.nameText.setText(data);
				// Unboxes the map entry, so this relies on `resetIsSelected` having filled an
				// entry for every row.
				holder.checkBox.setChecked(isSelected.get(position));
				Log.i(TAG,
						"position " + position + "is checked: "
								+ String.valueOf(isSelected.get(position)));
			}
			
			// The row index goes into the tag so the shared click listener can tell which row was
			// tapped.
			holder.itemLayout.setTag(position);
			holder.itemLayout.setOnClickListener(new OnMyClickListener());
			
			return convertView;
		}
		
		public class ViewHolder {
			TextView nameText = null;
			CheckBox checkBox = null;
			RelativeLayout itemLayout = null;
		}

		 
	}
	
	private class OnMyClickListener implements View.OnClickListener {
        public void onClick(View v) {                                            
            int id = v.getId();
            if(id == R.id.eq_checkbox || id == R.id.eq_item_rl)
            {
            	int position = (Integer)v.getTag();
            	Log.i(TAG, "position: " + position + " is clicked.");
            	
            	// With five rows, id = row+1, so row 0 sends 1 and row 4 sends 5. With six rows,
            	// row 0 sends `EQ_DEFAULT` and row 3 sends 3. The same id is stored in the setup
            	// data so that `calSelectdNumByEqId` maps it back to this row.
            	if(mItemAdapter.getList().size() < 6) {
            		selectedNum = position;
            		mItemAdapter.resetIsSelected();
            		mItemAdapter.notifyDataSetChanged();
            		SetupEqControl.setEqCommand(selectedSpeaker, selectedNum + 1);
            		selectedSpeaker.getSetupData().setEqSet(selectedNum + 1);
            	} else {
                	selectedNum = position;
            		mItemAdapter.resetIsSelected();
            		mItemAdapter.notifyDataSetChanged();
            		if(selectedNum == 0) {
            			SetupEqControl.setEqCommand(selectedSpeaker, SetupData.EQ_DEFAULT);
            			selectedSpeaker.getSetupData().setEqSet(SetupData.EQ_DEFAULT);
            		} else {
            			SetupEqControl.setEqCommand(selectedSpeaker, selectedNum);
            			selectedSpeaker.getSetupData().setEqSet(selectedNum);
            		}
            	}
            }
        }
	}
	
	private List<String> getItemList() {
		eqList= new ArrayList<String>();
		// The default row is listed first only for the zh-CN language or when the current EQ is
		// the default. This yields six rows instead of five.
		if(ApplicationManager.isZhCNLanguage() || selectedSpeaker.getSetupData().getEqSet() == SetupData.EQ_DEFAULT){
			eqList.add(getString(R.string.setup_eq_default));
		}

		eqList.add(getString(R.string.setup_eq_preset_1));
		eqList.add(getString(R.string.setup_eq_preset_2));
		eqList.add(getString(R.string.setup_eq_preset_3));
		eqList.add(getString(R.string.setup_eq_preset_4));
		eqList.add(getString(R.string.setup_eq_super_base));
		return eqList;
	}

	private void showFragment(Fragment fragment) {
		showFragment(fragment, false);
	}
	
	private void showFragment(Fragment fragment, boolean animEnable) {
		// Shows the new fragment on top of the fragment currently at the top of `SetupActivity`'s
		// stack.
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment,animEnable);
	}

	public void onFragmentBackClicked() {
		// On a tablet with at most two stack entries, back exits through `ApplicationManager`
		// instead of popping.
		if(ApplicationManager.getInstance().isTablet()) {
			if(SetupActivity.mStack.size() > 2) {
				SetupActivity.popStackItem();
			}
			else {
				ApplicationManager.getInstance().exit();
			}
		}
		else {
			SetupActivity.popStackItem();
		}

	}

	public class SetupEqHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_SETUP_EQ_UPDATE) {
				// The list may have been built before the reply arrived, without a default row.
				// When the reported EQ is the default, the list is rebuilt so that row 0 exists
				// before remapping.
				if(!ApplicationManager.isZhCNLanguage() && (selectedSpeaker.getSetupData().getEqSet() == SetupData.EQ_DEFAULT)) {
					mItemAdapter.setList(getItemList());
				}
				
				// Maps the id from the reply to a row using the current list length, then redraws
				// the checkboxes.
				selectedNum = calSelectdNumByEqId(selectedSpeaker.getSetupData().getEqSet());
				mItemAdapter.resetIsSelected();
        		mItemAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	}


}
