/*
 * Backs a ListView whose rows are either LocalDlnaMediaItem songs or String names of albums or
 * artists; each row is rendered according to the runtime type of its entry. The map constructor
 * and setKeySetList turn the key set of a sorted map into rows. String rows then look their song
 * count and cover up again in DmsMediaScanner.albumMap or artistMap by those names. Song rows show
 * name, info, extension tag and a now-playing marker. They also get a ListMoreBarManager, which
 * works with this adapter through ExpandInterface: expandPos decides which single row's more bar
 * is drawn expanded.
 */
package com.oppo.swpcontrol.view.music;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.more.ListMoreBarManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalMusicAdapter extends BaseAdapter implements ExpandInterface {
	private static final String TAG = "LocalMusicAdapter";

	public Context mContext = null;
	/**
	 * Raw list holding either LocalDlnaMediaItem or String entries; getView and
	 * getPlaylistSongsCanplay branch on the entry type.
	 */
	List mList = new ArrayList();
	ListView mListView = null;
	int mType = 0;
    /**
     * -1 means no row is expanded.
     */
    private int expandPos = -1;
	/**
	 * Collects song row views as they are bound, and is handed to every ListMoreBarManager created
	 * in getView.
	 */
	private ArrayList<View> itemlist ;

	public static boolean isBusy = false;

	public LocalMusicAdapter(Context context, ListView listView,
			List<LocalDlnaMediaItem> list, int type) {
		this.mContext = context;
		setList(list);
		this.mListView = listView;
		this.mType = type;
	}

	/**
	 * Rows are the map's keys in the map's own iteration order; the song lists are not stored, and
	 * getView reads counts from DmsMediaScanner instead.
	 */
	public LocalMusicAdapter(Context context, ListView listView,
			Map<String, List<LocalDlnaMediaItem>> sortedList, int type) {
		this.mContext = context;

		Set<String> set = sortedList.keySet();
		List<String> list = getListFromSet(set);

		setList(list);
		this.mListView = listView;
		this.mType = type;

	}

	public static List getListFromSet(Set set) {
		List list = new ArrayList();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}

		return list;
	}

	public List getList() {
		return mList;
	}

	/**
	 * A null list is ignored and keeps the current rows. A non-null list is copied, so later
	 * changes by the caller do not alter the adapter.
	 */
	public void setList(List list) {
		if (list == null) {
			return;
		}
		this.mList = new ArrayList(list);
	}

	/**
	 * Null is ignored; otherwise the rows become the map's keys, as in the map constructor.
	 */
	public void setKeySetList(Map<String, List<LocalDlnaMediaItem>> sortedList) {
		if (sortedList == null) {
			return;
		}
		Set<String> set = sortedList.keySet();
		List<String> list = getListFromSet(set);
		setList(list);
	}

    public void resetExpandPos() {
        expandPos = -1;
    }


	private SyncMediaItem getNowplayingItem() {
		NowplayingMediaManager npmm = NowplayingMediaManager.getInstance();
		return npmm.getNowplayingItem();
	}
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView nameText = null;
		TextView musicTag = null;
		TextView infoText = null;
		ImageView moreButton = null;
		ImageView nowplayingIndicator = null;
		ImageView iconImage = null;
		RelativeLayout relativeLayout = null;
		RelativeLayout iconLayout = null;
		LinearLayout listMoreLayout = null;
		RelativeLayout musicitemRelativeLayout = null;
	};

	@Override
	public void notifyDataSetChanged() {
		Log.d(TAG, "the notifydatasetchanged called");
		super.notifyDataSetChanged();
	}

	/**
	 * Reuses convertView and its ViewHolder when given, so every visual property set in either
	 * branch must be set on each bind to clear state left by the previous row.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		final View view;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.local_music_listview_item,
					null);
			viewHolder.musicitemRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.musicitem);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.localMusicNameText);
			viewHolder.musicTag = (TextView) convertView
					.findViewById(R.id.music_tag);
			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.localMusicInfoText);
			viewHolder.moreButton = (ImageView) convertView
					.findViewById(R.id.moreButton);
			viewHolder.nowplayingIndicator = (ImageView) convertView
					.findViewById(R.id.nowplayingIndicator);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.localIconImage);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.localMusicMoreLayout);
			viewHolder.iconLayout = (RelativeLayout) convertView
					.findViewById(R.id.localMusicIconLayout);
			viewHolder.listMoreLayout = (LinearLayout) convertView
					.findViewById(R.id.list_more_bar);
			convertView.setTag(viewHolder);
			view = convertView;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		if (mList.get(position) instanceof LocalDlnaMediaItem) {
			LocalDlnaMediaItem item = (LocalDlnaMediaItem) mList.get(position);
			viewHolder.nameText.setText(item.getName());
			viewHolder.relativeLayout.setClickable(true);

			viewHolder.infoText.setText(item.getDisplayInfo());
			viewHolder.infoText.setVisibility(View.VISIBLE);
			viewHolder.iconLayout.setVisibility(View.GONE);

			String extention = item.getItemExtention();
			int len = extention.length();
			// An empty extension hides the tag view, so a recycled row does not keep the previous
			// song's tag.
			if (len > 0) {
				viewHolder.musicTag.setVisibility(View.VISIBLE);
				viewHolder.musicTag.setText(extention);
			} else {
				viewHolder.musicTag.setVisibility(View.GONE);
			}

			SyncMediaItem nowplayingItem = getNowplayingItem();
			// The marker appears only when the now-playing item's type allows highlighting and it
			// matches this row's item.
			if (nowplayingItem != null && nowplayingItem.isItemTypeCanHighlight() &&
					item.isEqual(nowplayingItem)) {
				viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
			} else {
				viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}

			if (itemlist == null) {
				itemlist = new ArrayList();
			}
			
			itemlist.add(view);
			// Only the row at expandPos is shown expanded, without animation. Every other row is
			// collapsed, because a recycled view may come from an expanded row.
			if (position == expandPos)
                ListMoreBarManager.expandWithoutAnim(viewHolder.listMoreLayout);
            else {
				Log.d(TAG, "====33333===");
                ListMoreBarManager.collapseWithoutAnim(viewHolder.listMoreLayout);
				ListMoreBarManager.rotate(viewHolder.moreButton);
            }

			if (parent instanceof ListView) {
				((ListView)parent).getHeaderViewsCount();
			}

			// A new manager is built on every bind with the current position and list, so its
			// click handling always refers to this row's current entry.
			ListMoreBarManager listMoreBarManager = new ListMoreBarManager(
					mContext, view, parent, this,
					itemlist, position, mList,
					LocalMusicFragment.getPlaylistId(), 1);
			viewHolder.relativeLayout.setOnClickListener(listMoreBarManager);

		} else if (mList.get(position) instanceof String) {
			String name = (String) mList.get(position);
			// Besides returning the display text, this rewrites the list entry to the localized
			// name.
			viewHolder.nameText.setText(getCorrectUnknownString(mList, position, name));
			viewHolder.musicTag.setVisibility(View.GONE);
			viewHolder.moreButton.setImageResource(R.drawable.list_enter);
			int songnum = 0;
			// 2: album tab, 1: artist tab
			if (mType == LocalMusicFragment.TAB_ALBUM_TYPE) {
				// Maps the possibly localized display name back to the key the scanner map
				// actually uses.
				name = getScannerKey(DmsMediaScanner.albumMap, name);
				Log.i(TAG, "TAB_ALBUM_TYPE: " + name);
				if (DmsMediaScanner.albumMap.get(name) != null) {
					songnum = DmsMediaScanner.albumMap.get(name).size();
				}

				// A missing album key or an empty song list throws here. The catch cancels any
				// pending load for the recycled view and shows the default album image.
				try {
					String uri = "content://media/external/audio/albumart/" + DmsMediaScanner.albumMap.get(name).get(0).getAlbumId();
					Log.d(TAG, "" + position + " album cover uri: " + uri);
					Picasso.with(mContext).load(uri)
							.placeholder(R.drawable.local_album_default)
							.error(R.drawable.local_album_default)
							.resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size)
							.centerInside()
							.tag(mContext).into(viewHolder.iconImage);
				} catch (Exception e) {
					e.printStackTrace();
					Picasso.with(mContext).cancelRequest(viewHolder.iconImage);
					viewHolder.iconImage.setImageResource(R.drawable.local_album_default);
				}

			} else if (mType == LocalMusicFragment.TAB_ARTIST_TYPE) {
				name = getScannerKey(DmsMediaScanner.artistMap, name);
				Log.i(TAG, "TAB_ARTIST_TYPE: " + name);
				if (DmsMediaScanner.artistMap.get(name) != null) {
					songnum = DmsMediaScanner.artistMap.get(name).size();
				}
				viewHolder.iconImage.setImageResource(R.drawable.local_artist_default);
			}

			// 0 or 1 song uses the singular unit and 2 or more the plural; for example, 3 gives
			// "3" followed by the songnumunit_pl string.
			if (songnum <= 1) {
				viewHolder.infoText.setText(songnum
						+ mContext.getResources().getString(R.string.songnumunit));
			} else {
				viewHolder.infoText.setText(songnum
						+ mContext.getResources().getString(R.string.songnumunit_pl));
			}
			
			viewHolder.infoText.setVisibility(View.VISIBLE);
			viewHolder.iconLayout.setVisibility(View.VISIBLE);
		}
		return view;

	}

	public int getExpandPosition() {
		return expandPos;
	}

	/**
	 * Always returns 0; ListMoreBarManager is expected to drive expansion through this call.
	 */
	public int setExpandPosition(int position) {
        expandPos = position;
        return 0;
	}

	@Override
	public boolean getPlaylistSongsCanplay(int index) {
			if (mList.get(index) instanceof LocalDlnaMediaItem) {
				LocalDlnaMediaItem item = (LocalDlnaMediaItem) mList.get(index);
				return item.isCanPlay();
			} else {
				return true;
			}
	}

	/**
	 * Either raw spelling of the unknown artist or album name is replaced by the localized
	 * resource, both in the list entry and in the returned text. The returned text gains a
	 * trailing "s" when the resource is exactly the English word. For example, "Unknown Artist" is
	 * stored as "Unknown Artist" and displayed as "Unknown Artists".
	 */
	public String getCorrectUnknownString(List list, int index, String name){
		String defName = null;
		if(name.equals("未知歌手") || name.equals("Unknown Artist")){
			defName = mContext.getString(R.string.unknown_artist);
			list.set(index, mContext.getString(R.string.unknown_artist));
			if(defName.equals("Unknown Artist"))
				defName = defName + "s";
			return defName;
		}
		else if(name.equals("未知专辑") || name.equals("Unknown Album")){
			defName = mContext.getString(R.string.unknown_album);
			list.set(index, mContext.getString(R.string.unknown_album));
			if(defName.equals("Unknown Album"))
				defName = defName + "s";
			return defName;
		}
		else
			return name;
	}

	/**
	 * Returns name unchanged when the map has it, or when the map is null. Otherwise, if name is
	 * the localized unknown artist or album text, it returns whichever raw spelling the map holds.
	 * For example, a row rewritten by getCorrectUnknownString still finds the songs filed under
	 * the other spelling.
	 */
	private String getScannerKey(Map map, String name) {
		if (map == null || map.get(name) != null) return name;
		String[] keys = name.equals(mContext.getString(R.string.unknown_artist)) ? new String[]{"未知歌手", "Unknown Artist"}
				: name.equals(mContext.getString(R.string.unknown_album)) ? new String[]{"未知专辑", "Unknown Album"} : new String[0];
		for (String k : keys) {
			if (map.get(k) != null) return k;
		}
		return name;
	}

}
