/*
 * Shows a single-choice list of room-size options for the speaker held by SelectedSetupSpeaker,
 * and writes the chosen index back into that speaker's setup data. onCreateView stores the speaker
 * and its current eq-room index in static fields and creates the static handler. onActivityCreated
 * then builds the list from the eq_room_size string array. The static selectedNum is the shared
 * state: the adapter checks only the row whose index equals it, a row click sets it and saves it
 * on the speaker, and an MSG_SETUP_EQ_UPDATE message reloads it from the speaker.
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

public class SetupEqRoomFragment extends 	Fragment implements SetupActivity.IOnBackClicked{
	private final static String TAG = "SetupEqRoomFragment";

	/** handler message*/
	public static final int MSG_SETUP_EQ_UPDATE = 0;
	
	List<String> eqList;
	ListView eqListView;
	private EqListAdapter mItemAdapter;

	private String title = "";
	
	/**
	 * Set in onCreate and cleared after the first onCreateView, so the slide-in animation runs
	 * once per fragment instance, not every time the view is rebuilt.
	 */
	private boolean isCreate = false;
	
	View myView = null;
	
	/** selected num */
	private static int selectedNum;
	public static int getSelectedNum() {
		return selectedNum;
	}

	public static void setSelectedNum(int selectedNum) {
		SetupEqRoomFragment.selectedNum = selectedNum;
	}

	private static SpeakerClass selectedSpeaker = null;
	
	//handler
	public static SetupEqRoomHandler mHandler;
	
	public SetupEqRoomFragment(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	Log.i("SetupEqRoomFragment", "onCreateView");
    	
    	// Returning null here or for a missing speaker leaves getView() null, which makes
    	// onActivityCreated skip building the list.
    	if (container == null) {
            return null;
        }
    	
    	selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
    	if(selectedSpeaker == null)
    		return null;
    	
    	// Must be read before the adapter is built, because the adapter constructor calls
    	// resetIsSelected, which checks the row matching selectedNum.
    	selectedNum = selectedSpeaker.getSetupData().getEqRoom();
    	mHandler = new SetupEqRoomHandler();
    	myView = inflater.inflate(R.layout.fragment_list, null);
    	RelativeLayout rl=(RelativeLayout)myView.findViewById(R.id.content_layout);
    	RelativeLayout rlLeft=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);

		if (isCreate) {
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), rlLeft, rl);
			isCreate = false;
		}
    	return myView;
    }
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SetupEqRoomFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        
	    // Without a selected speaker the title stays the empty string it was initialised with.
	    if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null ) {
	        	title = getString(R.string.setup_eq_room_size);
	    }
	    SetupActivity.setFragmentTitle(title);
	    SetupActivity.showActionbarStyle(true);
	    
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("SetupEqRoomFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		if (getView() != null)
			ShowDeviceList();

	}
	
	@Override
	public void onResume() {
		Log.i("SetupEqRoomFragment", "onResume");
	    // Title and bar style are applied again on each resume, so they are restored whenever this
	    // fragment returns to the front.
	    SetupActivity.setFragmentTitle(title);
	    SetupActivity.showActionbarStyle(true);
		super.onResume();
	}
	
	
	@Override
	public void onDetach() {
		Log.i("SetupEqRoomFragment", "onDetach");
		// The handler is static, so it is cleared here to stop messages reaching a detached
		// fragment's adapter.
		mHandler = null;
		super.onDetach();
	}

	/**
	 * @return the speaker being set up, may be null
	 */
	public static SpeakerClass getSelectedSpeaker() {
		if (selectedSpeaker == null) {
			Log.w(TAG, "selectedSpeaker == null");
		}
		return selectedSpeaker;
	}
	
	/**
	 * 显示房间大小列表
	 */
	private void ShowDeviceList() {
        // Called only when onCreateView returned a view, so myView is non-null here.
        eqListView = (ListView) myView.findViewById(R.id.fragment_list_content);

        //get all eq list data
        eqList = getStringList(this.getResources().getStringArray(R.array.eq_room_size));

        // Rows come from the resource array in its given order, so a row's position is the eq-room
        // index stored on the speaker.
        mItemAdapter = new EqListAdapter(myView.getContext(), eqList);
        eqListView.setAdapter(mItemAdapter);
	}
	
	/**
	 * @Title: getStringList
	 * @Description: get all eq data
	 * @param stringArray
	 * @return
	 */
	private List<String> getStringList(String[] stringArray) {
		List<String> strArrayList = new ArrayList<String>();
		for (int i = 0; i < stringArray.length; i++) {
			strArrayList.add(stringArray[i]);
		}
		
		return strArrayList;
	}
	
	//show other fragment
	private void showFragment(Fragment fragment) {
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment);
	}

	
	
	@Override
	public void onFragmentBackClicked() {
		SetupActivity.popStackItem();
	}

	//adapter
	public class EqListAdapter extends BaseAdapter{

		private static final String TAG = "EqListAdapter";
		
		public Context mContext = null;
		List<String> mList = null;
		
		/** store the every item isSelect**/
		private HashMap<Integer, Boolean> isSelected;
		/** control if current view in edit mode or com mode **/
		private boolean isEditView = false;
		
		
		public EqListAdapter(Context context, List<String> mList){
			this.mContext = context;
			this.setList(mList);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}

		public List<String> getList() {
			return mList;
		}

		public void setList(List<String> mList) {
			this.mList = mList;
		}
		
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		
		/**
		 * @Title: resetIsSelected
		 * @Description: reset the model to the initial state
		 */
		public void resetIsSelected() {
			
			if (this.mList == null)
				return;
			
			int i;
			selectedNum = getSelectedNum();
			
			// Exactly one row is marked when selectedNum is in range; for example, with
			// selectedNum 2 and four rows the map becomes {0:false, 1:false, 2:true, 3:false}, and
			// an out-of-range value leaves every row unchecked.
			for (i = 0; i < mList.size(); i++) {
				if (i == selectedNum)
					isSelected.put(i, true);
				else
					isSelected.put(i, false);
			}
		}
		
		/**
		 * @Title: selecteAll
		 * @Description: select all 
		 */
		public void selecteAll() {
			
			if (this.mList == null)
				return;
			
			int i;
			
			for (i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}
		
		/**
		 * @Title: isAllSelected
		 * @return true, if all of the items are  selected. 
		 */
		public boolean isAllSelected() {
			
			// With an empty list the loop never runs, so the method returns true.
			if (this.mList == null)
				return false;
			
			int i;
			
			for (i = 0; i < mList.size(); i++) {
				if (!isSelected.get(i))
					return false;
			}
			
			return true;
		}
		
		
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			if(mList == null)
				return 0;
			else
				return mList.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			if(mList == null)
				return null;
			else
			    return mList.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
		
		/**
		 * 
		 * @return true, if current view if editing...
		 */
		public boolean isEditView() {
			return isEditView;
		}

		/**
		 * @param isEditView 
		 */
		public void setEditView(boolean isEditView) {
			this.isEditView = isEditView;
		}
		
		public class ViewHolder{
			TextView nameText = null;
			CheckBox checkBox = null;
			RelativeLayout itemLayout = null;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			//get the item name
			String item = mList.get(position);
			
			// A new row view is inflated only when no recycled one is offered; recycled rows get
			// their widget references back from the ViewHolder tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.setup_environment_eq_list_item, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.eq_name);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.eq_checkbox);
				holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.eq_item_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			if(item != null){
				holder.nameText.setText(item);
				// The checkbox reflects the isSelected map rather than its own click state, so
				// calling resetIsSelected and then notifyDataSetChanged redraws the single choice.
				holder.checkBox.setChecked(isSelected.get(position));
				Log.i(TAG, "position " + position + "is checked: " + isSelected.get(position));
			}
			
			//set the cells position
			holder.itemLayout.setTag(position);
			holder.itemLayout.setOnClickListener(new OnMyClickListener());
			return convertView;
		}
		
	}//end of class EqListAdapter
	
	/**
	 * @ClassName: OnMyClickListener
	 * @Description: listen the click of the item layout
	 *
	 */
	private class OnMyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			// The listener is attached only to the row layout, and both ids lead to the same
			// selection handling.
			case R.id.eq_checkbox:
			case R.id.eq_item_rl:		
				int position = (Integer) v.getTag();
				Log.i(TAG, "position: " + position + " is clicked.");
				// Order matters: the static index is updated first, resetIsSelected rebuilds the
				// checked map from it, the list is redrawn, and the index is then saved on the
				// speaker's setup data.
				selectedNum = position;
				mItemAdapter.resetIsSelected();
				mItemAdapter.notifyDataSetChanged();
				selectedSpeaker.getSetupData().setEqRoom(selectedNum);
				break;
			}
	    }
	}//end of class

	/**listerner*/
	private class onMyItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "position: " + position + " is clicked.");
			selectedNum = position;
		    mItemAdapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * @ClassName: SetupEqRoomHandler
	 * @Description: handler the msg context
	 *
	 */
	public class SetupEqRoomHandler extends Handler {

		@Override 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SETUP_EQ_UPDATE:
				// Reloads the index from the speaker so a change made elsewhere to its setup data
				// is shown; this assumes selectedSpeaker and the adapter were set up in
				// onCreateView and onActivityCreated.
				selectedNum = selectedSpeaker.getSetupData().getEqRoom();
				mItemAdapter.resetIsSelected();
				mItemAdapter.notifyDataSetChanged();
				break;
			}

			super.handleMessage(msg);
		}

	}//end of class
	

}
