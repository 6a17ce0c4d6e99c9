/*
 * Builds one block of global search results from an XMLY result list, with searchType choosing
 * album, track or radio handling. The constructor turns the raw list into display items.
 * getBlockAdater then picks an adapter showing up to three rows, the item listener opens an
 * album's track list or starts playback, and the more listener opens the full result page. All
 * four steps switch on the same searchType codes.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generalsearch.GeneralSearchResultAdapter;
import com.oppo.swpcontrol.view.generalsearch.XMLYSearchHomeFragment;
import com.oppo.swpcontrol.view.generalsearch.XMLYSearchResultMoreFragment;
import com.oppo.swpcontrol.view.generalsearch.XMLYSearchTrackListAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioListViewAdapter;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchXmlyBlock extends GlobalSearchBlock {

	private static final String TAG = "GlobalSearchXmlyBlock";

	public GlobalSearchXmlyBlock(Context mContext, LayoutInflater mLayoutInflater, String key, List dataList, int type,
								 String title) {
		super(mContext, mLayoutInflater, key, null, dataList, 1, type, title);
		// itemList is built only after super returns, because getItemList switches on the
		// inherited searchType. The null and 1 passed to super are the same for every XMLY block.
		itemList = getItemList(dataList);
	}

	@Override
	protected AdapterView.OnItemClickListener getBlockItemClickListener() {
        AdapterView.OnItemClickListener _OnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                switch (searchType) {
                    case 0: // all
                        break;
                    case 1: { // album
                        // Album rows are backed by dataList in order, so the tapped position picks
                        // the XMLYAlbum whose track list is opened.
                        FragmentSlideClass.showFragment(getCurFragment(),new TrackListFragment(6,
                                (XMLYAlbum)dataList.get(position),true));
                        break;
                    }
                    case 2: { // track

                        // The play queue is the same first-three slice the block displays, so
                        // position (0 to 2) indexes it. Example: with 8 tracks and a tap on row 1,
                        // tracks 0 to 2 are queued and track 1 starts.
                        List<SyncMediaItem> subList = new ArrayList<SyncMediaItem>();
						if(dataList != null && dataList.size() > 3) {
                            subList = dataList.subList(0,3);
                        } else { // at most 3 items are shown; fewer when there are fewer
                            subList = dataList;
                        }
						// Each play gets a fresh queue name, "xmly/" plus the current millisecond
						// time, so repeated taps give distinct names.
						PlayAndSyncMusic.PlaySyncParas param = new PlayAndSyncMusic.PlaySyncParas(subList, subList.get(position),
								"xmly/"+Long.toString(System.currentTimeMillis()),-1,position);
						PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext,param);

                        break;
                    }
                    case 3: { // anchor

                        break;
                    }
                    case 4: { // radio
                        XMLYRadio mXMLYRadio = (XMLYRadio)dataList.get(position);

                        // The station plays on the current speaker group, identified by its full
                        // name, using the URL from getRate64AacUrl as the stream.
                        PlayAndSyncMusic.startPlayXmlyRadioMusic(SpeakerManager.getCurrGroup().getGroupFullName(),
								mXMLYRadio.getId(),mXMLYRadio.getName(),mXMLYRadio.getCoverUrl(),mXMLYRadio.getRate64AacUrl());
                        break;
                    }
                    default:
                        break;
                }
            }
        };
		return _OnItemClickListener;
	}

	@Override
	protected BaseAdapter getBlockAdater() {
		BaseAdapter ba = null;
        switch (searchType) {
        case 0: // all

            break;
        case 1: // album
            // The album and radio adapters render the converted itemList (album also gets
            // dataList), while the track adapter reads raw dataList. Each is given 3, the same row
            // cap the track click relies on.
            ba = new GeneralSearchResultAdapter(context, 0, itemList, dataList, 3);
            break;
        case 2: // track
            ba = new XMLYSearchTrackListAdapter(context, dataList, 3,false);
            break;
        case 3: // anchor

            break;
        case 4: // radio
            ba = new XmlyRadioListViewAdapter(context, itemList,3);
            break;
        default:
            break;
        }
		return ba;
	}

	@Override
	protected View.OnClickListener getMoreViewClickListener() {
        View.OnClickListener _OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the next page opens. The 100 ms sleep blocks
                // the thread running onClick, and it happens only when an InputMethodManager was
                // obtained.
                InputMethodManager imm = (InputMethodManager) getSearchEditText().getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
                switch (searchType) {
                case 0: // all

                    break;
                case 1: { // album
                    // The first argument to XMLYSearchResultMoreFragment is not searchType itself:
                    // album 1 maps to 0, track 2 to 1 (with an extra false), and radio 4 to 3.
                    FragmentSlideClass.showFragment(getCurFragment(),new XMLYSearchResultMoreFragment(0,searchKey,title));
                    break;
                }
                case 2: { // track
                    FragmentSlideClass.showFragment(getCurFragment(),new XMLYSearchResultMoreFragment(1,searchKey,title,false));
                    break;
                }
                case 3: { // anchor

                    break;
                }
                case 4: { // radio
                    FragmentSlideClass.showFragment(getCurFragment(),new XMLYSearchResultMoreFragment(3,searchKey,title));
                    break;
                }
                default:
                    break;
                }
            }
        };
		return _OnClickListener;
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.device_xmly;
	}

	private List<GeneralListItem> getItemList(List dataList) {
		Log.i(TAG, "<getItemList> dataList = null");
		// A null dataList gives a null itemList. So do codes 0 and 3 and any unknown code, since
		// tmpItem is then left null.
		if (dataList == null) {
			return null;
		}
		List<GeneralListItem> tmpItem = null;
        switch (searchType) {
        case 0: // all

            break;
        case 1: // album
            // Conversion is handed to static helpers on XMLYSearchHomeFragment, one per result
            // kind.
            tmpItem = XMLYSearchHomeFragment.getGeneralListItemsFromAlbumList(dataList);
            break;
        case 2: // track
            tmpItem = XMLYSearchHomeFragment.getGeneralListItemsFromTrackList(dataList);
            break;
        case 3: // anchor

            break;
        case 4: // radio
            tmpItem = XMLYSearchHomeFragment.getGeneralListItemsFromRadioList(dataList);
            break;
        default:
            break;
        }
		return tmpItem;
	}
}
