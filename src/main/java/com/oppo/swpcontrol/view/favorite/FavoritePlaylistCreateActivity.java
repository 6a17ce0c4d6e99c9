/*
 * Runs the screen where the user names a new playlist: a local music set (type 0), or a Tidal
 * playlist with a description (type 1). A text watcher keeps the name within 40 characters,
 * updates the counter and enables the action-bar confirm button only for non-blank input. On
 * confirm with needToAddSong set, the name goes to MusicMoreFavActivity's handler and a loading
 * popup is shown through the static MyHandler; MSG_ADD_SONG_TO_NEW_MUSICSET later closes the
 * screen. Otherwise the playlist is created directly and the screen finishes. The static handler
 * and popup fields are shared with other screens and cleared in onDestroy.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FavoritePlaylistCreateActivity extends SpeakerBaseActivity{

	private static final String TAG = "FavoritePlaylistCreateActivity";
	/**
	 * Static so other screens can post to this screen; it is null before onCreate and after
	 * onDestroy, so callers must null-check it.
	 */
	public static  MyHandler mHandler=null;
	/**
	 * Popup state is static, so it outlives a single instance until onDestroy dismisses it and
	 * clears it.
	 */
	private static View popView;
	static PopupWindow popWind;
	private View myView;
	private Context mContext = null;
	private final int MAX_LENGTH = 40;
	private ActionBar actionBar = null;
	private EditText editText = null;
	private ImageView clearBtn = null;
	// description input, only shown for Tidal playlists
	EditText tidalDescription = null;
	private TextView counter = null;
	/**
	 * Read from the intent; it decides whether confirm hands the name to MusicMoreFavActivity or
	 * creates the playlist here.
	 */
	boolean needToAddSong=false;
	
	private View actionBarView = null;
	private TextView confirmBtn = null;
	
	// 0: local music set, 1: Tidal playlist
	int type =0;
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		if (popWind != null) {
			popWind.dismiss();
			popWind = null;
		}
		popView = null;
		if (mHandler != null) {
			// Drops pending messages so a queued message cannot finish the screen or open a popup
			// after destruction.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_playlist_create);
		mHandler=new MyHandler();
		initActionBar();
		
		// With no extra, the screen defaults to a local music set.
		type = getIntent().getIntExtra("type",0);
		
		needToAddSong=false;
		try {
			needToAddSong=getIntent().getBooleanExtra("needToAddSong", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mContext = this;
		
		editText = (EditText)findViewById(R.id.favorite_playlist_create_editor);
		editText.addTextChangedListener(mTextWatcher);
		// Places the cursor at the end of any existing text.
		editText.setSelection(editText.length());
		
		tidalDescription = (EditText)findViewById(R.id.favorite_playlist_tidal_description);
		if(type == 1)
			tidalDescription.setVisibility(View.VISIBLE);
		else
			tidalDescription.setVisibility(View.GONE);
		
		// Requests the soft keyboard 300 ms after creation, from the Timer's own thread rather
		// than the UI thread.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 300);
		
		clearBtn = (ImageView)findViewById(R.id.favorite_playlist_create_editor_clear);
		clearBtn.setVisibility(View.INVISIBLE);
		clearBtn.setOnClickListener(new OnClickClearBtnListener());
		
		counter = (TextView)findViewById(R.id.favorite_playlist_create_counter);
		
		// This view anchors the loading popup; if it stays null, the loading popup is never shown.
		try {
			myView = findViewById(R.id.activity_favorite_playlist_create_root_layout);
		} catch (Exception e) {
		}
		
	}
	
	private void initActionBar(){
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		actionBarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		((TextView) actionBarView.findViewById(R.id.SwpActionBarTitle)).setText(getResources().getString(R.string.createplaylist));
		ImageButton leftBtn = (ImageButton) actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		confirmBtn = (TextView) actionBarView.findViewById(R.id.SwpActionBarRightBtn);
		// Stays disabled until the watcher sees non-blank text.
		confirmBtn.setEnabled(false);
		leftBtn.setOnClickListener(mOnClickListener);
		confirmBtn.setOnClickListener(mOnClickListener);
	}
	
	
	
	TextWatcher mTextWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			// Caret and selection end are read before trimming, because the delete loop below
			// counts back from them.
			int caretPos = editText.getSelectionStart();
			int selEndIndex = editText.getSelectionEnd();
			// Empty text hides the clear button; whitespace-only text shows it but keeps confirm
			// disabled, because the trimmed name is empty.
			if (getInputStringLength() == 0) {
				confirmBtn.setEnabled(false);
				clearBtn.setVisibility(View.INVISIBLE);
			} else {
				String inputText = editText.getText().toString().trim();
				if (inputText.length() == 0) {
					confirmBtn.setEnabled(false);
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					confirmBtn.setEnabled(true);
					clearBtn.setVisibility(View.VISIBLE);
				}
			}
			// The counter never shows more than 40, e.g. a 43-character paste shows 40 before the
			// loop below trims it.
			if(getInputStringLength() <= MAX_LENGTH){
				counter.setText(getInputStringLength() + "");
			}else{
				counter.setText(MAX_LENGTH + "");
			}
			// trim the input back to MAX_LENGTH without re-triggering this watcher
			editText.removeTextChangedListener(mTextWatcher);
			while (s.length()>MAX_LENGTH) {
				s.delete(caretPos - 1, selEndIndex);
				caretPos--;
				selEndIndex--;
			}
			editText.setSelection(caretPos);
			editText.addTextChangedListener(mTextWatcher);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	
	private int getInputStringLength(){
		Log.i(TAG, "input string length: " + editText.getText().length());
		return editText.getText().length();
	}
	
	class OnClickClearBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// setText("") triggers the watcher again, which also disables confirm and hides the
			// button.
			if(editText.getText().length() > 0){
				clearBtn.setVisibility(View.INVISIBLE);
				editText.setText("");
				confirmBtn.setEnabled(false);
			}
		}
		
	}
	
	public static void hideSoftInputKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
		
	@Override
	public void finish() {
		// Hides the keyboard before the window closes, then plays the slide-out animation.
		hideSoftInputKeyBoard(editText);
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}
	
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				FavoritePlaylistCreateActivity.this.finish();
				break;
			case R.id.SwpActionBarRightBtn:
				// A blank or whitespace-only name does nothing on confirm.
				if(!editText.getText().toString().trim().equals("")){
					if (type == 0){
						if(editText.getText().toString() != null){
							// Duplicate names are checked only when the local set list has
							// entries; with an empty or null list the name goes straight to
							// creation.
							if(MyMusicListInfo.getInstance().getmusicSetList() != null
									&& MyMusicListInfo.getInstance().getmusicSetList().size() > 0
									&& editText.getText().toString() != null){
								boolean isExist = false;
								String str=editText.getText().toString();
								// the default favorite list name is always taken
								if(null==str || !editText.getText().toString().equals(mContext.getResources().getString(R.string.custom_my_favorite_music))){
										for (int i=0;i<MyMusicListInfo.getInstance().getmusicSetList().size();i++){
											if(MyMusicListInfo.getInstance().getmusicSetList().get(i).getMusicSetName() != null
													&& MyMusicListInfo.getInstance().getmusicSetList().get(i).getMusicSetName().equals(editText.getText().toString())){
												isExist = true;
												break;
											}
										}
								} else {
									isExist = true;
								}
								// A duplicate is reported through HomeActivity's handler and this
								// screen stays open.
								if(isExist){
									Log.d(TAG, "the music set is existed");
									if(HomeActivity.mMsghandler!=null){
										HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_PLAYLIST_EXISTED);
									}
								}else {
									if(needToAddSong){
										// Passes the name as a String with the type in arg1, then
										// shows the loading popup; the screen stays open until
										// MSG_ADD_SONG_TO_NEW_MUSICSET arrives.
										Message msg=new Message();
										msg.what = MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET;
										msg.obj=editText.getText().toString();
										msg.arg1 = type;
										MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
										if (mHandler!=null) {
											Message msg2=new Message();
											msg2.arg1=1;msg2.what=MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
											mHandler.sendMessage(msg2);
										}
									}else{
										// needToAddSong is false in this branch, so the second
										// argument is always true.
										FavoriteControl.NewMusicSetCommand(editText.getText().toString(),!needToAddSong);
										FavoritePlaylistCreateActivity.this.finish();
									}
								}
							} else {
								// Same hand-off as above, used when no local sets are known yet.
								if(needToAddSong){
									Message msg=new Message();
									msg.what = MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET;
									msg.obj=editText.getText().toString();
									msg.arg1 = type;
									MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
									if (mHandler!=null) {
										Message msg2=new Message();
										msg2.arg1=1;msg2.what=MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
										mHandler.sendMessage(msg2);
									}
								}else{
									FavoriteControl.NewMusicSetCommand(editText.getText().toString(),!needToAddSong);
									FavoritePlaylistCreateActivity.this.finish();
								}
							}
						}else{
							Log.e(TAG, "the newMusicSet name is null ,return");
						}
					}
					else{
						// Tidal names are not checked for duplicates; the receiver gets a map with
						// "name" and "description" keys instead of a String.
						if(needToAddSong){
							Message msg=new Message();
							msg.what = MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET;
							Map<String, String> playlistInfo = new HashMap<String, String>();
							playlistInfo.put("name", editText.getText().toString());
							playlistInfo.put("description", tidalDescription.getText().toString());
							msg.obj=playlistInfo;
							msg.arg1 = type;
							MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
							if (mHandler!=null) {
								Message msg2=new Message();
								msg2.arg1=1;msg2.what=MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
								mHandler.sendMessage(msg2);
							}
						}else{
							// Creates the Tidal playlist directly with the typed description,
							// which may be empty.
							Tidal.postUserPlaylist(editText.getText().toString(),tidalDescription.getText().toString());
							FavoritePlaylistCreateActivity.this.finish();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs on the thread that created it in onCreate and reacts to the two message codes declared
	 * at the end of the class.
	 */
	public class MyHandler extends Handler {
		public MyHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ADD_SONG_TO_NEW_MUSICSET:
				// Closes the screen and removes any loading popup once the song has been added.
				FavoritePlaylistCreateActivity.this.finish();
				if (popWind != null) {
					popWind.dismiss();
				}
				break;
			case MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING:
				// arg1 == 1 shows the loading popup; any other arg1 value dismisses it.
				if ((msg.arg1 == 1) && (myView != null)) {
					popView = FavoritePlaylistCreateActivity.this.getLayoutInflater().inflate(
							R.layout.add_speaker_loading,
							null);
					// add and show loading
					if (popWind != null) {
						// Dismisses an earlier popup before replacing it, so only one is on
						// screen.
						popWind.dismiss();
					}

					// -2 is WRAP_CONTENT for both sizes, and the popup is focusable, so it takes
					// input while loading.
					popWind = new PopupWindow(popView, -2, -2, true);
					popWind.setOutsideTouchable(false);
					popWind.setAnimationStyle(android.R.style.Animation_Dialog);
					popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);
				} else {
					// dismiss loading
					if (popWind != null) {
						popWind.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Codes posted to mHandler from other screens; 1 is also sent from the confirm handler.
	 */
	public static final int MSG_ADD_SONG_TO_NEW_MUSICSET = 0; 
	public static final int MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING = 1;
}
