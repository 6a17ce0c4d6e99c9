/*
 * A title-only waiting dialog whose subject text is picked, each time it starts, from the static
 * mObj: deleting a playlist, deleting a track, or reordering when mObj is null.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Track;

/**
 * One instance at a time. It is rebuilt when a different context is passed while it is not
 * showing; otherwise later getInstance calls only replace the static mObj.
 */
public class TidalDeleteOrReorderWaitingDialog extends Dialog {

	private TextView mSubject;

	private Context mContext;

	/**
	 * Static, so every construction and every getInstance call overwrites it. The text reflects
	 * the latest value when onStart runs.
	 */
	private static Object mObj;
	private static TidalDeleteOrReorderWaitingDialog instance;

	public TidalDeleteOrReorderWaitingDialog(Context context) {
		super(context);
	}

	protected TidalDeleteOrReorderWaitingDialog(Context context,
			boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public TidalDeleteOrReorderWaitingDialog(Context context, int theme,
			Object obj) {
		super(context, theme);
		mContext = context;
		mObj = obj;
	}

	public static TidalDeleteOrReorderWaitingDialog getInstance(Context context,
			int theme, Object obj) {
		// && binds tighter than ||, so a new dialog is built only when none exists, or when it is
		// hidden and the context differs. A showing dialog with another context is reused, and
		// only mObj changes.
		if (instance == null || !instance.isShowing() && instance.mContext != context) {
			instance = new TidalDeleteOrReorderWaitingDialog(context, theme, obj);
		} else {
			mObj = obj;
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.tidal_delete_waiting_dialog);

	}

	/**
	 * The text is set here rather than in onCreate, which runs once per dialog. A reused instance
	 * may carry a new mObj on each show.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initDialogView();
	}

	void initDialogView() {
		mSubject = (TextView) findViewById(R.id.subject);
		setSubjectAndHintText();
	}

	private void setSubjectAndHintText() {
		if (mObj instanceof Playlist) {
			mSubject.setText(R.string.tidal_delete_user_playlist);
		} else if (mObj instanceof Album) {
			// albums keep the layout's default subject
		} else if (mObj instanceof Track) {
			mSubject.setText(R.string.tidal_delete_user_playlist_track);
		} else if (mObj == null) {
			mSubject.setText(R.string.tidal_reorder_user_playlist_track);
		}
	}

}
