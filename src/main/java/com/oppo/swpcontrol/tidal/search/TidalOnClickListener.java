/*
 * Handles a click on a TIDAL list row by checking the class of the list's first element and acting
 * on the item at position. Artists open an Artistfragment, while playlists and albums open a
 * TracksFragment with the item's details; all three leave search mode. Tracks start playback of
 * the whole list from the clicked index. Navigation goes through the static
 * TidalMainActivity.mContext, cast to TidalMainActivity, rather than through the activity passed
 * in.
 */
package com.oppo.swpcontrol.tidal.search;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;

import java.util.List;

public class TidalOnClickListener implements View.OnClickListener {
	private static final String TAG = "TidalOnClickListener";
	private Activity activity;
	/**
	 * Must be non-empty and hold one element type, because the branch is chosen from element 0 and
	 * the item at position is then cast to that type.
	 */
	private List<?> list;
	private int position;
	private boolean isOwnPlayList = false;
	/**
	 * Passed to TracksFragment as the album's source. The search page passes 1, and the second
	 * constructor leaves it at 0.
	 */
	private int ablumwherefrom = 0;

	public TidalOnClickListener(Activity activity, int position, List<?> list,int wherefrom) {
		this.activity = activity;
		this.list = list;
		this.position = position;
		isOwnPlayList = false;
		this.ablumwherefrom = wherefrom;
	}

	public TidalOnClickListener(TidalMainActivity activity, int position,
			List<?> list, boolean isOwnPlayList) {
		this.activity = activity;
		this.list = list;
		this.position = position;
		this.isOwnPlayList = isOwnPlayList;
	}

	@Override
	public void onClick(View v) {
		if (list != null) {
			if (list.get(0) instanceof Artist) {
				Log.i(TAG, "Artist is clicked.");
				// The artist id is set statically on Artistfragment before the new fragment is
				// created, so the fragment reads it from there.
				Artistfragment.setArtistId(((Artist) list.get(position))
						.getId());
				
				Artistfragment artistfragment = new Artistfragment();
				TidalMainActivity activity = (TidalMainActivity) TidalMainActivity.mContext;
				
				activity.switchContent(artistfragment,null);
				TidalMainActivity.exitSearch(false,false);
				// After the content switch and leaving search, the sliding menu goes back to its
				// content view so the new fragment is visible.
				activity.getSlidingMenu().showContent();
				

			} else if (list.get(0) instanceof Playlist) {
				Log.i(TAG, "Playlist is clicked.");

				// The What's New scroll offset is saved before navigating away, here and in the
				// album branch.
				WhatsnewFragment.saveScrollOffset();
				TidalMainActivity activity = (TidalMainActivity) TidalMainActivity.mContext;
				TidalMainActivity.exitSearch(false,false);
				// Both calls pass the same playlist details, and the own-playlist call only adds a
				// trailing true. The creator name falls back to "TIDAL" when the creator has none.
				if (isOwnPlayList) {
					TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS,
							(TidalMainActivity) TidalMainActivity.mContext,
							((Playlist) list.get(position)).getTitle(),
							((Playlist) list.get(position)).getImage(),
							((Playlist) list.get(position)).getUuid(), 0,
							0, ((Playlist) list.get(position))
									.getDescription(), ((Playlist) list
									.get(position)).getUrl(),
							((Playlist) list.get(position)).getCreator()
									.getName() != null ? ((Playlist) list
									.get(position)).getCreator().getName()
									: "TIDAL", null, null, true);
				} else {
					TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS,
							(TidalMainActivity) TidalMainActivity.mContext,
							((Playlist) list.get(position)).getTitle(),
							((Playlist) list.get(position)).getImage(),
							((Playlist) list.get(position)).getUuid(), 0,
							0, ((Playlist) list.get(position))
									.getDescription(), ((Playlist) list
									.get(position)).getUrl(),
							((Playlist) list.get(position)).getCreator()
									.getName() != null ? ((Playlist) list
									.get(position)).getCreator().getName()
									: "TIDAL", null, null);
					
				}

			} else if (list.get(0) instanceof Album) {
				Log.i(TAG, "Album is clicked.");
				
				WhatsnewFragment.saveScrollOffset();
				TidalMainActivity activity = (TidalMainActivity) TidalMainActivity.mContext;
				TidalMainActivity.exitSearch(false,false);
				// The source code comes first, then title and cover, then a null where playlists
				// pass their uuid, then the album id, the artist id and the remaining album
				// details.
				TracksFragment.changeToTrackFragment(ablumwherefrom,
				 activity,
				 ((Album) list.get(position)).getTitle(),
				 ((Album) list.get(position)).getCover(), null,
				 ((Album) list.get(position)).getId(),
				 ((Album) list.get(position)).getArtist().getId(),
				 ((Album) list.get(position)).getGenre(),
				 ((Album) list.get(position)).getUrl(),
				 ((Album) list.get(position)).getArtist().getName(),
				 ((Album) list.get(position)).getReleaseDate(),
				 ((Album) list.get(position)).getCopyright());

			} else if (list.get(0) instanceof Track) {
				Log.i(TAG, "Track is clicked.");
				Track track = (Track) list.get(position);

				// get playlistid for every track
				String url = "tidal/tracks/" + System.currentTimeMillis();
				SyncPlaylistId.setPlaylistId(url);
				PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(list, track,
						SyncPlaylistId.getTidalPlaylistId(), -1, position);
				PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
						TidalMainActivity.mContext, paras);
			}
		}
	}

}
