/*
 * Lists the user's playlists and adds a held object to the one tapped. The four-argument
 * constructor supplies both the playlists and the object; the other constructors leave them null,
 * so the list is empty. Tapping a row dismisses the dialog, and MyOnClickListener picks a Tidal
 * call from the object's runtime type: playlist, album, track, sync item or a list of sync items.
 * "Create new" dismisses it and opens TidalCreateUserPlaylistDialog with the same object.
 * getTimeStr formats each row's duration.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TidalAddToPlaylistDialog extends Dialog {

	private TextView mCancel;
	private TextView mCreateNew;
	private Context mContext;
	private List<Playlist> mPlaylistList;
	private MyAdapter madapter;
	/**
	 * The item to add: a Playlist, Album, Track, SyncMediaItem or List of SyncMediaItem; any other
	 * type, or null, adds nothing when a row is tapped.
	 */
	private Object mObj;

	public TidalAddToPlaylistDialog(Context context) {
		super(context);
	}

	protected TidalAddToPlaylistDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public TidalAddToPlaylistDialog(Context context, int theme,
			List<Playlist> mPlaylistList, Object obj) {
		super(context, theme);
		mContext = context;
		this.mPlaylistList = mPlaylistList;
		this.mObj = obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tidal_add_to_playlist_layout);
		initDialogView();
	}

	void initDialogView() {
		ListView listView = (ListView) findViewById(R.id.dialoglistview);

		madapter = new MyAdapter();
		listView.setAdapter(madapter);
		
		mCancel = (TextView) findViewById(R.id.cancel);
		mCreateNew = (TextView) findViewById(R.id.createnewplaylist);
		mCancel.setOnClickListener(mOnClickListener);
		mCreateNew.setOnClickListener(mOnClickListener);
	}

	/**
	 * One listener serves both buttons, switched on view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("", "v.getId() = " + v.getId());
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.createnewplaylist:
				// The dialog closes before the new-playlist dialog opens; any exception thrown by
				// show() is swallowed.
				dismiss();
				TidalCreateUserPlaylistDialog dialog = new TidalCreateUserPlaylistDialog(
						mContext, R.style.tidal_longclick_dialog, mObj);
				try {
					dialog.show();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list shows as zero rows, so getView is never called with it.
			return mPlaylistList == null ? 0 : mPlaylistList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlaylistList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("", "position = " + position);
			ViewHolder viewHolder;
			// Rows are inflated once and their views are cached in a ViewHolder tag for recycled
			// rows.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.tidal_add_track_to_playlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.cover = (ImageView) convertView
						.findViewById(R.id.cover);
				viewHolder.playlistName = (TextView) convertView
						.findViewById(R.id.playlistid);
				viewHolder.tracksInfo = (TextView) convertView
						.findViewById(R.id.numsandduration);
				viewHolder.creator = (TextView) convertView
						.findViewById(R.id.creator);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Playlist playList = mPlaylistList.get(position);
			Picasso.with(mContext)
					.load(Tidal.getSearchPlaylistCoverUrl(playList.getUuid()))
					.placeholder(R.drawable.tidal_track_cover_bg)
					.error(R.drawable.tidal_track_cover_bg).into(viewHolder.cover);
			viewHolder.playlistName.setText(playList.getTitle());

			String str = "";
			// The word follows the count: more than 1 gives the plural string, 1 the singular, 0
			// the no-tracks string. The number itself is prefixed only when above 0, e.g. 3 tracks
			// lasting 250 s shows "3 <plural> (04:10)".
			if (playList.getNumberOfTracks() > 1) {
				str = mContext.getResources().getString(
						R.string.tidal_add_track_to_playlist_tracks);
			} else if (playList.getNumberOfTracks() > 0) {
				str = mContext.getResources().getString(
						R.string.tidal_add_track_to_playlist_track);
			} else {
				str = mContext.getResources().getString(
						R.string.tidal_add_track_to_playlist_no_tracks);
			}

			viewHolder.tracksInfo.setText((playList.getNumberOfTracks() > 0 ? playList
					.getNumberOfTracks() + " "
					: "")
					+ str
					+ " ("
					+ getTimeStr(playList.getDuration()) + ")");
			viewHolder.creator
					.setText(R.string.tidal_add_track_to_playlist_creator);

			// Listeners are rebuilt on every bind, so a recycled row always carries its current
			// position.
			convertView.setOnTouchListener(new MyOnTouchListener(convertView));
			convertView.setOnClickListener(new MyOnClickListener(position));
			convertView.setOnLongClickListener(new MyOnLongClickListener());

			return convertView;
		}

		private class MyOnLongClickListener implements View.OnLongClickListener {

			public MyOnLongClickListener() {
				super();
			}

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows it.
				return true;
			}

		}

		private class MyOnClickListener implements View.OnClickListener {
			private int position;

			public MyOnClickListener(int pos) {
				super();
				position = pos;
			}

			@Override
			public void onClick(View v) {
				dismiss();
				if (mObj instanceof Playlist) {
					// For a playlist source, the source's tracks are fetched (sorted by DATE,
					// descending, up to 9999 from offset 0) to be added to the chosen playlist.
					Tidal.getPlaylistTracksForAddToPlaylist(
							((Playlist) mObj).getUuid(),
							mPlaylistList.get(position).getUuid(),
							"DATE", "DESC", 9999, 0);
				} else if (mObj instanceof Album) {
					// For an album, its tracks are fetched the same way, up to 9999 from offset 0.
					Tidal.getAlbumTracksForAddToPlaylist(((Album) mObj)
							.getId(), mPlaylistList.get(position)
							.getUuid(), 9999, 0);
				} else if (mObj instanceof Track) {
					try {
						Tidal.postUserPlaylistTracks(mPlaylistList
								.get(position).getUuid(), ((Track) mObj)
								.getId().toString(), 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (mObj instanceof SyncMediaItem) {
					try {
						Tidal.postUserPlaylistTracks(mPlaylistList
								.get(position).getUuid(),
								((SyncMediaItem) mObj).getId(), 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if(mObj instanceof List){
					try {
						// Join the item ids as a comma-separated list
						List<SyncMediaItem>list=(List<SyncMediaItem>)mObj;
						String items="";
						for (int i=0;i<list.size();i++) {
							if(i==list.size()-1){
								items+=list.get(i).getId();
							}else{
								items+=list.get(i).getId()+",";
							}
						}
						Tidal.postUserPlaylistTracks(mPlaylistList
								.get(position).getUuid(),
								items, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private class MyOnTouchListener implements View.OnTouchListener {
			private Object obj;
			private View view;
			private int alpha = 255;

			public MyOnTouchListener(View v) {
				super();
				view = v;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("onTouch", "event.getAction() = " + event.getAction());
				// Pressing dims the row background to alpha 50 and UP or CANCEL restores 255;
				// returning false lets click and long-click still run.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setAlpha(50);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {

					setAlpha(255);
				}
				return false;
			}

			private void setAlpha(int a) {
				// The row layout must contain playlistinfolayout with a background, or this lookup
				// fails.
				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.playlistinfolayout);
				layout.getBackground().setAlpha(a);
			}
		}
	}

	static class ViewHolder {
		ImageView cover;
		TextView playlistName;
		TextView tracksInfo;
		TextView creator;
	}

	/**
	 * Formats seconds as [h:]mm:ss. day is fixed at 0, so the day branches never run; hours show
	 * unpadded and only when non-zero, minutes and seconds are zero-padded. Example: 3725 gives
	 * hour 1, minute 2, second 5, so "1:02:05"; 250 gives "04:10".
	 */
	public static String getTimeStr(Integer lenSec) {
		Integer day = 0;
		String string = "";
		Log.i("", "day = " + day);
		Integer hour = (lenSec - day * 60 * 60 * 24) / 3600;
		Log.i("", "hour = " + hour);
		Integer minute = (lenSec - day * 60 * 60 * 24 - hour * 60 * 60) / 60;
		Log.i("", "minute = " + minute);
		Integer second = (lenSec - day * 60 * 60 * 24 - hour * 60 * 60 - minute
				* 60);

		Log.i("", "second = " + second);
		if (day > 0) {
			string = day.toString() + ":";
		}
		if (day > 0) {
			if ((hour > 0) && (hour < 10)) {
				string = string + "0" + hour.toString() + ":";
			} else if (hour >= 10) {
				string = string + hour.toString() + ":";
			}
		} else {
			if (hour > 0) {
				string = string + hour.toString() + ":";
			}
		}
		if (minute < 10) {
			string = string + "0" + minute.toString() + ":";
		} else {
			string = string + minute.toString() + ":";
		}
		if (second < 10) {
			string = string + "0" + second.toString();
		} else {
			string = string + second.toString();
		}

		return string;
	}

}
