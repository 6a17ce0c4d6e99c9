/*
 * Tablet form of the playlist and scene rename screen, shown as a fragment inside the favorites
 * host. The caller must pass the "tag" and "oldName" values through setParamBundle before the view
 * is built, because onCreateView reads them there. Instead of its own confirm button, the fragment
 * drives the host's shared static okBtnView: onViewCreated shows it and attaches the confirm
 * listener, the text watcher enables or disables it, and onStop and back hide it again. Confirm
 * follows the same rename rules as the activity form, then calls back, which pops the page from
 * the host stack on tablets.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.List;

/**
 * 重命名播放列表或情景的输入框界面
 *
 */
public class FavoriteRenameFragment extends Fragment {

	private static final String TAG = "FavoriteRenameFragment";
	/**
	 * Set by setParamBundle rather than setArguments; if it is never set, both names stay empty
	 * and confirm saves nothing.
	 */
	private Bundle paramBundle;
	private final int MAX_LENGTH = 40;
	/**
	 * True until the first view is built, so the slide-in plays once per fragment instance and not
	 * again when the view is rebuilt later.
	 */
	private boolean isCreate;
	private Context mContext = null;
	private View myView;

	private EditText editText;
	private ImageView clearBtn;
	private TextView counter;
	
	private String fromWhichFragment = "";
	private String oldName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate; getActivity already returns the host once the fragment is
		// attached.
		mContext = getActivity();
		super.onCreate(savedInstanceState);
		isCreate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means there is no parent view to add to, so nothing is inflated and the
		// view fields stay null.
		if(container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_favorite_playlist_create, container, false);
		
		// Read here rather than in onCreate, so setParamBundle only has to be called before the
		// view is created.
		if (paramBundle != null) {
			fromWhichFragment = paramBundle.getString("tag");
			oldName = paramBundle.getString("oldName");
		}
		Log.i(TAG, "fromWhichFragment: " + fromWhichFragment + ", oldName: " + oldName);
		
		editText = (EditText) myView.findViewById(R.id.favorite_playlist_create_editor);
		editText.setText(oldName);
		editText.setSelection(editText.length());
		editText.addTextChangedListener(mTextWatcher);
		
		counter = (TextView) myView.findViewById(R.id.favorite_playlist_create_counter);
		counter.setText(getInputStringLength() + "");

		// 清除输入框文字按钮
		clearBtn = (ImageView) myView.findViewById(R.id.favorite_playlist_create_editor_clear);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setOnClickListener(new OnClickClearBtnListener());
		
		/** fragment界面叠加动画位置调整的布局控件变量 **/
		View rootContainer = myView												                               
				.findViewById(R.id.fragment_favorite_playlist_create_root_layout);					   
		View preOpenFragment = myView																   
				.findViewById(R.id.fragment_Page_Left);
		// The slide-in moves rootContainer over the fragment_Page_Left view once, on the first
		// view creation.
		if (isCreate) {
			/** 滑入动画 **/
			FragmentSlideClass.fragmentSlideInAnim(getActivity(),preOpenFragment, rootContainer);
			isCreate = false;
		}
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The title always uses the playlist string, even for a scene. On a tablet whose stack
		// holds two entries or fewer the style flag is false; deeper stacks and phones get true.
		FavoriteActivity.setFragmentTitle(getActivity().getResources().getString(R.string.fav_name_of_playlist));
		if(ApplicationManager.getInstance().isTablet() && FavoriteActivity
				.getmStack().size() <= 2) {
			FavoriteActivity.showActionbarStyle(false);
		}else {
			FavoriteActivity.showActionbarStyle(true);
		}

		// okBtnView is a static view shared with the host, so this fragment must hide it again in
		// onStop and back or it would stay visible on the next page.
		FavoriteActivity.okBtnView.setVisibility(View.VISIBLE);
		FavoriteActivity.okBtnView.setOnClickListener(mOnClickListener);
		FavoriteActivity.okBtnView.setText(R.string.sure);
		
		// toggleSoftInput flips the keyboard state, so a keyboard that is already open gets closed
		// by this call.
		editText.setFocusable(true);
		editText.requestFocus();
		// 打开软键盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Shown again on resume because onStop hid it.
		FavoriteActivity.okBtnView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onStop() {
		FavoriteActivity.okBtnView.setVisibility(View.GONE);
		// Closes the keyboard for the editor's window before the page goes away.
		hideSoftInputKeyBoard(editText);
		super.onStop();
	}

	/** 接收Bundle **/
	public void setParamBundle(Bundle pBundle) {
		paramBundle = pBundle;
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
				// The shared ok button stands in for a confirm button: disabled for empty or
				// spaces-only text, enabled otherwise.
				FavoriteActivity.okBtnView.setEnabled(false);
				clearBtn.setVisibility(View.INVISIBLE);
			} else if (editText.getText().toString().trim().length() == 0) {
				// 只输入空格不可以点击
				FavoriteActivity.okBtnView.setEnabled(false);
				clearBtn.setVisibility(View.VISIBLE);
			} else {
				FavoriteActivity.okBtnView.setEnabled(true);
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
			if(editText.getText().length() > 0) {
				clearBtn.setVisibility(View.INVISIBLE);
				editText.setText("");
				FavoriteActivity.okBtnView.setEnabled(false);
			}
		}
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
				 
				case R.id.SwpActionBarLeftBtn:	
					back();
					break;
					
				// This listener is attached only to FavoriteActivity.okBtnView, so the confirm
				// branch runs only if that view's id is SwpActionBarOkBtn.
				case R.id.SwpActionBarOkBtn:
										
					String newName = editText.getText().toString().trim();
					Log.i(TAG, "mOnClickListener newName: " + newName);
					if (!newName.equals("")) {
						if (!newName.equals(oldName)) {
							if (fromWhichFragment.equals("FavoritePlaylistFragment")) {
								
								FavoriteControl.changeMusicSetName(oldName, newName);	
								back();
								
							} else if (fromWhichFragment.equals("FavoriteSceneInfoFragment")) {
								// 判断情景名称是否存在
								if (isContainsSameSceneName(newName)) {
									SwpToast.makeText(mContext, getResources().getString(R.string.fav_scene_repeat_scene_name), Toast.LENGTH_SHORT).show();
									return;
								} else {
									SpeakerGroupControl.changeSceneName(oldName, newName);
									back();
								}
							}
						} else {
							// 名字没有更改过
							Log.i(TAG, "name repeat!");
							// Unchanged name: a playlist goes back, a scene shows the
							// duplicate-name toast and stays.
							if (fromWhichFragment.equals("FavoritePlaylistFragment")) {
								back();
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
		// A null list means no clash; each scene name is matched exactly and case-sensitively.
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
	
	/**
	 * Hides the keyboard and the shared ok button. Then, on a tablet, it pops this page when the
	 * stack has more than two entries, or exits the app through ApplicationManager when it has two
	 * or fewer. On a phone nothing is popped.
	 */
	private void back() {
		// 关闭软键盘
		hideSoftInputKeyBoard(editText);
		FavoriteActivity.okBtnView.setVisibility(View.GONE);
		if(ApplicationManager.getInstance().isTablet()) {
			if(FavoriteActivity.getmStack().size() > 2) {
				FavoriteActivity.popStackItem();
			}else {
				ApplicationManager.getInstance().exit();
			}
		}				
	}
	
	/***
	 * 关闭软键盘
	 * @param view	传入的View
	 */
	public static void hideSoftInputKeyBoard(View view) {
		// The view must be attached to a window, since its window token names the window whose
		// keyboard is hidden.
		InputMethodManager inputManager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (inputManager != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
}
