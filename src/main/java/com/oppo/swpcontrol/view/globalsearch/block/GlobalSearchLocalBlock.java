/*
 * Shows results found in the phone's own music as a block with sourceType 2.
 * LocalMusicWhiteAdapter renders dataList in a mode chosen by the search type. Tapping a song
 * plays the visible songs. Tapping an album or artist reads the displayed name back from the row,
 * looks up its tracks in DmsMediaScanner's maps and opens a detail fragment. "More" opens a full
 * list fragment holding every result.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.SortList;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LocalMusicAlbumListFragment;
import com.oppo.swpcontrol.view.music.LocalMusicAlbumWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicArtistListFragment;
import com.oppo.swpcontrol.view.music.LocalMusicArtistWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicSongWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteAdapter;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.util.List;

/**
 * search result block, local music
 *
 */
public class GlobalSearchLocalBlock extends GlobalSearchBlock {
  
  private static final String TAG = "GlobalSearchLocalBlock";
  
  /**
   * Holds the adapter last built by getBlockAdater; the song tap handler casts it back to read its
   * list.
   */
  private BaseAdapter baseAdapter = null;

  public GlobalSearchLocalBlock(Context context, LayoutInflater inflater, String title, List list, int searchType, String searchKey) {
    super(context, inflater, title, null, list, 2, searchType, searchKey);
  }
  
  
  protected BaseAdapter getBlockAdater() {
    switch (searchType) {
      case 2: // songs
        // The adapter mode differs from the search type: songs use 0, albums 2, and artists 1 with
        // an extra false flag.
        baseAdapter = new LocalMusicWhiteAdapter(context, null, dataList, 0, true);
        break;
      case 1: // albums
        baseAdapter = new LocalMusicWhiteAdapter(context, null, dataList, 2, true);
        break;
      case 0: // artists
        baseAdapter = new LocalMusicWhiteAdapter(context, null, dataList, 1, true, false);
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
        switch (searchType) {
          case 2: {
            ListView listView = (ListView)parent;
            // Header rows are counted by the list, so they are subtracted to get the index within
            // the play queue.
            int headViewsCount = listView.getHeaderViewsCount();
            Object item = parent.getItemAtPosition(position);
            if (item instanceof LocalDlnaMediaItem) {
              LocalMusicWhiteAdapter adapter = (LocalMusicWhiteAdapter)baseAdapter;
              // The queue holds at most the first three items, matching the visible rows.
              List l = (adapter.getList() != null && adapter.getList().size() > 3) ? adapter.getList().subList(0, 3) : adapter.getList();
              LocalDlnaMediaItem mediaItem = (LocalDlnaMediaItem) item;
              mediaItem.printMediaInfo();
              // The queue id is the current time in milliseconds as a string.
              PlayAndSyncMusic.PlaySyncParas playSyncParas = new PlayAndSyncMusic.PlaySyncParas(l, mediaItem,"" + System.currentTimeMillis(), -1, position - headViewsCount);
              PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(context, playSyncParas);
              
            }
            
            break;
          }
          case 1: {
            // Album and artist names come from the tapped row's text views, so the map key is the
            // displayed text.
            String albumName = (String) ((TextView) view.findViewById(R.id.localMusicNameText)).getText();
            String artistName = (String) ((TextView) view.findViewById(R.id.localMusicInfoText)).getText();
            Fragment fragment = getCurFragment();
            FragmentSlideClass.showFragment(fragment, new LocalMusicAlbumListFragment(albumName, artistName, 2,
                DmsMediaScanner.albumMap.get(getCorrectStr(albumName))));
            break;
          }
          case 0: {
            String artistName = (String) ((TextView) view.findViewById(R.id.localMusicNameText)).getText();
            // The artist's list is sorted with SortList mode 3 before the same map entry is passed
            // to the fragment.
            SortList.sortList(DmsMediaScanner.artistMap.get(getCorrectStr(artistName)), 3);
            Fragment fragment = getCurFragment();
            FragmentSlideClass.showFragment(fragment,
                new LocalMusicArtistListFragment(artistName, 1, DmsMediaScanner.artistMap.get(getCorrectStr(artistName))));
            break;
          }
          default:
            break;
        }
        
      }
    };
  }

  protected View.OnClickListener getMoreViewClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // hide soft keybroad.
        TextView searchEditText = getSearchEditText();
        InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
        if(inputManager != null) {
          inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
          try {
            Thread.sleep(100);
          } catch(Exception e){}
        }
        
        if (context instanceof MusicActivity) {
          MusicActivity.showActionbarStyle(true);
        } else if (context instanceof FavoriteActivity) {
          FavoriteActivity.showActionbarStyle(true);
        }
        
        // Each search type opens its full list fragment with the complete dataList and the block
        // title.
        switch (searchType) {
          case 2:// enter Result fragment
            Fragment fragmentSong = getCurFragment();
            FragmentSlideClass.showFragment(fragmentSong,
                new LocalMusicSongWhiteFragment(dataList, true, title));
            break;
          case 1:
            Fragment fragmentAlbum = getCurFragment();
            FragmentSlideClass.showFragment(fragmentAlbum,
                new LocalMusicAlbumWhiteFragment(dataList, true, title));
            break;
          case 0:
            Fragment fragmentArtist = getCurFragment();
            FragmentSlideClass.showFragment(fragmentArtist,
                new LocalMusicArtistWhiteFragment(dataList, true, title));
            break;
          default:
            break;
        }
      }
    };
  }
  
  /**
   * Null becomes "", and the exact texts "Unknown Artists" and "Unknown Albums" become the
   * localized unknown strings. Any other name is returned as is; e.g. "Unknown Albums" yields the
   * unknown_album text.
   */
  private String getCorrectStr(String needModifyStr) {
    String result = needModifyStr == null ? "" : needModifyStr;
    if (result != null) {
      if(result.equals("Unknown Artists")) {
        result = context.getResources().getString(R.string.unknown_artist);
      } else if (result.equals("Unknown Albums")) {
        result = context.getResources().getString(R.string.unknown_album);
      }
    }
    return result;
  }
  
  protected int getIconResourceId() {
    return R.drawable.device_local;
  }
  
}
