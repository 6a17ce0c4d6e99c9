/*
 * A ListView that adds a loading footer and asks its listener for another page when scrolling
 * stops with that footer as the last visible row. The listener set through setOnLoadListener
 * receives the stored searchType. isLoading blocks repeat requests until onLoadComplete is called,
 * and setLoadAll(true) stops requests entirely.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;

public class NowplayingSearchResultListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * When true, scrolling onto the footer requests nothing.
	 */
	private boolean loadAll = false;
	public boolean getLoadAll() {
		return loadAll;
	}
	private View footer;
	private OnLoadListener onLoadListener;
	/**
	 * Set when a page is requested and cleared by onLoadComplete; while it is set, scrolling
	 * requests nothing.
	 */
	private boolean isLoading;
	private int searchType;

	public NowplayingSearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (isInEditMode()) {
			return;
		}
	}

	/**
	 * This constructor does not call initView, so no footer is added and getFooter returns null.
	 */
	public NowplayingSearchResultListView(Context context) {
		super(context);
	}

	private void initView(Context context) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.nowplaying_search_loading, null);
		footer = view.findViewById(R.id.nowplaying_search_listview_footer);
		// The footer starts hidden and is shown when a page is requested.
		footer.setVisibility(View.GONE);

		this.addFooterView(view);
		this.setOnScrollListener(this);
	}

	public View getFooter() {
		return footer;
	}
	public void setLoadAll(boolean loadAll1) {
		loadAll = loadAll1;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener, int searchType) {
		this.onLoadListener = onLoadListener;
		this.searchType = searchType;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad(searchType);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("", "loadAll = " + loadAll);
		// Checked only when scrolling stops, not on every scroll frame.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			try {
				// Load the next page once the footer is the last visible row.
				if (!isLoading && !loadAll
						&& view.getLastVisiblePosition() == view.getPositionForView(footer)) {
					onLoad();
					footer.setVisibility(View.VISIBLE);
					isLoading = true;
			}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadListener {
		public abstract void onLoad(int searchType);
	}

	public void onLoadComplete() {
		isLoading = false;
	}
}
