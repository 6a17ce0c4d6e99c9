/*
 * Opens an OnItemLongClickDialog for a long-pressed row and titles it with the item's name or
 * title. Its style and numeric type code come from the class of the list's first element and from
 * the constructor options. Track dialogs may appear late: while OnItemLongClickDialog.wait_is_Fav
 * is set, a background task polls until the flag clears or time runs out, then shows the dialog.
 * onLongClick returns true for every input, so the long press is always consumed.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog;

import java.util.List;

public class TidalOnLongClickListener implements View.OnLongClickListener {

	private Context context;
	private List<?> list;
	private int position;
	public static final int TRACK_TYPE_IN_MYMUSIC_FAVORITE = 1;
	boolean withoutArtist = false;
	/**
	 * Set only by the third constructor, which leaves withoutArtist false. In onLongClick,
	 * TRACK_TYPE_IN_MYMUSIC_FAVORITE selects track type code 11 instead of 4.
	 */
	int subType = 0;
	public TidalOnLongClickListener(Context context, int position, List<?> list) {
		this.context = context;
		this.list = list;
		this.position = position;
		this.withoutArtist = false;
		this.subType = 0;
	}

	public TidalOnLongClickListener(Context context, int position,
			List<?> list, boolean withoutArtist) {
		this.context = context;
		this.list = list;
		this.position = position;
		this.withoutArtist = withoutArtist;
		this.subType = 0;
	}
	
	public TidalOnLongClickListener(Context context, int position,
			List<?> list, int subType) {
		this.context = context;
		this.list = list;
		this.position = position;
		this.subType = subType;
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		if (list != null) {
			OnItemLongClickDialog dialog;
			if (list.get(0) instanceof Artist) {
				dialog = new OnItemLongClickDialog(context,
						R.style.tidal_longclick_dialog, 1,
						(Artist) list.get(position),
						1);
				dialog.setTitle(((Artist) list.get(position)).getName());
				dialog.show();
			} else if (list.get(0) instanceof Playlist) {
				// A null or empty playlist title picks the no-title dialog style; the type code is
				// 2 either way.
				if ((((Playlist) list.get(position)).getTitle() == null)
						|| ((Playlist) list.get(position)).getTitle()
								.equals("")) {
					dialog = new OnItemLongClickDialog(context,
							R.style.tidal_longclick_dialog_notitle, 2,
							(Playlist) list.get(position));
					dialog.setTitle(((Playlist) list.get(position)).getTitle());
					dialog.show();
					
				} else {
					dialog = new OnItemLongClickDialog(context,
							R.style.tidal_longclick_dialog, 2,
							(Playlist) list.get(position));
					dialog.setTitle(((Playlist) list.get(position)).getTitle());
					dialog.show();
				}
			} else if (list.get(0) instanceof Album) {
				Log.d("OnItemLongClickDialog","the withoutArtist is "+this.withoutArtist);
				// withoutArtist switches the album dialog from type code 3 to 12.
				if(!this.withoutArtist)
				dialog = new OnItemLongClickDialog(context,
						R.style.tidal_longclick_dialog, 3, (Album) list.get(position));
				else
					dialog = new OnItemLongClickDialog(context,
							R.style.tidal_longclick_dialog, 12, (Album) list.get(position));
				dialog.setTitle(((Album) list.get(position)).getTitle());
				dialog.show();
			}
			// 歌曲
			else if (list.get(0) instanceof Track) {
				dialog = null;
				// For tracks, withoutArtist takes priority and gives type code 10. Otherwise
				// subType 0 gives type 4 and TRACK_TYPE_IN_MYMUSIC_FAVORITE gives type 11.
				if(this.withoutArtist)
					dialog = new OnItemLongClickDialog(context,
							R.style.tidal_longclick_dialog, 10, (Track) list.get(position));
				else
				{
					switch(subType){
					case 0:
						dialog = new OnItemLongClickDialog(context,
								R.style.tidal_longclick_dialog, 4, (Track) list.get(position));
						break;
					case TRACK_TYPE_IN_MYMUSIC_FAVORITE:
						dialog = new OnItemLongClickDialog(context,
								R.style.tidal_longclick_dialog, 11, (Track) list.get(position));
						break;
					}
				}
				dialog.setTitle(((Track) list.get(position)).getTitle());
				// wait for the favorite state before showing the dialog
				if(OnItemLongClickDialog.wait_is_Fav){
					new MyAsyncTask(dialog).execute();
				} else {
					dialog.show();
				}
			}
		}
		return true;
	}
	class MyAsyncTask extends AsyncTask<Integer , Integer, String>{
		
		OnItemLongClickDialog mdialog;
		@Override
		protected String doInBackground(Integer... params) {
			int i = 0;
			// Polls every 50 ms. The counter allows at most 51 sleeps, about 2.55 seconds, before
			// the loop ends.
			while(OnItemLongClickDialog.wait_is_Fav && i <= 50){
				i++;
				try{
				Thread.sleep(50);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		public MyAsyncTask(OnItemLongClickDialog dialog){
			this.mdialog = dialog;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mdialog!=null)
				mdialog.show();
		}
	}
}
