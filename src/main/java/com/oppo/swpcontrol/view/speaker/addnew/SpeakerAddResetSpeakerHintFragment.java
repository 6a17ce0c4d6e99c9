/*
 * Shows the reset hint screen in the first-add flow, hosted by SpeakerAddFirstActivity. Confirming
 * moves on in one of two ways. With isWlan set it opens Wi-Fi selection. Otherwise it starts an
 * Elian smart-connection broadcast, clears the searched-speaker list and opens
 * SpeakerListFragment. The broadcast uses the stored scan result's SSID and a tag built from the
 * phone's local IP value plus a device-type suffix. The same steps run from the speaker button,
 * the DAC button and onNextClicked. onNextClicked differs only in that it leaves
 * SpeakerListFragment.has_input_pwd as it is. isAddDAC picks which panel is shown and the title.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.mediatek.elian.ElianNative;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;

public class SpeakerAddResetSpeakerHintFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked {
	/**
	 * Rewritten before each broadcast: "(WD)&1" when adding a DAC, "(WD)&0" for a speaker,
	 * appended to the local IP value.
	 */
	private String addType = "";
	View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(R.layout.fragment_addspeaker_resetspeaker_hint_pad, container, false);
		} else {
			myView = inflater.inflate(R.layout.fragment_addspeaker_resetspeaker_hint, container, false);
		}
		
		text1=(TextView) myView.findViewById(R.id.addspeaker_text1);
		text2=(TextView) myView.findViewById(R.id.addspeaker_text2);
		text3=(TextView) myView.findViewById(R.id.addspeaker_text3);
		// For languages other than simplified Chinese the three hint lines are capped at 400 dp,
		// converted to pixels for the current screen.
		if(!ApplicationManager.isZhCNLanguage()) {
			text1.setMaxWidth(dip2px(getActivity(), 400.0f));
			text2.setMaxWidth(dip2px(getActivity(), 400.0f));
			text3.setMaxWidth(dip2px(getActivity(), 400.0f));
		}
		
		if (!ApplicationManager.getInstance().isTablet()) {
			// The phone layout gets the default top-margin fit; the pad layout is left unchanged.
			SpeakerAddFirstActivity.fitTopMargin(myView);
		}

		View speaker=myView.findViewById(R.id.addspeaker_reset_layout);
		View dac=myView.findViewById(R.id.adddac_reset_layout);
		if (SpeakerAddFirstActivity.isAddDAC) {
			speaker.setVisibility(View.GONE);
		}else {
			dac.setVisibility(View.GONE);
		}
		return myView;
	}
	private TextView text1,text2,text3;
	/**
	 * Multiplies by the screen density and adds 0.5 so the int cast rounds to nearest; e.g. 10.5
	 * dp at density 1.5 gives 15.75 + 0.5 = 16.25, cast to 16.
	 */
	public static int dip2px(Context context, float dipValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int)(dipValue * scale + 0.5f);
	}
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanorlineFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		if (SpeakerAddFirstActivity.isAddDAC) {
			SpeakerAddFirstActivity.setFragmentTitle(R.string.add_device_choose_adddac);
		}else {
			SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
		}
	}

	private void showView() {
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
		Button sure = (Button) myView.findViewById(R.id.addspeaker_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeakerAddFirstActivity.isWlan) {
					showFragment(new SpeakerWlanselectwifiFragment());
				} else {
					
					ElianNative elian3Native = ElianHelper.getInstance();
					// Without a stored scan result a one-space string is sent as the network name
					// instead of dereferencing null.
					String  mBSSID = SpeakerAddFirstActivity.getmScanResult() == null ? " " : SpeakerAddFirstActivity.getmScanResult().SSID;
					if (SpeakerAddFirstActivity.isAddDAC) {
						addType = "(WD)&1";
					} else {
						addType = "(WD)&0";
					}
					// The connection is initialised on every click right before it is started, so
					// each confirm begins a fresh broadcast.
					elian3Native.InitSmartConnection(null, 0, 1);
					elian3Native.startSmartConnection(mBSSID, "", DlnaIpHelper.getMyLocalIPLastValue() + addType);
					// A new empty list replaces the searched speakers, so SpeakerListFragment
					// starts with no leftover results from an earlier search.
					SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());
					// Clears the password flag that the failure screen later reads to decide
					// whether to show its extra hint.
					SpeakerListFragment.has_input_pwd = false;
					showFragment(new SpeakerListFragment());
				}
			}
		});
		
		// For DAC
		Button sureDAC = (Button) myView.findViewById(R.id.adddac_sure);
		sureDAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpeakerAddFirstActivity.isWlan) {
					showFragment(new SpeakerWlanselectwifiFragment());
				} else {
					
					ElianNative elian3Native = ElianHelper.getInstance();
					String  mBSSID = SpeakerAddFirstActivity.getmScanResult() == null ? " " : SpeakerAddFirstActivity.getmScanResult().SSID;
					if (SpeakerAddFirstActivity.isAddDAC) {
						addType = "(WD)&1";
					} else {
						addType = "(WD)&0";
					}
					elian3Native.InitSmartConnection(null, 0, 1);
					elian3Native.startSmartConnection(mBSSID, "", DlnaIpHelper.getMyLocalIPLastValue() + addType);
					SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());
					SpeakerListFragment.has_input_pwd = false;
					showFragment(new SpeakerListFragment());
				}
			}
		});
	}

	private void showFragment(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onNextClicked() {
		// Runs the confirm steps when the activity's Next is pressed, without resetting
		// has_input_pwd.
		if (SpeakerAddFirstActivity.isWlan) {
			showFragment(new SpeakerWlanselectwifiFragment());
		} else {
			
			ElianNative elian3Native = ElianHelper.getInstance();
			String  mBSSID = SpeakerAddFirstActivity.getmScanResult() == null ? " " : SpeakerAddFirstActivity.getmScanResult().SSID;
			if (SpeakerAddFirstActivity.isAddDAC) {
				addType = "(WD)&1";
			} else {
				addType = "(WD)&0";
			}
			elian3Native.InitSmartConnection(null, 0, 1);
			elian3Native.startSmartConnection(mBSSID, "", DlnaIpHelper.getMyLocalIPLastValue() + addType);
			SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());
			showFragment(new SpeakerListFragment());
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
