/*
 * Presents a dialog-styled pad for renaming one speaker group, chosen by the
 * "speakerRenamePosition" intent extra, with the editor pre-filled from the group's current
 * nickname. A grid of suggested names fills the editor when tapped. A text watcher keeps the
 * counter, the confirm and clear buttons, and the 40-character limit in step with the input.
 * Confirming a changed, non-blank name writes a new timestamp-suffixed full name into the group's
 * first speaker, sends the rename command and shows a non-cancelable loading dialog. The activity
 * closes when MSG_CHANGE_SPEAKER_NAME_RESULT arrives on the static handler.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.Date;

public class SpeakerSingleRenamePadActivity extends SpeakerBaseActivity {
	private final String TAG = "SpeakerSingleRenamePadActivity";
	private Context context = null;
	private int speakerRenamePosition = 0;

	private final int MAX_LENGTH =40;
	public static final int MSG_CHANGE_SPEAKER_NAME_RESULT = 0;

	/**
	 * Published in onCreate so code outside this activity can deliver the rename result; a later
	 * instance overwrites it.
	 */
	public static SpeakerSingleRenameHandler handler;
	/**
	 * Remembers the handler this instance created, so onDestroy does not clear one that a newer
	 * instance has since published.
	 */
	private SpeakerSingleRenameHandler ownHandler = null;

	private ActionBar actionBar = null;
	private TextView leftBtn = null;
	private TextView rightBtn = null;

	private EditText editText = null;
	private ImageView clearBtn = null;
	private TextView counter = null;
	private GridView suggestGridView = null;
	private ArrayList<String> suggestList = null;

	/**
	 * Nickname at open time; confirm compares the trimmed input against it to decide between
	 * sending a rename and just closing.
	 */
	private String groupNickName = "";

	public class SpeakerSingleRenameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored.
			if (msg.what == MSG_CHANGE_SPEAKER_NAME_RESULT) {
				Log.i(TAG,
						"enter MSG_CHANGE_SPEAKER_NAME_RESULT, finish SpeakerSingleRenameActivity!");
				if (SpeakerSingleRenamePadActivity.this != null) {
					SpeakerSingleRenamePadActivity.this.finish();// 关闭回调后的页面，代码合法但不一定立即执行
					SpeakerSingleRenamePadActivity.this.overridePendingTransition(
							-1, -1);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.dayTheme);
		// This second setTheme replaces the first, and both run before setContentView, so the
		// layout inflates with the dialog style.
		setTheme(R.style.MyDialogStyle);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		context = this;
		handler = new SpeakerSingleRenameHandler();
		ownHandler = handler;
		setContentView(R.layout.activity_speaker_single_rename_pad);
		initActionBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared handler only if it is still this instance's.
		if (handler == ownHandler) {
			handler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	private void initActionBar() {
		leftBtn = (TextView) findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) findViewById(R.id.SwpActionBarRightBtn);

		leftBtn.setOnClickListener(new OnClickBackBtnListener());
		rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
	}

	private void initView() {
		suggestList = getSuggestList(getResources().getStringArray(
				R.array.speaker_rename_suggest_names));

		Bundle extras = getIntent().getExtras();
		// The extra must be present as an Integer: missing extras or a null value throws while
		// unboxing into the int field.
		speakerRenamePosition = (Integer) extras
				.get("speakerRenamePosition");
		Log.i(TAG, "speakerGroupingPosition: " + speakerRenamePosition);

		groupNickName = SpeakerManager.getCurrScene().getGroupNickNameByIndex(speakerRenamePosition);
		
		editText = (EditText) findViewById(R.id.speaker_single_rename_editor);
		editText.setText(groupNickName);

		// The watcher is attached after setText, so the initial fill does not run it; that is why
		// the counter and confirm button are set by hand below.
		editText.addTextChangedListener(mTextWatcher);

		editText.setSelection(editText.length());
		rightBtn.setEnabled(true);

		// The keyboard request runs 300 ms later, and the caret is then moved to the end of the
		// text.
		editText.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				editText.requestFocus();
				Selection.setSelection(editText.getEditableText(),
						editText.getEditableText().length());
			}
		}, 300);

		clearBtn = (ImageView) findViewById(R.id.speaker_single_rename_editor_clear);
		// Starts visible whatever the initial text is; the watcher adjusts it after the first
		// edit.
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setOnClickListener(new OnClickClearBtnListener());

		counter = (TextView) findViewById(R.id.speaker_single_rename_counter);
		counter.setText("" + getInputStringLength());

		suggestGridView = (GridView) findViewById(R.id.speaker_single_rename_suggest_gridview);
		suggestGridView.setAdapter(new SuggestListViewAdapter());

		suggestGridView
				.setOnScrollListener(new OnSuggestListViewScrollListener());
	}

	/**
	 * Copies the resource array in order; an empty array gives an empty grid.
	 */
	private ArrayList<String> getSuggestList(String[] suggestNameArray) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < suggestNameArray.length; i++) {
			arrayList.add(suggestNameArray[i]);
		}
		return arrayList;
	}

	class SuggestListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SuggestListViewAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return suggestList.size();
		}

		public Object getItem(int position) {
			return suggestList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.speaker_rename_gridview_item, null);
			}

			TextView suggestTextView = (TextView) convertView
					.findViewById(R.id.speaker_rename_listview_item_text);
			suggestTextView.setText(suggestList.get(position));

			// A new listener is attached on every bind, so a recycled cell always fills the editor
			// with its current position's name.
			convertView.setOnClickListener(new OnClickSuggestTextListener(
					position));

			return convertView;
		}
	}

	class OnClickSuggestTextListener implements View.OnClickListener {
		private int pos = 0;

		public OnClickSuggestTextListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			// setText fires the watcher, which updates the counter and buttons and trims names
			// longer than 40 characters.
			editText.setText(suggestList.get(pos));
			editText.requestFocus();
			Selection.setSelection(editText.getEditableText(),
					editText.getEditableText().length());
		}
	}

	class OnSuggestListViewScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onScrollStateChanged");
			// Any change of scroll state drops focus and hides the keyboard, freeing screen space
			// for the grid.
			clearEditTextFocusAndHideSoftInput();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	class OnClickClearBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// On empty text nothing happens; otherwise setText("") also fires the watcher, which
			// repeats the hide and disable.
			if (editText.getText().length() > 0) {
				clearBtn.setVisibility(View.INVISIBLE);
				editText.setText("");
				rightBtn.setEnabled(false);
			}
		}
	}

	class OnClickBackBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SpeakerSingleRenamePadActivity.this.finish();
			overridePendingTransition(-1, -1);
		}
	}

	class OnClickConfirmBtnListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			
			// Input that is blank after trimming leaves the pad open and does nothing.
			String speakerNewName = editText.getText().toString().trim();
			String speakerOldName = groupNickName;
			Log.i(TAG, "OnClickConfirmBtnListener speakerNewName: "
					+ speakerNewName + ", speakerOldName: " + speakerOldName);
			if (!speakerNewName.equals("")) {
				if (!speakerNewName.equals(speakerOldName)) {
					// The group is found in two steps: position to full name, then full name to
					// the GroupClass.
					String groupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(speakerRenamePosition);
					GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupFullName);
					// For example, a new name "Den" at clock time 1234 ms gives "Den/1234", so
					// each rename yields a distinct full name.
					String newFullNmae = speakerNewName + getSpeakerGroupNameSuffixId();
					// Only the first speaker of the group gets the old and new names; an empty
					// speaker list throws here.
					groupClass.getSpeakerList().get(0).setSpeakerGroupOldName(groupFullName);
					groupClass.getSpeakerList().get(0).setSpeakerGroupFullName(newFullNmae);
					
					groupClass.getSpeakerList().get(0).setSpeakerFullName(newFullNmae);
					
					SpeakerGroupControl.changeSpeakerGroupNameCommand(
							1,
							groupFullName,
							newFullNmae,
							groupClass.getSpeakerList(),
							true
							);
					
					// Static fields hand the new full name to SpeakerMainFragment, which does not
					// receive it any other way from this class.
					SpeakerMainFragment.speakerRenameGroupNewName = newFullNmae;
					SpeakerMainFragment.speakerGroupingGroupNewName = newFullNmae;
					
					SwpFullScreenLoadingDialogClass FullScreenloadingDialog = new SwpFullScreenLoadingDialogClass(
							context,
							4);
					// The dialog cannot be dismissed; the pad stays open until the result message
					// reaches the handler.
					FullScreenloadingDialog.setCancelable(false);
					FullScreenloadingDialog.show();


				}else{
					// An unchanged name closes the pad without sending any command.
					Log.i(TAG,
							"===>>>not change single speaker name! so return.");
					if(SpeakerSingleRenamePadActivity.this !=null){
						SpeakerSingleRenamePadActivity.this.finish();
						SpeakerSingleRenamePadActivity.this.overridePendingTransition(-1, -1);
					}
				}
			}
		}
	}

	/**
	 * 隐藏软键盘，取消EditText焦点
	 */
	private void clearEditTextFocusAndHideSoftInput() {
		editText.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			// The caret is captured first because the trimming loop below deletes backward from
			// it.
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();

			// Empty text hides clear and disables confirm; whitespace-only keeps clear visible but
			// still disables confirm; anything else enables both.
			if (getInputStringLength() == 0) {
				rightBtn.setEnabled(false);
				clearBtn.setVisibility(View.INVISIBLE);
			} else if (editText.getText().toString().trim().length() == 0) {
				rightBtn.setEnabled(false);
				clearBtn.setVisibility(View.VISIBLE);
			} else {
				rightBtn.setEnabled(true);
				clearBtn.setVisibility(View.VISIBLE);
			}

			// The counter shows the raw length, capped at 40 for display before the trim below.
			if (getInputStringLength() <= 40) {
				counter.setText(""  + getInputStringLength());
			} else {
				counter.setText("40");
			}
			// Trim input beyond the maximum length without re-triggering this watcher
			editText.removeTextChangedListener(mTextWatcher);
			// Each pass removes the character just before the caret together with any selected
			// range. Example: pasting 5 characters into 38 with the caret ending at 43 gives three
			// passes, removing the last three pasted characters and leaving the caret at 40.
			while (s.length() > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Restores the caret after the trim; without the trim this just re-sets the same
			// position.
			editText.setSelection(editStart);
			editText.addTextChangedListener(mTextWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};


	/**
	 * Counts untrimmed characters, so spaces count toward the limit and the counter.
	 */
	private int getInputStringLength() {
		Log.i(TAG, "input string length: " + editText.getText().length());
		return editText.getText().length();
	}
	
	/**
	 * Returns "/" followed by the current time in milliseconds; it does not depend on any old
	 * group name.
	 */
	private String getSpeakerGroupNameSuffixId() {
		String oldGroupName = "";
		oldGroupName = "/" + new Date().getTime();
		return oldGroupName;
	}

}
