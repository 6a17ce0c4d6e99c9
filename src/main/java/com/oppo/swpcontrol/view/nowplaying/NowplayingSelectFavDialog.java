/*
 * Shows a two-row dialog that adds or removes the currently playing track as a favorite on Tidal
 * and on a second favorites service. Each row's "faved" state is read from static flags on
 * TidalNowplayingActivity when that activity is the dialog's context, and from NowplayingPage
 * otherwise. Tapping a row sends a remove command if the row is faved and an add command if it is
 * not, using the id of NowplayingFileInfo.getmItem(), and then closes the dialog. The static
 * adapter is set in onStart and cleared in onStop, so NotifyFavStateChange can rebuild the rows
 * and redraw them while the dialog is showing.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.view.favorite.FavoriteWhichMusicFavClass;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NowplayingSelectFavDialog extends Dialog {

	protected static final String TAG = NowplayingSelectFavDialog.class
			.getSimpleName();

	Context mContext;
	int type;
	Object obj;

	private ListView mListview;
	private List<?> musiclist;
	/**
	 * Static so outside callers can reach the showing dialog's adapter; onStop clears it only if
	 * it still belongs to this dialog, so a newer dialog's adapter is not lost.
	 */
	public static MyAdapter mAdapter;
	/**
	 * Shared by all instances and replaced as a whole on each rebuild; every row map holds a
	 * String under "name" and a Boolean under "faved", which the click handler and the adapter
	 * cast directly.
	 */
	private static ArrayList<Map<String, Object>> itemList;
	public final static int type_album = 0;
	public final static int type_playlist = 1;
	public final static int type_artist = 2;

	public NowplayingSelectFavDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public NowplayingSelectFavDialog(Context context, int style) {
		super(context, style);
		this.mContext = context;

	}

	protected NowplayingSelectFavDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;

	}

	public NowplayingSelectFavDialog(Context context, int style, int type,
			Object obj) {
		super(context, style);
		this.mContext = context;
		this.type = type;
		this.obj = obj;
		context.getString(R.string.fav_to_tidal);
	}

	public NowplayingSelectFavDialog(Context context, int style, int type,
										Object obj, List<?> musiclist) {
		super(context, style);
		this.mContext = context;
		this.type = type;
		this.obj = obj;
		this.musiclist = musiclist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initListView, because that method looks up dialoglistview
		// inside it.
		setContentView(R.layout.tidal_select_platform_fav);
		initListView();
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(R.string.tidal_favorite_nowplaying);
		// Tapping outside the dialog cancels it without sending any favorite command.
		super.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mListview != null) {
			// Puts this dialog's adapter back in the static field when the dialog starts again
			// after a stop.
			mAdapter = (MyAdapter) mListview.getAdapter();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mListview != null && mAdapter == mListview.getAdapter()) {
			mAdapter = null;
		}
	}

	/**
	 * The adapter reads the static itemList on every call, so it picks up the new list as soon as
	 * it is replaced below.
	 */
	public void NotifyFavStateChange(){
		initAndResetListData();
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Always builds exactly two rows in a fixed order: position 0 is the Tidal row and position 1
	 * is the fav_to_sonica_nowplaying row. For example, with a NowplayingPage context where
	 * favTidal is true and favSonica is false, the result is [{faved:true}, {faved:false}], each
	 * row with its localized name.
	 */
	void initAndResetListData(){
		itemList = new ArrayList<Map<String, Object>>();
		Map<String,Object> map = new HashMap<String ,Object>();

        // The type of the context decides which screen's static flags give the favorite state.
        if (mContext instanceof TidalNowplayingActivity) {
            if (TidalNowplayingActivity.favTidal == true) {
                map.put("faved", true);
            }
            else{
                map.put("faved", false);
            }
        }
        else{
            if (NowplayingPage.favTidal == true) {
                map.put("faved", true);
            }
            else{
                map.put("faved", false);
            }
        }
        map.put("name", mContext.getString(R.string.fav_to_tidal_nowplaying));
		itemList.add(map);


		Map<String,Object> map1 = new HashMap<String ,Object>();
        if (mContext instanceof TidalNowplayingActivity) {
            if (TidalNowplayingActivity.favSonica == true) {
                map1.put("faved", true);
            } else {
                map1.put("faved", false);
            }
        }
        else{
            if (NowplayingPage.favSonica == true) {
                map1.put("faved", true);
            }
            else{
                map1.put("faved", false);
            }

        }
        map1.put("name", mContext.getString(R.string.fav_to_sonica_nowplaying));
		itemList.add(map1);

	}

	void initListView() {
        initAndResetListData();

		mListview = (ListView) findViewById(R.id.dialoglistview);
		mAdapter = new MyAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row's action is chosen by comparing its name with the localized strings, not
				// by its position.
				String name = ((String)itemList.get(position).get("name"));
				boolean isFav = (Boolean)itemList.get(position).get("faved");

				if(isFav==true){
					if(name.equals(mContext.getString(R.string.fav_to_sonica_nowplaying))){
						int trackid = 0;
						try {
							// If the id does not parse as an integer, the exception is printed,
							// trackid stays 0, and the command below is still sent with 0.
							trackid = new Integer(NowplayingFileInfo.getmItem().getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Removal from this service takes both a wrapped copy of the current item
						// and its numeric id.
						FavoriteControl.DeleteFavoriteMyLoveCommand(new SyncMediaItem(NowplayingFileInfo.getmItem()), trackid);
					}
					else if(name.equals(mContext.getString(R.string.fav_to_tidal_nowplaying))){
						int trackid = 0;
						try {
							trackid = new Integer(NowplayingFileInfo.getmItem().getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Tidal.removeUserFavoriteTrack(trackid);

					}

				}
				else{
					if( name.equals(mContext.getString(R.string.fav_to_sonica_nowplaying))){
						List<SyncMediaItem> mlist = new ArrayList<SyncMediaItem>();
						Log.d(TAG,"NowplayingFileInfo.getmItem() is "+NowplayingFileInfo.getmItem());
						mlist.add(new SyncMediaItem(NowplayingFileInfo.getmItem()));

						Intent intent = new Intent(mContext,MusicMoreFavActivity.class);
						int favclass = FavoriteWhichMusicFavClass.getTidalsongfav();
						intent.putExtra("isWhichMusicFav", favclass);
						int trackid = 0;
						try {
							trackid = new Integer(NowplayingFileInfo.getmItem().getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Adding to this service takes a one-element list that holds only the
						// current track.
						FavoriteControl.FavoriteMyLoveCommand(mlist, trackid);
					}
					else if(name.equals(mContext.getString(R.string.fav_to_tidal_nowplaying))){
						int trackid = 0;
						try {
							trackid = new Integer(NowplayingFileInfo.getmItem().getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Tidal.postUserFavoriteTrack(trackid);
					}

				}

				// Runs after every tap, whether or not a command was sent.
				dismiss();

			}
		});
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList == null ? 0 : itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.select_fav_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.track_fav_img);
			TextView text = (TextView) view.findViewById(R.id.track_fav_text);
			String object = (String)itemList.get(position).get("name");
			text.setText(object);
			// The icon shows each row's favorite state.
			if( (Boolean) itemList.get(position).get("faved")){
				img.setImageResource(R.drawable.tidal_artist_faved);
			}
			else{
				img.setImageResource(R.drawable.tidal_track_fav);
			}
			return view;
		}

	}

	/**
	 * Empty override, so titles passed here are ignored. The visible title comes from the
	 * dialog_title view set in onCreate.
	 */
	@Override
	public void setTitle(CharSequence title) {

	}

}
