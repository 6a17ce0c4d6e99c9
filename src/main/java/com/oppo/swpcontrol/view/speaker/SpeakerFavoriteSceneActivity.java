/*
 * Hosts SpeakerFavoriteSceneFragment so the current speaker groups can be saved as a named
 * favorite scene. onCreate builds a custom action bar whose back and confirm buttons share one
 * listener, then adds the fragment. On confirm, the fragment must hold at least one group and a
 * name that is not blank once trimmed and matches no scene in SceneManager. If those checks pass,
 * addSpeakerSceneCommand is sent with the trimmed name and the activity finishes; otherwise a
 * toast explains which check failed. The confirm button starts disabled and is switched through
 * the static setActionBarConfirmBtnEnabled.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.SceneManager;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.List;

public class SpeakerFavoriteSceneActivity extends SpeakerBaseActivity {
	
	private final String TAG = "SpeakerFavoriteSceneActivity";
	private Context mContext = null;	
	private ActionBar actionBar;
	private FragmentManager fragmentManager;
	private SpeakerFavoriteSceneFragment fragment;
	private ImageButton leftBtn = null;
	/**
	 * Static so the static setter can reach it; each call to initActionBar replaces it with the
	 * new action bar's button.
	 */
	private static TextView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_fragment);
		mContext = this;
		
		
		initActionBar();
		
		fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment = new SpeakerFavoriteSceneFragment();
		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.commit();	
	}

	@Override
	public void finish() {
		super.finish();
	    // Every close, whether from the back button or after saving, plays the slide-in-left /
	    // slide-out-right animation.
	    overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		LayoutInflater inflater = LayoutInflater.from(SpeakerFavoriteSceneActivity.this.mContext);
		View actTitleView = inflater.inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actTitleView);
		
		leftBtn = (ImageButton) actTitleView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) actTitleView.findViewById(R.id.SwpActionBarRightBtn);
		// Stays disabled until setActionBarConfirmBtnEnabled(true) is called.
		rightBtn.setEnabled(false);
		TextView titleTxtView = (TextView) actTitleView.findViewById(R.id.SwpActionBarTitle);
		titleTxtView.setText(getResources().getString(R.string.speaker_favorite_scene));
		// Both buttons use the same listener class, which chooses its action by view id.
		leftBtn.setOnClickListener(new SpeakerFavoriteSceneOnBackClickListener());
		rightBtn.setOnClickListener(new SpeakerFavoriteSceneOnBackClickListener());
	}
	
	/**
	 * Requires initActionBar to have run, since rightBtn is only assigned there.
	 */
	public static void setActionBarConfirmBtnEnabled(boolean enabled){  
		if (enabled)  
			rightBtn.setEnabled(true);  
		else 
			rightBtn.setEnabled(false);
	}
	
	/**
	 * 显示Toast
	 */
	@Deprecated
	private void showToast(String text){
		View toast_view = getLayoutInflater().inflate(R.layout.sonica_toast_view, null);
		Toast toast = new Toast(SpeakerFavoriteSceneActivity.this.mContext);
		toast.setView(toast_view);
		TextView tv = (TextView)toast_view.findViewById(R.id.sonica_toast_text);
		tv.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	class SpeakerFavoriteSceneOnBackClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn://back btn
				finish();
				break;
				
			case R.id.SwpActionBarRightBtn://ok
				// With no groups nothing is saved, and the activity stays open.
				if(fragment.getGroupList().size()==0){
					SwpToast.makeText(mContext, getResources().getString(R.string.fav_scene_no_speakers_can_be_saved), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The name must be non-null and non-blank after trimming; for example "  Living  "
				// is checked and sent as "Living".
				if(fragment.getSceneName()!=null&&!fragment.getSceneName().trim().equals("")){

					// The duplicate check uses exact, case-sensitive equality, so "living" and
					// "Living" count as different names.
					if (contains(fragment.getSceneName().trim())) {
						SwpToast.makeText(mContext,
								getResources().getString(R.string.fav_scene_repeat_scene_name),
								Toast.LENGTH_SHORT).show();
				    } else {
				      SpeakerGroupControl.addSpeakerSceneCommand("sonica", fragment.getSceneName().trim());  
					  finish();
				    }  				  
				}else{
					SwpToast.makeText(mContext,
							getResources().getString(R.string.fav_scene_input_scene_name),
							Toast.LENGTH_SHORT).show();
					return;
				}	
				break;
			}
		}
	}
	
	/**
	 * Returns false when SceneManager has no scene list; otherwise it returns true at the first
	 * scene whose name equals sceneName exactly.
	 */
	private boolean contains(String sceneName) {
		boolean flag = false;
		List<SceneClass> listScene = null;	
		listScene = SceneManager.getSceneList();
		if (listScene == null) {
			return flag;
		}
		for (SceneClass sceneClass : listScene) {
			if (sceneClass.getSceneName().equals(sceneName)) {
				flag = true;
				break ;
			}
		}
		return flag;
	}
}
