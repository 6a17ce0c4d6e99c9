/*
 * Shows the speaker equalizer positions as a checkable list and stores the user's pick in the
 * selected setup speaker's data. onCreateView reads the speaker from SelectedSetupSpeaker, seeds
 * the static selectedNum from its stored EQ position and creates the handler. onActivityCreated
 * then builds the list from a string-array resource. The adapter reads selectedNum to decide which
 * row is checked. A row click writes the index back to selectedNum and to the speaker, and an
 * MSG_SETUP_EQ_UPDATE message re-reads the speaker's value and redraws the check marks.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于设置音箱的均衡位置
 * */
public class SetupEqPositionFragment extends Fragment implements SetupActivity.IOnBackClicked {
    /**
     * Message code that makes the handler re-read the EQ position from the speaker and refresh the
     * check states.
     */
    public static final int MSG_SETUP_EQ_UPDATE = 0;
    private static final String TAG = "SetupEqPositionFragment";

	private EqListAdapter mItemAdapter;
	private String title = "";
	
	/**
	 * Set in onCreate and cleared after the slide-in, so a later onCreateView on the same instance
	 * inflates without the animation.
	 */
	private boolean isCreate = false;

	ListView eqListView;
    List<String> eqList;
    /**
     * Index of the checked row. It is static, so it is shared by every instance, and the adapter
     * reads it through getSelectedNum.
     */
    private static int selectedNum;

	public static int getSelectedNum() {
		return selectedNum;
	}

	public static void setSelectedNum(int selectedNum) {
		SetupEqPositionFragment.selectedNum = selectedNum;
	}

