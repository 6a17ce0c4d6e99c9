/*
 * Lets the user pick a new speaker name, typed into an editor capped at 20 characters or chosen
 * from a suggestion list loaded from a string array resource. onCreate reads the intent extras
 * name, tag, mac and ip, fills the editor with the old name, schedules the keyboard and builds the
 * list. Suggestion rows write into the same editor, and the text watcher trims and counts whatever
 * arrives. On confirm, a changed non-blank name gets a slash-and-milliseconds suffix and is sent
 * through SpeakerAddnewControl to the ip and mac, while the bare name goes to whichever list
 * fragment the tag names.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerRenameActivity extends SpeakerBaseActivity {
    private final String TAG = "SpeakerRenameActivity";

    /**
     * Upper bound on editor length, counted as Editable.length() units; the watcher deletes input
     * past it and its counter shows at most this value.
     */
    private final int MAX_LENGTH = 20;

    private TextView counter = null;
    Context mContext = null;
    EditText editText = null;
    private ActionBar actionBar = null;
    private TextView pageTitle = null;
    private ImageButton btnLeft = null;
    private TextView btnRight = null;

    String speakerOldName = null;
    /**
     * Identifies the caller: compared against SpeakerListFragment.TAG and
     * SpeakerAddmoreListFragment.TAG to decide which fragment receives the new name.
     */
    String tag = null;
    String mac = null;
    String ip = null;
    private ArrayList<String> suggestList = null;
    /**
     * Kept as a field so onDestroy can cancel the one-shot keyboard task if the activity closes
     * within 300 ms.
     */
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        mContext = this;
        // requestFeature has to run before setContentView or Android throws; the action bar it
        // enables is used by initActionBar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_favorite_playlist_create);

        // Must run before showSuggestListView, whose adapter reads suggestList for its count and
        // rows.
        suggestList = getSuggestList(getResources().getStringArray(R.array.speaker_rename_suggest_names));

        initActionBar();
        showEditTextView();
        showSuggestListView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_swp_playqueue_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mCustomView);

        pageTitle = (TextView) mCustomView.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(getResources().getString(R.string.addspeaker_speakername));
        btnLeft = (ImageButton) mCustomView.findViewById(R.id.SwpActionBarLeftBtn);
        btnRight = (TextView) mCustomView.findViewById(R.id.SwpActionBarRightBtn);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeakerRenameActivity.this.finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty; then the tap does nothing and
                // the screen stays open.
                String speakerNewName = editText.getText().toString().trim();
                Log.i(TAG, "speakerNewName: " + speakerNewName);
                if (!speakerNewName.equals("")) {
                    // An unchanged name skips the network call but still closes the screen below.
                    if (!speakerNewName.equals(speakerOldName)) {
                        // Example: entering Kitchen sends Kitchen/ followed by the current epoch
                        // milliseconds to the speaker, while the fragment is given plain Kitchen.
                        String suffixId = getSpeakerNameSuffix();
                        Log.i(TAG, "suffixId: " + suffixId);
                        
                        // If tag matches neither fragment, no name is sent, yet the activity still
                        // finishes.
                        if (tag.equals(SpeakerListFragment.TAG)) {
                            Log.i(TAG, "First add speaker, and change speaker name");
                            SpeakerAddnewControl.setSpeakerNameWithNotMPP(ip, speakerNewName + suffixId, mac);
                            SpeakerListFragment.setSelectSpeakerName(speakerNewName);
                        } else if (tag.equals(SpeakerAddmoreListFragment.TAG)) {
                            Log.i(TAG, "Once again add speaker, and change speaker name");
                            SpeakerAddnewControl.setSpeakerNameWithNotMPP(ip, speakerNewName + suffixId, mac);
                            SpeakerAddmoreListFragment.setSelectSpeakerName(speakerNewName);
                        }
                    }
                    SpeakerRenameActivity.this.finish();
                }
            }
        });
    }

    private String getSpeakerNameSuffix() {
        // Built from the current time, so calls made in different milliseconds give different
        // suffixes even for the same text.
        String suffix = "/" + new Date().getTime();

        return suffix;
    }

    private void showEditTextView() {
        // All four extras come from the launching intent; speakerOldName also drives the
        // unchanged-name check and the initial counter.
        speakerOldName = (String) getIntent().getExtras().get("name");
        tag = (String) getIntent().getExtras().get("tag");
        mac = (String) getIntent().getExtras().get("mac");
        ip = (String) getIntent().getExtras().get("ip");

        this.editText = (EditText) this.findViewById(R.id.favorite_playlist_create_editor);
        Log.i(TAG, "speakerOldName: " + speakerOldName);
        editText.setText(speakerOldName);
        editText.addTextChangedListener(mTextWatcher);
        // The listener is attached after setText, so the old name is neither trimmed nor counted
        // by the watcher; the counter is set directly below instead, with the uncapped length.
        editText.setSelection(editText.length());

        // The soft keyboard is toggled 300 ms later on the Timer's own thread, not the UI thread.
        // This Timer is cancelled in onDestroy.
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        timer = new Timer();
        timer.schedule(task, 300L);

        counter = (TextView) this.findViewById(R.id.favorite_playlist_create_counter);
        counter.setText("" + speakerOldName.length());
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable edit) {
            // Captured before trimming: the cursor sits where the last insert ended, so surplus
            // characters are removed from just before it.
            int editStart = editText.getSelectionStart();
            int editEnd = editText.getSelectionEnd();

            if (getInputStringLength() <= MAX_LENGTH) {
                counter.setText("" + getInputStringLength());
            } else {
                counter.setText(MAX_LENGTH + "");
            }

            // Detached so the deletes and setSelection below don't re-enter this method; it is
            // reattached at the end.
            editText.removeTextChangedListener(mTextWatcher);

            // 删除多余输入的字（不会显示出来）
            while (edit.length() > MAX_LENGTH) {
                // Each pass removes one character before the cursor when the selection is
                // collapsed. Example: pasting 3 chars at position 5 into 19 chars gives length 22
                // and cursor 8; pass one deletes 7..8 (length 21), pass two deletes 6..7 (length
                // 20), and the loop stops with the cursor at 6.
                edit.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }

            // The cursor lands right after the part of the insert that was kept.
            editText.setSelection(editStart);
            editText.addTextChangedListener(mTextWatcher);
        }

    };

    private ArrayList<String> getSuggestList(String[] suggestArray) {
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < suggestArray.length; i++) {
            arrayList.add(suggestArray[i]);
        }

        return arrayList;
    }

    private void showSuggestListView() {
        ListView listview = (ListView) findViewById(R.id.speaker_rename_suggest_listview);
        listview.setVisibility(View.VISIBLE);

        SuggestListViewAdapter listviewAdapter = new SuggestListViewAdapter();
        listview.setAdapter(listviewAdapter);
    }

    /**
     * Backed directly by suggestList; rows are recycled via convertView, and each getView call
     * attaches a fresh listener for the current position so a reused row fills in its new
     * suggestion, not its old one.
     */
    class SuggestListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        /* constructor */
        public SuggestListViewAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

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
            // Position serves as the id since suggestList does not change after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // get view
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.speaker_rename_listview_item, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.speaker_rename_listview_item_text);
            textView.setText(suggestList.get(position));

            convertView.setOnClickListener(new OnClickSuggestTextListener(position));

            return convertView;
        }
    }

    /**
     * Copies the chosen suggestion into the editor; that setText passes through mTextWatcher,
     * which updates the counter, and the cursor is then placed at the suggestion's end.
     */
    class OnClickSuggestTextListener implements View.OnClickListener {
        private int pos = 0;

        public OnClickSuggestTextListener(int position) {
            super();
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            editText.setText(suggestList.get(pos));
            editText.setSelection(suggestList.get(pos).length());
        }
    };

    /**
     * Reads the live editor text, so it can exceed MAX_LENGTH before the watcher trims; the
     * watcher caps the displayed value itself.
     */
    private int getInputStringLength() {
        Log.i(TAG, "input string length: " + editText.getText().length());

        return editText.getText().length();
    }
}
