/*
 * Joins the phone to the speaker's soft access point, then moves on to the Wi-Fi selection step.
 * connectSoftAp starts two independent one-second timers at the same time. The scan timer adds a
 * network for the first scan result whose SSID contains softAP; it is skipped when the phone is
 * already on such a network. The check timer polls the current SSID until it matches and the local
 * IP contains "192.168.". Then it sends scanWirelessapCommand and shows
 * SpeakerWlanselectwifiFragment. Each timer shows the failure fragment after 30 unsuccessful ticks
 * and stops quietly once the fragment is hidden.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.util.MyWifiManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerWlanconnectapFragment extends Fragment {
	View myView = null;
	MyWifiManager mWifiManager;
	List<ScanResult> mWifilist;
	ScanResult result;
	/**
	 * Matched as a substring of SSIDs, not as a whole name.
	 */
	final String softAP = "123456";
	final String password = "12345678";
	final int type = 3;
	/**
	 * timeOut counts ticks of checkConnectionResult and scanTimeOut counts ticks of the scan
	 * timer; each is reset to 0 whenever its timer stops.
	 */
	int timeOut = 0;
	int scanTimeOut = 0;
	/**
	 * Shared by both connection paths, so the cached local IP is reset at most once per fragment
	 * instance.
	 */
	boolean needResetIP = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {  
    	if(container == null ){
    		return null;
    	}
    	myView = inflater.inflate(R.layout.fragment_addspeaker_wlanconnectap, container,  
				false);
    	return myView;  
    } 
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The connection attempt starts from onActivityCreated, not onResume, so resuming the
    	// fragment does not start new timers.
    	showView();
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	Log.i("SpeakerAddornotFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
    }
    
    private void showView() {
    	SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
    	SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
    	connectSoftAp();
    }
    
    private void connectSoftAp() {
    	mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
    	searchAndConnectToSoftAp();
    	// Both timers run at the same time, each with its own timeout count.
    	checkConnectionResult();
    }
    
    private void searchAndConnectToSoftAp() {
		mWifiManager.getWifiInfo();
		// Already on the soft AP, so no scan or network add is needed.
		if(mWifiManager.getSSID().toString().contains(softAP)){
			Log.i("searchAndConnectToSoftAp", "ConnectAp:" + mWifiManager.getSSID());
			Log.i("searchAndConnectToSoftAp","Already Connect softAP:" + softAP);
			if(needResetIP){
				DlnaIpHelper.resetMyLocalIP();
				// Resets DlnaIpHelper's address and stores the address read right after the reset.
				DlnaIpHelper.setMyLocalIP(DlnaIpHelper.getMyLocalIP());
				needResetIP = false;
			}
			// Only a 192.168. address counts as being on the soft AP's network. Otherwise the
			// method just returns, and checkConnectionResult keeps polling.
			if(DlnaIpHelper.getMyLocalIP() != null && DlnaIpHelper.getMyLocalIP().contains("192.168.")){
				SpeakerAddnewControl.scanWirelessapCommand();	
				if(isVisible()){
				showFragment(new SpeakerWlanselectwifiFragment());
				}
			}
			// Returning here skips the scan timer whether or not the address was ready.
			return;
		}
		// scan every second until the soft AP is found, giving up after 30 tries
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mWifiManager.startScan();
				mWifilist = mWifiManager.getWifiList();
				if (mWifilist != null) {
					for (int i = 0; i < mWifilist.size(); i++) {
						result = mWifilist.get(i);
						// The first matching entry in list order is the one added.
						if (result.SSID.contains(softAP)) {
							Log.i("SpeakerWlanconnectapFragment", "searchAndConnectToSoftAp:" + result);
							// The scan timer stops once the network is added;
							// checkConnectionResult detects when the phone actually joins.
							mWifiManager.addNetWork(mWifiManager.CreateWifiInfo(
									result.SSID, password, type));
							scanTimeOut = 0;
							timer.cancel();
							return;
						}
					}
				}
				// Visibility is checked after the scan, so a match found while hidden still adds
				// the network before this point is reached.
				if(!isVisible()){
					scanTimeOut = 0;
					timer.cancel();
					return;
				}
				scanTimeOut++;
				// The first tick runs at time 0, so the 30th unsuccessful tick falls about 29 s
				// after the start.
				if (scanTimeOut == 30) {
					Log.i("SpeakerWlanconnectapFragment", "Connect time out");
					scanTimeOut = 0;
					showFragment(new SpeakerAddfailedFragment());
					timer.cancel();
				}
			}
		}, 0, 1000);

	}
    private void checkConnectionResult() {
    	final Timer timer = new Timer();
		// Starts after 1 s and polls each second. While on the soft AP without a 192.168. address,
		// the early return skips the timeout count, so polling continues while the fragment is visible.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mWifiManager.getWifiInfo();
				Log.i("SpeakerWlanconnectapFragment", "ConnectAp:" + mWifiManager.getSSID() + "  softAP:" + softAP);
				if(mWifiManager.getSSID().toString().contains(softAP)){
					Log.i("SpeakerWlanconnectapFragment", "contains(softAP)");
					if(needResetIP){
						DlnaIpHelper.resetMyLocalIP();
						DlnaIpHelper.setMyLocalIP(DlnaIpHelper.getMyLocalIP());
						needResetIP = false;
					}
					if(DlnaIpHelper.getMyLocalIP() != null && DlnaIpHelper.getMyLocalIP().contains("192.168.")){
						SpeakerAddnewControl.scanWirelessapCommand();	
						if(isVisible()){
							showFragment(new SpeakerWlanselectwifiFragment());
						}	
						timeOut = 0;
						timer.cancel();
					}else{
						Log.i("SpeakerWlanconnectapFragment", "checkConnectionResult DlnaIpHelper.getMyLocalIP():" + DlnaIpHelper.getMyLocalIP());
						if(!isVisible()){
							timeOut = 0;
							timer.cancel();
						}
					}
					return;
				}
				if(!isVisible()){
					timeOut = 0;
					timer.cancel();
					return;
				}
				timeOut++;
				// Counting starts after the 1 s delay, so the 30th tick without a soft AP
				// connection falls about 30 s after the start.
				if (timeOut == 30) {
					Log.i("SpeakerWlanconnectapFragment", "Connect time out");
					timeOut = 0;
					showFragment(new SpeakerAddfailedFragment());
					timer.cancel();
				}
			}
		}, 1000, 1000);
    }
	
	/**
	 * Replaces fragment_container with a slide-in and adds the change to the back stack, so Back
	 * returns to this screen.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		// The scan and connection checks run on their timer threads, which can reach here after the
		// activity has saved its state.
		transaction.commitAllowingStateLoss();
	}
}
