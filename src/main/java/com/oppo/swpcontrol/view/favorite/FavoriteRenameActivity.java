/*
 * Lets the user rename a favorite playlist or a scene on a full-screen form. The caller passes the
 * current name as the "oldName" extra and the calling screen as the "tag" extra. The tag picks the
 * action bar title and decides which rename call the confirm button makes. A text watcher keeps
 * the confirm button, the clear button and the length counter in step with the text, and cuts
 * input back to 40 characters. Each finish call in this class goes through the overridden finish,
 * so the slide-out animation plays after both a save and a cancel.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FavoriteRenameActivity extends SpeakerBaseActivity{

	private static final String TAG = "FavoriteRenameActivity";
	/**
	 * Upper limit on the number of chars in the editor, enforced in afterTextChanged; the
	 * counter's fixed "40" text must match it.
	 */
	private final int MAX_LENGTH = 40;
	private Context mContext = null;
	private ActionBar actionBar;
	
	private EditText editText;
	private ImageView clearBtn;
	private TextView counter;
	
	/**
	 * Must be "FavoritePlaylistFragment" or "FavoriteSceneInfoFragment" for the title and the
	 * confirm action to take effect; with another name the title is left as is and a changed name
	 * is not saved.
	 */
	private String fromWhichFragment = "";
	/**
	 * Compared with the trimmed new name to tell whether anything changed, and passed to the
	 * rename calls to name the item being renamed.
	 */
	private String oldName = "";
	private TextView confirmBtn; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_playlist_create);
		mContext = this;
		
		fromWhichFragment = getIntent().getStringExtra("tag");
		oldName = getIntent().getStringExtra("oldName");
		Log.i(TAG, "fromWhichFragment: " + fromWhichFragment + ", oldName: " + oldName);
		
		initActionBar();
		
		editText = (EditText) findViewById(R.id.favorite_playlist_create_editor);
		// Prefills the current name with the cursor at its end, so typing appends. The watcher is
		// added after setText, so the prefill does not run the enable and trim logic.
		editText.setText(oldName);
		editText.setSelection(editText.length());
		editText.addTextChangedListener(mTextWatcher);
		
		counter = (TextView) findViewById(R.id.favorite_playlist_create_counter);
		counter.setText(getInputStringLength() + "");
		
		// The keyboard request runs from a Timer task 300 ms after onCreate rather than inside it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 300);
		// 清除输入框文字按钮
		clearBtn = (ImageView) findViewById(R.id.favorite_playlist_create_editor_clear);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setOnClickListener(new OnClickClearBtnListener());
	}

	private void initActionBar() {
		actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		View barView = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(barView);
		TextView barTitle = (TextView) barView.findViewById(R.id.SwpActionBarTitle);
		
		// The title depends on the caller; with an unknown tag the custom bar keeps its layout's
		// title text.
		if (fromWhichFragment.equals("FavoritePlaylistFragment")) {
			barTitle.setText(getResources().getString(R.string.fav_name_of_playlist));
		} else if (fromWhichFragment.equals("FavoriteSceneInfoFragment")) {
			barTitle.setText(getResources().getString(R.string.fav_name_of_scene));
		}
		
		ImageButton leftBtn = (ImageButton) barView.findViewById(R.id.SwpActionBarLeftBtn);
		// Kept in a field because the watcher and the clear listener enable and disable it.
		confirmBtn = (TextView) barView.findViewById(R.id.SwpActionBarRightBtn);
		
		leftBtn.setOnClickListener(mOnClickListener);
		confirmBtn.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 监听输入文字
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 **/
			int editStart = editText.getSelectionStart();
			int editEnd = editText.getSelectionEnd();

			// 没有文字时不可以点击
			if (getInputStringLength() == 0) {
				confirmBtn.setEnabled(false);
				clearBtn.setVisibility(View.INVISIBLE);
			} else if (editText.getText().toString().trim().length() == 0) {
				// 只输入空格不可以点击
				confirmBtn.setEnabled(false);
				clearBtn.setVisibility(View.VISIBLE);
			} else {
				confirmBtn.setEnabled(true);
				clearBtn.setVisibility(View.VISIBLE);
			}
			
			// 字数控制显示
			if (getInputStringLength() <= MAX_LENGTH) {
				// 显示字数
				counter.setText(String.valueOf(getInputStringLength()));
			} else {
				// 大于40固定显示40
				counter.setText("40");
			}

			// 超出最大长度时删除多余字符并设置光标位置
			editText.removeTextChangedListener(mTextWatcher);
			while (s.length() > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			editText.setSelection(editStart);
			editText.addTextChangedListener(mTextWatcher);
		}
	};
	
	/**
	 * 输入文本框清除按钮监听
	 *
	 */
	class OnClickClearBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Acts only on non-empty text; setText("") also fires the watcher, which takes the
			// same empty-text branch.
			if(editText.getText().length() > 0) {
				clearBtn.setVisibility(View.INVISIBLE);
				editText.setText("");
				confirmBtn.setEnabled(false);
			}
		}
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
				 
				case R.id.SwpActionBarLeftBtn:	
					finish();
					break;
					
				case R.id.SwpActionBarRightBtn:
									
					// Trimmed, so leading and trailing spaces are never saved and "Name " counts
					// as the same as an old name of "Name".
					String newName = editText.getText().toString().trim();
					Log.i(TAG, "mOnClickListener newName: " + newName);
					// Empty input does nothing and leaves the screen open.
					if (!newName.equals("")) {
						if (!newName.equals(oldName)) {
							if (fromWhichFragment.equals("FavoritePlaylistFragment")) {
								
								FavoriteControl.changeMusicSetName(oldName, newName);	
								finish();
								
							} else if (fromWhichFragment.equals("FavoriteSceneInfoFragment")) {
								// 判断情景名称是否存在
								if (isContainsSameSceneName(newName)) {
									SwpToast.makeText(mContext, getResources().getString(R.string.fav_scene_repeat_scene_name), Toast.LENGTH_SHORT).show();
									return;
								} else {
									SpeakerGroupControl.changeSceneName(oldName, newName);
									finish();
								}
							}
						} else {
							// 名字没有更改过
							Log.i(TAG, "name repeat!");
							// An unchanged playlist name just closes the screen. An unchanged
							// scene name shows the duplicate-name toast and stays open.
							if (fromWhichFragment.equals("FavoritePlaylistFragment")) {
								finish();
							} else if (fromWhichFragment.equals("FavoriteSceneInfoFragment")) {
								SwpToast.makeText(mContext, getResources().getString(R.string.fav_scene_repeat_scene_name), Toast.LENGTH_SHORT).show();
							}
						}
					}
										
					break;
					
				default:
					break;
				}
		}
	};
	
	/** 获取输入字符串长度 **/
	private int getInputStringLength() {

		Log.i(TAG, "input string length: " + editText.getText().length());
		return editText.getText().length();
	}

	/**
	 * 判断名称是否有重名的情景
	 */
	private boolean isContainsSameSceneName(String name) {
		// A missing list counts as no clash. Matching is exact and case-sensitive, so "party" is
		// allowed next to "Party".
		if (SceneManager.getSceneList() == null) {
			return false;
		}
		List<SceneClass> sceneList = SceneManager.getSceneList();
		for (SceneClass temp : sceneList) {
			if (temp.getSceneName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so this slide animation replaces the default exit animation.
		this.overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}
	
}
