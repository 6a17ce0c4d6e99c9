/*
 * Shows a speaker tips screen with two buttons. OK only closes it. The other button first stores
 * noLongerSpeakerGroupingTips as "true" in the private "swpcontrol" preferences, then closes. On
 * creation it checks whether the top of SpeakerActivity's stack is a SpeakerMainFragment whose
 * list has a first visible row, and only then creates a HighLightView for this activity. The Back
 * key also closes the screen.
 */
package com.oppo.swpcontrol.view.speaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.HighLightView;

public class SpeakerTipsActivity extends SpeakerBaseActivity {
	private final String TAG = "SpeakerTipsActivity";
	
	private Context context = null;
	
	private Button btnOk = null;
	private Button btnNoRemindsAgain = null;

    HighLightView highLightView = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Kept so the inner listener classes can open shared preferences and the overlay code can
		// build its view.
		context = this;
		
		setContentView(R.layout.activity_speaker_tips);
		
		initView();
		showOverlayView();
	}
	
	private void initView() {
		btnOk = (Button)findViewById(R.id.speaker_tips_ok);
		btnNoRemindsAgain = (Button)findViewById(R.id.speaker_tips_no_reminds_again);
		
		btnOk.setOnClickListener(new OnClickOkBtnListener());
		btnNoRemindsAgain.setOnClickListener(new OnClickNoRemindsAgainBtnListener());
	}
	
	class OnClickOkBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Log.i(TAG, "OnClickOkBtnListener");
			finish();
		}
	}
	
	class OnClickNoRemindsAgainBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Log.i(TAG, "OnClickNoRemindsAgainBtnListener");
			SharedPreferences prefsSp = context.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefsSp.edit();
			edit.putString("noLongerSpeakerGroupingTips", "true");
			// commit writes synchronously before returning, so the flag is saved before finish
			// closes the screen.
			edit.commit();
			
			finish();
		}
	}
	
	private void showOverlayView(){
        Log.i(TAG, "showOverlayView");
        // The overlay is only considered when the speaker main list is the fragment on top of
        // SpeakerActivity's stack.
        if(SpeakerActivity.peekStackItem() != null && SpeakerActivity.peekStackItem() instanceof SpeakerMainFragment){

            SpeakerMainFragment fragment = (SpeakerMainFragment) SpeakerActivity.peekStackItem();
            if (fragment.getExpandableListView() != null) {

                // getChildAt returns the first row currently laid out on screen, not necessarily
                // data item 0. It is null when no rows are visible, and the null check below
                // covers that case.
                View childAt = fragment.getExpandableListView().getChildAt(0);
                Log.i(TAG, "fragment.getExpandableListView().getChildAt(0): " + fragment.getExpandableListView().getChildAt(0));

                if(childAt != null){
                    Log.i(TAG, "speaker[0] area width: " + childAt.getWidth() + ", height: " + childAt.getHeight());

                    highLightView = new HighLightView(context);

                }
            }
        }
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i(TAG, "onKeyDown() keyCode: " + keyCode);
    	
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	finish();
            break;
        }
        // Every key, Back included, is reported as not handled by returning false.
        return false;
    }
}
