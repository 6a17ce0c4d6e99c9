/*
 * Lets the user rename a speaker group and each speaker in it, sends the new names to the
 * speakers, and closes once a result message arrives. The list position from the launching intent
 * selects a group in the current scene, whose speaker nicknames fill a shared list of name maps;
 * the list rows edit that list in place, while a separate editor holds the group name. Text
 * watchers on both editors cap input at 40 characters and recompute whether the confirm button is
 * enabled. On confirm, the edited names are compared with the originals, the speakers' group and
 * full names are rewritten with timestamp suffixes, the rename command is issued and a blocking
 * loading dialog is shown until SpeakerRenameHandler receives
 * MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT. onCreate must run initActionBar, initData and initView in
 * that order, because initView reads the loaded names and the right button built first.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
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

public class SpeakerRenameActivity extends SpeakerBaseActivity {
	private final String TAG = "SpeakerRenameActivity";
	
	private Context context = null;
	
	// android handler message
	public static final int MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT= 0;

	// handler define
	public static SpeakerRenameHandler handler = null;
	/**
	 * Remembers the handler this instance put in the static field, so onDestroy clears the static
	 * reference only if no newer instance has replaced it.
	 */
	private SpeakerRenameHandler ownHandler = null;
	
	// MAX_LENGTH
	private final int MAX_LENGTH = 40;
	
	// ActionBar
	private ActionBar actionBar = null;
	
	// left btn
	private TextView leftBtn = null;
	// right btn
	private TextView rightBtn = null;
	
	// group rename position
	private int groupRenamePosition = 0;
	/**
	 * Holds the nickname cut to MAX_LENGTH; confirm compares the editor with this cut value, so a
	 * 45-character name left untouched counts as unchanged.
	 */
	private String groupNickNameOriginal = "";
	/**
	 * Full group name, used as the key to find the group and as the old name in the rename
	 * command.
	 */
	private String groupFullNameOriginal = "";
	private EditText groupNameEditText = null;
	private ImageView clearGroupNameBtn = null;
	
	// speaker name rename list
	private ListView speakerRenameListView = null;
	
	// group class
	private GroupClass groupRenameGroupClass = null;

	// speaker name list
	private List<Map<String, Object>> editSpeakerNameList = null;
	
	// speaker name array
	private String[] editSpeakerNameArrayOriginal = null;
	/**
	 * Filled on confirm from editSpeakerNameList; index i matches speaker i in the group and in
	 * editSpeakerNameArrayOriginal.
	 */
	private String[] editSpeakerNameArrayPresent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// Published statically so code outside the activity can post the rename result here.
		handler = new SpeakerRenameHandler();
		ownHandler = handler;
		
		setContentView(R.layout.activity_speaker_rename);
		
		initActionBar();
		
		// init data
		initData();
		
		// init view
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another instance may already have replaced the static handler; clearing it then would
		// cut off that instance's result message.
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
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		// get layout
		LayoutInflater inflater = LayoutInflater.from(context);
		View actionBarView = inflater.inflate(R.layout.actionbar_share, null);
		// set custom view
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		// get left and right btn
		leftBtn = (TextView) actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) actionBarView.findViewById(R.id.SwpActionBarRightBtn);
		// set center text
		TextView centerText = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle);
		centerText.setText(getResources().getString(R.string.speaker_popup_menu_rename));
		// set btn click listener
		leftBtn.setOnClickListener(new OnClickBackBtnListener());
		// Confirm compares and sends the names; the back button just closes the activity.
		rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
	}
		
	private void initData() {
		// get position when enter this activity
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra must be present as an Integer; unboxing a missing value throws.
		groupRenamePosition = (int) bundle.get("groupRenamePosition");
		Log.i(TAG, "groupRenamePosition: " + groupRenamePosition);
		
		// get original group nick name
		String groupNickNameTmp = SpeakerManager.getCurrScene().getGroupNickNameByIndex(groupRenamePosition);
		// Example: a 45-character nickname keeps its first 40 characters; one of 40 or fewer is
		// kept whole.
		if (groupNickNameTmp.length() <= MAX_LENGTH) {
			groupNickNameOriginal = groupNickNameTmp;
		} else {			
			groupNickNameOriginal = groupNickNameTmp.substring(0, MAX_LENGTH);
		}
		
		// get original group full name
		groupFullNameOriginal = SpeakerManager.getCurrScene().getGroupFullNameByIndex(groupRenamePosition);
		
		// get group entity
		groupRenameGroupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupFullNameOriginal);
		
		// init speaker name
		editSpeakerNameList = initSpeakerNameData();
		 
		// init speaker name array
		if (null != groupRenameGroupClass) {
			// Both arrays stay null when no group matches the full name; otherwise they are sized
			// to the speaker count so indexes line up with editSpeakerNameList.
			editSpeakerNameArrayPresent = new String[groupRenameGroupClass.getSpeakerList().size()];
			editSpeakerNameArrayOriginal = new String[groupRenameGroupClass.getSpeakerList().size()];
			for (int i = 0; i < groupRenameGroupClass.getSpeakerList().size(); i++) {
				editSpeakerNameArrayOriginal[i] = groupRenameGroupClass.getSpeakerList().get(i).getSpeakerNickName();
			}
		}
	}
	
	// init speaker name data
	private List<Map<String, Object>> initSpeakerNameData() {
		List<Map<String, Object>> editSpeakerNameListTmp = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (null != groupRenameGroupClass) {
			for (int i = 0; i<groupRenameGroupClass.getSpeakerList().size(); i++) {
				// Each speaker gets its own map; reusing one map would make every entry show the
				// last name.
				map = new HashMap<String, Object>();
				
				map.put("speakerName", groupRenameGroupClass.getSpeakerList().get(i).getSpeakerNickName());
				
				editSpeakerNameListTmp.add(map);
			}
		}
		
		Log.i(TAG, "initSpeakerNameData(): " + editSpeakerNameListTmp);
		return editSpeakerNameListTmp;
	}
	
	private void initView() {
		// init group name
		groupNameEditText = (EditText) findViewById(R.id.speaker_rename_group_name_editor);
		// The text is set before the watcher is attached, so this initial fill skips the length
		// check and button update.
		groupNameEditText.setText(groupNickNameOriginal);
		groupNameEditText.addTextChangedListener(mTextWatcher);
		// move cursor to the tail
		groupNameEditText.setSelection(groupNameEditText.length());		

		// Starts enabled; after this only the watchers and clear buttons change it.
		rightBtn.setEnabled(true);
		
		// Waits 300 ms before asking for the keyboard and focus, so the request comes after the
		// editor is laid out on screen.
		groupNameEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) groupNameEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(groupNameEditText, 0);

				groupNameEditText.requestFocus();
				Selection.setSelection(groupNameEditText.getEditableText(), groupNameEditText.getEditableText().length());
			}
		}, 300);
		
		// clear btn
		clearGroupNameBtn = (ImageView) findViewById(R.id.speaker_rename_group_name_editor_clear);
		// Shown at start; the watcher and clear listener then hide or show it to match whether the
		// editor is empty.
		clearGroupNameBtn.setVisibility(View.VISIBLE);
		clearGroupNameBtn.setOnClickListener(new OnClickClearGroupNameBtnListener());
		
		// init list view
		speakerRenameListView = (ListView) findViewById(R.id.speaker_rename_edit_listview);
		// The adapter receives the same list object, so row edits write straight into
		// editSpeakerNameList.
		SpeakerRenameEditListViewAdapter adapter = new SpeakerRenameEditListViewAdapter(context, editSpeakerNameList);
		speakerRenameListView.setAdapter(adapter);
	}
	
	/**
	 * group name textWatcher
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cursor positions are taken before any deletion, because the trimming loop counts
			// down from them.
			int editStart = groupNameEditText.getSelectionStart();
			int editEnd = groupNameEditText.getSelectionEnd();
			
			setConfirmBtnEnabledOrNot();

			if (groupNameEditText.getText().length() > 0) {
				clearGroupNameBtn.setVisibility(View.VISIBLE);
			} else {
				clearGroupNameBtn.setVisibility(View.INVISIBLE);
			}

			// first remove listener
			groupNameEditText.removeTextChangedListener(mTextWatcher);

			// Removes characters just before the cursor one at a time; example: 40 characters plus
			// 3 pasted at the end leaves the cursor at 43, and three passes delete 42–43, 41–42
			// and 40–41, ending at 40 with the cursor at 40.
			while (s.length() > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);

				editStart--;
				editEnd--;
			}

			// set new cursor position
			groupNameEditText.setSelection(editStart);
			// reset listener
			groupNameEditText.addTextChangedListener(mTextWatcher);
		}		
	};
	
	private int getInputStringLength() {
		Log.i(TAG, "input string length: " + groupNameEditText.getText().length());
		return groupNameEditText.getText().length();
	}
	
	private void setConfirmBtnEnabledOrNot() {
		// group name must not be empty or blank
		boolean isFull = groupNameEditText.getText().length() == 0 
				|| groupNameEditText.getText().toString().trim().length() == 0 
				? false : true;
	
		// speaker rename list view
		if (true == isFull) {
			// Only row views currently attached to the list are checked, so rows scrolled off
			// screen do not affect the button.
			for (int i=0; i<speakerRenameListView.getChildCount(); i++) {
				RelativeLayout vwParent = (RelativeLayout) speakerRenameListView.getChildAt(i);
				EditText editText = (EditText) vwParent.findViewById(R.id.speaker_rename_edit_list_item_editor);
	
				if (editText.getText().length() == 0 
						|| editText.getText().toString().trim().length() == 0) {
					isFull = false;
					break;
				}
			} 
		}
			
		if (isFull) {
			rightBtn.setEnabled(true);
		} else {
			rightBtn.setEnabled(false);
		}
	}
	
	// get speaker group name suffix id
	private String getSpeakerGroupNameSuffixId() {
		try {
			// The 10 ms pause makes consecutive calls normally return different millisecond
			// values; an interruption is ignored.
			Thread.currentThread().sleep(10);
		} catch (Exception ex) {
		}
		
		// get system current timestamp
		Date date = new Date();
		// Example: if getTime() returns 5000 the suffix is "/5000", and a group typed as "Kitchen"
		// becomes "Kitchen/5000".
		return "/" + date.getTime();
	}

	
	/**
	 * custorm back button click listener class
	 */
	class OnClickBackBtnListener implements View.OnClickListener {
		public void onClick(View view) {
			// Closes without sending anything to the speakers.
			SpeakerRenameActivity.this.finish();
		}
	}
	
	class OnClickClearGroupNameBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (groupNameEditText.getText().length() > 0) {
				clearGroupNameBtn.setVisibility(View.INVISIBLE);
				// Clearing also runs the watcher, which keeps the confirm button disabled while
				// the name is empty.
				groupNameEditText.setText("");
				groupNameEditText.requestFocus();
				
				rightBtn.setEnabled(false);
			}
		}
	}
	
	class OnClickConfirmBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// loading dialog type
			int clickItem = 0;
						
			// set editSpeakerNameArrayPresent from the speaker name list
			// Entry i of the name list is speaker i, whether or not its row is on screen.
			for (int i=0; i<editSpeakerNameList.size(); i++) {
				Log.i(TAG, "i = " + i + ", text: " + editSpeakerNameList.get(i).get("speakerName"));
				editSpeakerNameArrayPresent[i] = (String) editSpeakerNameList.get(i).get("speakerName");
			}
			
			// compare if group name or speaker name has changed
			boolean hasChangedGroup = false;
			int hasChangedGroupCase = 0;
			// Any difference in the group name makes case 1 even if the speaker names changed too;
			// speaker names are checked only when the group name is unchanged.
			if (groupNameEditText.getText().toString().equals(groupNickNameOriginal)) {// case for group name has not changed
				for (int i=0; i<groupRenameGroupClass.getSpeakerList().size(); i++) {
					// Compares by index, relying on the arrays and the group's speaker list having
					// the same order and length.
					if (!editSpeakerNameArrayOriginal[i].equals(editSpeakerNameArrayPresent[i])) {
						hasChangedGroup = true;
						hasChangedGroupCase = 2;
						break;
					}
				}
			} else {// case for group name has changed
				hasChangedGroup = true;
				hasChangedGroupCase = 1;
			}
			
			Log.i(TAG, "hasChangedGroup: " + hasChangedGroup + ", hasChangedGroupCase: " + hasChangedGroupCase);
			if (hasChangedGroup) {
				Log.i(TAG, "isThisStereoGroup: " + groupRenameGroupClass.isStereoGroup());
				// case according to change name case
				if (hasChangedGroupCase == 1) {
					Log.i(TAG, "has change group name");
					// A new suffix is made for each rename, so the new full group name differs
					// from the old one even when the visible text is reused.
					String groupSuffixId = getSpeakerGroupNameSuffixId();
					String groupFullNameNew = groupNameEditText.getText().toString() + groupSuffixId;
					// change group new name to every speaker in the group
					for (int i=0; i<groupRenameGroupClass.getSpeakerList().size(); i++) {
						groupRenameGroupClass.getSpeakerList().get(i).setSpeakerGroupOldName(groupFullNameOriginal);
						groupRenameGroupClass.getSpeakerList().get(i).setSpeakerGroupFullName(groupFullNameNew);
						// Each speaker calls the suffix method separately, so every speaker full
						// name gets its own timestamp and the loop pauses 10 ms per speaker.
						groupRenameGroupClass.getSpeakerList().get(i).setSpeakerFullName(editSpeakerNameArrayPresent[i] + getSpeakerGroupNameSuffixId());
					}
					// Passes the speaker count, the old and new full group names and the updated
					// speaker list.
					SpeakerGroupControl.changeSpeakerGroupNameCommand(groupRenameGroupClass.getSpeakerList().size(), 
							groupFullNameOriginal, groupFullNameNew, groupRenameGroupClass.getSpeakerList(), true);
					// The main speaker screen reads these statics to find the renamed group
					// afterward.
					SpeakerMainFragment.speakerRenameGroupNewName = groupFullNameNew;
					SpeakerMainFragment.speakerGroupingGroupNewName = groupFullNameNew;
					clickItem = 5;
					SwpFullScreenLoadingDialogClass sfsldc = new SwpFullScreenLoadingDialogClass(context, clickItem);
					// The dialog cannot be dismissed; the activity closes only when the result
					// message reaches the handler.
					sfsldc.setCancelable(false);
					sfsldc.show();
				} else if (hasChangedGroupCase == 2) {
					Log.i(TAG, "only change speaker name");
					// only change speaker name
					for (int i=0; i<groupRenameGroupClass.getSpeakerList().size(); i++) {
						groupRenameGroupClass.getSpeakerList().get(i).setSpeakerGroupOldName(groupFullNameOriginal);
						// Old and new group names are both the original here, so the command
						// carries only the new speaker names.
						groupRenameGroupClass.getSpeakerList().get(i).setSpeakerGroupFullName(groupFullNameOriginal);
						groupRenameGroupClass.getSpeakerList().get(i).setSpeakerFullName(editSpeakerNameArrayPresent[i] + getSpeakerGroupNameSuffixId());
					}
					SpeakerGroupControl.changeSpeakerGroupNameCommand(groupRenameGroupClass.getSpeakerList().size(), 
							groupFullNameOriginal, groupFullNameOriginal, groupRenameGroupClass.getSpeakerList(), true);
					SpeakerMainFragment.speakerRenameGroupNewName = groupFullNameOriginal;
					SpeakerMainFragment.speakerGroupingGroupNewName = groupFullNameOriginal;
					clickItem = 5;
					SwpFullScreenLoadingDialogClass sfsldc = new SwpFullScreenLoadingDialogClass(context, clickItem);
					sfsldc.setCancelable(false);
					sfsldc.show();
				}
			} else {
				Log.i(TAG, "===>>>not change any group name or speaker name");
				
				// Nothing changed, so no command is sent and no dialog is shown.
				SpeakerRenameActivity.this.finish();
			}
		}
	}
	
	/**
	 * Binds one editable row per speaker and writes each edit back into the shared name list by
	 * row index.
	 */
	class SpeakerRenameEditListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context mContext = null;
		private List<Map<String, Object>> speakerNameList = null;
		
		public SpeakerRenameEditListViewAdapter(Context context, List<Map<String, Object>> speakerNameList) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			this.speakerNameList = speakerNameList;
		}
		
		public int getCount() {
			return speakerNameList.size();
		}

		/**
		 * Rows read speakerNameList directly, so item lookups are not used.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (null == convertView) {
				// A new row view gets its holder and one watcher; a reused row keeps both and only
				// changes its index tag and text.
				convertView = inflater.inflate(R.layout.speaker_rename_edit_list_item, null);
				holder = new ItemViewHolder();
				holder.editText = (EditText) convertView.findViewById(R.id.speaker_rename_edit_list_item_editor);
				// The tag holds the index of the speaker the row shows; it is set again below
				// whenever the row is reused.
				holder.editText.setTag(position);
				holder.clearBtn = (ImageView) convertView.findViewById(R.id.speaker_rename_edit_list_item_editor_clear);
					
				// Each watcher is tied to one row's holder and reads that row's current index from
				// the editor tag at edit time.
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

			    	@Override
			    	public void afterTextChanged(final Editable s) {
			    		int editStart = mHolder.editText.getSelectionStart();
			    		int editEnd = mHolder.editText.getSelectionEnd();
			    		
			    		// set rightBtn enable status
			    		setConfirmBtnEnabledOrNot();

			    		// Removed during trimming so the deletions do not call this watcher again.
			    		mHolder.editText.removeTextChangedListener(this);
			    		while (s.length() > MAX_LENGTH) {
			    			// With the cursor at the start there is nothing before it to delete,
			    			// so the text is cut to its first MAX_LENGTH characters instead.
			    			if (editStart <= 0) {
			    				s.delete(MAX_LENGTH, s.length());
			    				break;
			    			}
			    			s.delete(editStart - 1, editEnd);
				    		
				    		editStart--;
				    		editEnd--;
			    		}
			    		mHolder.editText.setSelection(editStart);
			    		mHolder.editText.addTextChangedListener(this);
			    		
			    		// Empty text is not written back, so the list keeps the last non-empty
			    		// name for that speaker while the confirm check disables the button.
			    		if (null != s) {
			    			if (!s.toString().equals("")) {
						    	int index = (Integer)mHolder.editText.getTag();  
						    	speakerNameList.get(index).put("speakerName", s.toString());
								mHolder.clearBtn.setVisibility(View.VISIBLE);
			    			} else {// clear name
					    		mHolder.clearBtn.setVisibility(View.INVISIBLE);
			    			}
			    		}
			    		
						// Set again on every change; the listener clears this row's editor, which
						// runs the watcher again and hides the button.
						mHolder.clearBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (null != s && s.length() > 0) {
									mHolder.clearBtn.setVisibility(View.INVISIBLE);
									mHolder.editText.setText("");
									mHolder.editText.requestFocus();								 
								}
							}
						});  
					}  
				}
				holder.editText.addTextChangedListener(new SpeakerNameTextWatcher(holder));
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();  
			}
			
			// The tag must change before setText, because setText runs the watcher, which writes
			// the text to whatever index the tag holds.
			holder.editText.setTag(position);
			holder.editText.setText((String)speakerNameList.get(position).get("speakerName")); 
			return convertView;
		}  
	}
	
	/**
	 * Cached on each row view so reuse skips the view lookups.
	 */
	class ItemViewHolder {
		private EditText editText;  
		private ImageView clearBtn;
	}
	
	/**
	 * Runs on the thread that created it, the UI thread in onCreate, so finish is called there.
	 */
	public class SpeakerRenameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
				// finish SpeakerRenameActivity
				case MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT:
					Log.i(TAG, "enter MSG_CHANGE_GROUP_SPEAKER_NAME_RESULT, finish SpeakerRenameActivity!");
					if (null != SpeakerRenameActivity.this) {
						SpeakerRenameActivity.this.finish();
					}
					break;
				default:
					break;
			}
		}
	}
}
