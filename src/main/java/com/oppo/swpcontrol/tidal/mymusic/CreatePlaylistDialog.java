/*
 * Shows a dialog for naming a new playlist. On creation it inflates its layout, wires the Cancel
 * and OK labels, fixes the title and brings up the soft keyboard on the name field. OK passes the
 * typed text to Tidal.postUserPlaylist. Both buttons then clear focus, hide the keyboard and
 * dismiss. The window flags and soft-input mode are set in onCreate before the keyboard is
 * requested, so the dialog window can receive input-method focus.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Tidal;

public class CreatePlaylistDialog extends Dialog  {
	
	Context mContext;
	
	public CreatePlaylistDialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
	}

	protected CreatePlaylistDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext=context;
	}
	
	@Override
	public void setTitle(CharSequence title){
		// The argument is not used, so every call sets the same string resource as the title.
		String ss=mContext.getString(R.string.tidal_create_new_playlist);
		super.setTitle(ss);;
	}

	public CreatePlaylistDialog(Context context) {
		super(context);
		this.mContext=context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The layout must be set before initview, because initview looks up the Cancel, OK and
		 // name views with findViewById.
		 setContentView(R.layout.tidal_mymusic_create_new_playlist_dialog);
		 initview(); 
		 String ss=mContext.getString(R.string.tidal_create_new_playlist);
		 setTitle(ss);
		 // Removing these flags lets the dialog window take focus and work with the input method,
		 // so the keyboard can appear over the dialog.
		 this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
		 showInputKeyBoard();	
		 ((EditText)findViewById(R.id.playlist_name_edittext)).requestFocus();

	};
	
	public void showInputKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard request is only issued when the input method manager reports itself active.
		if (imm.isActive()) {
			imm.showSoftInput(findViewById(R.id.playlist_name_edittext), InputMethodManager.SHOW_FORCED);
		}
	}

	public void hideInputKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.playlist_name_edittext)).getWindowToken(), 0);
		}
	}
	

	void initview(){
		 TextView cancel = (TextView)findViewById(R.id.cancel);
		 cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.playlist_name_edittext)).clearFocus();
				hideInputKeyBoard();
				dismiss();
			}
		});
		 TextView ok = (TextView)findViewById(R.id.ok);
		 ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is passed on exactly as typed.
				String selectedItem = ((EditText)findViewById(R.id.playlist_name_edittext)).getText().toString();

				if(TidalMainActivity.userName != null){
					Tidal.postUserPlaylist(selectedItem,null);
				}else{

					Tidal.postUserPlaylist(selectedItem,null);
				}
				((EditText)findViewById(R.id.playlist_name_edittext)).clearFocus();
				// The keyboard hide request is issued before the window is dismissed.
				hideInputKeyBoard();
				dismiss();
			}
		});
	}
}
