/*
 * A confirmation dialog with three uses: removing a favorite playlist, artist, album or track,
 * deleting one of the user's own playlists, or removing a track from a playlist.
 * setSubjectAndHintText picks the texts from mObj's type, the two title flags, trackIndex and
 * type, and for playlists it also sets isOwnOrFav. On Delete, favorite removals call Tidal at once
 * and return. Own-playlist deletes and playlist-track removals fall through: they show the shared
 * waiting dialog and, 50 ms later, message the handler, which makes the call.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.tidal.artist.DiscographyFragment;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;

public class TidalDeleteOrRemoveDialog extends Dialog {
	private final static String TAG = "TidalDeleteOrRemoveDialog";
	private TextView mSubject;
	private TextView hint;
	private TextView mCancel;
	private TextView mDelete;

	private Context mContext;

	private Object mObj;
	/**
	 * Read only by Cancel, and only when it is a TracksFragment.
	 */
	private Object classObj;
	/**
	 * -1 selects the favorite paths. Any other value is the track's position, which the handler
	 * sends to removePlaylistTracks.
	 */
	private int trackIndex;
	private boolean needToReturn = false;
	/**
	 * 1 means remove from favorites and 0 means delete an own playlist. The type-based constructor
	 * leaves it at 0; for a Playlist, setSubjectAndHintText may overwrite it.
	 */
	private int isOwnOrFav;
	private boolean IsRemoveTitle = false;
	private boolean IsDeleteTitle = false;
	
	public static final int TYPE_PLAYLIST = 0;
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_ARTIST = 2;
	/**
	 * Only read when mObj is an Integer or String id, to choose which favorite removal to call.
	 */
	private int type = TYPE_PLAYLIST;

	public TidalDeleteOrRemoveDialog(Context context) {
		super(context);
	}

	public TidalDeleteOrRemoveDialog(Context context, int theme, Object obj,
			int trackIndex) {
		super(context, theme);
		mContext = context;
		mObj = obj;
		classObj = null;
		this.trackIndex = trackIndex;
		isOwnOrFav = 1;
		needToReturn = false;
	}

	/**
	 * Stores classObj for the Cancel path. The shouldReturn argument is not stored.
	 */
	public TidalDeleteOrRemoveDialog(Context context, int theme, Object obj,
			String shouldReturn, int trackIndex, Object classobj) {
		super(context, theme);
		mContext = context;
		mObj = obj;
		classObj = classobj;
		this.trackIndex = trackIndex;
		isOwnOrFav = 1;
		needToReturn = false;
	}

	public TidalDeleteOrRemoveDialog(Context context, int theme, Object obj,
			int trackIndex, boolean needToReturn) {
		super(context, theme);
		mContext = context;
		mObj = obj;
		this.trackIndex = trackIndex;
		isOwnOrFav = 1;
		this.needToReturn = needToReturn;
	}

	/**
	 * The trackIndex argument is ignored: -1 is stored so that an id object takes the favorite
	 * paths.
	 */
	public TidalDeleteOrRemoveDialog(Context context,int theme,int type, Object obj, int trackIndex){
		super(context,theme);
		mContext = context;
		this.type = type;
		mObj = obj;
		this.trackIndex = -1;
	}
	protected TidalDeleteOrRemoveDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		needToReturn = false;
	}

	/**
	 * Both flags are read once, in onCreate, so they must be set before the dialog is first shown.
	 */
	public void setIsRemoveTitle(boolean isRemove){
		IsRemoveTitle = isRemove;
	}
	public void setIsDeleteTitle(boolean isDelete){
		IsDeleteTitle = isDelete;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.tidal_delete_dialog);

		initDialogView();
	}

	private void initDialogView() {
		mSubject = (TextView) findViewById(R.id.subject);
		hint = (TextView) findViewById(R.id.hint);

		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(mOnClickListener);

		mDelete = (TextView) findViewById(R.id.delete);
		mDelete.setOnClickListener(mOnClickListener);

		setSubjectAndHintText();
	}

	private void setSubjectAndHintText() {
		Log.i(TAG, "setSubjectAndHintText mObj:" + mObj);
		if (mObj instanceof Playlist) {
			Log.d(TAG, "the isremove:isdelete is "+ IsRemoveTitle +":"+IsDeleteTitle);
			// The remove flag forces the favorite text unless the delete flag is set. For example,
			// with both flags true the first test fails and the second passes, giving the delete
			// text and isOwnOrFav 0. A playlist that is neither favorite nor own, with no flags,
			// keeps the layout's text and the constructor's isOwnOrFav.
			if((MyMusicDatamanager.getInstance().isFavPlayList((Playlist) mObj) || IsRemoveTitle)&&!IsDeleteTitle){
				mSubject.setText(R.string.tidal_remove_from_favorites);
				hint.setText(R.string.tidal_remove_from_favorites_hint);
				mDelete.setText(R.string.tidal_track_remove);
				isOwnOrFav = 1;
			}
			else if(MyMusicDatamanager.getInstance().isOwnPlayList((Playlist) mObj)||IsDeleteTitle){
				mSubject.setText(R.string.tidal_delete_playlist);
				hint.setText(R.string.tidal_playlist_delete_hint);
				mDelete.setText(R.string.tidal_playlist_delete);
				isOwnOrFav = 0;
			}
		} else if (mObj instanceof Artist) {
			mSubject.setText(R.string.tidal_remove_from_favorites);
			hint.setText(R.string.tidal_remove_from_favorites_hint);
			mDelete.setText(R.string.tidal_track_remove);
		} else if (mObj instanceof Album) {
			mSubject.setText(R.string.tidal_remove_from_favorites);
			hint.setText(R.string.tidal_remove_from_favorites_hint);
			mDelete.setText(R.string.tidal_track_remove);
		} else if(mObj instanceof Track || mObj instanceof SyncMediaItem){
			if (trackIndex == -1) {
				mSubject.setText(R.string.tidal_remove_from_favorites);
				hint.setText(R.string.tidal_remove_from_favorites_hint);
				mDelete.setText(R.string.tidal_track_remove);
			} else {
				mSubject.setText(R.string.tidal_remove_from_playlist);
				hint.setText(R.string.tidal_track_remove_hint);
				mDelete.setText(R.string.tidal_track_remove);
			}
		} else if(mObj instanceof Integer || mObj instanceof String){
			Log.i(TAG, "mObj instanceof Integer/String");
			if(trackIndex == -1){
				mSubject.setText(R.string.tidal_remove_from_favorites);
				hint.setText(R.string.tidal_remove_from_favorites_hint);
				mDelete.setText(R.string.tidal_track_remove);
			}
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				// Cancelling the removal of a playlist or album id passes true to the fragment's
				// favorite icon setter.
				if(mObj instanceof Integer || mObj instanceof String){
					if(trackIndex==-1){
						Log.i(TAG, "R.id.cancel, mObj instanceof Integer/String");
						if(type == TYPE_PLAYLIST || type == TYPE_ALBUM){
							if(classObj instanceof TracksFragment){
								((TracksFragment)classObj).setAlubmOrPlaylistFavIcon(true);
							}
						}
					}
				}
				break;
			case R.id.delete:
				dismiss();
				if (mObj instanceof Playlist) {
					// A favorite playlist is removed by uuid here. An own playlist (0) falls
					// through to the waiting dialog.
					if (isOwnOrFav == 1) {
						Tidal.removeUserFavoritePlaylist(((Playlist) mObj)
								.getUuid());
						return;
					}
				} else if (mObj instanceof Artist) {
					Tidal.removeUserFavoriteArtist(((Artist) mObj).getId());
					DiscographyFragment.setArtistFavIcon(false);
					return;
				} else if (mObj instanceof Album) {
					Tidal.removeUserFavoriteAlbum(((Album) mObj).getId());
					return;
				} else if(mObj instanceof SyncMediaItem){
					if (trackIndex == -1) {
						// Integer.parseInt throws NumberFormatException if the item's id is not
						// numeric.
						Tidal.removeUserFavoriteTrack(Integer
								.parseInt(((SyncMediaItem) mObj).getId()));
						return;
					}
				}else if (mObj instanceof Track) {
					if (trackIndex == -1) {
						Tidal.removeUserFavoriteTrack(((Track) mObj)
								.getTidalId());
						return;
					}
				} else if(mObj instanceof Integer || mObj instanceof String){
					if(trackIndex==-1){
						Log.i(TAG, "R.id.delete, mObj instanceof Integer/String");
						// The id must be a String for TYPE_PLAYLIST and an Integer for album or
						// artist; the other type throws ClassCastException.
						if(type == TYPE_PLAYLIST){
							Tidal.removeUserFavoritePlaylist((String) mObj);
							return;
						} else if(type == TYPE_ALBUM){
							Tidal.removeUserFavoriteAlbum((Integer) mObj);
							return;
						} else if(type == TYPE_ARTIST){
							Tidal.removeUserFavoriteArtist((Integer) mObj);
							DiscographyFragment.setArtistFavIcon(false);
							return;
						}
					}
				}

				// Reached by own-playlist deletes, tracks or media items with a playlist position,
				// and any case the branches above did not return from.
				TidalDeleteOrReorderWaitingDialog deleteDialog = TidalDeleteOrReorderWaitingDialog
						.getInstance(mContext, R.style.tidal_longclick_dialog, mObj);
				deleteDialog.setCancelable(false);

				try{
					deleteDialog.show();
				} catch (Exception e) {
				}
				// The handler is messaged only if the waiting dialog actually appeared, 50 ms
				// later.
				if (deleteDialog.isShowing()) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 50);
				}
				break;
			}
		}
	};

	/**
	 * Bound to the looper of the thread that built this dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only an own Playlist and a Track or SyncMediaItem act here. The track's position is
			// sent as text, and the playlist uuid comes from TracksFragment.
			if (mObj instanceof Playlist) {
				if (isOwnOrFav == 0) {
					Tidal.removePlaylist(((Playlist) mObj).getUuid());
					// needToReturn is true only through the constructor that takes it. It then
					// tells TracksFragment to wait for the delete.
					if(needToReturn){
						TracksFragment.wait_to_delete = true;
					}
				}
			} else if (mObj instanceof Track || mObj instanceof SyncMediaItem) {
				Tidal.removePlaylistTracks(TracksFragment.getUuid(),
						trackIndex + "");
			}
		};
	};

}