	public SetupEqPositionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
	}

	View myView = null;
	private static SpeakerClass selectedSpeaker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		// Returning early leaves myView unset and mHandler not created, so onActivityCreated
		// builds no list on a first pass.
		if (container == null) {
			return null;
		}
		
		selectedSpeaker = SelectedSetupSpeaker.getInstance()
				.getSelectedSpeaker();
		if (selectedSpeaker == null)
			return null;
		// Must be set before the adapter is built, because the adapter's constructor calls
		// resetIsSelected, which reads this value.
		selectedNum = selectedSpeaker.getSetupData().getEqPosition();
		mHandler = new SetupEqPositionHandler();
		
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		if (isCreate) {
			RelativeLayout contentRelativeLayout = (RelativeLayout) myView
					.findViewById(R.id.content_layout);
			RelativeLayout leftRelativeLayout = (RelativeLayout) myView
					.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(),
					leftRelativeLayout, contentRelativeLayout);
			isCreate = false;
		}
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		// Without a selected speaker the title stays empty.
		if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null) {
			title = getString(R.string.setup_eq_position);

		}
		
		SetupActivity.setFragmentTitle(title);
		SetupActivity.showActionbarStyle(true);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// The list is built only when onCreateView actually inflated a view.
		if (myView != null)
			ShowDeviceList();

	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");

		SetupActivity.setFragmentTitle(title);
		SetupActivity.showActionbarStyle(true);
		
		super.onResume();

	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		mHandler = null;
		super.onDetach();
	}

	/**
	 * @return the selectedSpeaker
	 */
	public static SpeakerClass getSelectedSpeaker() {
		// Null before any onCreateView has run, or when no setup speaker was selected.
		if (selectedSpeaker == null)
			Log.w(TAG, "selectedSpeaker == null");
		return selectedSpeaker;
	}

	private void ShowDeviceList() {
		eqListView = (ListView) myView.findViewById(R.id.fragment_list_content);

		// Row positions equal array indices, so with a three-entry array, picking the third row
		// stores EQ position 2.
		eqList = getStringList(getResources().getStringArray(
				R.array.eq_position));
		mItemAdapter = new EqListAdapter(myView.getContext(), eqList);
		eqListView.setAdapter(mItemAdapter);
	}
	/**
	 * Copies the resource array into a mutable ArrayList in the same order.
	 */
	private List<String> getStringList(String[] list){
		List<String> resultList=new ArrayList<String>();
		for(int i=0;i<list.length;i++){
			resultList.add(list[i]);
		}
		return resultList;
	}
	
	/**
	 * Hands the fragment on top of SetupActivity's stack and the new fragment to
	 * FragmentSlideClass for the transition.
	 */
	private void showFragment(Fragment f) {
		Fragment fragment = SetupActivity.peekStackItem();
		FragmentSlideClass.showFragment(fragment, f);
	}

	/**
	 * Null until the first onCreateView that finds a speaker, and null again after onDetach.
	 */
	public static SetupEqPositionHandler mHandler;
	public class SetupEqPositionHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Other message codes fall straight through to the base Handler.
			if (msg.what == MSG_SETUP_EQ_UPDATE) {
				selectedNum = selectedSpeaker.getSetupData().getEqPosition();
				mItemAdapter.resetIsSelected();
				mItemAdapter.notifyDataSetChanged();
			}
	
			super.handleMessage(msg);
		}

	}
	
	/**
	 * Only moves selectedNum and redraws. The adapter's check map and the speaker's setup data are
	 * left as they were.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG,"position: "+position+" is clicked.");
			selectedNum=position;
			mItemAdapter.notifyDataSetChanged();

		}
		
	}
	
	/**
	 * The order matters: selectedNum is set first, resetIsSelected rebuilds the check map from it,
	 * the list redraws, and then the index is written into the speaker's setup data.
	 */
	private class OnMyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.eq_checkbox || id == R.id.eq_item_rl) {
				// The tag is the row position that getView stored on the clicked view.
				int position = (Integer) v.getTag();
				Log.i(TAG,"position: "+position+" is clicked.");
				selectedNum=position;
				mItemAdapter.resetIsSelected();
				mItemAdapter.notifyDataSetChanged();
			    selectedSpeaker.getSetupData().setEqPosition(selectedNum);
			}
		}
	}

	public class EqListAdapter extends BaseAdapter {
		private static final String TAG = "EqListAdapter";
		public Context mContext = null;
		List<String> mList = null;
		private boolean isEditView = false;
		/**
		 * Maps a row index to its checked state. After resetIsSelected at most one entry is true.
		 */
		private HashMap<Integer, Boolean> isSelected;

		public List<String> getList() {
			return mList;
		}

		public void setList(List<String> mList) {
			this.mList = mList;
		}


        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }
        
		public EqListAdapter(Context context, List<String> scannedList) {
			mContext = context;
			setList(scannedList);
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			resetIsSelected();		
		}

		/**
		 * Example: with four rows and selectedNum 2 the map becomes {0:false, 1:false, 2:true,
		 * 3:false}. If selectedNum is outside 0..3, every entry is false.
		 */
		public void resetIsSelected() {
		    if(mList==null)
		        return;
		    
			int position=SetupEqPositionFragment.getSelectedNum();
			
			
			for (int i = 0; i < mList.size(); i++) {
				if(i==position)
				    isSelected.put(i, true);
				else
					isSelected.put(i, false);
			}
		}
		
		/**
		 * Marks every row as checked, after which isAllSelected returns true.
		 */
		public void selecteAll() {
            if(mList==null)
                return;
            
            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, true);
            }
        }
        
        /**
         * Returns true for an empty list, since the loop never runs.
         */
        public boolean isAllSelected() {
            if(mList==null)
                return false;
            
            for (int i = 0; i < mList.size(); i++) {
                if(!isSelected.get(i))
                    return false;
            }
            
            return true;
        }

		@Override
		public int getCount() {
			if (mList == null)
				return 0;
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			if (mList == null)
				return null;
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the item id.
			return position;
		}

		public boolean isEditView() {
			return isEditView;
		}

		public void setEditView(boolean isEditView) {
			this.isEditView = isEditView;
		}
		
		// ListView中每个listitem都使用该adapter显示，position显示行数
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder holder;
			String name = mList.get(position);
			// ViewHolder pattern: the row layout is inflated once, its child views are cached in
			// the tag, and recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.setup_environment_eq_list_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.eq_name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.eq_checkbox);
                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.eq_item_rl);  
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (name != null) {
				holder.nameText.setText(name);
                // Reads from the map filled by resetIsSelected, which holds an entry for each row
                // index.
                holder.checkBox.setChecked(isSelected.get(position));
                Log.i(TAG,
                                "position " + position + "is checked: "
                                        + isSelected.get(position));

               
            }
            // The tag is set on every bind because a recycled view can show a different row. A
            // fresh listener is attached each time.
            holder.itemLayout.setTag(position); // 将position保存在itemView的Tag中，以便点击时进行获取  
            holder.itemLayout.setOnClickListener(new OnMyClickListener());
			return convertView;
		}

        public class ViewHolder {
            TextView nameText = null;
            CheckBox checkBox = null;
            RelativeLayout itemLayout = null;             
        }
	}




	@Override
	public void onFragmentBackClicked() {
		SetupActivity.popStackItem();
	}

}
