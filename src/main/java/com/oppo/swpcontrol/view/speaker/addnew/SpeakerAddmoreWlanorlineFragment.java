/*
 * Lets the user choose wireless or wired setup for a new speaker and, for wireless, routes by
 * network data requested with SpeakerAddnewControl.getelianCommand. onCreateView clears the static
 * ssid, password, custom and am fields and sends that request; the reply reaches MyHandler as
 * MSG_GET_ELIAN_DATA, and parseElianData stores its fields and derives mType from the custom tag.
 * Pressing the wlan button before any reply sets fg_wait_elian_data and requests again, so the
 * handler continues the flow once data arrives. Both buttons copy their settings into
 * SpeakerAddmoreListFragment's static setters before swapping fragments.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.Map;

public class SpeakerAddmoreWlanorlineFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
	protected static final String TAG = SpeakerAddmoreWlanorlineFragment.class.getSimpleName();
	View myView = null;
	
	/**
	 * These fields are static, so their values outlive a fragment instance and can be replaced
	 * through the static setters at the end of the class.
	 */
	public static int mType;
	private static String mSsid;
	private static String mPwd;
	public static String mCustom;
	private static String mAm;
	/**
	 * True only while a wlan click waits for elian data; the handler clears it after continuing
	 * the flow.
	 */
	private boolean fg_wait_elian_data;
	/**
	 * Replaced in onActivityCreated each time the fragment is created; being public static, it is
	 * reachable without a fragment instance.
	 */
	public static MyHandler mhandler;
	public static final int MSG_GET_ELIAN_DATA = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}  
		
		if (ApplicationManager.getInstance().isTablet())
			myView = inflater.inflate(R.layout.fragment_addspeaker_wlanorline_pad, container, false);
		else
			myView = inflater.inflate(R.layout.fragment_addspeaker_wlanorline, container, false);

		// An empty mCustom marks that no elian data has arrived yet; the wlan button tests this.
		mSsid = "";
		mPwd = "";
		mCustom = "";
		mAm = "";
		fg_wait_elian_data = false;

		SpeakerAddnewControl.getelianCommand();

		return myView;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    showView();
	    
	    mhandler = new MyHandler();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
	    super.onViewCreated(view, savedInstanceState);	    
	    if (SpeakerAddMoreActivity.isAddDAC)
	    	SpeakerAddMoreActivity.setFragmentTitle(R.string.add_device_choose_adddac);
	    else
	    	SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
	}
	
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);     
			switch (msg.what) {      
			case MSG_GET_ELIAN_DATA:    
				@SuppressWarnings("unchecked")
				Map<String,Object> elianData = (Map<String,Object>) msg.obj;
				
				parseElianData(elianData);
				
				if (fg_wait_elian_data) {
					waitForElianDataAndEnterToNextFlow();
					fg_wait_elian_data = false;
				}
				break;      
			default:      
				break;      
			}    
		} 
	};
	
	private void parseElianData(Map<String,Object> elianData)
	{
		// String.valueOf turns a missing ssid into the text "null", and the concatenations below
		// do the same for pwd and custom.
		String ssid_str = String.valueOf(elianData.get("ssid"));
		String pwd_str = "";
		String custom_str = "";
		String am_str = "";
		
    	ssid_str += "";
    	pwd_str += elianData.get("pwd");
    	custom_str += elianData.get("custom");
    	// am must arrive as a Double; a missing or differently typed value throws, is printed and
    	// leaves mAm empty. Example: 6.0 becomes "6".
    	try {
    		double temp_value = (Double) elianData.get("am");
    		am_str += ((int)temp_value);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

		// Resets the searched speaker list to empty each time new data is parsed.
		SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());
		mSsid = ssid_str;
		mPwd = pwd_str;
		mCustom = custom_str;
		mAm = am_str;

		// (AP) gives TYPE_AP, (HD) TYPE_AP_HIDDEN and (NO) TYPE_AP_NONE. Any other value leaves
		// mType as it was. TYPE_WD is set only by the wired button.
		if (mCustom.equals("(AP)")) {
			mType = SpeakerAddmoreListFragment.TYPE_AP;
		} else if (mCustom.equals("(HD)")) {
			mType = SpeakerAddmoreListFragment.TYPE_AP_HIDDEN;
		} else if (mCustom.equals("(NO)")) {
			mType = SpeakerAddmoreListFragment.TYPE_AP_NONE;
		}

	}
	
	@Override
	public void onNextClicked() {
	}
	
	/**
	 * Called from the handler once delayed data arrives; it repeats the wlan button path except
	 * that it does not reset has_input_pwd. If mType is none of the three wireless types, nothing
	 * happens.
	 */
	void waitForElianDataAndEnterToNextFlow()
	{	
		SpeakerAddMoreActivity.setWlan(true);
		Log.d(TAG, "the mType is " + mType);
		Log.d(TAG, "the mSsid is " + mSsid);
		Log.d(TAG, "the mAm is " + mAm);

		if(mType==SpeakerAddmoreListFragment.TYPE_AP){
			SpeakerAddmoreListFragment.setSsid(mSsid);
			SpeakerAddmoreListFragment.setPwd(mPwd);
			SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_AP);
			// The custom value is the last part of the local IP followed by the tag and &1 when
			// adding a DAC or &0 otherwise, e.g. "23(AP)&0" if getMyLocalIPLastValue returns 23.
			if (SpeakerAddMoreActivity.isAddDAC)
				SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue() + "(AP)&1");
			else
				SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue() + "(AP)&0");
			showFragment(new SpeakerAddmoreListFragment());			
		}else if(mType ==SpeakerAddmoreListFragment.TYPE_AP_HIDDEN){
			SpeakerAddmoreListFragment.setSsid(mSsid);
			SpeakerAddmoreListFragment.setPwd(mPwd);
			SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_AP_HIDDEN);
			// Only the hidden-network case passes am on to the list fragment.
			SpeakerAddmoreListFragment.setAm(mAm);
			if (SpeakerAddMoreActivity.isAddDAC)
				SpeakerAddmoreListFragment.setCustom("(HD)&1");
			else
				SpeakerAddmoreListFragment.setCustom("(HD)&0");
			showFragment(new SpeakerAddmoreListFragment());			
		} else if (mType == SpeakerAddmoreListFragment.TYPE_AP_NONE) {
	    	// The no-AP case goes to manual network selection without setting any list fragment
	    	// values.
	    	showFragment(new SpeakerAddmoreWlanselectwifiFragment());
	    }
	}
		
	private void showView() {
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);

		Button btn_wlan = (Button) myView.findViewById(R.id.addspeaker_wlan);
		btn_wlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without elian data yet, request it and continue once it arrives
				if (mCustom != null && (mCustom == null || !mCustom.equals(""))) {
					fg_wait_elian_data = false;
					SpeakerAddMoreActivity.setWlan(true);
					Log.d(TAG, "the mType is " + mType);
					Log.d(TAG, "the mSsid is " + mSsid);
					Log.d(TAG, "the mAm is " + mAm);

					if(mType==SpeakerAddmoreListFragment.TYPE_AP){
						SpeakerAddmoreListFragment.setSsid(mSsid);
						SpeakerAddmoreListFragment.setPwd(mPwd);
						SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_AP);
						if (SpeakerAddMoreActivity.isAddDAC)
							SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue() + "(AP)&1");
						else
							SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue() + "(AP)&0");
						// Clears the list fragment's password-entered flag so it starts fresh for
						// this setup.
						SpeakerAddmoreListFragment.has_input_pwd = false;
						showFragment(new SpeakerAddmoreListFragment());			
					}else if(mType ==SpeakerAddmoreListFragment.TYPE_AP_HIDDEN){
						SpeakerAddmoreListFragment.setSsid(mSsid);
						SpeakerAddmoreListFragment.setPwd(mPwd);
						SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_AP_HIDDEN);
						SpeakerAddmoreListFragment.setAm(mAm);
						if (SpeakerAddMoreActivity.isAddDAC)
							SpeakerAddmoreListFragment.setCustom("(HD)&1");
						else
							SpeakerAddmoreListFragment.setCustom("(HD)&0");
						SpeakerAddmoreListFragment.has_input_pwd = false;
						showFragment(new SpeakerAddmoreListFragment());			
					} else if (mType == SpeakerAddmoreListFragment.TYPE_AP_NONE) {
				    	showFragment(new SpeakerAddmoreWlanselectwifiFragment());
				    }
				} else {
					fg_wait_elian_data = true;
					SpeakerAddnewControl.getelianCommand();
				}
			}

		});
		
		Button btn_line = (Button) myView.findViewById(R.id.addspeaker_line);
		btn_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeakerAddMoreActivity.setWlan(false);
				SpeakerAddmoreListFragment.setSsid("");
				SpeakerAddmoreListFragment.setPwd("");
				// Wired setup uses empty ssid and password and the (WD) tag, and does not depend
				// on elian data.
				SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_WD);
				if (SpeakerAddMoreActivity.isAddDAC)
					SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue() + "(WD)&1");
				else
					SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue() + "(WD)&0");
				SpeakerAddmoreListFragment.has_input_pwd = false;
				showFragment(new SpeakerAddmoreListFragment());		
			}
			
		});
	}
	
	private void showFragment(Fragment f) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, f);
		transaction.addToBackStack(null);
		// Plain commit; its callers are click listeners and MyHandler, which runs on the main
		// thread that created it in onActivityCreated.
		transaction.commit();
	}
	
	public static void setType( int mType)
	{
		SpeakerAddmoreWlanorlineFragment.mType = mType;
	}
	
	public static void setSsid( String mSsid)
	{
		SpeakerAddmoreWlanorlineFragment.mSsid = mSsid;
	}
	
	public static void setPwd( String mPwd)
	{
		SpeakerAddmoreWlanorlineFragment.mPwd = mPwd;
	}
	
	/**
	 * Setting a non-empty value here lets the wlan button proceed without waiting for elian data.
	 */
	public static void setCustom( String mCustom)
	{
		SpeakerAddmoreWlanorlineFragment.mCustom = mCustom;
	}
}
