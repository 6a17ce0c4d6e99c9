/*
 * Shows the two member speakers of one stereo pair on a pad screen and lets the user release the
 * pair. onCreate restores stereoName, stereoId and isSpeakerComplete, publishes its handler
 * through the static field, and asks the network layer for stereo info when the pair is
 * incomplete. initView fills the names from the SpeakerManager stereo entry whose id matches, and
 * marks which side is missing. MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER messages on the handler
 * then fill in the missing side's name and show its lost-connection icon. Confirming the dialog
 * sends the release request and finishes the host activity, whose static action bar widgets this
 * fragment drives.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeakerStereoReleasePadFragment extends Fragment {
	private static final String TAG = "SpeakerStereoReleasePadFragment";
 
	private View myView = null;
    
	public static final int MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER = 0;
    /**
     * Other code reaches the most recently created fragment's handler through this static field;
     * onDestroy only clears it while it still holds this instance's handler.
     */
    public static SpeakerStereoReleaseHandler handler = null;
    /**
     * Kept per instance so onDestroy can compare it against the static field and leave a newer
     * fragment's handler alone.
     */
    private SpeakerStereoReleaseHandler ownHandler = null;
    
    private TextView stereoLeftName = null;
    private TextView stereoRightName = null;
    private ImageView stereoLeftLostConnection = null;
    private ImageView stereoRightLostConnection = null;
    
    private String stereoId = "";
    /**
     * Held as a string and compared with "false"; any other value skips the stereo info request in
     * onCreate.
     */
    private String isSpeakerComplete = "";
    private String stereoName = "";
    /**
     * True when initView found only the right speaker, so handleMessage fills the left side; false
     * when only the left speaker was found or neither was, so the right side is filled.
     */
    private boolean isLeftLostConnection = false;
    
    public SpeakerStereoReleasePadFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so these three values
     * also go into the saved state and are read back in onCreate.
     */
    public SpeakerStereoReleasePadFragment(String stereoName, String stereoId,String isSpeakerComplete) {
    	this.stereoId = stereoId;
    	this.isSpeakerComplete = isSpeakerComplete;
    	this.stereoName = stereoName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("stereoName", stereoName);
    	outState.putString("stereoId", stereoId);
    	outState.putString("isSpeakerComplete", isSpeakerComplete);
    }
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (savedInstanceState != null) {
    		stereoName = savedInstanceState.getString("stereoName");
    		stereoId = savedInstanceState.getString("stereoId");
    		isSpeakerComplete = savedInstanceState.getString("isSpeakerComplete");
    	}
    	
    	//add handler msg
    	ownHandler = new SpeakerStereoReleaseHandler();
    	// Published before the info request below, so the static field already points here while
    	// that request is in flight.
    	handler = ownHandler;

    	//request the info of stereo, then check
    	if(isSpeakerComplete.equals("false")) {
    		Log.i(TAG, "stereo's speaker is not complete, so request stereo info");
    		// Only an incomplete pair needs this; for a complete pair initView gets both names
    		// from SpeakerManager.
    		SpeakerGroupControl.getStereoInfo(stereoId);
    	}
    }
    
    @Override
    public void onDestroy() {
    	if(ownHandler != null){
    		// Dropping pending messages stops handleMessage from touching this fragment's views
    		// after it is destroyed.
    		ownHandler.removeCallbacksAndMessages(null);
    	}
    	if(handler == ownHandler){
    		handler = null;
    	}
    	super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_speaker_stereo_release_pad, container,false);

        //init actionbar
    	initActionBar();
    	
        //find view and init view
    	initView();
        return myView;
    }
 
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
 
    /**
     * TYPE_DIRECT_SINGLE_RELEASE shows the text left button, and any other value shows the image
     * button; the right button is hidden either way.
     */
    private void initActionBar() {
    	// TYPE_DIRECT_SINGLE_RELEASE shows the text left button, and any other value shows the
    	// image button. The right button is hidden either way.
    	if(SpeakerStereoEditPadActivity.editType == SpeakerStereoEditPadActivity.TYPE_DIRECT_SINGLE_RELEASE) {
			SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.VISIBLE);
			SpeakerStereoEditPadActivity.leftImageBtn.setVisibility(View.GONE);
			SpeakerStereoEditPadActivity.rightBtn.setVisibility(View.GONE);
		} 
		else {
			SpeakerStereoEditPadActivity.leftBtn.setVisibility(View.GONE);
	    	SpeakerStereoEditPadActivity.leftImageBtn.setVisibility(View.VISIBLE);
	    	SpeakerStereoEditPadActivity.rightBtn.setVisibility(View.GONE);
		}
		
		//set title
		SpeakerStereoEditPadActivity.setFragmentTitle(stereoName);
	}

    /**
     * Looks the stereo up by stereoId in the full speaker list and does not stop at the first
     * match, so every matching StereoClass entry is applied in list order.
     */
    private void initView(){
    	//find name view
    	stereoLeftName =(TextView)myView.findViewById(R.id.speaker_stereo_release_left_name);
    	stereoRightName =(TextView)myView.findViewById(R.id.speaker_stereo_release_right_name);
    	
    	//find lost connection
    	stereoLeftLostConnection = (ImageView)myView.findViewById(R.id.speaker_stereo_release_left_lost_connection);
    	stereoRightLostConnection = (ImageView)myView.findViewById(R.id.speaker_stereo_release_right_lost_connection);

    	//find left and right
    	List<SpeakerClass> allSpeakerList = SpeakerManager.getAllSpeakerList();
    	if(allSpeakerList != null && allSpeakerList.size() > 0) {
    		for(int i = 0; i < SpeakerManager.getAllSpeakerList().size(); i ++) {
    			if(SpeakerManager.getAllSpeakerList().get(i) instanceof StereoClass) {
    				if(((StereoClass)SpeakerManager.getAllSpeakerList().get(i)).getStereoId().equals(stereoId)) {
    					StereoClass stereo = (StereoClass)SpeakerManager.getAllSpeakerList().get(i);
    						
    					//get left and right
    					SpeakerClass stereoLeft = stereo.getLeftSpeaker();
    					SpeakerClass stereoRight = stereo.getRightSpeaker();
    					
    					//set name
    					if(stereoLeft != null && stereoRight != null) {
    						stereoLeftName.setText(stereoLeft.getSpeakerNickName());
    						stereoRightName.setText(stereoRight.getSpeakerNickName());
    					}
						else {
							// Example: left is null and right is present, so isLeftLostConnection
							// becomes true, the right name is shown and its icon hidden, and a
							// later handler message supplies the left name with its icon visible.
							if(stereoLeft != null) {
								isLeftLostConnection = false;
								
								stereoLeftName.setText(stereoLeft.getSpeakerNickName());
								stereoLeftLostConnection.setVisibility(View.INVISIBLE);
							}
							if(stereoRight != null) {
								isLeftLostConnection = true;
								
								stereoRightName.setText(stereoRight.getSpeakerNickName());
								stereoRightLostConnection.setVisibility(View.INVISIBLE);
							}
						}
    				}
    			}
    		}
    	}
    	
    	//release stereo btn
    	RelativeLayout releaseStereoBtn = (RelativeLayout)myView.findViewById(R.id.speaker_stereo_release_stereo_btn);
    	// The click only opens a confirmation dialog; nothing is sent until the positive button is
    	// pressed.
    	releaseStereoBtn.setOnClickListener(new OnClickReleaseStereoBtnListener());
    }
    
    class OnClickReleaseStereoBtnListener implements View.OnClickListener {
    	 @Override
        public void onClick(View v) {
    		Log.i(TAG, "click release stereo btn");
    		
    		// The dialog hides its title and closes on an outside touch, which behaves like the
    		// negative button because neither sends anything.
    		final SwpDialogClass swpDialog  = new SwpDialogClass(getActivity());
    		swpDialog.setTitleVisible(false);
        	swpDialog.setContent(getResources().getString(R.string.speaker_separate_stereo_pair_dialog_content));
        	swpDialog.setCanceledOnTouchOutside(true);
        	swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	swpDialog.dismiss();
                	
                	Log.i(TAG, "SwpDialogClass stereoId: " + stereoId);
                	
                	//send release stereo message
                	SpeakerGroupControl.releaseStereo(stereoId);
                	
                	// Pauses the UI thread for 500 ms after sending the release and before
                	// finishing; any exception from the sleep is ignored.
                	try {
                		Thread.currentThread().sleep(500);
                    }
					catch (Exception e) {
                    }
					
					// Despite the log text, the only navigation that follows is finishing the host
					// activity.
					Log.i(TAG, "start HomeActivity");
					
					//finish this activity
					getActivity().finish();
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
    }
    
    /**
     * Static so the host activity can call it without a fragment instance; it only pops its own
     * back stack.
     */
    public static void onLeftBtnClicked() {
    	SpeakerStereoEditPadActivity.popStackItem();
	}
    
    /*
     * handler
     */
    public class SpeakerStereoReleaseHandler extends Handler {
    	
    	@Override
        public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		if(msg.what == MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER) {
    			Map<String, Object> offlineSpeakerMap = (Map)msg.obj;
    			
    			//get stereoId
    			String stereoIdMsg = (String)offlineSpeakerMap.get("stereoId");
    			
    			Log.i(TAG, "stereoIdMsg: " + stereoIdMsg +", stereoId: " + stereoId);
    			
    			//only handle the message for this stereo
    			if(stereoIdMsg.equals(stereoId)) {
    				//get speaker List
    				ArrayList<Map<String, Object>> speakerList = (ArrayList)offlineSpeakerMap.get("speakerList");
    				
					if(speakerList != null && speakerList.size() > 0) {
						for(int i = 0; i < speakerList.size(); i ++) {
							
							//get is left speaker and name
							boolean isLeftChannel = (Boolean)speakerList.get(i).get("isLeftChannel");
							String speakerName = (String)speakerList.get(i).get("speakerName");
							
							//get real speaker name
							if(speakerName.contains("/")) {
								// Cuts the name at its last slash, so "Living Room/2" becomes
								// "Living Room"; a name with no slash is used unchanged.
								speakerName = speakerName.substring(0, speakerName.lastIndexOf("/"));
							}
							
							// Only entries for the side that initView found missing are applied;
							// the side already shown keeps its name and its hidden icon.
							if(isLeftLostConnection) {
								if(isLeftChannel) {
									stereoLeftName.setText(speakerName);
									stereoLeftLostConnection.setVisibility(View.VISIBLE);
								}
							}
							else {
								if(!isLeftChannel) {
									stereoRightName.setText(speakerName);
									stereoRightLostConnection.setVisibility(View.VISIBLE);
								}
							}
						}
					}	
    			}
    		}
    	}
    }
}
