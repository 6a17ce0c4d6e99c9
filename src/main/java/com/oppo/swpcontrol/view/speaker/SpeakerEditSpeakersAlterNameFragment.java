/*
 * Lets the user enter a new speaker name of at most MAX_LENGTH characters, seeded from the
 * "speakerName" argument and optionally helped by a tappable list of suggested names from
 * resources. A text watcher enables the action bar confirm button only for non-blank input,
 * updates the character counter and cuts overlong input back at the cursor. Confirming a changed
 * name passes it to SpeakerEditSpeakersMainFragment through its static methods. Confirming or
 * going back hides the keyboard, animates the action bar and pops this screen through the
 * activity's static stack.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.speaker.SpeakerEditSpeakersActivity.OnSpeakerEditBackClicked;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;

public class SpeakerEditSpeakersAlterNameFragment extends Fragment implements OnSpeakerEditBackClicked
{
	private static final String TAG = "SpeakerEditSpeakersAlterNameFragment";
	
	Context mContext = null;
	
	private  final int MAX_LENGTH = 40;  
    
	View myView = null;
	private TextView confirmBtn = null;
	private EditText editText = null;
	private TextView counter = null;
	
	private ArrayList<String> suggestList = null;
	
	private String speakerOldNameShowInEditText = "";
	
	/**
	 * Set in onCreate and cleared on the first onCreateView, so the slide-in animation plays once
	 * per fragment instance and not when the view is rebuilt, for example on return from the back
	 * stack.
	 */
	private boolean isCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		isCreate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {  
            return null;  
        }  
        myView = inflater.inflate(R.layout.fragment_speaker_edit_rename, container, false);

        RelativeLayout slaveLayout = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);        
        RelativeLayout goalLayout = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Right);
        
        Log.i(TAG, "isCreate: " + isCreate);
        if (isCreate)
        {
        	isCreate = false;
        	FragmentSlideClass.fragmentSlideInAnim(mContext, slaveLayout, goalLayout);
        }
        
        return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Relies on the activity's static title and right button, which exist once the activity's
		// onCreate has run.
		SpeakerEditSpeakersActivity.setFragmentTitle(getResources().getString(R.string.speakername));
		SpeakerEditSpeakersActivity.showActionbarStyle(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		mContext = getActivity();
		
		// Built before initView because the suggestion adapter reads suggestList for its row count
		// and texts.
		suggestList = getSuggestList(getResources().getStringArray(R.array.speaker_rename_suggest_names));
		
		initView();
	}
	
	private void initView()
	{
		    // get the text of the speaker, which to be set;
			String speakerName = (String)getArguments().get("speakerName");
			Log.i(TAG, "getArguments() speakerName:" + speakerName);
			if (speakerName.length() <= MAX_LENGTH)//length <= MAX_LENGTH, get the text directly; else get the top MAX_LENGTH of text 
			{
				speakerOldNameShowInEditText = speakerName;
			}
			else
			{
				speakerOldNameShowInEditText = speakerName.substring(0,MAX_LENGTH);// character 0 to MAX_LENGTH, will not include character MAX_LENGTH
			}
			Log.i(TAG, "speakerOldNameShowInEditText: " + speakerOldNameShowInEditText);
			
			//get the showSuggestWords flag
			boolean showSuggestWords = (Boolean)getArguments().get("showSuggestWords");
			Log.i(TAG, "showSuggestWords: " + showSuggestWords);
			
			if (showSuggestWords)
			{
				showSuggestListView();
			}
			
			// The watcher is added after setText, so seeding the old name does not run it and the
			// counter is set by hand below.
			editText = (EditText)myView.findViewById(R.id.favorite_playlist_create_editor);
			editText.setText(speakerOldNameShowInEditText);
			editText.addTextChangedListener(mTextWatcher);
			editText.setSelection(editText.length());//put the cursor at the end of text
			//  show softkeyboard, and put EditText on focus
			editText.postDelayed(new Runnable() 
			{
	            public void run() 
	            {
	                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
	                        .getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	                editText.requestFocus();
	                Selection.setSelection(editText.getEditableText(), editText.getEditableText().length());
	            }
	        }, 300);
			
			counter = (TextView) myView.findViewById(R.id.favorite_playlist_create_counter);
			counter.setText("" + speakerOldNameShowInEditText.length());
			
			// This is the same action bar TextView the activity inflated, so this listener
			// replaces the activity's one and confirm clicks are handled here while this screen is
			// shown.
			confirmBtn = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn);
			
			confirmBtn.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Copies the resource array in order into a new list; an empty array gives an empty suggestion
	 * view.
	 */
	private ArrayList<String> getSuggestList(String[] strArray)
	{
		ArrayList<String> suggestNameList = new ArrayList<String>();
		for (int i = 0; i < strArray.length; i ++)
		{
			suggestNameList.add(strArray[i]);
		}
		return suggestNameList;
	}

	private void showSuggestListView()
	{
		ListView suggestListView = (ListView)myView.findViewById(R.id.speaker_rename_suggest_listview);
		suggestListView.setVisibility(View.VISIBLE);
		SuggestListViewAdapter adaptert = new SuggestListViewAdapter();
		suggestListView.setAdapter(adaptert);
	}
	
	class SuggestListViewAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public SuggestListViewAdapter()
		{
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			return suggestList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return suggestList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
	            if (convertView == null) 
	            {
		                convertView = mInflater.inflate(R.layout.speaker_rename_listview_item, null);
	            }
		
				TextView suggestTextView = (TextView)convertView.findViewById(R.id.speaker_rename_listview_item_text);
				final String name = suggestList.get(position);
				suggestTextView.setText(name);
				
				// A new listener is set on every bind so a recycled row carries the position it
				// now shows.
				convertView.setOnClickListener(new OnClickSuggestTextListener(position));
				
	            return convertView;
		}
	}
	
	class OnClickSuggestTextListener implements OnClickListener
	{
		private int pos = 0;
		
		public OnClickSuggestTextListener(int pos)
		{
			this.pos = pos;
		}

		@Override
		public void onClick(View v)
		{
			// Setting the text runs mTextWatcher, which updates the counter and the confirm button
			// state for the chosen name.
			editText.setText(suggestList.get(pos));
			editText.requestFocus();
			Selection.setSelection(editText.getEditableText(), editText.getEditableText().length());//put the cursor at the end of text
		}
		
	}
	
	/*
	 * if current EditText has no text in edit area(0 character input), the right button can't be clicked; 
	 * else user can click it;
	 * input longer than MAX_LENGTH is cut back at the cursor.
	 * The right button is created in SpeakerEditSpeakersActivity
	 */
	TextWatcher mTextWatcher = new TextWatcher()
	{
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
               
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
                
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
                // Read before any deletion so the loop below can walk the cursor back from where
                // the new input ended.
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                // Empty and whitespace-only input both disable confirm, matching the trim applied
                // when the name is saved.
                if (getInputStringLength() == 0)
                {
                	SpeakerEditSpeakersActivity.setActionBarConfirmBtnEnabled(false);
                }
                else if (editText.getText().toString().trim().length() == 0)
                {
                	SpeakerEditSpeakersActivity.setActionBarConfirmBtnEnabled(false);
                }
                else
                {
                	SpeakerEditSpeakersActivity.setActionBarConfirmBtnEnabled(true);
                }
                
                // Measured before trimming, so the counter shows at most MAX_LENGTH even while the
                // text is briefly longer.
                if (getInputStringLength() <= MAX_LENGTH)
                {
                    counter.setText(""+getInputStringLength());
                }
                else
                {
                    counter.setText(Integer.toString(MAX_LENGTH));
                }
                
                // Detached while trimming because each delete would otherwise call
                // afterTextChanged again from inside itself.
                editText.removeTextChangedListener(mTextWatcher);
                
                // Deletes one character before the cursor per pass. Example: 40 characters with 3
                // pasted at position 10 gives length 43 and cursor 13; passes delete indices 12,
                // 11 and 10, leaving 40 characters and the cursor at 10.
                while (editable.length() > MAX_LENGTH)
                {
                    editable.delete(selectionStart - 1, selectionEnd);
                    selectionStart --;
                    selectionEnd --;
                }
                
                editText.setSelection(selectionStart);
                
                editText.addTextChangedListener(mTextWatcher);
        }
	};
	
	 /**
	  * Logs on every call; afterTextChanged calls it up to three times per edit.
	  */
	 private int getInputStringLength()
	 {
		 Log.i(TAG, "input string length: " + editText.getText().length());
		 return editText.getText().length();
	 }
	 
	 OnClickListener mOnClickListener = new OnClickListener()
	 {
		@Override
		public void onClick(View v)
		{
			 // Trimmed, so a name of only spaces counts as empty and leading or trailing spaces
			 // are dropped.
			 String speakerNewName = editText.getText().toString().trim();// get the edited text 
			 Log.i(TAG, "mOnClickListener speakerNewName: " + speakerNewName);
			 if (speakerNewName.equals(""))
			 {
				 SwpToast.makeText(mContext, 
							getResources().getString(R.string.speaker_edit_input_speaker_name),//speaker_edit_input_speaker_name  
							0).show();
			 }
			 else
			 {
				 // Compared with the possibly truncated name that seeded the edit text, not the
				 // full original argument.
				 if (!speakerNewName.equals(speakerOldNameShowInEditText))//if the new name equals to old, no need to set, exit directly
				 {
					SpeakerEditSpeakersMainFragment.setSpeakerName(speakerNewName);
					SpeakerEditSpeakersMainFragment.refreshSpeakerNameAfterAlterName();
				 }
				 // Saved and unchanged names both leave the screen the same way as the back
				 // button.
				 onBackClicked();
			 }
		}
	 };
	 
	/**
	 * Reached from the activity's back() while this fragment is on top, and from confirm.
	 */
	@Override
	public void onBackClicked()
	{

		Log.d(TAG, "==========>onBackClicked(), hide soft input");
		InputMethodManager inputManager =  
	            (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	    ActionbarSlideClass.actionbarAnimInLeft(getActivity(), getActivity().getActionBar().getCustomView(),
				(TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle),
				(TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle2),
				getActivity().getActionBar().getCustomView());
	    
		// Pops the fragment manager's back stack and the activity's mirror stack together,
		// returning to the previous screen.
		SpeakerEditSpeakersActivity.popStackItem();
	}
}
