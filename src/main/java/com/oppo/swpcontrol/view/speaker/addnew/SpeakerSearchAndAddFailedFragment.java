/*
 * Shows the failure screen of the add-speaker or add-DAC flow hosted by SpeakerAddFirstActivity,
 * offering a reset hint, a new search, or a return to the add-or-not choice. onCreateView picks
 * the tablet or phone layout, keeps only the speaker or DAC half according to the activity's
 * isAddDAC flag, and starts two light animations. onViewCreated sets the activity title, and
 * onActivityCreated then wires the buttons through showView, relying on myView from onCreateView.
 * The speaker and DAC halves each have three buttons with matching targets, and every button moves
 * on through showFragment onto the back stack.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class SpeakerSearchAndAddFailedFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked {
    
    View myView = null;
    
    /**
     * Read only by showView; 1 forces the hint line visible and swaps in the network-error text.
     */
    int type = 0;//type == 0是默认，type == 1是网络错误提示
    
    public SpeakerSearchAndAddFailedFragment(int type)
    {
        this.type = type; 
    }
    /**
     * No-argument form, which leaves type at the default 0.
     */
    public SpeakerSearchAndAddFailedFragment()
    {
        this.type = 0; 
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
        // With no container there is nothing to attach to, so no view is built.
        if (container == null)
        {
            return null;
        }
        View addSpeakerLayout = null;
        View addDacLayout = null;
        if(ApplicationManager.getInstance().isTablet())
        {
            myView = inflater.inflate(R.layout.fragment_addspeaker_searchandaddfailed_pad, container, false);    
            
        }
        else
            myView = inflater.inflate(R.layout.fragment_addspeaker_searchandaddfailed, container, false);
        // Top margin is adjusted only on phones; the DAC variant passes a 0.18 factor, the speaker
        // variant uses the call's default.
        if(!ApplicationManager.getInstance().isTablet()){
            if(SpeakerAddFirstActivity.isAddDAC){
                SpeakerAddFirstActivity.fitTopMargin(myView, 0.18);
            }
            else{
                SpeakerAddFirstActivity.fitTopMargin(myView);
            }
        }
        addSpeakerLayout = myView.findViewById(R.id.add_speaker_layout);
        addDacLayout = myView.findViewById(R.id.add_dac_layout);
        // Both halves are in the layout; one is hidden so only the one for the current device kind
        // shows.
        if(SpeakerAddFirstActivity.isAddDAC) {
            addSpeakerLayout.setVisibility(View.GONE);
        } else {
            addDacLayout.setVisibility(View.GONE);
        } 
             
        ImageView bluelight = (ImageView)myView.findViewById(R.id.blue_light_freshing);
        // The drawable is set from an animation resource so the cast to AnimationDrawable holds
        // and it can be started; the same applies to the yellow light below.
        bluelight.setImageResource(R.anim.light_blue_freshing);
        AnimationDrawable animationDrawable = (AnimationDrawable)bluelight.getDrawable();
        animationDrawable.start();
        ImageView yellowlight = (ImageView)myView.findViewById(R.id.yellow_light);
        yellowlight.setImageResource(R.anim.light_yellow_freshing);
        AnimationDrawable animationDrawable2 = (AnimationDrawable)yellowlight.getDrawable();
        animationDrawable2.start();
        
        return myView;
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
        if ( SpeakerAddFirstActivity.isAddDAC) {
            SpeakerAddFirstActivity.setFragmentTitle(R.string.add_device_choose_adddac);
        } else {
	        SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
        }
        
    }
    
    @Override
    public void onNextClicked() {
		
	}
    
    private void showView() {
        // The activity's own prev and next buttons are hidden because this screen moves on only
        // through its own buttons.
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.INVISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
        
        Log.d("SpeakerSearchAndAddFailedFragment", "the SpeakerListFragment.has_input_pwd is "+SpeakerListFragment.has_input_pwd);
        // The hint line shows only when a password was entered earlier in the speaker list flow.
        if(SpeakerListFragment.has_input_pwd)
        	myView.findViewById(R.id.addspeaker_text1point5).setVisibility(View.VISIBLE);
        else
        	myView.findViewById(R.id.addspeaker_text1point5).setVisibility(View.GONE);
        // A network-error type overrides the check above: the line is shown regardless, with its
        // text replaced by the network-error hint.
        if(type == 1)
        {
        	myView.findViewById(R.id.addspeaker_text1point5).setVisibility(View.VISIBLE);
        	((TextView)myView.findViewById(R.id.addspeaker_text1point5)).setText(R.string.addspeaker_searchandaddfailed_hint_pwd_networkerror);
        }
        Button resetSpeakerNetworkBtn = (Button) myView.findViewById(R.id.addspeaker_resetspeakernetwork);
        resetSpeakerNetworkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeakerAddResetSpeakerHintFragment addspeakerresetspeakerhintFragment = new SpeakerAddResetSpeakerHintFragment();
                showFragment(addspeakerresetspeakerhintFragment);
            }
        });
        
        Button researchSpeakerBtn = (Button) myView.findViewById(R.id.addspeaker_research);
        researchSpeakerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // When isWlan is set, a new search restarts from Wi-Fi selection; otherwise it
                // restarts from the speaker list.
                if(SpeakerAddFirstActivity.isWlan)
                {
                    SpeakerWlanselectwifiFragment addspeakerWlanSelectWifiFragment = new SpeakerWlanselectwifiFragment();
                    showFragment(addspeakerWlanSelectWifiFragment);
                }
                else
                {
                    SpeakerListFragment addspeakerSearchSpeakerFragment = new SpeakerListFragment();
                    showFragment(addspeakerSearchSpeakerFragment); 
                }
                
            }});
        
        Button returnBtn = (Button) myView.findViewById(R.id.addspeaker_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SpeakerAddornotFragment addspeakerAddorNotFragment = new SpeakerAddornotFragment();
                showFragment(addspeakerAddorNotFragment);
            }
        });
        // DAC half: its three buttons lead to the same fragments as the speaker buttons above.
        Button dacresetSpeakerNetworkBtn = (Button) myView.findViewById(R.id.add_dac_reset_network);
        dacresetSpeakerNetworkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeakerAddResetSpeakerHintFragment addspeakerresetspeakerhintFragment = new SpeakerAddResetSpeakerHintFragment();
                showFragment(addspeakerresetspeakerhintFragment);
            }
        });
         
        Button dacresearchSpeakerBtn = (Button) myView.findViewById(R.id.add_dac_research);
        dacresearchSpeakerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                if(SpeakerAddFirstActivity.isWlan)
                {
                    SpeakerWlanselectwifiFragment addspeakerWlanSelectWifiFragment = new SpeakerWlanselectwifiFragment();
                    showFragment(addspeakerWlanSelectWifiFragment);
                }
                else
                {
                    SpeakerListFragment addspeakerSearchSpeakerFragment = new SpeakerListFragment();
                    showFragment(addspeakerSearchSpeakerFragment); 
                }
                
            }});
        
        Button dacreturnBtn = (Button) myView.findViewById(R.id.add_dac_return);
        dacreturnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SpeakerAddornotFragment addspeakerAddorNotFragment = new SpeakerAddornotFragment();
                showFragment(addspeakerAddorNotFragment);
            }
        });
    }
    
    /**
     * Replaces the content of fragment_container with a slide-in-from-right enter animation and no
     * exit or pop animations; adding to the back stack lets Back return to this screen.
     */
    private void showFragment(Fragment fragment) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        // alter the fragment onScreen
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
    }

}
