/*
 * A dialog that asks for a name for a new playlist and pre-fills it from the object it was given.
 * OK closes the dialog and passes the typed name and that object to
 * Tidal.postUserPlaylistForAddTracks. Cancel closes it too. If the data manager already holds the
 * user's own playlists, Cancel also starts a worker thread that reloads them and waits for the
 * manager's ready flag. The worker then messages the handler, which opens the add-to-playlist
 * dialog for the same object, or this dialog again if no own playlists remain.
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
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;

public class TidalCreateUserPlaylistDialog extends Dialog {

	private TextView mSubject;
	private EditText titleEditText;
	private TextView mCancel;
	private TextView mOK;

	private Context mContext;

	/**
	 * Read by getTitle, the OK button and the handler. The other constructors leave it null, so
	 * getTitle returns null.
	 */
	private Object mObj;
	private String mTitle;


	public TidalCreateUserPlaylistDialog(Context context) {
		super(context);
		mContext = context;
	}

	protected TidalCreateUserPlaylistDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Only this constructor sets mObj, which the OK button and the handler use.
	 */
	public TidalCreateUserPlaylistDialog(Context context, int theme, Object obj) {
		super(context, theme);
		mContext = context;
		mObj = obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.tidal_post_user_playlist_dialog);

		initDialogView();
	}

	void initDialogView() {
		mSubject = (TextView) findViewById(R.id.subject);
		mSubject.setText(R.string.tidal_create_new_playlist);

		titleEditText = (EditText) findViewById(R.id.titletextedit);
		// Runs after the views are found, since the result goes straight into the edit text.
		mTitle = getTitle();
		titleEditText.setText(mTitle);

		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(mOnClickListener);

		mOK = (TextView) findViewById(R.id.ok);
		mOK.setOnClickListener(mOnClickListener);
		
		// The 50 ms delay lets the window attach before the field takes focus. The soft keyboard
		// is then toggled, but only if the input method manager reports itself active.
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
	 * Chooses the prefill by type: a Playlist or Album gives its title and a Track gives "". A
	 * SyncMediaItem gives its name and any List gives TracksFragment's cover text. Anything else,
	 * including null, gives null.
	 */
	String getTitle(){
		String title = "";
		if (mObj instanceof Playlist) {
			title = ((Playlist) mObj).getTitle();
		} else if (mObj instanceof Album) {
			title = ((Album) mObj).getTitle();
		} else if (mObj instanceof Track) {
			// tracks keep an empty title
		} else if (mObj instanceof SyncMediaItem) {
			title = ((SyncMediaItem) mObj).getName();
		} else if(mObj instanceof java.util.List<?>){
			title = TracksFragment.getCoverExplain();
		} else {
			title = null;
		}
		return title;
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("", "v.getId() = " + v.getId());
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				// With no own playlists, Cancel only closes the dialog and starts no thread.
				if(MyMusicDatamanager.getInstance().getOwnPlayList()!=null && MyMusicDatamanager.getInstance().getOwnPlayList().size()>0){
					// reload the user's playlists, then reopen the add-to-playlist dialog
					Runnable runnable = new Runnable() {	
						@Override
						public void run() {
							Tidal.getUserPlaylistsForAddTracks("DATE",
									"DESC", 9999, 0);
							
							// Polls every 50 ms and ends only when the data manager reports ready.
							// An interrupt is printed and polling goes on.
							while(!MyMusicDatamanager.getInstance().isReadyAddTrackToPlaylist()){
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Hands off to the handler so the next dialog is built on the
							// handler's thread, not on this worker.
							handler.sendEmptyMessage(0);
						}
					};
					Thread mThread = new Thread(runnable);
					mThread.start();
				}
				
				break;
			case R.id.ok:
				// The name is sent exactly as typed, so it may be empty.
				dismiss();
				Tidal.postUserPlaylistForAddTracks(
						titleEditText.getText().toString(), null, mObj);
				break;
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * this dialog. It clears the ready flag before opening the next dialog, so a later Cancel
	 * waits for a fresh load.
	 */
	private android.os.Handler handler = new android.os.Handler() {

		public void handleMessage(android.os.Message msg) {
			if(MyMusicDatamanager.getInstance().getOwnPlayList()!=null && MyMusicDatamanager.getInstance().getOwnPlayList().size()>0){
				MyMusicDatamanager.getInstance().setReadyAddTrackToPlaylist(false);
				TidalAddToPlaylistDialog mPlaylistDialog = new TidalAddToPlaylistDialog(
						mContext, R.style.tidal_longclick_dialog, MyMusicDatamanager.getInstance().getOwnPlayList(), mObj);

				// If show throws, the exception is dropped and no dialog appears.
				try{
					mPlaylistDialog.show();
				} catch (Exception e) {
				}
			} else {
				TidalCreateUserPlaylistDialog dialog = new TidalCreateUserPlaylistDialog(
						mContext, R.style.tidal_longclick_dialog, mObj);

				try{
					dialog.show();
				} catch (Exception e) {
				}
			}
		}
	};

	
}
