/*
 * Shows search results from two parallel lists. itemlist holds a GeneralListItem with the title,
 * subtitle, icons and line count for each row, and mList holds the matching source objects, read
 * as XMSong when the menu opens. Both are indexed by the same row position, so they must stay in
 * the same order. mType, fixed at construction, decides whether subtitles show, whether the action
 * image opens a song menu, and which size argument goes to the cover loader.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeXiamiResultAdapter extends BaseAdapter {
	private final String TAG = "SearchHomeXiamiResultAdapter";
	private LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * Only read inside the type-2 menu handler, where each entry is cast to XMSong.
	 */
	private List mList = new ArrayList();
	private List<GeneralListItem> itemlist = new ArrayList<GeneralListItem>();
	private boolean isFromHome = false;
	private int mType;// search page item type, 2 is song

	public SearchHomeXiamiResultAdapter(Context context, List list,
			List<GeneralListItem> l, int type,boolean isFromHome) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		itemlist = l;
		mContext = context;
		mType = type;
		this.isFromHome = isFromHome;
	}

	/**
	 * Swaps both lists without notifying the list view, so the caller must trigger the refresh.
	 */
	public void setList(List list, List<GeneralListItem> l) {
		mList = list;
		itemlist = l;
	}

	@Override
	public int getCount() {

		// The row count follows itemlist alone; mList's size is not checked.
		if (null == itemlist) {
			return 0;
		}

		// Example: 7 results give 3 rows on the home page and 7 elsewhere.
		int size = itemlist.size();

		// the home page shows at most three results
		if (isFromHome && size > 3)
			return 3;
		else
			return size;

	}

	@Override
	public Object getItem(int position) {

		return null;

	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView");

		ItemViewHolder viewHolder;

		View outView;

		if (convertView == null) {

			viewHolder = new ItemViewHolder();

			outView = mInflater.inflate(R.layout.general_fragment_list_item,
					null);

			// Set the Layout for the View ICON
			viewHolder.logo = (ImageView) outView
					.findViewById(R.id.template_item_icon);

			// Set the Layout for TITLE
			viewHolder.title = (TextView) outView
					.findViewById(R.id.template_item_title);

			// Set the Layout for SUBTITLE
			viewHolder.subTitle = (TextView) outView
					.findViewById(R.id.template_item_subtitle);

			// Set the Layout for the action image
			viewHolder.select = (ImageView) outView
					.findViewById(R.id.template_item_action_img);


			outView.setTag(viewHolder);
		} else {

			viewHolder = (ItemViewHolder) convertView.getTag();

			outView = convertView;

		}

		// An explicit line count above zero wins. Otherwise a title with a null or empty subtitle
		// may wrap to two lines, and one with subtitle text stays on one line. For example,
		// titlelines 0 with subtitle "" gives two lines.
		if (itemlist.get(index).getTitlelines() > 0) {

			viewHolder.title.setSingleLine(false);
			viewHolder.title.setMaxLines(itemlist.get(index).getTitlelines());
		} else {
			if (itemlist.get(index).getSubTitle() == null
					|| itemlist.get(index).getSubTitle().isEmpty()) {

				viewHolder.title.setSingleLine(false);
				viewHolder.title.setMaxLines(2);
			} else {
				viewHolder.title.setSingleLine(true);
			}

		}

		viewHolder.title.setText(itemlist.get(index).getTitle());

		// Type 3 never shows a subtitle. With a null subtitle, the view is hidden.
		if ((itemlist.get(index).getSubTitle() != null)
				&& (mType != 3)) {
			// An empty but non-null subtitle still makes the subtitle view visible, with no text.
			viewHolder.subTitle.setVisibility(View.VISIBLE);
			viewHolder.subTitle.setText(itemlist.get(index).getSubTitle());
		} else {
			viewHolder.subTitle.setVisibility(View.GONE);
		}

		// The action image is set for every type, but only type 2 gets a click listener.
		viewHolder.select.setImageResource(itemlist.get(index).getIcon());

		if (mType == 2) {
			// The captured index reads mList when tapped, so it relies on mList still lining up
			// with itemlist at that moment.
			viewHolder.select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(ApplicationManager.getInstance().isTablet()){
						int[] location = new int[2];
						arg0.getLocationOnScreen(location); // 获取控件的坐标，以左上角为原点
						// Tablets place the menu at the tapped image's screen coordinates; phones
						// show it at the bottom, anchored to the image.
						PadMusicPopupMenu mLongClickMenu = new PadMusicPopupMenu(mContext,
								ChunkCal.getItemIndex((XMSong)mList.get(index), mList),
								(XMSong) mList.get(index),
								mList,"xiami/" + System.currentTimeMillis());
						mLongClickMenu.showAtLocation(arg0, Gravity.NO_GRAVITY, location[0], location[1]);
					}
					else {
						MusicPopupMenu mLongClickMenu = new MusicPopupMenu(
								mContext,
								ChunkCal.getItemIndex((XMSong)mList.get(index), mList),
								(XMSong) mList.get(index),
								mList,"xiami/" + System.currentTimeMillis());
						mLongClickMenu.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
					}
				}
			});
		}

		// A local resource takes precedence over an online URL. A null or empty URL clears the
		// logo and returns early, skipping the switch.
		if (itemlist.get(index).getlogLocal() > 0) {

			viewHolder.logo.setImageResource(itemlist.get(index).getlogLocal());
		} else {
			if (itemlist.get(index).getlogOnline() == null
					|| itemlist.get(index).getlogOnline().length() <= 0) {
				viewHolder.logo.setImageDrawable(null);
				// Returning here only skips cover loading, because the title, subtitle and action
				// image are already bound.
				return outView;
			}

			// Types 0, 1, 3 and 2 pass 6, 3, 3 and 0 to the cover loader. Any other type loads
			// nothing, so a recycled row keeps its old logo.
			switch (mType) {

			case 0:

				LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, itemlist
						.get(index).getlogOnline(), viewHolder.logo,
						6);

				break;

			case 1:

				LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, itemlist
						.get(index).getlogOnline(), viewHolder.logo,
						3);

				break;
			case 3:

				LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, itemlist
						.get(index).getlogOnline(), viewHolder.logo,
						3);

				break;

			case 2:
				LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, itemlist.get(index).getlogOnline(),  viewHolder.logo, 0);
				
				break;

			default:
				break;
			}
		}

		return outView;
	}

	/**
	 * Keeps the four child views of a row, found once when the row is inflated and reused through
	 * the view tag.
	 */
	public class ItemViewHolder {

		public ImageView logo;

		public TextView title;

		public TextView subTitle;

		public ImageView select;

	}

}
