/*
 * Shows search results from one DLNA media server as a block titled with the device's friendly
 * name, with the device's first advertised icon loaded through Picasso. For song searches (type 2)
 * the rows are the media items in dataList, and tapping one plays the visible items. For types 0
 * and 1, getItemList builds a single entry row, and tapping it opens a
 * GlobalSearchDlnaMediaItemListFragment with the full dataList. Before any navigation,
 * checkDmsOnline asks the control proxy whether the server is online. If it is not, a dialog
 * appears, and confirming it reports the device to GlobalSearchFragment as offline. The block is
 * created with sourceType 4.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.globalsearch.adapter.GlobalSearchDlnaBlockAdapter;
import com.oppo.swpcontrol.view.globalsearch.adapter.GlobalSearchDlnaMediaItemListAdapter;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchDlnaMediaItemListFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.theme.util.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.IconList;

/**
 * search result block, dlna shared
 *
 */
public class GlobalSearchDlnaBlock extends GlobalSearchBlock {

  private static final String TAG = "GlobalSearchDlnaBlock";

  /**
   * Holds the adapter last built by getBlockAdater, which the base getView also stores in
   * blockAdapter.
   */
  private BaseAdapter baseAdapter = null;

  private Device dmsDevice = null;

  /**
   * Passed unchanged to every result list fragment opened from this block.
   */
  private boolean moreResult = false;

  /**
   * dmsDevice must be non-null, since its friendly name is read in the super call.
   */
  public GlobalSearchDlnaBlock(Context context, LayoutInflater inflater, Device dmsDevice, List list, int searchType, String searchKey, boolean moreResult) {
    // pass device.getFriendlyName() as a title
    super(context, inflater, dmsDevice.getFriendlyName(), null, list, 4, searchType, searchKey);

    this.dmsDevice = dmsDevice;
    this.moreResult = moreResult;
    // song results (type 2) are listed directly, other types get a single entry item
    if (2 != searchType) {
      // Set after the super call, because getItemList reads context and searchKey assigned there.
      // The single row makes itemCount 1, so the list is one row high and "more" stays hidden.
      this.itemList = getItemList();
    }
  }

  public View getView() {
    Log.i(TAG, "<getView> start");
    if (dataList == null || dataList.size() == 0) {
      return null;
    } else {

      if (view != null) {
        resultListView.setAdapter(blockAdapter);
        return view;
      }

      view = inflater.inflate(R.layout.global_search_result_block_layout, null);

      icon = (ImageView) view.findViewById(R.id.icon);

      // Without icons the ImageView is left as inflated; getIconResourceId is applied only as
      // Picasso's placeholder and error image.
      IconList iconList = dmsDevice.getIconList();
      if (iconList == null || iconList.size() == 0) {
        Log.w(TAG, "<getView> no icon");
      } else {
        // The icon URL from the device may be relative, so it is resolved against the device
        // description location.
        String iconFullUrl = org.cybergarage.http.HTTP.getAbsoluteURL(dmsDevice.getLocation(), dmsDevice.getIcon(0).getURL());
        Log.i(TAG, "<getView> iconFullUrl = " + iconFullUrl);
        if (icon == null) {
          icon = (ImageView) view.findViewById(R.id.icon);
        }
        // The generic DLNA drawable covers both loading and failure. Tagging with context groups
        // the request so Picasso can pause or cancel it by that tag.
        Picasso.with(context).load(iconFullUrl).placeholder(getIconResourceId()).error(getIconResourceId()).resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size)
            .centerInside().tag(context).into(icon);
      }

      titleTextView = (ColorTextView) view.findViewById(R.id.title);
      if (title != null) {
        titleTextView.setText(title);
      }

      resultListView = (MyFixedListView) view.findViewById(R.id.result_list_view);

      int itemCount = dataList.size();
      if (itemList != null && itemList.size() != 0) {
        itemCount = itemList.size();
      }

      // The literal 3 matches ITEM_COUNT_LIMIT in the base class.
      if (itemCount <= 3) {
        setMoreVisible(false);
      } else {
        setMoreVisible(true);
      }

      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) resultListView.getLayoutParams();
      if (itemCount <= 3) {
        lp.height = (ImageProgressClass.dip2px(context, 65)) * itemCount;
      } else {
        lp.height = (ImageProgressClass.dip2px(context, 65)) * 3;
      }
      resultListView.setLayoutParams(lp);
      resultListView.requestLayout();

      blockAdapter = getBlockAdater();

      resultListView.setAdapter(blockAdapter);
      resultListView.setOnItemClickListener(getBlockItemClickListener());

