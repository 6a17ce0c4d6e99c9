/*
 * Shows the indicator-light settings of the speaker picked in SelectedSetupSpeaker and sends each
 * change to it through SetupIndicatorControl. onCreateView caches that speaker in a static field
 * and creates the static handler. onViewCreated sets the title and asks the speaker for its
 * indicator info. onActivityCreated binds the views and fills the two switches from the speaker's
 * cached setup data. A MSG_SETUP_INDICATOR_STATE message posted to mHandler repaints the switches.
 * The style, color and brightness rows open as a fragment on tablets or through
 * SetupAdvancedIndicatorActivity on phones, and they can only be tapped while the amf switch is
 * on.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SetupIndicatorControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

public class SetupAdvancedIndicatorFragment extends Fragment 
implements SetupActivity.IOnBackClicked{
	private static final String TAG="SetupAdvancedIndicatorFragment";
	/**
	 * Message code that SetupAdvancedIndicatorHandler answers by calling showSwitch again; any
	 * other what value is ignored.
	 */
	public static final int MSG_SETUP_INDICATOR_STATE=0;
	
	private String title="";
	/**
	 * Set in onCreate and cleared after the first slide-in animation, so a later onCreateView on
	 * the same instance shows the view without replaying it.
	 */
	private boolean isCreate=false;
	/**
	 * Static, so it is shared by every instance; each onCreateView overwrites it, and
	 * getSelectedSpeaker exposes it to other classes.
	 */
	private static SpeakerClass selectedSpeaker=null;
	View myView = null;
	SwitchButton indicatorSwitch=null;
	SwitchButton amfSwitch=null;
	RelativeLayout styleLayout=null;
	RelativeLayout colorLayout=null;
	RelativeLayout brightnessLayout=null;
	TextView styleText=null;
	TextView colorText=null;
	TextView brightnessText=null;
	ImageView styleImg=null;
	ImageView colorImg=null;
	ImageView brightnessImg=null;
	/**
	 * Public and static so other code can post to it; it is set in onCreateView and set back to
	 * null in onDetach, so a sender must check for null.
	 */
	public static SetupAdvancedIndicatorHandler mHandler = null;
	
	RelativeLayout applyOthersLayout=null;
	TextView applyText=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      isCreate=true;
    }
    
    @Override
    public void onResume() {
    	Log.i(TAG,"onResume");
    	// The title is filled in onViewCreated; setting it again here restores it when this
    	// fragment comes back to the front of the shared action bar.
    	SetupActivity.setFragmentTitle(title);
    	SetupActivity.showActionbarStyle(true);
    	super.onResume();
    }
    
	//在onCreateView中加载fragment布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		// With no container there is no view to build; getView() then stays null and
		// onActivityCreated skips all view setup.
		if(container==null){
			return null;
		}
		selectedSpeaker=SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
		// Without a selected speaker no view is built, and onActivityCreated takes the same early
		// return.
		if(selectedSpeaker==null){
			return null;
		}
		mHandler=new SetupAdvancedIndicatorHandler();
		myView = inflater.inflate(R.layout.setup_advanced_indicator_fragment, 
				container, false);
		LinearLayout content=(LinearLayout)myView.findViewById(R.id.content_layout);
		RelativeLayout contentLeft=(RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		if(isCreate){
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), contentLeft, content);
			isCreate=false;
		}
		
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        
        // Covers both null-view returns in onCreateView, where initViews would otherwise
        // dereference a null myView.
        if(getView()==null){
        	return;
        }
        // initViews has to run first, because showSwitch and setAmfSettingEnable use the fields it
        // assigns.
        initViews();
        showSwitch();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG,"onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// If no speaker is selected the title keeps its previous value, which is the empty string
		// on a new instance.
		if(SelectedSetupSpeaker.getInstance().getSelectedSpeaker()!=null){
			title=SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getSpeakerNickName();
		}
		SetupActivity.setFragmentTitle(title);//设置标题
		SetupActivity.showActionbarStyle(true);//显示返回键
		// Until MSG_SETUP_INDICATOR_STATE triggers showSwitch again, the switches show the cached
		// setup data that was read in onActivityCreated.
		SetupIndicatorControl.getIndicatorInfoCommand(selectedSpeaker);
	}
	
    @Override
    public void onDetach() {
    	Log.i(TAG,"onDetach");
    	// Clearing the static handler stops later messages from reaching a fragment that is no
    	// longer attached.
    	mHandler=null;
    	super.onDetach();
    }

	/**
	 * Only logs a warning when no speaker is cached; it still returns null, so callers must handle
	 * that.
	 */
	public static SpeakerClass getSelectedSpeaker(){
		if(selectedSpeaker==null){
			Log.w(TAG,"selectedSpeaker == null");
		}
		return selectedSpeaker;
	}
	
	//初始化控件，设置监听器
	private void initViews(){
		applyOthersLayout=(RelativeLayout)myView.findViewById(R.id.apply_others_layout);
		// The apply-to-others row appears only when more than one speaker is known; with one
		// speaker, for example, it is hidden.
		if(SpeakerManager.getAllSpeakerList().size()>1){
			applyOthersLayout.setVisibility(View.VISIBLE);
			applyText=(TextView)myView.findViewById(R.id.apply_text);
			applyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFragment(new SetupSpeakerListMultiFragment(1,true), true);
				}
			});
		}else{
			applyOthersLayout.setVisibility(View.GONE);
		}
		indicatorSwitch=(SwitchButton)myView.findViewById(R.id.item_switch_indicator_light);
		amfSwitch=(SwitchButton)myView.findViewById(R.id.item_switch_amf_light);
		styleText=(TextView)myView.findViewById(R.id.txt_style);
		colorText=(TextView)myView.findViewById(R.id.txt_color);
		brightnessText=(TextView)myView.findViewById(R.id.txt_brightness);
		styleImg=(ImageView)myView.findViewById(R.id.img_style);
		colorImg=(ImageView)myView.findViewById(R.id.img_color);
		brightnessImg=(ImageView)myView.findViewById(R.id.img_brightness);
		styleLayout=(RelativeLayout)myView.findViewById(R.id.item_style);
		colorLayout=(RelativeLayout)myView.findViewById(R.id.item_color);
		brightnessLayout=(RelativeLayout)myView.findViewById(R.id.item_brightness);
		// Both switches share one listener class, which tells them apart by view id.
		indicatorSwitch.setOnCheckedChangeListener(new OnMyCheckChangedListener());
		amfSwitch.setOnCheckedChangeListener(new OnMyCheckChangedListener());
		styleLayout.setOnClickListener(new OnMyClickListener());
		colorLayout.setOnClickListener(new OnMyClickListener());
		brightnessLayout.setOnClickListener(new OnMyClickListener());
		setAmfLayoutVisibility();
	}
	
	private void setAmfLayoutVisibility(){
		// A speaker whose platform type is 0 has its whole amf section hidden; for any other value
		// the section stays as the layout defines it.
		if(selectedSpeaker.getPlatformType()==0){
			myView.findViewById(R.id.amf_content_layout).setVisibility(View.GONE);
		}
	}
	
	private void showSwitch(){
		// Reads the cached setup data only and sends no command, so the speaker's stored values
		// decide what the switches show.
		indicatorSwitch.setChecked(selectedSpeaker.getSetupData().isStateIndicator(), false);
	    amfSwitch.setChecked(selectedSpeaker.getSetupData().isAmfIndicator(), false);
	    setAmfSettingEnable(selectedSpeaker.getSetupData().isAmfIndicator());
	}
	
	/**
	 * The three amf rows and their labels are clickable at full opacity when enabled, and
	 * unclickable at 0.5 alpha when disabled.
	 */
	public void setAmfSettingEnable(boolean enabled) {
		if(enabled){
			styleLayout.setEnabled(true);
			colorLayout.setEnabled(true);
			brightnessLayout.setEnabled(true);
			styleText.setAlpha(1);
			colorText.setAlpha(1);
			brightnessText.setAlpha(1);
			styleImg.setAlpha(1f);
			colorImg.setAlpha(1f);
			brightnessImg.setAlpha(1f);
		}else{
			styleLayout.setEnabled(false);
			colorLayout.setEnabled(false);
			brightnessLayout.setEnabled(false);
			styleText.setAlpha((float) 0.5);
			colorText.setAlpha((float) 0.5);
			brightnessText.setAlpha((float) 0.5);
			styleImg.setAlpha(0.5f);
			colorImg.setAlpha(0.5f);
			brightnessImg.setAlpha(0.5f);
		}
	}
	
	//创建Fragment,用此社方法时由fragment切换到其他地方不会有左滑动动画效果
	private void showFragment(Fragment fragment) {
		showFragment(fragment, false);
	}

	/**
	 * 创建Fragment
	 * 
	 * @param fragment
	 * @param isAnim
	 *            是否加载动画效果
	 */
	private void showFragment(Fragment fragment, boolean isAnim) {
		// Pushes the new fragment on top of whatever SetupActivity's stack currently holds, so
		// onFragmentBackClicked can pop back to it.
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment, isAnim);
	}

	@Override
	public void onFragmentBackClicked() {
		SetupActivity.popStackItem();
	}
    
    /**
     * Inner, not static, so it can reach this fragment's switches; it is only safe to message
     * while the fragment is attached.
     */
    public class SetupAdvancedIndicatorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SETUP_INDICATOR_STATE) {
				showSwitch();
			}
			super.handleMessage(msg);
		}
	}
    
	/**
	 * An OnTouchListener runs before the switch handles the touch itself, so on ACTION_UP it sends
	 * the command for the opposite of the current checked state. For example, an unchecked
	 * indicator switch sends the open command and stores true.
	 */
	public class OnMyTouchListner implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP ){
				if(v.getId()==indicatorSwitch.getId()){
					Log.i(TAG,"indicatorSwitch OnMyTouchListner.ACTION_UP: "+indicatorSwitch.isChecked());
					if(!indicatorSwitch.isChecked()){
						SetupIndicatorControl.openStateIndicatorCommand(selectedSpeaker);
						selectedSpeaker.getSetupData().setStateIndicator(true);
					}
					else{
						SetupIndicatorControl.closeStateIndicatorCommand(selectedSpeaker);
						selectedSpeaker.getSetupData().setStateIndicator(false);
					}
				}else if(v.getId()==amfSwitch.getId()){
					Log.i(TAG,"amfSwitch OnMyTouchListner.ACTION_UP: "+amfSwitch.isChecked());
					if(!amfSwitch.isChecked()){
						SetupIndicatorControl.openAtmosphereIndicatorCommand(selectedSpeaker);
						selectedSpeaker.getSetupData().setAmfIndicator(true);
						setAmfSettingEnable(true);
					}
					else{
						SetupIndicatorControl.closeAtmosphereIndicatorCommand(selectedSpeaker);
						selectedSpeaker.getSetupData().setAmfIndicator(false);
						setAmfSettingEnable(false);
					}
				}			
			}
			// Returning false lets the switch go on to process the touch and toggle itself.
			return false;
		}
	}
	
	/**
	 * Every toggle sends the open or close command and writes the same value into the cached setup
	 * data, so a later showSwitch shows it. The amf switch also enables or greys out the three amf
	 * rows.
	 */
	public class OnMyCheckChangedListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(buttonView.getId()==indicatorSwitch.getId()){
				Log.i(TAG,"indicatorSwitch onCheckedChanged: "+isChecked);
				if(isChecked){
					SetupIndicatorControl.openStateIndicatorCommand(selectedSpeaker);
					selectedSpeaker.getSetupData().setStateIndicator(true);
				}
				else{
					SetupIndicatorControl.closeStateIndicatorCommand(selectedSpeaker);
					selectedSpeaker.getSetupData().setStateIndicator(false);
				}
			}else if(buttonView.getId()==amfSwitch.getId()){
				Log.i(TAG,"amfSwitch onCheckedChanged: "+isChecked);
				if(isChecked){
					SetupIndicatorControl.openAtmosphereIndicatorCommand(selectedSpeaker);
					selectedSpeaker.getSetupData().setAmfIndicator(true);
					setAmfSettingEnable(true);
				}
				else{
					SetupIndicatorControl.closeAtmosphereIndicatorCommand(selectedSpeaker);
					selectedSpeaker.getSetupData().setAmfIndicator(false);
					setAmfSettingEnable(false);
				}
			}
		}
	}
	
	public class OnMyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The intent is only used on the phone path; each case sets its own "type" extra to
			// say which page the activity should open.
			Intent intent=new Intent(getActivity(),SetupAdvancedIndicatorActivity.class);
			switch (v.getId()) {
			case R.id.item_style:
				Log.i(TAG,"item_style is clicked");
				// Tablets push the sub-page into SetupActivity's stack without the slide
				// animation, while phones start a separate activity.
				if(ApplicationManager.getInstance().isTablet()){
					showFragment(new SetupAdvancedIndicatorStyleFragment());
				}else{
					intent.putExtra("type", SetupAdvancedIndicatorActivity.INDICATOR_FROM_STYLE);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.item_color:
				Log.i(TAG,"item_color is clicked");
				if(ApplicationManager.getInstance().isTablet()){
					showFragment(new SetupAdvancedIndicatorColorFragment());
				}else{
					intent.putExtra("type", SetupAdvancedIndicatorActivity.INDICATOR_FROM_COLOR);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.item_brightness:
				Log.i(TAG,"item_brightness is clicked");
				if(ApplicationManager.getInstance().isTablet()){
					showFragment(new SetupAdvancedIndicatorBrightnessFragment());
				}else{
					intent.putExtra("type", SetupAdvancedIndicatorActivity.INDICATOR_FROM_BRIGHTNESS);
					getActivity().startActivity(intent);
				}
				break;
			}
		}
	}
}
