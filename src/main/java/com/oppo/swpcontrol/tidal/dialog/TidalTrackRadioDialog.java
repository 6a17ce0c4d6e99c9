package com.oppo.swpcontrol.tidal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.tidal.nowplaying.TidalTrackRadioRecorder;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;

import java.util.List;

/**
 * Shows a dialog with a seed track's artist and name while a track radio list is produced
 * elsewhere, then plays that list. The three-argument constructor publishes a new handler in the
 * static mHandler, and the producer posts INFORM_DISMISS_MSG with the list in msg.obj. The handler
 * records the list under the seed track's id, picks a start track, stamps a fresh playlist id and
 * starts playback. It then notifies the now-playing screen and dismisses, which clears mHandler.
 */
public class TidalTrackRadioDialog extends Dialog {

	private static final String TAG = "TidalTrackRadioDialog";

	public static final int INFORM_DISMISS_MSG = 0;
	/**
	 * Static and shared: each three-argument construction replaces it and dismiss clears it, so
	 * senders must check it for null.
	 */
	public static TidalTrackRadioDialogHandler mHandler;
	private SyncMediaItem mSyncMediaItem;
	private Context mContext;
	private TextView mTitle;

	public TidalTrackRadioDialog(Context context) {
		super(context);
	}

	protected TidalTrackRadioDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Only this constructor sets the context, seed item and handler; syncMediaItem must be
	 * non-null because both the title and the radio-map key read it.
	 */
	public TidalTrackRadioDialog(Context context, int theme,
			SyncMediaItem syncMediaItem) {
		super(context, theme);
		this.mContext = context;
		this.mSyncMediaItem = syncMediaItem;
		mHandler = new TidalTrackRadioDialogHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tidal_track_radio_dialog);
		initDialogView();
	}

	@Override
	public void dismiss() {
		Log.i(TAG, "dismiss");
		mHandler = null;
		super.dismiss();
	}

	void initDialogView() {
		mTitle = (TextView) findViewById(R.id.track_name);
		// The title reads "artist - name" from the seed item.
		mTitle.setText(mSyncMediaItem.getArtist() + " - "
				+ mSyncMediaItem.getName());
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "v.getId() = " + v.getId());
			if (v.getId() == R.id.cancel) {
				dismiss();
			}
		}
	};

	public class TidalTrackRadioDialogHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INFORM_DISMISS_MSG) {
				@SuppressWarnings("unchecked")
				List<SyncMediaItem> trackRadioList = (List<SyncMediaItem>) msg.obj;
				if (trackRadioList != null && trackRadioList.size() > 0) {
					// The list is stored before playback, keyed by the seed track's id.
					TidalTrackRadioRecorder
							.getInstance()
							.getRadioMap()
							.put(mSyncMediaItem.getId(),
									trackRadioList);
					SyncMediaItem selectMedia = getFirstAllowStreamedTrack(trackRadioList);
					// Appending the current time in milliseconds gives each track radio start its
					// own playlist id.
					SyncPlaylistId
							.setPlaylistId("tidal/radio/track/"
									+ System.currentTimeMillis());
					PlayAndSyncMusic
							.startPlayAllAndSyncMusic(
									mContext,
									new PlayAndSyncMusic.PlaySyncParas(
											trackRadioList,
											selectMedia,
											SyncPlaylistId.getTidalPlaylistId(),
											-1, 0));
					// On a tablet the update goes to NowplayingPlaylistPage, otherwise to
					// NowplayingPlaylistActivity; either is skipped when its static handler is
					// null.
					if(ApplicationManager.getInstance().isTablet()){
						if (NowplayingPlaylistPage.mHandler != null) {
							NowplayingPlaylistPage.mHandler
									.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
						}
					}else{
						if (NowplayingPlaylistActivity.mHandler != null) {
							NowplayingPlaylistActivity.mHandler
									.sendEmptyMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_UPDATED);
						}
					}
				} else {
					Log.w(TAG, "ERROR: track radio list is null.");
				}
				// Runs whether or not the list was usable, so the dialog closes and mHandler is
				// cleared on every INFORM_DISMISS_MSG.
				dismiss();
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Returns the first item whose isCanPlay() is true, else the first item; get(0) cannot fail
	 * here because the handler calls this only with a non-empty list.
	 */
	private SyncMediaItem getFirstAllowStreamedTrack(
			List<SyncMediaItem> trackRadioList) {
		for (SyncMediaItem mediaItem : trackRadioList) {
			if (mediaItem.isCanPlay()) {
				return mediaItem;
			}
		}
		return trackRadioList.get(0);
	}
}
