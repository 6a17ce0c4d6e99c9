/*
 * Builds one titled block of global search results: an icon, a title, a list showing at most three
 * rows, and a "more" area that appears only when there are more rows than that. getView inflates
 * the layout once and caches it, and later calls only reattach the adapter. The icon, adapter, row
 * click listener and "more" click listener come from hook methods whose base versions log and
 * return 0 or null, so a subclass supplies them. getCurFragment and getSearchEditText read static
 * state from whichever host activity the context is.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.widget.theme.util.widget.ColorTextView;

import java.util.List;

/**
 * search result block
 *
 */
public class GlobalSearchBlock {
  private static final String TAG = "GlobalSearchBlock";

  /**
   * Cap on visible rows: the list height is clipped to this many rows, and the "more" area is
   * shown once the row count exceeds it.
   */
  protected static final int ITEM_COUNT_LIMIT = 3;

  protected Context context = null;

  protected LayoutInflater inflater = null;

  protected String title = null;

  /**
   * When non-empty, these rows decide the row count instead of dataList.
   */
  protected List<GeneralListItem> itemList = null;

  protected List dataList = null;

  protected int sourceType = -1;

  protected int searchType = -1;

  protected String searchKey = null;

  protected View view = null;

  protected ColorTextView titleTextView = null;

  protected MyFixedListView resultListView = null;

  protected View moreView = null;

  protected ImageView icon = null;

  protected BaseAdapter blockAdapter = null;

  public GlobalSearchBlock(Context context, LayoutInflater inflater, String title, List<GeneralListItem> itemList, List dataList, int sourceType,
      int searchType, String searchKey) {
    this.context = context;
    this.inflater = inflater;
    this.title = title;
    this.itemList = itemList;
    this.sourceType = sourceType;
    this.searchType = searchType;
    this.dataList = dataList;
    this.searchKey = searchKey;
  }

  public View getView() {
    // A null or empty result list gives no view, so callers get null and must skip the block.
    if (dataList == null || dataList.size() == 0) {
      return null;
    } else {

      // On a cached view only the adapter is reattached; the height and "more" state set on the
      // first call stay as they were.
      if (view != null) {
        resultListView.setAdapter(blockAdapter);
        return view;
      }

      view = inflater.inflate(R.layout.global_search_result_block_layout, null);

      icon = (ImageView) view.findViewById(R.id.icon);
      icon.setImageResource(getIconResourceId());

      titleTextView = (ColorTextView) view.findViewById(R.id.title);
      if (title != null) {
        titleTextView.setText(title);
      }

      resultListView = (MyFixedListView) view.findViewById(R.id.result_list_view);

      // The row count is the itemList size when itemList has entries, otherwise the dataList size.
      int itemCount = dataList.size();
      if (itemList != null && itemList.size() != 0) {
        itemCount = itemList.size();
      }

      // This must run after inflation, because setMoreVisible looks up more_layout inside view.
      if (itemCount <= ITEM_COUNT_LIMIT) {
        setMoreVisible(false);
      } else {
        setMoreVisible(true);
      }

      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) resultListView.getLayoutParams();
      // Each row is 65dp high. With 2 results the list is 130dp; with 5 it is clipped to 3 rows,
      // or 195dp.
      if (itemCount <= ITEM_COUNT_LIMIT) {
        lp.height = (ImageProgressClass.dip2px(context, 65)) * itemCount;
      } else {
        lp.height = (ImageProgressClass.dip2px(context, 65)) * ITEM_COUNT_LIMIT;
      }
      resultListView.setLayoutParams(lp);
      resultListView.requestLayout();

      // The adapter is kept so that getAdapter and later cached getView calls reuse it.
      blockAdapter = getBlockAdater();
      resultListView.setAdapter(blockAdapter);
      resultListView.setOnItemClickListener(getBlockItemClickListener());

      return view;
    }
  }

  public BaseAdapter getAdapter() {
    return blockAdapter;
  }

  protected int getIconResourceId() {
    Log.i(TAG, "<getIconResourceId> subclass should override this function");
    return 0;
  }

  protected BaseAdapter getBlockAdater() {
    Log.i(TAG, "<getBlockAdater> subclass should override this function");
    return null;
  }

  protected AdapterView.OnItemClickListener getBlockItemClickListener() {
    Log.i(TAG, "<getBlockItemClickListener> subclass should override this function");
    return null;
  }

  protected View.OnClickListener getMoreViewClickListener() {
    Log.i(TAG, "<getMoreViewClickListener> subclass should override this function");
    return null;
  }

  /**
   * Returns the top of the host activity's fragment stack, or null when the context is neither
   * activity.
   */
  public Fragment getCurFragment() {
    Fragment fragment = null;
    if (context instanceof MusicActivity) {
      fragment = MusicActivity.peekStackItem();
    } else if (context instanceof FavoriteActivity) {
      fragment = FavoriteActivity.peekStackItem();
    }

    return fragment;
  }

  /**
   * Returns the host activity's static search field, or null for any other context.
   */
  public TextView getSearchEditText() {
    TextView textview = null;
    if (context instanceof MusicActivity) {
      textview = MusicActivity.searchEditText;
    } else if (context instanceof FavoriteActivity) {
      textview = FavoriteActivity.searchEditText;
    }

    return textview;
  }

  /**
   * Valid only after getView has inflated view. more_layout is looked up once and cached, and its
   * click listener is attached only when it is shown.
   */
  protected void setMoreVisible(boolean visible) {
    if (moreView == null) {
      moreView = view.findViewById(R.id.more_layout);
    }

    if (visible) {
      moreView.setVisibility(View.VISIBLE);
      moreView.setOnClickListener(getMoreViewClickListener());
    } else {
      moreView.setVisibility(View.GONE);
    }

  }

}
