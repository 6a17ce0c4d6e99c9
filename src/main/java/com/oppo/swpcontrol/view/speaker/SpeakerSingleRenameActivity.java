/*
 * Lets the user rename one speaker group, chosen by the "speakerRenamePosition" intent extra. The
 * editor is prefilled with the group's current nickname, with a tappable list of suggested names
 * below it. A text watcher caps input at 40 characters and keeps the counter, clear button and
 * confirm button in step. On confirm, a changed name gets a "/" plus millisecond-timestamp suffix
 * and is written to the group's first speaker and sent as a group-name command; a non-cancelable
 * loading dialog then stays up. The activity is finished when a MSG_CHANGE_SPEAKER_NAME_RESULT
 * message reaches the static handler.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.Date;

public class SpeakerSingleRenameActivity extends SpeakerBaseActivity{
	private final String TAG = "SpeakerSingleRenameActivity";
	public static final int MSG_CHANGE_SPEAKER_NAME_RESULT = 0;
    private Context context = null;
    private int speakerRenamePosition = 0;

    /**
     * Upper bound on editor characters; afterTextChanged deletes anything beyond it, and the
     * counter never shows more than this.
     */
    private final int MAX_LENGTH = 40;
    
    private ActionBar actionBar = null;
    private TextView leftBtn = null;
    private TextView rightBtn = null;
    private EditText editText = null;
    private ImageView clearBtn = null;
    private TextView counter = null;
    private ListView suggestListView = null;
    private ArrayList<String> suggestList = null;
    
    /**
     * Static so other classes can message the live activity; each onCreate replaces it with that
     * instance's handler.
     */
    public static SpeakerSingleRenameHandler handler;
    /**
     * Lets onDestroy tell whether the static handler still belongs to this instance.
     */
    private SpeakerSingleRenameHandler ownHandler = null;
    /**
     * Nickname shown when the screen opened; confirm compares the trimmed input to it to decide
     * whether anything changed.
     */
    private String groupNickName = "";
    public class SpeakerSingleRenameHandler extends Handler {
    	@Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// Only this message code is acted on; it closes the screen once a rename result comes
        	// back.
        	if(msg.what == MSG_CHANGE_SPEAKER_NAME_RESULT) {
        		Log.i(TAG, "enter MSG_CHANGE_SPEAKER_NAME_RESULT, finish SpeakerSingleRenameActivity!");
        		if(SpeakerSingleRenameActivity.this != null) {
					SpeakerSingleRenameActivity.this.finish();
				}
        	}
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;     
        // Assigned before the views are built, so a result message can reach this instance as soon
        // as it exists.
        handler = new SpeakerSingleRenameHandler();
        ownHandler = handler;
        
        setContentView(R.layout.activity_speaker_single_rename);
        initActionBar();
        initView();
    }
    
    @Override
    protected void onDestroy() {
    	// When a newer instance has already replaced the static handler, it is left alone, so an
    	// older instance's destroy cannot cut off the newer one's messages.
    	if(handler == ownHandler) {
    		handler = null;
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(view, name, context, attrs);
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View actionbarView = inflater.inflate(R.layout.actionbar_share, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionbarView);
        
        leftBtn = (TextView)actionbarView.findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView)actionbarView.findViewById(R.id.SwpActionBarRightBtn);
        TextView title = (TextView)actionbarView.findViewById(R.id.SwpActionBarTitle);
        title.setText(getResources().getString(R.string.speaker_popup_menu_rename));
        
        leftBtn.setOnClickListener(new OnClickBackBtnListener());
        rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
    }
    
    private void initView() {
    	suggestList = getSuggestList(getResources().getStringArray(R.array.speaker_rename_suggest_names));
    	// The extras must hold an Integer under this key; a missing value fails on the unboxing
    	// cast.
    	speakerRenamePosition = (Integer) getIntent().getExtras().get("speakerRenamePosition");
    	Log.i(TAG, "speakerGroupingPosition: " + speakerRenamePosition);
    	groupNickName = SpeakerManager.getCurrScene().getGroupNickNameByIndex(speakerRenamePosition);
    	editText = (EditText)findViewById(R.id.speaker_single_rename_editor);
    	editText.setText(groupNickName);
    	editText.addTextChangedListener(mTextWatcher); 
    	editText.setSelection(editText.length());
    	// Enabled up front because the editor starts with the existing name; confirm still ignores
    	// a blank trimmed name.
    	rightBtn.setEnabled(true);
    	// After 300 ms this shows the soft keyboard, focuses the editor and moves the cursor to
    	// the end of the prefilled text.
    	editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                editText.requestFocus();
                Selection.setSelection(editText.getEditableText(), editText.getEditableText().length());
            }
        }, 300);
    	
    	clearBtn = (ImageView)findViewById(R.id.speaker_single_rename_editor_clear);
    	clearBtn.setVisibility(View.VISIBLE);
    	clearBtn.setOnClickListener(new OnClickClearBtnListener());
    	
    	counter = (TextView)findViewById(R.id.speaker_single_rename_counter);
    	// Counts raw characters, including leading and trailing spaces.
    	counter.setText("" + getInputStringLength());
    	
    	suggestListView = (ListView)findViewById(R.id.speaker_single_rename_suggest_listview);  	
    	suggestListView.setAdapter(new SuggestListViewAdapter());
    	// Scrolling the suggestions hides the keyboard so more of the list is visible.
    	suggestListView.setOnScrollListener(new OnSuggestListViewScrollListener());
    }
    
    /**
     * Copies the resource array into a list in the same order; an empty array gives an empty list
     * and an empty suggestion view.
     */
    private ArrayList<String> getSuggestList(String[] names) {
    	ArrayList<String> list = new ArrayList<String>();
    	for(int i = 0;i < names.length;i++) {
    		list.add(names[i]);
    	}   	
    	return list;
    }
    
    class SuggestListViewAdapter extends BaseAdapter {
    	private LayoutInflater mInflater = LayoutInflater.from(context);
    	
    	@Override
		public int getCount() {
			return suggestList.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;

        	// Recycled rows are reused, so the text and click listener are set again on every
        	// bind.
        	if(view == null) {
        		view = mInflater.inflate(R.layout.speaker_rename_listview_item, null);
        	}
        	
        	TextView suggestText = (TextView)view.findViewById(R.id.speaker_rename_listview_item_text);
        	suggestText.setText(suggestList.get(position));
        	// A new listener per bind keeps the captured position in step with the row's current
        	// item.
        	view.setOnClickListener(new OnClickSuggestTextListener(position));

			return view;
		}
    }
      
    class OnClickSuggestTextListener implements View.OnClickListener {
    	private int pos = 0;
    	public OnClickSuggestTextListener(int position) {
    		this.pos = position;
    	}
    			
		@Override
		public void onClick(View v) {
			// Setting the text fires the watcher, which updates the counter and buttons and trims
			// a suggestion longer than 40 characters.
			editText.setText(suggestList.get(pos));
			editText.requestFocus();
	   	 	Selection.setSelection(editText.getEditableText(), editText.getEditableText().length());
		}
    	
    }
    
    // input listener
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {                
        }

        @Override 
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override 
        public void afterTextChanged(Editable s) {
        	// Selection is read before any truncation, since the trim loop deletes backwards from
        	// it.
        	int editSelStart = editText.getSelectionStart();
        	int editSelEnd = editText.getSelectionEnd();
        	// An empty editor disables confirm and hides clear; whitespace-only text disables
        	// confirm but keeps clear visible; any other text enables both.
        	if(getInputStringLength() == 0) {
        		rightBtn.setEnabled(false);
        		clearBtn.setVisibility(View.INVISIBLE);
        	} else {
        		String str = editText.getText().toString().trim();
        		if(str.length() == 0) {
        			rightBtn.setEnabled(false);
        			clearBtn.setVisibility(View.VISIBLE);
        		} else {
        			rightBtn.setEnabled(true);
            		clearBtn.setVisibility(View.VISIBLE);
        		}
        	}
        	
        	// Above 40 the counter shows the cap, because the loop below will cut the text back to
        	// 40.
        	if(getInputStringLength() <= MAX_LENGTH) {
        		counter.setText("" + getInputStringLength());
        	} else {
        		counter.setText("40");
        	}
        	
        	// remove the TextWatcher
            editText.removeTextChangedListener(mTextWatcher);
            
            // The watcher is detached first so these deletions do not re-enter afterTextChanged.
            // Each pass removes the character before the cursor: pasting so that the text reaches
            // 42 characters with the cursor at 42 deletes 41–42, then 40–41, leaving 40 with the
            // cursor at 40.
            while(s.length() > MAX_LENGTH)  
            {  
                s.delete(editSelStart - 1, editSelEnd);  
                editSelStart--;  
                editSelEnd--;                 
            }  
            // Collapses the selection to the adjusted cursor so it stays inside the shortened
            // text.
            editText.setSelection(editSelStart);              

            // Reattached so later edits are checked again.
            editText.addTextChangedListener(mTextWatcher);
        }
    };
    
    /**
     * Reads the untrimmed length and logs it on every call, which the watcher does up to three
     * times per edit.
     */
    private int getInputStringLength() {
    	Log.i(TAG, "input string length: " + editText.getText().length());
    	return editText.getText().length();
    }
    
    class OnClickBackBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
    
    class OnClickClearBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // setText("") fires the watcher, which also sets the counter to 0; an already-empty
            // editor is left untouched.
            if(editText.getText().length() > 0) {
            	clearBtn.setVisibility(View.INVISIBLE);
            	editText.setText("");
            	rightBtn.setEnabled(false);
            }
        }
    }
    
    // confirm button listener
    class OnClickConfirmBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	// Trimmed, so surrounding spaces never become part of the name; a blank result does
        	// nothing.
        	String speakerNewName = editText.getText().toString().trim();
        	Log.i(TAG, "OnClickConfirmBtnListener speakerNewName: " + speakerNewName + ", speakerOldName: " + groupNickName);
        	if(speakerNewName.equals("")) return;
        	
        	// An unchanged name sends no command and closes the screen at once.
        	if(!speakerNewName.equals(groupNickName)) {     		
        		// Resolves the row index to the current full name, then to the group object
        		// holding the speakers.
        		String oldGroupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(speakerRenamePosition);
        		GroupClass oldGroup = SpeakerManager.getCurrScene().getGroupClassByFullName(oldGroupFullName);
            	// A nickname "Kitchen" with a timestamp of 123456 becomes "Kitchen/123456".
            	String speakerNewFullName = speakerNewName + getSpeakerGroupNameSuffixId();
            	
            	// Only the speaker at index 0 is updated, so the group's speaker list must not be
            	// empty. The old full name is kept beside the new one.
            	oldGroup.getSpeakerList().get(0).setSpeakerGroupOldName(oldGroupFullName);
            	oldGroup.getSpeakerList().get(0).setSpeakerGroupFullName(speakerNewFullName);
            	oldGroup.getSpeakerList().get(0).setSpeakerFullName(speakerNewFullName);
            	// Sends the old and new full names along with the whole speaker list.
            	SpeakerGroupControl.changeSpeakerGroupNameCommand(1, oldGroupFullName, speakerNewFullName, oldGroup.getSpeakerList(), true);
            	// Both static fields receive the new full name for SpeakerMainFragment to pick up.
            	SpeakerMainFragment.speakerRenameGroupNewName = speakerNewFullName;
            	SpeakerMainFragment.speakerGroupingGroupNewName = speakerNewFullName;
            	 // The activity is not finished here. The dialog cannot be cancelled and stays
            	 // until the handler message finishes the activity.
            	 SwpFullScreenLoadingDialogClass mSwpLoadingDialog = new SwpFullScreenLoadingDialogClass(context, 4);
                 mSwpLoadingDialog.setCancelable(false);
                 mSwpLoadingDialog.show();            	
        	} else {
        		Log.i(TAG, "===>>>not change single speaker name! so return.");
        		if(SpeakerSingleRenameActivity.this != null) {
					SpeakerSingleRenameActivity.this.finish();
				}
        	}
        }
    }
    
    class OnSuggestListViewScrollListener implements AbsListView.OnScrollListener {
    	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onScrollStateChanged");
			clearEditTextFocusAndHideSoftInput();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
    	
    }
    
    private void clearEditTextFocusAndHideSoftInput() {
    	// Focus is cleared before the keyboard is hidden, using the editor's window token.
    	editText.clearFocus();
    	InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    /**
     * Builds "/" plus the current time in epoch milliseconds, so renames made in different
     * milliseconds get different full names even with the same nickname.
     */
    private String getSpeakerGroupNameSuffixId() {
    	Date date = new Date();
    	long identify = date.getTime();
    	return "/" + identify;
    }

}
