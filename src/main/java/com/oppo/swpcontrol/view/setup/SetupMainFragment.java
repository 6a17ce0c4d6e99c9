/*
 * Builds the top-level setup menu and opens the matching setup screen when a row is tapped.
 * getNodeItemList creates seven rows whose list order matches the ITEM_ constants, and
 * ShowDeviceList binds them. ShowDeviceList also disables the aux-in and EQ rows when no non-DAC
 * speaker is listed, and onGroupChanged re-applies that rule when speaker groups change. For
 * per-speaker screens, more than one speaker opens a speaker picker, exactly one speaker is
 * selected directly, and no speakers opens nothing. On tablets a single-choice highlight tracks
 * the chosen row in the static curSelectedItem, and a static handler stores the DLNA state it
 * receives in messages.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetupMainFragment extends Fragment implements SetupActivity.IOnBackClicked,
		SpeakerManager.IGroupChangeRefeshListener, IRefeshViewListener {

	private static final int ITEM_BLUETOOTH = 0;
	private static final int ITEM_AUXIN = 1;
	private static final int ITEM_EQ = 2;
	private static final int ITEM_TIMING_PLAY = 3;
	private static final int ITEM_ADVANCE = 4;
	private static final int ITEM_NIGHT_MODE = 5;
	private static final int ITEM_ABOUT = 6;
	private static final int ITEM_DLNA = 7;	  
	
	private static final String TAG = "SetupMainFragment";
	
    private SetupNodeListAdapter mItemAdapter;
    /**
     * Static so other classes can post to it; every onCreateView replaces it, and onDestroy clears
     * it only in the instance that owns it.
     */
    public static SetupMainFragmentHandler mHandler = null;
    
    /**
     * Only MSG_GET_DLNA_STATE is handled by SetupMainFragmentHandler; the other codes fall to its
     * default branch.
     */
    public static final int MSG_NETWORK_UPGRADE = 0;
	public static final int MSG_USB_UPGRADE = 1;
	public static final int MSG_PARTSPEAKERS_UPGRADE = 2;
	public static final int MSG_UPGRADE_STATE = 3;
	public static final int MSG_GET_DLNA_STATE = 4;

    SettingNode node1;
    SettingNode node2;
    SettingNode node3;
    SettingNode node4;
    SettingNode node5;
    SettingNode node6;
    SettingNode node7;
    List<SettingNode> nodeList;
    boolean isCreate = false;

    View myView = null;
    ListView speedListView = null;
	/**
	 * Row highlighted on tablets; it is static, so it outlives the fragment, and it is reset to
	 * ITEM_BLUETOOTH each time the list is built on a tablet.
	 */
	private static int curSelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        isCreate = true;
                
        // Registers for speaker-group and now-playing callbacks; onDestroy removes both
        // registrations.
        SpeakerManager.getInstance().registerRefreshView(this);
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        
    }

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");		
		SetupActivity.setFragmentTitle(R.string.menu_setup);
		 
	    SetupActivity.showActionbarStyle(true);
	    super.onResume();
	    
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
        if (container == null) {
            return null;
        }          
        myView = ApplicationManager.getContextWraperInflater(getActivity(), inflater).inflate(R.layout.fragment_list, container, false);  
        // A new handler, bound to this instance through a weak reference, replaces any earlier
        // one.
        mHandler = new SetupMainFragmentHandler(this);
        return myView;        
    } 
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	Log.i(TAG, "onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    	ShowDeviceList();
    }    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	Log.i(TAG, "onViewCreated");
    	super.onViewCreated(view, savedInstanceState);
    	SetupActivity.setFragmentTitle(R.string.menu_setup);
		SetupActivity.showActionbarStyle(false);
    }
    
    @Override
    public void onDestroy(){
    	SpeakerManager.getInstance().unRegisterRefreshView(this);
    	NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
    	// Checks ownership because a newer instance may already have installed its own handler;
    	// pending messages are dropped before the reference is cleared.
    	if (mHandler != null && mHandler.mFragment.get() == this) {
    		mHandler.removeCallbacksAndMessages(null);
    		mHandler = null;
    	}
    	super.onDestroy();
    }
    
    private void ShowDeviceList() {
        speedListView = (ListView) myView.findViewById(R.id.fragment_list_content);        
        mItemAdapter = new SetupNodeListAdapter(myView.getContext(), getNodeItemList(), true);
        
        // Aux-in and EQ start disabled when no non-DAC speaker is listed; onGroupChanged can
        // enable them later.
        if(SpeakerManager.getAllSpeakerListWithoutDac().size() <= 0){
        	mItemAdapter.setItemEnableState(ITEM_AUXIN, false);
        	mItemAdapter.setItemEnableState(ITEM_EQ, false);
        }
        
        speedListView.setAdapter(mItemAdapter);
        speedListView.setOnItemClickListener(new onMyItemClick());
        
        // Tablets use single-choice mode so the row of the chosen screen stays highlighted,
        // starting with Bluetooth.
        if (ApplicationManager.getInstance().isTablet()) {
        	curSelectedItem = ITEM_BLUETOOTH;
        	speedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        	speedListView.setItemChecked(curSelectedItem, true);
        }
    }
        
    /**
     * Adds the rows in the display order Bluetooth, aux-in, EQ, timing play, advanced, night mode,
     * about, giving positions 0 to 6 that match ITEM_BLUETOOTH through ITEM_ABOUT. The order in
     * which the rows are added, not the node numbering, sets the positions.
     */
    private List<SettingNode> getNodeItemList() {
		nodeList = new ArrayList<SettingNode>();

		node1 = new SettingNode(7, 
				getString(R.string.setup_bluetooth), R.drawable.setup_bluetooth, false);
	    node2 = new SettingNode(7, 
	    		getString(R.string.setup_aux_in), R.drawable.setup_auxin, false);
	    node3 = new SettingNode(7, 
	    		getString(R.string.timing_play), R.drawable.setup_timing_play, false);
		node4 = new SettingNode(7, 
				getString(R.string.setup_advance_setup), R.drawable.setup_advanced, false);
		node5 = new SettingNode(7, 
				getString(R.string.setup_about_swp), R.drawable.setup_about, false);
		node6 = new SettingNode(7, 
				getString(R.string.setup_environment_eq), R.drawable.setup_eq, false);		
		// Night mode is the only row built with type 1, and its on state comes from
		// ApplicationManager; every other row uses type 7 and starts off.
		node7 = new SettingNode(1, getString(R.string.setup_night_mode), R.drawable.setup_night, ApplicationManager.getInstance().isNightMode());

		nodeList.add(node1);
		nodeList.add(node2);
		nodeList.add(node6);
		nodeList.add(node3);
		nodeList.add(node4);
		nodeList.add(node7);
		nodeList.add(node5);

		return nodeList;
	}
    
    /**
     * On tablets the fragment is added through SetupActivity's fragment manager; on phones it is
     * shown from the top stack item.
     */
    private void showFragment(Fragment fm){
        if(ApplicationManager.getInstance().isTablet()){
            FragmentSlideClass.addFragment(SetupActivity.fragmentManager, fm);
        }
        else{
            FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fm);
        }
    }
    
    private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Log.i(TAG, "index " + Integer.toString(position) + " is select");

			// On a tablet, tapping the row that is already highlighted does nothing, so the screen
			// already shown is not rebuilt.
			if (ApplicationManager.getInstance().isTablet() && curSelectedItem == position) {
				Log.w(TAG, "index not changed, return.");
				return;
			}

			// On a tablet, every tap except night mode clears the stacked screens before the
			// switch below opens a new one.
			if (ApplicationManager.getInstance().isTablet() && ITEM_NIGHT_MODE != position) {
				SetupActivity.clearStackItems();
			}
			
			SetupActivity.hideOkBtn();
			switch (position) {
			case ITEM_BLUETOOTH://bluetooth
				// For example, with three speakers a picker opens tagged FROM_SETUP_BLUETOOTH;
				// with one speaker, that speaker becomes the selected setup speaker and the
				// Bluetooth screen opens; with none, no screen opens.
				if (SpeakerManager.getAllSpeakerList().size() > 1) {
					showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_BLUETOOTH));
				} else if (SpeakerManager.getAllSpeakerList().size() == 1) {										
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(SpeakerManager.getAllSpeakerList().get(0));
					showFragment(new SetupBluetoothFragment());
				}
				break;
			case ITEM_AUXIN://auxin
				if (SpeakerManager.getAllSpeakerList().size() > 1) {
					showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_AUXIN));
				} else if (SpeakerManager.getAllSpeakerList().size() == 1) {	
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(SpeakerManager.getAllSpeakerList().get(0));
					showFragment(new SetupAuxinFragment());
				}
				break;
			case ITEM_EQ://eq
				if (SpeakerManager.getAllSpeakerList().size() > 1) {
					showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_EQ));
				} else if (SpeakerManager.getAllSpeakerList().size() == 1) {
					SelectedSetupSpeaker.getInstance().setSelectedSpeaker(SpeakerManager.getAllSpeakerList().get(0));
					showFragment(new SetupEqFragment());
				}
				break;
            case ITEM_TIMING_PLAY:
                showFragment(new SetupGroupListFragment(SetupGroupListFragment.FROM_SETUP_TIMING_PLAY));
                break;
            case ITEM_ADVANCE:
                showFragment(new SetupAdvancedFragment());
                break;
            case ITEM_ABOUT:
                showFragment(new SetupAboutFragment());
                break;

			// ITEM_NIGHT_MODE has no case here, so tapping it opens no screen from this listener.
			default:
				break;
			}
			
			// the night mode item keeps the previous checked item on tablets
			if (ApplicationManager.getInstance().isTablet()) {
				if(ITEM_NIGHT_MODE != position){
					// Recorded even when the switch above opened nothing, such as Bluetooth with
					// no speakers.
					curSelectedItem = position;
					speedListView.setItemChecked(position, true);
				}else{
					speedListView.setItemChecked(curSelectedItem, true);
				}
			}
		}   	
    	
    }

	@Override
	public void onFragmentBackClicked() {	
		// Back on the root setup screen exits the application through ApplicationManager rather
		// than popping a screen.
		ApplicationManager.getInstance().exit();
	}
    
	/**
	 * Gets the fragment through a weak reference and ignores messages once it has been collected;
	 * the row data comes from the enclosing instance's mItemAdapter.
	 */
	public class SetupMainFragmentHandler extends Handler {
		private final WeakReference<SetupMainFragment> mFragment;

		public SetupMainFragmentHandler(SetupMainFragment fragment) {
			mFragment = new WeakReference<SetupMainFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			SetupMainFragment fragment = mFragment.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {

			case MSG_GET_DLNA_STATE:
				Log.d(TAG, "----->MSG_GET_DLNA_STATE!");
							
				// msg.obj must be a Boolean. The state is saved before the comparison, and the
				// list is redrawn only when the value changes. The menu holds no DLNA row unless
				// it has more than ITEM_DLNA rows.
				boolean dlnaStateGet = (Boolean)msg.obj;
				SetupData.setDmrState(dlnaStateGet);			
				if(mItemAdapter.mList.size() > ITEM_DLNA && mItemAdapter.mList.get(ITEM_DLNA).isOn() != dlnaStateGet){
					mItemAdapter.mList.get(ITEM_DLNA).setOn((Boolean)msg.obj);
					mItemAdapter.notifyDataSetChanged();
				}
				
				break;
			
			default:
				break;
			}
			
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode is:" + requestCode);
		Log.d(TAG, "resultCode is:" + resultCode);
		Log.d(TAG, "data is:" + data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGroupChanged() {
		if(mItemAdapter != null){
			if(SpeakerManager.getAllSpeakerListWithoutDac().size() <= 0){
	        	mItemAdapter.setItemEnableState(ITEM_AUXIN, false);
	        	mItemAdapter.setItemEnableState(ITEM_EQ, false);
	        }else{
	        	mItemAdapter.setItemEnableState(ITEM_AUXIN, true);
	        	mItemAdapter.setItemEnableState(ITEM_EQ, true);
	        }
			
			mItemAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Lets other classes read the tablet highlight; it keeps the last value set even when no
	 * instance exists.
	 */
	public static int getCurSelectedItem() {
		return curSelectedItem;
	}

	@Override
	public void onRefesh(boolean isRefresh) {
	}

}
