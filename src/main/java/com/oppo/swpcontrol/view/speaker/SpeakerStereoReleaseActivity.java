/*
 * Shows the two channel speakers of the stereo pair named by the "stereoId" extra and lets the
 * user release the pair after confirming. The names come from SpeakerManager's speaker list. If
 * one channel is missing there, a message to the static handler fills in that side and shows its
 * lost-connection icon. When "isSpeakerComplete" is "false", onCreate asks for stereo info with
 * getStereoInfo. Confirming the dialog sends releaseStereo, blocks for 500 ms, then starts
 * HomeActivity.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeakerStereoReleaseActivity extends SpeakerBaseActivity {
	private static final String TAG = "SpeakerStereoReleaseActivity";
	/**
	 * msg.what value that the handler acts on; messages with any other code are ignored.
	 */
	public static final int MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER = 0;
	private Context context = null;
	private ActionBar actionBar = null;
	private ImageButton leftBtn = null;
	private TextView rightBtn = null;
	private TextView title = null;
	
	private TextView stereoLeftName = null;
	private TextView stereoRightName = null;
	private ImageView stereoLeftLostConnection = null;
	private ImageView stereoRightLostConnection = null;
	
	private String stereoId = "";
	
	/**
	 * Records which side initView found missing, so that the handler fills only that side. It
	 * stays false when both speakers or neither were found.
	 */
	private boolean isLeftLostConnection = false;
	
	/**
	 * Static entry point through which other code can post messages, while ownHandler keeps this
	 * instance's own handler for comparison in onDestroy.
	 */
	public static SpeakerStereoReleaseHandler handler = null;
	private SpeakerStereoReleaseHandler ownHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Log.i(TAG, "onCreate");
		ownHandler = new SpeakerStereoReleaseHandler();
		// The handler is published before the stereo-info request below is sent.
		handler = ownHandler;
		
		setContentView(R.layout.activity_speaker_stereo_release);
		
		Intent intent = getIntent();
		stereoId = intent.getStringExtra("stereoId");
		Log.i(TAG, "stereoId: "+stereoId);
		
		String isSpeakerComplete = getIntent().getStringExtra("isSpeakerComplete");
		// equals throws if the extra is absent, so callers must always pass "true" or "false".
		if(isSpeakerComplete.equals("false")){
			Log.i(TAG, "stereo's speaker is not complete, so request stereo info");
			SpeakerGroupControl.getStereoInfo(stereoId);
		}
		
		initActionBar();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		if(ownHandler != null){
			// Drops pending messages so that none touch this activity's views after it is
			// destroyed.
			ownHandler.removeCallbacksAndMessages(null);
		}
		// Clears the static field only if a newer instance has not already replaced it with its
		// own handler.
		if(handler == ownHandler){
			handler = null;
		}
		super.onDestroy();
	}
	
	private void initActionBar(){
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		View v = LayoutInflater.from(context).inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v);
		leftBtn=(ImageButton)v.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn=(TextView)v.findViewById(R.id.SwpActionBarRightBtn);
		rightBtn.setVisibility(View.INVISIBLE);
		title=(TextView)v.findViewById(R.id.SwpActionBarTitle);
		title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		title.setText(getIntent().getStringExtra("stereoName"));
		leftBtn.setOnClickListener(new OnClickBackBtnListener());
	}
	
	private void initView(){
		stereoLeftName = (TextView)findViewById(R.id.speaker_stereo_release_left_name);
		stereoRightName = (TextView)findViewById(R.id.speaker_stereo_release_right_name);
		stereoLeftLostConnection = (ImageView)findViewById(R.id.speaker_stereo_release_left_lost_connection);
		stereoRightLostConnection = (ImageView)findViewById(R.id.speaker_stereo_release_right_lost_connection);
		
		//get stereo info from SpeakerManager
		List<SpeakerClass> speakerList = SpeakerManager.getAllSpeakerList();
		// The loop looks for the StereoClass with a matching id. If both speakers are known, only
		// the names are set. If one is known, its name is shown, its lost icon is hidden and the
		// flag records the missing side. If neither is known, nothing changes.
		if(speakerList !=null && speakerList.size() > 0){
			for(int i=0; i<SpeakerManager.getAllSpeakerList().size(); i++){
				if(SpeakerManager.getAllSpeakerList().get(i) instanceof StereoClass){
					if(((StereoClass)SpeakerManager.getAllSpeakerList().get(i)).getStereoId().equals(stereoId)){
						StereoClass stereo = (StereoClass)SpeakerManager.getAllSpeakerList().get(i);
						
						SpeakerClass leftSpeaker = stereo.getLeftSpeaker();
						SpeakerClass rightSpeaker = stereo.getRightSpeaker();
						
						if(leftSpeaker !=null && rightSpeaker !=null){
							stereoLeftName.setText(leftSpeaker.getSpeakerNickName());
							stereoRightName.setText(rightSpeaker.getSpeakerNickName());	
							
						}
						//only leftSpeaker is known, rightSpeaker is lost
						else if(leftSpeaker!=null){
							isLeftLostConnection = false;
							stereoLeftName.setText(leftSpeaker.getSpeakerNickName());
							stereoLeftLostConnection.setVisibility(View.INVISIBLE);
						}
						//only rightSpeaker is known, leftSpeaker is lost
						else if(rightSpeaker!=null){
							isLeftLostConnection = true;
							stereoRightName.setText(rightSpeaker.getSpeakerNickName());
							stereoRightLostConnection.setVisibility(View.INVISIBLE);
						}
						
						
					}
				}
			}
		}
		
		
		RelativeLayout releaseBtn = (RelativeLayout)findViewById(R.id.speaker_stereo_release_stereo_btn);
		releaseBtn.setOnClickListener(new OnClickReleaseStereoBtnListener());
	}
	
	class OnClickBackBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}
	
	class OnClickReleaseStereoBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Log.i(TAG, "click release stereo btn");
			
			final SwpDialogClass swpDialog = new SwpDialogClass(context);
			swpDialog.setTitleVisible(false);
			String content = "";
			content=getResources().getString(R.string.speaker_separate_stereo_pair_dialog_content);
			swpDialog.setContent(content);
			swpDialog.setCanceledOnTouchOutside(true);
			swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					swpDialog.dismiss();
					
					//release stereo
					Log.i(TAG, "SwpDialogClass stereoId: "+stereoId);
					SpeakerGroupControl.releaseStereo(stereoId);
					
					try{
						// Blocks the UI thread for 500 ms between sending the release and starting
						// HomeActivity; an interruption is swallowed.
						Thread.currentThread().sleep(500);
					}catch(Exception e){
						
					}
					
					Log.i(TAG, "start HomeActivity");
					Intent intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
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

	public class SpeakerStereoReleaseHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/**
			 * message is obj{
			 * stereoId : id,
			 * speakerList : [{"speakerName":name, "isLeftChannel":true/false}]
			 * }
			 */
			if(msg.what == MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER){
				// Expects a Map with "stereoId" and "speakerList" keys, as described above; any
				// other object type fails the cast.
				Map<String, Object> msgChildMap = (Map<String, Object>)msg.obj;
				
				String stereoIdMsg = (String)msgChildMap.get("stereoId");
				Log.i(TAG, "stereoIdMsg: "+stereoIdMsg+", stereoId: "+stereoId);
				// Messages about other stereo pairs are ignored, and a missing stereoId in the map
				// throws here.
				if(!stereoIdMsg.equals(stereoId))return;
				
				ArrayList<Map<String, Object>> speakersMsg = (ArrayList<Map<String, Object>>)msgChildMap.get("speakerList");
				if(speakersMsg != null && speakersMsg.size()>0){
					for(int j=0; j<speakersMsg.size(); j++){
						// Unboxing throws if "isLeftChannel" is absent from an entry.
						boolean isLeftChannel = (Boolean)speakersMsg.get(j).get("isLeftChannel");
						String speakerName = (String)speakersMsg.get(j).get("speakerName");
						//strip the part after the last '/'
						if(speakerName.contains("/")){
							// Everything from the last '/' onward is cut off: "Kitchen/x1" becomes
							// "Kitchen" and "a/b/c" becomes "a/b".
							speakerName=speakerName.substring(0, speakerName.lastIndexOf("/"));
						}
						// Only entries for the missing channel are applied. If several entries
						// match, the last one's name is the one left shown.
						if(isLeftLostConnection){
							if(isLeftChannel){
								stereoLeftName.setText(speakerName);
								stereoLeftLostConnection.setVisibility(View.VISIBLE);
							}
						}else{
							if(!isLeftChannel){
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
