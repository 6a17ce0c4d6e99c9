/*
 * A dialog that renames a playlist, reusing the create-playlist layout with a rename subject. The
 * field is pre-filled with the Playlist's title or with the given name. OK closes the dialog and
 * sends the typed title to Tidal.postPlaylist, using the Playlist's uuid if one was given and the
 * separate uuid otherwise.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;

public class TidalPlaylistRenameDialog extends Dialog {

	private TextView mSubject;
	private EditText titleEditText;
	private TextView mCancel;
	private TextView mOK;

	private Context mContext;
	/**
	 * Takes priority over mUuid and mName. The one- and three-argument constructors leave mUuid
	 * and mName null.
	 */
	private Playlist mPlaylist;
	private String mUuid;
	private String mName;
	
	private String mTitle;


	public TidalPlaylistRenameDialog(Context context) {
		super(context);
		mContext = context;
	}

	protected TidalPlaylistRenameDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public TidalPlaylistRenameDialog(Context context, int theme, Playlist playlist) {
		super(context, theme);
		mContext = context;
		mPlaylist = playlist;
	}
	
	public TidalPlaylistRenameDialog(Context context, int theme, String uuid, String name) {
		super(context, theme);
		mContext = context;
		mPlaylist = null;
		mUuid = uuid;
		mName = name;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a feature request once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.tidal_post_user_playlist_dialog);

		initDialogView();
	}

	void initDialogView() {
		mSubject = (TextView) findViewById(R.id.subject);
		mSubject.setText(R.string.tidal_playlist_rename);

		titleEditText = (EditText) findViewById(R.id.titletextedit);
		mTitle = getTitle();
		titleEditText.setText(mTitle);

		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(mOnClickListener);

		mOK = (TextView) findViewById(R.id.ok);
		mOK.setOnClickListener(mOnClickListener);
		
		// The 50 ms delay lets the window attach before the field takes focus and the keyboard is
		// toggled, which happens only if the input method manager reports itself active.
		titleEditText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				titleEditText.requestFocus();

				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				if(imm.isActive()){  
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				}
			}
		}, 50);

	}

	/**
	 * Returns the Playlist's title when one was given, otherwise the name passed with the uuid.
	 */
	String getTitle(){
		if(mPlaylist!= null)
			return mPlaylist.getTitle();
		else
			return mName;
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("", "v.getId() = " + v.getId());
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.ok:
				dismiss();
				// The title is sent as typed, even if empty or unchanged. The third argument is
				// always null here.
				if(mPlaylist != null)
					Tidal.postPlaylist(mPlaylist.getUuid(),
							titleEditText.getText().toString(), null);
				else 
					Tidal.postPlaylist(mUuid,
							titleEditText.getText().toString(), null);
				break;
			}
		}
	};

	
}