      return view;
    }
  }

  protected BaseAdapter getBlockAdater() {
    // Song searches hand the raw media items to the adapter, types 1 and 0 hand over the one-row
    // itemList, and any other type leaves no adapter.
    switch (searchType) {
      case 2:
        baseAdapter = new GlobalSearchDlnaMediaItemListAdapter(context, dmsDevice, dataList);
        break;
      case 1:
        baseAdapter = new GlobalSearchDlnaBlockAdapter(context, dmsDevice, itemList, searchType);
        break;
      case 0:
        baseAdapter = new GlobalSearchDlnaBlockAdapter(context, dmsDevice, itemList, searchType);
        break;
      default:
        baseAdapter = null;
        break;
    }

    return baseAdapter;
  }

  protected AdapterView.OnItemClickListener getBlockItemClickListener() {
    return new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title is the search hint text followed by the key in brackets, e.g. hint plus
        // "(abc)".
        String title = context.getResources().getString(R.string.local_music_search_hint) + "(" + searchKey + ")";

        Log.i(TAG, "<getBlockItemClickListener> arg2 = " + position);
        // A tap on the entry row opens the list fragment with mode 2 for search type 1 and mode 1
        // for search type 0; both first require the server to be online.
        if (1 == searchType) {
          if (checkDmsOnline(dmsDevice)) {
            Fragment fragment = getCurFragment();
            FragmentSlideClass.showFragment(fragment, new GlobalSearchDlnaMediaItemListFragment(context, 2, searchKey, title, dataList, dmsDevice, moreResult));
          }
        } else if (0 == searchType) {
          if (checkDmsOnline(dmsDevice)) {
            Fragment fragment = getCurFragment();
            FragmentSlideClass.showFragment(fragment, new GlobalSearchDlnaMediaItemListFragment(context, 1, searchKey, title, dataList, dmsDevice, moreResult));
          }
        } else if (2 == searchType) {
          List<SyncMediaItem> localMusicItemList = new ArrayList<SyncMediaItem>();

          // The queue holds only the up to three visible rows, so position indexes straight into
          // it. With 7 results, tapping row 2 plays the third item from a queue of three.
          localMusicItemList = (dataList != null && dataList.size() > 3) ? dataList.subList(0, 3) : dataList;

          SyncMediaItem syncMediaItem = localMusicItemList.get(position);
          // start music FragmentActivity, add music to now playing if need.
          PlayAndSyncMusic.PlaySyncParas playSyncParas = new PlayAndSyncMusic.PlaySyncParas(localMusicItemList, syncMediaItem, dmsDevice.getFriendlyName() + "/" + System.currentTimeMillis(),
              -1, position);
          // Playback is started with HomeActivity.mContext rather than the block's own context.
          PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, playSyncParas);
        }
      }
    };
  }

  protected View.OnClickListener getMoreViewClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.i(TAG, "<getMoreViewClickListener:onClick> searchType = " + searchType);
        // hide soft keybroad.
        TextView searchEditText = getSearchEditText();
        // The keyboard is hidden first, then the calling thread pauses 100 ms before the action
        // bar is changed and navigation starts.
        InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
          inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
          try {
            Thread.sleep(100);
          } catch (Exception e) {
          }
        }

        if (context instanceof MusicActivity) {
          MusicActivity.showActionbarStyle(true);
        } else if (context instanceof FavoriteActivity) {
          FavoriteActivity.showActionbarStyle(true);
        }

        // Only song searches act here. For types 0 and 1 the single row keeps "more" hidden, so
        // this listener is never attached for them.
        switch (searchType) {
          case 2:// enter Result fragment
            if (checkDmsOnline(dmsDevice)) {
              Fragment fragment = getCurFragment();
              // Mode 0 with a null result list, leaving the fragment to obtain the full song
              // results itself.
              FragmentSlideClass.showFragment(fragment, new GlobalSearchDlnaMediaItemListFragment(context, 0, searchKey, title, null, dmsDevice, moreResult));
            }
            break;
          case 0:
          case 1:
            // do nothing.
            break;
          default:
            break;
        }
      }
    };
  }

  /**
   * Builds the one entry row shown for folder-style searches; tapping it leads to the full result
   * list.
   */
  private List<GeneralListItem> getItemList() {
    List<GeneralListItem> generalList = new ArrayList<GeneralListItem>();

    GeneralListItem genItem = new GeneralListItem();
    String title = context.getResources().getString(R.string.local_music_search_hint) + "(" + searchKey + ")";
    int ic_folder = 0;

    if (searchType == 0 || searchType == 1) {
      // The folder icon follows night mode; for other search types the local logo stays 0.
      ic_folder = ApplicationManager.getInstance().isNightMode() ? R.drawable.device_share_folder_icon_black : R.drawable.device_share_folder_icon;
    }

    genItem.setTitle(title);
    genItem.setTitlelines(1);
    genItem.setlogLocal(ic_folder);
    genItem.setIcon(R.drawable.list_enter);
    generalList.add(genItem);

    return generalList;
  }

  /**
   * Returns true only when the control proxy reports the server online. Otherwise it returns
   * false, and for a non-null device it first shows a one-button dialog.
   */
  private boolean checkDmsOnline(Device dms) {
    Log.i(TAG, "<checkDmsOnline> start");
    if (dms == null) {
      Log.w(TAG, "<checkDmsOnline> dms = null");
      return false;
    }

    if (ApplicationManager.getControlProxy().isDmsDeviceOnline(dms)) {
      return true;
    } else {
      String message = String.format(context.getResources().getString(R.string.dms_is_disconnected), dms.getFriendlyName());
      final SwpDialogClass dialog = new SwpDialogClass(context);
      dialog.setBtnType(1);
      dialog.setTitleVisible(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setContent(message);
      dialog.setOnPositiveClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          // Confirming the dialog tells the search fragment that this server went offline.
          GlobalSearchFragment.getInstance().onDmsDeviceOffline(dms);
        }
      });
      dialog.show();
    }

    return false;
  }

  protected int getIconResourceId() {
    return R.drawable.device_dlna;
  }

}
