/*
 * Shows a dialog-styled screen for renaming one speaker group and each speaker in it, sends the
 * new names to the speakers, and closes when a result message arrives. Setup reads the group
 * position from the launching intent and loads the group's nickname, full name and speaker
 * nicknames from the current scene. It binds them to a group-name editor and a list of per-speaker
 * editors. Every editor caps text at 40 characters and re-evaluates whether confirm is enabled.
 * Confirm compares edits with the originals, rewrites full names on the speaker objects with a
 * timestamp suffix, issues the rename command and shows a loading dialog. A message to the static
 * handler then finishes the activity.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerRenamePadActivity extends SpeakerBaseActivity {
	private final String TAG = "SpeakerRenamePadActivity";
	private Context context = null;
	/**
	 * Static so other code can post the rename result here; it always points at the handler of the
	 * most recently created instance.
	 */
	public static SpeakerRenameHandler handler;
	/**
	 * Kept so onDestroy can tell whether the static handler still belongs to this instance.
	 */
	private SpeakerRenameHandler ownHandler = null;
	public static final int MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT = 0;
	/**
	 * Character cap applied to the loaded names and enforced by every editor's watcher.
	 */
	private final int MAX_LENGTH = 40;

	private ActionBar actionBar = null;
	private TextView leftBtn = null;
	private TextView rightBtn = null;
	private int groupRenamePosition = 0;
	/**
	 * Group nickname as first shown, cut to MAX_LENGTH; confirm compares the editor text against
	 * it to detect a group rename.
	 */
	private String groupNickNameOriginal = "";
	/**
	 * Untruncated full name, sent as the old name in both rename cases.
	 */
	private String groupFullNameOriginal = "";
	private EditText groupNameEditText = null;
	private ImageView clearGroupNameBtn = null;
	private ListView speakerRenameListView = null;
	private GroupClass groupRenameGroupClass = null;

	/**
	 * One map per speaker under key "speakerName", shared with the list adapter; row watchers
	 * write edits into it and confirm reads it back by index.
	 */
	private List<Map<String, Object>> editSpeakerNameList = null;
	/**
	 * Both arrays are indexed like the group's speaker list and are only allocated when the group
	 * is found.
	 */
	private String[] editSpeakerNameArrayOriginal = null;
	private String[] editSpeakerNameArrayPresent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.dayTheme);
		this.setTheme(R.style.MyDialogStyle);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		context = this;
		handler = new SpeakerRenameHandler();
		ownHandler = handler;
		setContentView(R.layout.activity_speaker_rename_pad);
		initActionBar();
		// initData must run before initView, because the editor text and the list adapter use the
		// data it loads.
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static handler; clearing it only when it
		// is still this instance's keeps the newer one reachable.
		if (handler == ownHandler) {
			handler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	private void initActionBar() {
		leftBtn = (TextView) this.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) this.findViewById(R.id.SwpActionBarRightBtn);
		leftBtn.setOnClickListener(new OnClickBackBtnListener());
		rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
	}

	private void initData() {
		// The extras must hold an Integer under this key; without extras this line throws.
		groupRenamePosition = (Integer) getIntent().getExtras().get("groupRenamePosition");
		Log.i(TAG, "groupRenamePosition: " + groupRenamePosition);

		// get original group nick name
		String groupNickNameLocal = SpeakerManager.getCurrScene().getGroupNickNameByIndex(groupRenamePosition);
		// Example: a 45-character nickname keeps only its first 40 characters.
		if (groupNickNameLocal.length() <= MAX_LENGTH) {
			groupNickNameOriginal = groupNickNameLocal;
		} else {
			groupNickNameOriginal = groupNickNameLocal.substring(0, MAX_LENGTH);
		}
		// get original group full name
		groupFullNameOriginal = SpeakerManager.getCurrScene().getGroupFullNameByIndex(groupRenamePosition);

		// get rename group class
		groupRenameGroupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupFullNameOriginal);
		// get edit speaker name array & list
		editSpeakerNameList = initSpeakerNameData();
		if (groupRenameGroupClass != null) {
			editSpeakerNameArrayPresent = new String[groupRenameGroupClass.getSpeakerList().size()];
			editSpeakerNameArrayOriginal = new String[groupRenameGroupClass.getSpeakerList().size()];

			for (int i = 0; i < groupRenameGroupClass.getSpeakerList().size(); i++) {
				editSpeakerNameArrayOriginal[i] = groupRenameGroupClass.getSpeakerList().get(i).getSpeakerNickName();
			}
		}
	}

	private List<Map<String, Object>> initSpeakerNameData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (groupRenameGroupClass != null) {
			for (int i = 0; i < groupRenameGroupClass.getSpeakerList().size(); i++) {
				map = new HashMap<String, Object>();
				String speakerNickName = groupRenameGroupClass.getSpeakerList().get(i).getSpeakerNickName();
				// Null nicknames are stored as null rather than cut.
				if (speakerNickName != null && speakerNickName.length() > MAX_LENGTH) {
					speakerNickName = speakerNickName.substring(0, MAX_LENGTH);
				}
				map.put("speakerName", speakerNickName);
				list.add(map);
			}
		}
		Log.i(TAG, "initSpeakerNameData(): "+list);
		return list;
	}

	private void initView() {
		// init group name
		groupNameEditText = (EditText) this.findViewById(R.id.speaker_rename_group_name_editor);
		groupNameEditText.setText(groupNickNameOriginal);

		groupNameEditText.addTextChangedListener(mTextWatcher);
		// Places the cursor after the prefilled name.
		groupNameEditText.setSelection(groupNameEditText.length());

		rightBtn.setEnabled(true);

		// open keyboard when enter container
		groupNameEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 300 ms after initView so the editor is attached before the soft keyboard is
				// requested, then focuses it and moves the cursor to the end.
				InputMethodManager inputManager = (InputMethodManager) groupNameEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(groupNameEditText, 0);
				groupNameEditText.requestFocus();
				Selection.setSelection(groupNameEditText.getEditableText(), groupNameEditText.getEditableText().length());
			}
		}, 300);

		clearGroupNameBtn = (ImageView) this.findViewById(R.id.speaker_rename_group_name_editor_clear);
		// Visible from the start because the editor is prefilled; the watcher hides it once the
		// text becomes empty.
		clearGroupNameBtn.setVisibility(View.VISIBLE);

		clearGroupNameBtn.setOnClickListener(new OnClickClearGroupNameBtnListener());

		speakerRenameListView = (ListView) this.findViewById(R.id.speaker_rename_edit_listview);
		speakerRenameListView.setAdapter(new SpeakerRenameEditListViewAdapter(context, editSpeakerNameList));

	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor is read before any trimming, since the loop below deletes backwards from
			// it.
			int selectionStart = groupNameEditText.getSelectionStart();
			int selectionEnd = groupNameEditText.getSelectionEnd();
			// whether or not to enable confirm button
			setConfirmBtnEnabledOrNot();
			// whether or not to display the clear button
			if (groupNameEditText.getText().length() > 0) {
				clearGroupNameBtn.setVisibility(View.VISIBLE);
			} else {
				clearGroupNameBtn.setVisibility(View.INVISIBLE);
			}

			// Detached while trimming so the deletions do not re-enter this watcher.
			groupNameEditText.removeTextChangedListener(mTextWatcher);
			// Deletes one character before the cursor per pass. Example: 40 characters with 3
			// pasted at offset 10 gives length 43 and cursor 13; deletes at 12, 11 and 10 remove
			// exactly the pasted text and leave the cursor at 10.
			while (s.length() > MAX_LENGTH) {
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			groupNameEditText.setSelection(selectionStart);
			groupNameEditText.addTextChangedListener(mTextWatcher);
		}
	};

	/**
	 * Returns the group editor's current length and logs it.
	 */
	private int getInputStringLength() {
		int length = groupNameEditText.getText().length();
		Log.i(TAG, "input string length: " + groupNameEditText.getText().length());
		return length;
	}

	private void setConfirmBtnEnabledOrNot() {
		boolean enableBtn = true;
		// Text of only spaces counts as empty, so confirm stays disabled for it.
		if (groupNameEditText.getText().length() == 0 || groupNameEditText.getText().toString().trim().length() == 0) {
			enableBtn = false;
		} else {
			// Only rows the list view has laid out are checked; rows scrolled out of view are not
			// inspected.
			for (int i = 0; i < speakerRenameListView.getChildCount(); i++) {
				RelativeLayout layout = (RelativeLayout) speakerRenameListView.getChildAt(i);
				EditText text = (EditText) layout.findViewById(R.id.speaker_rename_edit_list_item_editor);
				if (text.getText().length() == 0 || text.getText().toString().trim().length() == 0) {
					enableBtn = false;
					break;
				}
			}
		}
		if (enableBtn) {
			rightBtn.setEnabled(true);
		} else {
			rightBtn.setEnabled(false);
		}
	}

	/**
	 * Sleeping 10 ms before reading the clock makes consecutive calls return different timestamps.
	 */
	private String getSpeakerGroupNameSuffixId() {
		try {
			Thread.currentThread();
			Thread.sleep(10);
		} catch (Exception ex) {

		}
		// Suffix is "/" followed by the current time in milliseconds.
		String suffixId = "/" + (new Date()).getTime();
		return suffixId;
	}

	class OnClickBackBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
			// Closes with the window transition animations overridden.
			SpeakerRenamePadActivity.this.overridePendingTransition(-1, -1);
		}
	}

	class OnClickClearGroupNameBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			if (groupNameEditText.getText().length() > 0) {
				clearGroupNameBtn.setVisibility(View.INVISIBLE);
				groupNameEditText.setText("");
				groupNameEditText.requestFocus();
				// Confirm is disabled at once; setText also fires the watcher, which hides the
				// clear button and re-evaluates confirm again.
				rightBtn.setEnabled(false);
			}
		}
	}

	class OnClickConfirmBtnListener implements View.OnClickListener {
		public void onClick(View v) {

			// Entry i of the row maps holds the text for speaker i, whether or not its row is
			// laid out.
			for (int i = 0; i < editSpeakerNameList.size(); i++) {
				String text = (String) editSpeakerNameList.get(i).get("speakerName");
				Log.i(TAG, "i = " + i + ", text: " + text);
				editSpeakerNameArrayPresent[i] = text;
			}
			// judge has changed group name or speaker name or not
			boolean hasChangedGroup = false;
			// 0 means nothing changed, 1 means the group nickname changed (speaker names are
			// rewritten too), 2 means only speaker names changed.
			int hasChangedGroupCase = 0;
			if (groupNameEditText.getText().toString().equals(groupNickNameOriginal)) {
				for (int i = 0; i < groupRenameGroupClass.getSpeakerList().size(); i++) {
					// Original and edited speaker names are compared position by position; the
					// first difference selects case 2.
					if (!editSpeakerNameArrayOriginal[i].equals(editSpeakerNameArrayPresent[i])) {
						hasChangedGroup = true;
						hasChangedGroupCase = 2;
						break;
					}
				}
			} else {
				hasChangedGroup = true;
				hasChangedGroupCase = 1;
			}
			Log.i(TAG, "hasChangedGroup: " + hasChangedGroup + ", hasChangedGroupCase: " + hasChangedGroupCase);

			if (hasChangedGroup) {
				Log.i(TAG, "isThisStereoGroup: " + groupRenameGroupClass.isStereoGroup());
				if (hasChangedGroupCase == 1) {
					Log.i(TAG, "has change group name");
					// group name
					String groupFullNameSuffixId = getSpeakerGroupNameSuffixId();
					// Example: "Kitchen" becomes "Kitchen/" plus a millisecond timestamp, which is
					// the new group full name.
					String groupNameShowInEditor = groupNameEditText.getText().toString()
							+ groupFullNameSuffixId;

					// Each speaker gets its own suffix call, so every speaker adds another 10 ms
					// wait and a distinct timestamp on its full name.
					for (int i = 0; i < groupRenameGroupClass.getSpeakerList().size(); i++) {
						// set change speaker group name to each speaker in group
						groupRenameGroupClass.getSpeakerList().get(i)
								.setSpeakerGroupOldName(groupFullNameOriginal);
						groupRenameGroupClass.getSpeakerList().get(i)
								.setSpeakerGroupFullName(groupNameShowInEditor);
						groupRenameGroupClass.getSpeakerList().get(i)
								.setSpeakerFullName(editSpeakerNameArrayPresent[i] + getSpeakerGroupNameSuffixId());
					}
					// Passes the speaker count, old and new group full names and the updated
					// speaker objects.
					SpeakerGroupControl.changeSpeakerGroupNameCommand(groupRenameGroupClass.getSpeakerList().size(), 
							groupFullNameOriginal, groupNameShowInEditor, groupRenameGroupClass.getSpeakerList(), true);
					// Publishes the new full name through static fields on SpeakerMainFragment.
					SpeakerMainFragment.speakerRenameGroupNewName = groupNameShowInEditor;
					SpeakerMainFragment.speakerGroupingGroupNewName = groupNameShowInEditor;
					// Not cancelable; the activity stays open until the result message reaches the
					// handler.
					SwpFullScreenLoadingDialogClass loading = new SwpFullScreenLoadingDialogClass(context, 5);
					loading.setCancelable(false);
					loading.show();
				} else if (hasChangedGroupCase == 2) {
					Log.i(TAG, "only change speaker name");
					for (int i = 0; i < groupRenameGroupClass.getSpeakerList().size(); i++) {
						groupRenameGroupClass.getSpeakerList().get(i)
								.setSpeakerGroupOldName(groupFullNameOriginal);
						groupRenameGroupClass.getSpeakerList().get(i)
								.setSpeakerGroupFullName(groupFullNameOriginal);
						groupRenameGroupClass.getSpeakerList().get(i)
							.setSpeakerFullName(editSpeakerNameArrayPresent[i] + getSpeakerGroupNameSuffixId());
					}
					// Old and new group names are the same, so only the speakers' full names
					// differ from before.
					SpeakerGroupControl.changeSpeakerGroupNameCommand(groupRenameGroupClass.getSpeakerList().size(), 
							groupFullNameOriginal, groupFullNameOriginal, groupRenameGroupClass.getSpeakerList(), true);
					SpeakerMainFragment.speakerRenameGroupNewName = groupFullNameOriginal;
					SpeakerMainFragment.speakerGroupingGroupNewName = groupFullNameOriginal;
					SwpFullScreenLoadingDialogClass loading = new SwpFullScreenLoadingDialogClass(context, 5);
					loading.setCancelable(false);
					loading.show();
				}
			} else {
				Log.i(TAG, "===>>>not change any group name or speaker name");
				// Nothing to send, so the screen closes directly.
				SpeakerRenamePadActivity.this.finish();
				SpeakerRenamePadActivity.this.overridePendingTransition(-1, -1);
			}
		}
	}

	/**
	 * Builds one editable row per speaker map; rows share the maps list with the activity so edits
	 * survive row recycling.
	 */
	class SpeakerRenameEditListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context mContext = null;
		private List<Map<String, Object>> speakerNameList = null;

		public SpeakerRenameEditListViewAdapter(Context context, List<Map<String, Object>> speakerNameList) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			this.speakerNameList = speakerNameList;
			Log.i(TAG, "speakerNameList:  " +this.speakerNameList);
		}

		@Override
		public int getCount() {
			return speakerNameList.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are reached through the maps list directly, so getItem and getItemId carry no
			// data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ItemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.speaker_rename_edit_list_item, null);
				holder = new ItemViewHolder();
				// get edit text
				holder.editText = (EditText) convertView.findViewById(R.id.speaker_rename_edit_list_item_editor);
				// The position tag is set whenever the row is bound; the watcher writes back
				// to that position.
				holder.editText.setTag(position);
				holder.clearBtn = (ImageView) convertView.findViewById(R.id.speaker_rename_edit_list_item_editor_clear);

				// Local watcher bound to one row's holder; it trims to MAX_LENGTH, updates confirm
				// state and writes non-empty text into the map for the row's tagged position.
				class SpeakerNameTextWatcher implements TextWatcher {
					private ItemViewHolder mHolder = null;

					public SpeakerNameTextWatcher(ItemViewHolder holder) {
						mHolder = holder;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(final Editable s) {
						int selectionStart = mHolder.editText.getSelectionStart();
						int selectionEnd = mHolder.editText.getSelectionEnd();

						setConfirmBtnEnabledOrNot();
						
						// Detached during trimming so the deletions do not call this watcher
						// again.
						mHolder.editText.removeTextChangedListener(this);
						while (s.length() > MAX_LENGTH) {
							s.delete(selectionStart - 1, selectionEnd);
							selectionStart--;
							selectionEnd--;
						}
						mHolder.editText.setSelection(selectionStart);
						mHolder.editText.addTextChangedListener(this);
						
						if(s != null){
							//set text to Map of each speaker
							if(!s.toString().equals("")){
								int position = (Integer) mHolder.editText.getTag();
								speakerNameList.get(position).put("speakerName", s.toString());
								Log.i(TAG, "after put position = " + position + "speakerNameList = " + speakerNameList);
								mHolder.clearBtn.setVisibility(View.VISIBLE);
							} else {
								mHolder.clearBtn.setVisibility(View.INVISIBLE);
							}
						}
						// The clear listener is replaced on every change and captures the latest
						// Editable.
						mHolder.clearBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (s != null && s.length() > 0) {
									mHolder.clearBtn.setVisibility(View.INVISIBLE);
									mHolder.editText.setText("");
									mHolder.editText.requestFocus();
								}
							}
						});
					}
				}
				// One watcher is attached per inflated row and stays with the row when it is
				// recycled.
				holder.editText.addTextChangedListener(new SpeakerNameTextWatcher(holder));

				holder.mposition = position;
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
				// A recycled row is rebound to this position before its text is set.
				if (holder.mposition != position) {
					holder.editText.setTag(position);
					holder.mposition = position;
				}
			}
			Log.i(TAG, "position = "+position+ "speakerNameList = "+ speakerNameList);
			// Setting the text fires the row watcher, which stores the same value back into this
			// position's map.
			holder.editText.setText((String) speakerNameList.get(position).get("speakerName"));
			return convertView;
		}
	}

	/**
	 * Holds a row's editor, clear button and the position it is bound to, stored as the row view's
	 * tag.
	 */
	class ItemViewHolder {
		private EditText editText;
		private ImageView clearBtn;
		private int mposition;
	}

	/**
	 * Created in onCreate with the no-argument constructor, so it handles messages on the thread
	 * that created the activity.
	 */
	public class SpeakerRenameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Finishes the activity once the rename result arrives, closing it while the loading
			// dialog is still shown.
			case MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT:
				Log.i(TAG, "enter MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT, finish SpeakerRenameActivity!");
				if (SpeakerRenamePadActivity.this != null) {
					SpeakerRenamePadActivity.this.finish();
					SpeakerRenamePadActivity.this.overridePendingTransition(-1, -1);
				}
				break;
			default:
				break;
			}
		}
	}
}
