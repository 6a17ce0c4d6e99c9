/*
 * Grid adapter for a home block. It caps the shown items at ColumeNumHelper's maximum, sets each
 * image's height to the computed column width, and loads covers with a loader mode chosen by item
 * kind. It records measured cell heights by position and collects the main-text TextViews, so that
 * after the last cell is laid out every group of getColumeNum consecutive positions (one grid row)
 * gets the same title line count, capped at two. The first layout callback of the last cell in the
 * adapter's life triggers another notifyDataSetChanged, and later ones apply the line alignment.
 * setList clears the collected text views and heights but leaves isLoadingDone set.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.DisplayUtils;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.radiko.utils.Station;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTemplateContentGridAdapter extends HomeTemplateGridAdapter {
	private static final String TAG = "HomeTemplateContentGridAdapter";
	/**
	 * Upper bound on the shared line count applied to each row's main texts.
	 */
	private static final int MAIN_TEXT_VIEW_MAX_LINES = 2;
	private NoScrollGridView mGridView = null;
	private Context mContext = null;
	private String tag = "";
	private Boolean mShowSubText = true; 
	/**
	 * Main-text views in the order getView first bound each position; getColumnMainTextLines and
	 * updateTextLines index it by position.
	 */
	private List<TextView> mMainTextList = null;
	private Boolean mIsMainTextListComplete = false;
	/**
	 * One marker per position; -1 means that position's text view has not been added to
	 * mMainTextList yet.
	 */
	private int[] mMainTextIndexs;

	private int mColumnCount = ColumeNumHelper.getColumeNum();
	private int mItemMaxCount = ColumeNumHelper.getItemMaxCount();
	private int[] mColumnMainTextLines = null;
	
	/**
	 * Measured cell height per position, written by each cell's layout callback and read by
	 * getColumeHeight.
	 */
	private Map<Integer, Integer> heightMap = new HashMap<Integer, Integer>();

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
	
	/**
	 * A null or empty list keeps the previous mList. A list whose first item wraps a SyncMediaItem
	 * is passed through getAllowStreamedList first. The tracking arrays are sized by getCount, so
	 * they hold at most getItemMaxCount entries.
	 */
	@Override
	public void setList(List<TemplateGridItem> list) {
		if (null != list && list.size() > 0) {
			if (list.get(0).getObject() instanceof SyncMediaItem) {
				mList = this.getAllowStreamedList(list);
			} else {
				mList = list;
			}
		}
		
		if (mList == null) {
			this.notifyDataSetChanged();
			return;
		}

		int count = this.getCount();
		mMainTextList = new ArrayList<TextView>();
		mMainTextIndexs = new int[count]; 
		for (int i = 0; i < count; i++) {
			mMainTextIndexs[i] = -1;
		}
		mIsMainTextListComplete = false;
		heightMap.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public List<TemplateGridItem> getList() {
		return mList;
	}
	
	/**
	 * The tracking structures are built only when the superclass left mList non-null.
	 */
	public HomeTemplateContentGridAdapter(Context context,
			NoScrollGridView gridView, List<TemplateGridItem> list, Boolean showSubText) {
		super(context, list);
		mContext = context;
		mGridView = gridView;
		mShowSubText = showSubText;
		if (mList != null) {
			int count = this.getCount();
			mMainTextList = new ArrayList<TextView>();
			mMainTextIndexs = new int[count]; 
			for (int i = 0; i < count; i++) {
				mMainTextIndexs[i] = -1;
			}
		}
		
	}
	
	/**
	 * For 0, returns the tallest recorded cell among the first row's positions; for any positive
	 * value, the tallest among the positions after it. Returns 0 before any heights exist.
	 * Example: with 3 columns and 5 items, argument 1 takes the larger of the heights at positions
	 * 3 and 4. A position with no recorded height makes the unboxing throw; the exception is
	 * caught and the maximum found so far is returned.
	 */
	public int getColumeHeight(int colume) {
		int colume_max_height = 0;
		int columeCount = mList.size() >= ColumeNumHelper.getColumeNum() ? ColumeNumHelper.getColumeNum() : mList.size();
		try {
			if (heightMap.size() > 0) {
				if (colume == 0) {
					colume_max_height = heightMap.get(0);
					for (int i = 0; i < columeCount; i++) {
						if (colume_max_height < heightMap.get(i)) {
							colume_max_height = heightMap.get(i);
						}
					}
				} else if (colume > 0) {
					if (heightMap.get(columeCount) != null) {
						colume_max_height = heightMap.get(columeCount);
						for (int i = 0; i < getCount()-columeCount; i++) {
							if (colume_max_height < heightMap.get(i+columeCount)) {
								colume_max_height = heightMap.get(i+columeCount);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		Log.d(TAG, getTag() + ": " + colume + ", getColumeHeight: " + colume_max_height);
		
		return colume_max_height;
	}
	
	/**
	 * Every call also reapplies the current column count to the grid. Example: with a maximum of 6
	 * and 10 items, it returns 6.
	 */
	@Override
	public int getCount() {
		Log.d(TAG, "getCount: super");
		if (mList == null) {
			return 0;
		}

		mGridView.setNumColumns(ColumeNumHelper.getColumeNum());
		if (mList.size() > ColumeNumHelper.getItemMaxCount()) {
			return ColumeNumHelper.getItemMaxCount();
		} else {
			return mList.size();
		}
	}

	/**
	 * Positions past the end of the list yield null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		if (position >= mList.size())
		{
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Example: a 1080 px screen with 32 px margins on each side, 8 dp = 24 px and 3 columns gives
	 * (1080 - 0 - 32 - 32 - 24*2) / 3 = 322 px. On a tablet the left list width is also
	 * subtracted.
	 */
	private int getGridColumeWidth() {

		int screenmargin0 = mContext.getResources().getDimensionPixelOffset(
				R.dimen.list_horizontal_margin_left);
		int screenmargin1 = mContext.getResources().getDimensionPixelOffset(
				R.dimen.list_horizontal_margin_right);
		int gridviewColumnInterval = (int) DisplayUtils.dip2px(8f);
		int screenwidth = ApplicationManager.getScreenWidth();

		int leftFrameWidth = 0;
		if (ApplicationManager.getInstance().isTablet()) {
			leftFrameWidth = mContext.getResources().getDimensionPixelSize(
					R.dimen.tablet_left_list_width);
		}
		int gridColumeWidth = (screenwidth - leftFrameWidth - screenmargin0
				- screenmargin1 - gridviewColumnInterval
				* (ColumeNumHelper.getColumeNum() - 1))
				/ ColumeNumHelper.getColumeNum();
		return gridColumeWidth;
	}
	
	public class ViewHolder {
		public ImageView img;
		public TextView mainText;
		public TextView subText;
	}
	
	@Override
	public View getView(final int pos, View v, ViewGroup p) {
		final View view;
		ViewHolder holder;
		if(v == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.template_home_content_item_view, null);
			
			holder.img = (ImageView) view.findViewById(R.id.content_image);
			holder.mainText = (TextView) view.findViewById(R.id.content_text);
			holder.subText= (TextView) view.findViewById(R.id.content_sub_text);
			view.setTag(holder);
		} else {
			view = v;
			holder = (ViewHolder) view.getTag();
		}
		
		holder.mainText.setText(mList.get(pos).getMainText());
		int gridColumeWidth = getGridColumeWidth();
		ViewGroup.LayoutParams params = holder.img.getLayoutParams();
		params.height = gridColumeWidth;
		holder.img.setLayoutParams(params);
		holder.img.requestLayout();
		// While collecting, each position's text view is added only once, and binding the last
		// position ends the collection.
		if (!mIsMainTextListComplete) {
			if (!isMainTextAdded(pos)) {
				mMainTextList.add(holder.mainText);
				mMainTextIndexs[pos] = pos;
			}
			if (pos == getCount()-1) {
				mIsMainTextListComplete = true;
				Log.d(TAG, "mIsMainTextListComplete: " + mIsMainTextListComplete);
			}
		}
		
		// With sub text off, the view is set to GONE, so it takes no space in the cell.
		if (mShowSubText) {
			holder.subText.setText(mList.get(pos).getSubText());
		} else {
			holder.subText.setVisibility(View.GONE);
		}
		String uri = mList.get(pos).getImgUri();
		// Xiami image URIs are rewritten to request size 220. A cell without an image URI is left
		// to the loader's placeholder.
		if(uri != null && uri.contains("xiami")){
			int size = 220;
			uri = XM.getImage(mList.get(pos).getImgUri(), size);
		}
		
		// Each item kind uses its own loader mode: SyncMediaItem, then Ximalaya albums and Radiko
		// stations together, then everything else.
		if (mList.get(pos).getObject() instanceof SyncMediaItem) {
			LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, uri, holder.img, 2);
		} else if (mList.get(pos).getObject() instanceof XMLYAlbum
				|| mList.get(pos).getObject() instanceof Station) {
			LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, uri, holder.img, 11);
		} else {
			LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, uri, holder.img, 4);
		}
		
		TextView mainText = holder.mainText;
		// Record the item height once laid out, then align the main text lines per row
		ViewTreeObserver vto=view.getViewTreeObserver();
        if(vto.isAlive()) {
            // One-shot listener that unregisters itself after its first callback.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					final int colume_height = view.getHeight();
					heightMap.put(pos, colume_height);
					// For the last position, the first callback in the adapter's life calls
					// notifyDataSetChanged so the cells are bound again; later callbacks apply
					// updateTextLines.
					if (pos == getCount()-1) {
						if (!isLoadingDone) {
							notifyDataSetChanged();
						} else {
							updateTextLines();
						}
						isLoadingDone = true;
					}
					Log.d(TAG, getTag() + ": " + pos + ", onGlobalLayout: " + colume_height);
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
				}
            	
            });
        }
		return view;
	
	}
	/**
	 * Public flag set after the first layout of the last cell; setList does not reset it.
	 */
	public boolean isLoadingDone = false;
	
	/**
	 * Allocates one entry per row, which is count divided by columns, rounded up. Example: 7 items
	 * in 3 columns gives 3 entries.
	 */
	private void initColumnMainTextLines() {
		int columnCount = getCount() / ColumeNumHelper.getColumeNum();
		if (getCount() % ColumeNumHelper.getColumeNum() != 0) {
			columnCount ++;
		}
		mColumnMainTextLines = new int [columnCount];
		Log.i("updateMainTextLines", "columnCount = "+columnCount);
		for (int i=0; i<columnCount; i++) {
			mColumnMainTextLines[i] = getColumnMainTextLines(i);
			Log.i(TAG, "<initColumnMainTextLines> lines = "+mColumnMainTextLines[i]);
		}
	}
	
	/**
	 * Takes the largest getLineCount among the row's text views and caps it at
	 * MAIN_TEXT_VIEW_MAX_LINES. The last row may be short: with 3 columns and 7 items, row 2
	 * covers only position 6.
	 */
	private int getColumnMainTextLines(int column) {
		int firstPos = column * ColumeNumHelper.getColumeNum();
		int lastPos = firstPos + ColumeNumHelper.getColumeNum() -1;
		if (lastPos >= getCount()) {
			lastPos = getCount()-1;
		}
		int maxLines = 0;
		int curMainTextLines = 0;
		for (int i=firstPos; i<=lastPos; i++) {
			curMainTextLines = mMainTextList.get(i).getLineCount();
			Log.i("getColumnMainTextLines", "curMainTextLines = "+curMainTextLines);
			if (curMainTextLines > maxLines) {
				maxLines = curMainTextLines;
			}
		}
		if (maxLines > MAIN_TEXT_VIEW_MAX_LINES) {
			maxLines = MAIN_TEXT_VIEW_MAX_LINES;
		}
		return maxLines;
	}
	
	/**
	 * Acts only while a full set of text views is collected. It sets each view to its row's line
	 * count, then clears the flag and the cached counts, so the next run needs a new collection
	 * pass.
	 */
	private void updateTextLines() {
		if (mIsMainTextListComplete) {
			if (mColumnMainTextLines == null) {
				initColumnMainTextLines();
			}
			int columnPos = 0;
			for (int i=0; i<getCount(); i++) {
				columnPos = i / ColumeNumHelper.getColumeNum();
				mMainTextList.get(i).setLines(mColumnMainTextLines[columnPos]);
			}
			
			mIsMainTextListComplete = false;
			mColumnMainTextLines = null;
		}
	}
	
	/**
	 * Linear scan bounded by getCount, which matches the marker array size that setList or the
	 * constructor gave it.
	 */
	private Boolean isMainTextAdded(int pos) {
		for (int i=0; i<getCount(); i++) {
			if (pos == mMainTextIndexs[i]) {
				return true;
			}
		}
		return false;
	}

}
