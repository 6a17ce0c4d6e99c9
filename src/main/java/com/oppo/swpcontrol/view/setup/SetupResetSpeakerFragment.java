/*
 * Lists three reset actions for the speaker or speakers held in SelectedSetupSpeaker, confirms the
 * tapped one in a dialog, sends the reset command, then shows a full-screen loading dialog.
 * onCreateView reads the selection (a list in multi mode, one speaker otherwise) and returns no
 * view when nothing is selected. onActivityCreated then fills the list, and onViewCreated builds
 * the action bar title from the speaker nicknames. A row's position doubles as the reset type, so
 * the order of rows must match the TYPE_RESET constants. Back pops the setup activity's stack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.List;

public class SetupResetSpeakerFragment extends Fragment implements SetupActivity.IOnBackClicked{
	private static final String TAG = "SetupResetSpeakerFragment";
	/**
	 * The three type values equal the row positions built by getNodeItemList, so the tapped
	 * position is used directly as the reset type for both the command and the loading dialog.
	 */
	private static final int TYPE_RESET_NETWORK = 0;
	private static final int TYPE_RESET_SETTING = 1;
	private static final int TYPE_RESET_FACTORY = 2;
	
	View myView = null;
	
	/**
	 * Set only in single-speaker mode; the confirm handlers wrap it in a one-element list.
	 */
	private SpeakerClass selectedSpeaker = null;
	List<SettingNode> nodeList;
	SettingNode node1;
	SettingNode node2;
	SettingNode node3;
	SettingNode node4;
	SettingNode node5;
	SettingNode node6;
	private List<SpeakerClass> selectedSpeakerList = null;
	private SetupNodeListAdapter mItemAdapter;
	/**
	 * Kept so onResume can put the speaker names back in the action bar when the fragment returns
	 * to the front.
	 */
	private String title = "";
	
	/**
	 * True from onCreate until the first view is built, so the slide-in animation plays once per
	 * instance and not when the view is rebuilt from the back stack.
	 */
	private boolean isCreate = false;
	private boolean isMultiSpeakers = false;
	
    /**
     * The framework re-creates fragments through the empty constructor, so a restored instance
     * runs in single-speaker mode.
     */
    public SetupResetSpeakerFragment() {
    	this(false);
    }
    
    public SetupResetSpeakerFragment(boolean isMultiSpeakers){
    	this.isMultiSpeakers = isMultiSpeakers;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    isCreate = true;
	}
	
	@Override
	public void onResume()
	{
	    Log.i(TAG, "onResume");
	    SetupActivity.setFragmentTitle(title);
	    SetupActivity.showActionbarStyle(true);
	    super.onResume();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
        // Inflate the layout for this fragment
    	if (container == null)
    		return null;
    	
    	if (isMultiSpeakers) {
    		selectedSpeakerList = SelectedSetupSpeaker.getInstance().getSelectedSpeakerList();
    		// An empty selection gives no view, which also leaves the list unfilled.
    		if (selectedSpeakerList.size() <= 0)
    			return null;
    	} else {
    		selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
    		if (selectedSpeaker == null)
    			return null;
    	}
    	
    	myView = inflater.inflate(R.layout.fragment_list, container, false);
		
    	//slide in content
		RelativeLayout content_layout = (RelativeLayout) myView.findViewById(R.id.content_layout);
		RelativeLayout left_layout = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		if(isCreate)
	    {
			//slide in animation
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), left_layout, content_layout);
			isCreate = false;
		}
		
        return myView;
    }

	public void onActivityCreated (Bundle savedInstanceState){
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the list is only filled when a view was inflated.
		ShowDeviceList();

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		title = getSpeakersName();
		SetupActivity.setFragmentTitle(title);
		SetupActivity.showActionbarStyle(true);
	}
	
	/**
	 * Joins nicknames with " + ": for three speakers named A, B and C the loop gives "A + B + C",
	 * adding the separator only while j+1 is below the size. In single mode it reads the current
	 * selection again and returns an empty string when there is none.
	 */
	private String getSpeakersName(){
		String selectedSpeakersName = "";
		if(isMultiSpeakers){
			if(selectedSpeakerList.size() > 0){
				int j = 0;
				for(j=0;j<selectedSpeakerList.size();j++){
					selectedSpeakersName += selectedSpeakerList.get(j).getSpeakerNickName();
					if((j+1)<selectedSpeakerList.size())
						selectedSpeakersName += " + ";
				}
			}
		}else{
			if(SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null){
				selectedSpeakersName = SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSpeakerNickName();
			}
		}
		return selectedSpeakersName;
	}

	private void ShowDeviceList(){
		if(myView == null ){
			Log.i(TAG, "myView == null");
			return;
		}
		ListView mydevicelist = (ListView)myView.findViewById(R.id.fragment_list_content);
		mItemAdapter = new SetupNodeListAdapter(myView.getContext(), getNodeItemList());
		mydevicelist.setAdapter(mItemAdapter);
		mydevicelist.setOnItemClickListener(new onMyItemClick());
	}
	
 	/**
 	 * Adds the rows in network, setting, factory order, which must stay in step with
 	 * TYPE_RESET_NETWORK, TYPE_RESET_SETTING and TYPE_RESET_FACTORY (0, 1, 2).
 	 */
 	private List<SettingNode> getNodeItemList()
	{		
 		nodeList = new ArrayList<SettingNode>();
 		node1 = new SettingNode(
 				6,
 				getString(R.string.reset_speaker_reset_network),
 				0, 
 				false);
 		node2 = new SettingNode(
 				6,
 				getString(R.string.reset_speaker_reset_setting),
 				0, 
 				false);
 		node3 = new SettingNode(
 				6,
 				getString(R.string.reset_speaker_reset_factory),
 				0, 
 				false);
 		nodeList.add(node1);
		nodeList.add(node2);
		nodeList.add(node3);
		return nodeList;
	}
 	
	private class onMyItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			Log.i(TAG, "index "+Integer.toString(position)+" is select");
			SettingNode infoEntry = (SettingNode) parent.getItemAtPosition(position);
			// The row position is the dialog type: tapping the first row, position 0, opens the
			// reset-network confirmation.
			showConfirmDialog(position);
		}
	}
	
	/**
	 * Each case builds the same confirm dialog with a different message whose format argument is
	 * the joined speaker names; a position outside 0 to 2 falls to default and shows nothing.
	 */
	private void showConfirmDialog(final int type){
		String title = getResources().getString(R.string.advanced_dialog_reset_speaker);
		
		switch(type){
		case TYPE_RESET_NETWORK:{
			final SwpDialogClass dialog1 = new SwpDialogClass(getActivity());
			dialog1.setTitle(title);
			dialog1.setContent(String.format(getResources().getString(R.string.advanced_dialog_reset_network), getSpeakersName()));
			dialog1.setOnPositiveClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Multi mode reads the selection again at click time, while single mode wraps
					// selectedSpeaker in a list, so both use the same multi-speaker command call.
					if(isMultiSpeakers)
						SetupAdvancedControl.resetSpeakerMultiCommand(SelectedSetupSpeaker.getInstance().getSelectedSpeakerList(), type);
					else{
						List<SpeakerClass> surroundSpeaker = new ArrayList<SpeakerClass>();
						surroundSpeaker.add(selectedSpeaker);
						SetupAdvancedControl.resetSpeakerMultiCommand(surroundSpeaker, type);
					}
					dialog1.dismiss();
					// The confirm dialog is dismissed first, then a loading dialog of the same
					// type replaces it.
					showLoadingDialog(TYPE_RESET_NETWORK);
				}
			});
			dialog1.show();
			break;
		}
		case TYPE_RESET_SETTING:{
			final SwpDialogClass dialog2 = new SwpDialogClass(getActivity());
			dialog2.setTitle(title);
			dialog2.setContent(String.format(getResources().getString(R.string.advanced_dialog_reset_setting), getSpeakersName()));
			dialog2.setOnPositiveClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(isMultiSpeakers)
						SetupAdvancedControl.resetSpeakerMultiCommand(SelectedSetupSpeaker.getInstance().getSelectedSpeakerList(), type);
					else{
						List<SpeakerClass> surroundSpeaker = new ArrayList<SpeakerClass>();
						surroundSpeaker.add(selectedSpeaker);
						SetupAdvancedControl.resetSpeakerMultiCommand(surroundSpeaker, type);
					}
					dialog2.dismiss();
					showLoadingDialog(TYPE_RESET_SETTING);
				}
			});
			dialog2.show();
			break;
		}
		case TYPE_RESET_FACTORY:{
			final SwpDialogClass dialog3 = new SwpDialogClass(getActivity());
			dialog3.setTitle(title);
			dialog3.setContent(String.format(getResources().getString(R.string.advanced_dialog_reset_factory), getSpeakersName()));
			dialog3.setOnPositiveClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(isMultiSpeakers)
						SetupAdvancedControl.resetSpeakerMultiCommand(SelectedSetupSpeaker.getInstance().getSelectedSpeakerList(), type);
					else{
						List<SpeakerClass> surroundSpeaker = new ArrayList<SpeakerClass>();
						surroundSpeaker.add(selectedSpeaker);
						SetupAdvancedControl.resetSpeakerMultiCommand(surroundSpeaker, type);
					}
					dialog3.dismiss();
					showLoadingDialog(TYPE_RESET_FACTORY);
				}
			});
			dialog3.show();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The loading dialog cannot be cancelled, so Back does not close it while the reset runs.
	 */
	private void showLoadingDialog(int type){
		final SwpFullScreenLoadingDialogClass mDialog = new SwpFullScreenLoadingDialogClass(
				getActivity(), 
				0,
				type);
		mDialog.setCancelable(false);
		mDialog.show();
	}
	
	private void showFragment(final Fragment fragment) {
		final  FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		// Arguments are the enter, exit, pop-enter and pop-exit animations: the new fragment
		// slides in from the right, and slides out to the right when popped.
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
		ft.replace(R.id.fragment_container, fragment);
		// Added to the back stack so popping returns to this list.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onFragmentBackClicked() {
		// Back always pops the setup activity's stack; this screen has no inner mode to undo
		// first.
		SetupActivity.popStackItem();
	}
}
