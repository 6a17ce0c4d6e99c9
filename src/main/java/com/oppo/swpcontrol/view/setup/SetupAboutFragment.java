/*
 * Shows the About list of the setup screens and routes each row tap to its target: a speaker-info
 * fragment, the app-info fragment, the features guide activity, a feedback email, or the help
 * fragment. The row order built in getNodeItemList or getNodeItemListCN must match the position
 * switch in onMyItemClick. The static SetupAboutHandler in mHandler takes messages that hide the
 * upgrade-check progress bar, show an up-to-date toast, or open the feedback email once the
 * speaker version is known. Static flags such as manual_speaker_upgrade_check_flag and
 * isSendEmailClicked carry state between this class and the code that posts those messages.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.SetupAboutSpeakerControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;

public class SetupAboutFragment extends Fragment  implements SetupActivity.IOnBackClicked{

    private static final String TAG = "SetupAboutFragment";
	
    private SetupNodeListAdapter mItemAdapter;
    /**
     * Holds the full mailto string built by aboutFeedbackStartEmail, that is "mailto:" followed by
     * the service address resource.
     */
    private String feedbackEmailAddr = null;
	
	/**
	 * Static so that other classes can post to it. It is created in onCreate or onCreateView and
	 * cleared in onDestroy, so a sender may find it null.
	 */
	public static SetupAboutHandler mHandler;
    private boolean isCreate = false;
	
	/**
	 * Row nodes. The list order is node1, node2, node3, node5, node4, node6, so node5 (features)
	 * sits at position 3 and node4 (feedback) at position 4.
	 */
	SettingNode node1;
	SettingNode node2;
	SettingNode node3;
	SettingNode node4;
	SettingNode node5;
	SettingNode node6;
	
	/**
	 * Values of Message.what handled by SetupAboutHandler.
	 */
	public static final int MSG_MPP_VERSION_RESULT = 0;
	public static final int MSG_NO_NEED_UPGRADE = 1;
	public static final int MSG_HIDE_PROGRESS_BAR = 2;
	
	/**
	 * Set when the feedback email is launched or when the speaker version has to be fetched first.
	 * It is cleared when the about-speaker row is tapped.
	 */
	public static boolean isSendEmailClicked;
	
	public static boolean isManualCheckSpeakerUpgrade = false;
	/**
	 * Read by SetupAboutHandler to decide whether to hide the progress bar, and cleared after
	 * every MSG_NO_NEED_UPGRADE or MSG_HIDE_PROGRESS_BAR it handles.
	 */
	public static boolean manual_speaker_upgrade_check_flag = false;

    View myView = null;
    Context mContext = null;
	
    List<SettingNode> nodeList;
	
    /**
     * Any message here only refreshes the list. It relies on mItemAdapter, which is set in
     * ShowDeviceList.
     */
    public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				
			
			mItemAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}; 
	};  
  
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(mHandler==null){
			mHandler = new SetupAboutHandler();
		}
		// Makes the slide-in animation in onCreateView run only on the first view creation after
		// onCreate.
		isCreate = true;
	}
	
	@Override
    public void onResume(){
		Log.i(TAG,"onResume");
	    // The title and action bar style are set both here and in onViewCreated, so they are
	    // reapplied on every resume. Tablets get style false and phones get style true.
	    SetupActivity.setFragmentTitle(R.string.setup_about_swp);
	    if(ApplicationManager.getInstance().isTablet())
	    {
	    	SetupActivity.showActionbarStyle(false);
	    }else
	    {
	    	SetupActivity.showActionbarStyle(true);
	    }
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		// Pending messages are dropped and the static reference is released, so later senders see
		// null instead of a handler from a destroyed fragment.
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.i(TAG,"onCreateView");
        // Without a container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }   
        mContext = this.getActivity();
		// Replaces whatever handler onCreate installed, so each new view gets a fresh mHandler.
		mHandler = new SetupAboutHandler();
        myView = inflater.inflate(R.layout.fragment_list, container,false);
        if (isCreate) {
            RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout page_left = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            FragmentSlideClass.fragmentSlideInAnim(mContext, page_left, layout);
            isCreate = false;
        }
        return myView;
    }
    
    public void onActivityCreated(Bundle savedInstanceState){
		Log.i(TAG,"onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    	// ShowDeviceList reads myView, so it must run after onCreateView has inflated it.
    	ShowDeviceList();
    }
    
    public void onViewCreated(View view, Bundle savedInstanceState){
		Log.i(TAG,"onViewCreated");
    	super.onViewCreated(view, savedInstanceState);   
    	SetupActivity.setFragmentTitle(R.string.setup_about_swp);
    	if(ApplicationManager.getInstance().isTablet())
	    {
	    	SetupActivity.showActionbarStyle(false);
	    }else
	    {
	    	SetupActivity.showActionbarStyle(true);
	    }
    }
	
	private void ShowDeviceList(){
        ListView list = (ListView)myView.findViewById(R.id.fragment_list_content);
        // Both branches build the same six rows in the same order. Only the builder method called
        // differs.
        if(ApplicationManager.isZhCNLanguage()){
		mItemAdapter = new SetupNodeListAdapter(myView.getContext(),getNodeItemListCN());
        }else{
		mItemAdapter = new SetupNodeListAdapter(myView.getContext(),getNodeItemList());
        }
		// Index 1 is the check-speaker-upgrade row. The adapter is marked for the upgrade-check
		// flow, and its shared manual-check flag is reset on every list build.
		mItemAdapter.setCheckIndex(1);
		mItemAdapter.setFrom("speakerUpgradeCheck");
		SetupNodeListAdapter.isManualCheck = false;
        list.setAdapter(mItemAdapter);
        list.setOnItemClickListener(new onMyItemClick()); 
		
	}
	
	/**
	 * Rebuilds nodeList and the node fields on every call. The add order defines the tap positions
	 * 0 to 5.
	 */
	private List<SettingNode> getNodeItemList(){
		
		nodeList = new ArrayList<SettingNode>();
		
		node1 = new SettingNode(0, getString(R.string.about_speaker), 0,true);
		node2 = new SettingNode(0, getString(R.string.about_check_speaker_upg),0, true);
		node3 = new SettingNode(0, getString(R.string.about_app), 0,true);
		node5 = new SettingNode(0, getString(R.string.about_features), 0,true);
		node4 = new SettingNode(0, getString(R.string.about_suggest), 0,true);
		node6 = new SettingNode(0, getString(R.string.about_help), 0,true);
		nodeList.add(node1);
		nodeList.add(node2);
		nodeList.add(node3);
		nodeList.add(node5);
		nodeList.add(node4);
		nodeList.add(node6);
		return nodeList;
	}
	private List<SettingNode> getNodeItemListCN() {
	
		nodeList = new ArrayList<SettingNode>();
		
		node1 = new SettingNode(0, getString(R.string.about_speaker), 0,true);
		node2 = new SettingNode(0, getString(R.string.about_check_speaker_upg),0, true);
		node3 = new SettingNode(0, getString(R.string.about_app), 0,true);
		node5 = new SettingNode(0, getString(R.string.about_features), 0,true);
		node4 = new SettingNode(0, getString(R.string.about_suggest), 0,true);
		node6 = new SettingNode(0, getString(R.string.about_help), 0,true);
		nodeList.add(node1);
		nodeList.add(node2);
		nodeList.add(node3);

		nodeList.add(node5);
		nodeList.add(node4);
		nodeList.add(node6);
		return nodeList;
	
}
	
	
	private void aboutFeedbackStartEmail(){
		   feedbackEmailAddr = "mailto:" + getResources().getString(R.string.service_email_address);
		   Uri uri = Uri.parse(feedbackEmailAddr);
		   Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);  
		   String[] tos = {feedbackEmailAddr};        
		   intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sonica_feedback));        
		   intent.putExtra(Intent.EXTRA_TEXT, getEmailText());   
		   Intent.createChooser(intent, getString(R.string.choose_email));   
		   try {        
			   // Request code 100 is used. isSendEmailClicked becomes true only if the launch does
			   // not throw. When no app handles the intent, the error is just logged and the flag
			   // is left unchanged.
			   getActivity().startActivityForResult(intent, 100);
			   isSendEmailClicked = true;
		   }catch (ActivityNotFoundException e) {
		       Log.d(TAG, "------->Not hava email app!"+e);
		   }		
	}
	
	/**
	 * Builds the body as two blank lines, the app version line, the speaker version line, then
	 * "model; release; HEIGHTxWIDTH;". For example, a 1920 by 1080 screen ends with ";
	 * 1920x1080;".
	 */
	private String getEmailText(){
		// App version, speaker version and device information:
		// phone model; Android version; resolution height x width
		String tmpCode = getString(R.string.email_text_app_version);
		tmpCode +=getString(R.string.app_version);
		String strAppVer = tmpCode;
		String strSpkVer = getString(R.string.email_text_spk_version);
		strSpkVer+=SetupData.getMppVersion();
		
		// The default display's metrics give the pixel height and width used in the device line.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nScreenHeight = dm.heightPixels;
		int nScreenWidth = dm.widthPixels;
		
		String strDeviceInfo = getString(R.string.email_text_device_info);
		strDeviceInfo += android.os.Build.MODEL;
		strDeviceInfo +="; ";
		strDeviceInfo += android.os.Build.VERSION.RELEASE;
		strDeviceInfo +="; ";
		strDeviceInfo += nScreenHeight;
		strDeviceInfo += "x";
		strDeviceInfo += nScreenWidth;
		strDeviceInfo += ";";
		
		String stringEmailTxt = "\n\n";
		stringEmailTxt += strAppVer;
		stringEmailTxt += "\n";
		stringEmailTxt += strSpkVer;
		stringEmailTxt += "\n";
		stringEmailTxt += strDeviceInfo;
		
		return stringEmailTxt;
	}	
	
	
	/**
	 * Only logs the request code, result code and intent. No state changes here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG,"requestCode is:"+requestCode);
		Log.d(TAG,"resultCode is:"+resultCode);
		Log.d(TAG,"data is:"+data);
	}
	
	/**
	 * Dispatches on list position rather than on node contents. It must stay aligned with the add
	 * order in getNodeItemList.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Log.i(TAG,"index " + Integer.toString(pos) + " is select");
			SettingNode node = (SettingNode)parent.getItemAtPosition(pos);
			int type = node.getType();
			
			switch(pos){
				case 0:
				    isSendEmailClicked = false;
					// With several speakers, or a single stereo entry, the speaker list opens.
					// With one plain speaker, it is selected at index 0 and its about page opens
					// directly. With no speakers, nothing happens.
					if(SpeakerManager.getAllSpeakerList().size() > 1){
						showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_ABOUT_SPEAKER));
					}else if(SpeakerManager.getAllSpeakerList().size() == 1){
						if(SpeakerManager.getAllSpeakerList().get(0) instanceof StereoClass){
							SetupAboutFragment.this.showFragment(new SetupSpeakerListFragment(SetupSpeakerListFragment.FROM_SETUP_ABOUT_SPEAKER));
						}else{
							SelectedSetupSpeaker.getInstance().setSelectedSpeaker(0);
							SetupAboutFragment.this.showFragment(new SetupAboutSpeakerFragment());
						}
						
					}
				    
					break;
				case 1:
				 break;
				case 2:
					showFragment(new SetupAboutAppFragment());
					break;
				case 3:
					// Starts the features guide from the home activity's context. If that static
					// context is null, the tap does nothing.
					if(HomeActivity.mContext!=null){
						HomeActivity.mContext.startActivity(new Intent(HomeActivity.mContext,SetupAboutFeaturesActivity.class));
					}
					break;
				case 4:
					// When the speaker version is not known yet, an about-info request goes to the
					// selected speaker. The email is then sent later, when MSG_MPP_VERSION_RESULT
					// reaches SetupAboutHandler.
					if(SetupData.getMppVersion() == null || SetupData.getMppVersion().length() <=0){
						isSendEmailClicked= true;
						SetupAboutSpeakerControl.getAboutInfoCommand(SpeakerManager.getSelectedSpeaker());
					}else{
					     aboutFeedbackStartEmail();
					}
					break;
				case 5:
					showFragment(new SetupAboutHelpFragment());
					break;	
				default:break;
			}
		}
		
	}
	
	private void showFragment(Fragment fragment){
    	// Slides the new fragment in over whatever fragment sits on top of SetupActivity's stack.
    	FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment);
	}
	@Override
	public void onFragmentBackClicked() {
		// On tablets, the stack is popped only while it holds more than two entries. Otherwise the
		// whole application exits. On phones, the stack is always popped.
		if(ApplicationManager.getInstance().isTablet())
	    {
			if(SetupActivity.mStack.size() > 2)
			{
				SetupActivity.popStackItem();
			}else
			{
				ApplicationManager.getInstance().exit();
			}
	    }else
	    {
	    	SetupActivity.popStackItem();
	    }
	}
	
	/**
	 * Runs on the thread that created it. It touches mItemAdapter and mContext, so it needs
	 * onCreateView and ShowDeviceList to have run before the upgrade messages arrive.
	 */
	public class SetupAboutHandler extends Handler{
		public void handleMessage(Message msg){
			switch(msg.what){
			// Hides the progress bar and shows the up-to-date toast only for a manual check, and
			// only when UpgradeClass also says the upgrade dialog should be shown. The manual flag
			// is cleared either way.
			case MSG_NO_NEED_UPGRADE:
				if(manual_speaker_upgrade_check_flag == true){
					 if(UpgradeClass.isNeedShowSpeakerUpgradeDialog()){
						 Log.i(TAG,"<SetupAboutHandler.handleMessage> manual_speaker_upgrade_check_flag");
						 mItemAdapter.setProgressBarVisible(false);
						 mItemAdapter.notifyDataSetChanged();
						 SwpToast.makeText(mContext, R.string.speaker_is_up_to_date, Toast.LENGTH_SHORT).show();
					 }
				}
				manual_speaker_upgrade_check_flag = false;
				break;
			// Like MSG_NO_NEED_UPGRADE but without the toast or the UpgradeClass check.
			case MSG_HIDE_PROGRESS_BAR:
				Log.i(TAG,"<SetupAboutHandler.handleMessage> MSG_HIDE_PROGRESS_BAR");
				if(manual_speaker_upgrade_check_flag == true){
					 Log.i(TAG,"<SetupAboutHandler.handleMessage> manual_speaker_upgrade_check_flag");
					 mItemAdapter.setProgressBarVisible(false);
					 mItemAdapter.notifyDataSetChanged();
				}
				manual_speaker_upgrade_check_flag = false;
				break;	
			// Arrives after the version request from the feedback row, and opens the email whose
			// body includes the speaker version.
			case MSG_MPP_VERSION_RESULT:
				 aboutFeedbackStartEmail();
				break;
			default:	
				break;				
			}
			super.handleMessage(msg);
		}		
	}
}
