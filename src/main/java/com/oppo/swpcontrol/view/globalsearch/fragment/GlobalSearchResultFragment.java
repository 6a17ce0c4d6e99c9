/*
 * Shows the results of a global search as a vertical stack of per-source blocks inside a fragment.
 * The public key-based updateSearchResult starts a GlobalSearchManager search. Its callback posts
 * the result array through the handler to the private array-based overload, which rebuilds every
 * block view from scratch. The fragment keeps the last key and result array, and the USB and DLNA
 * offline callbacks prune that shared array in place and replay it after a delay. It registers
 * with NowplayingMediaManager in onCreate and unregisters in onDestroy, so now-playing refreshes
 * re-notify the block adapters.
 */
package com.oppo.swpcontrol.view.globalsearch.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;
import com.oppo.swpcontrol.view.globalsearch.IntObjectPair;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchBlock;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchDlnaBlock;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchLocalBlock;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchTidalBlock;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchUsbBlock;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchXiamiBlock;
import com.oppo.swpcontrol.view.globalsearch.block.GlobalSearchXmlyBlock;
import com.oppo.swpcontrol.view.globalsearch.search.DlnaSearchResult;
import com.oppo.swpcontrol.view.globalsearch.search.GlobalSearchManager;
import com.oppo.swpcontrol.view.globalsearch.search.UsbSearchResult;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class GlobalSearchResultFragment extends Fragment implements IRefeshViewListener {

    private static final String TAG = "GlobalSearchResultFragment";

    /**
     * The single message code, used both by search callbacks and by the delayed replays after a
     * device goes offline.
     */
    protected static final int MSG_TYPE_UPDATE_SEARCH_RESULT = 0;

    protected Context context = null;
    protected View view  = null;
    protected LinearLayout resultLinearLayout = null;

    protected View loadingPageView = null;
    protected View noResultPageView = null;

    /**
     * Replaced on each non-empty rebuild. It holds one block per non-USB/DLNA source plus one
     * block per device for USB and DLNA, and stays null until the first non-empty result.
     */
    public List<GlobalSearchBlock> searchBlocks = null;

    /**
     * Key of the search in flight or on screen. Null means no search, and it also stops an empty
     * result from showing the no-result page.
     */
    protected String searchKey = null;
    /**
     * Last delivered result array. Each pair holds a source key and that source's list object,
     * which the offline callbacks edit in place.
     */
    protected IntObjectPair[] resultList = null;

    /**
     * Passed unchanged to GlobalSearchManager and to each block it builds.
     */
    protected int searchType = -1;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment. Results are routed through it before any view is touched.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_TYPE_UPDATE_SEARCH_RESULT:
                    // Stored before rebuilding so later USB or DLNA offline events can prune the
                    // same array.
                    resultList = (IntObjectPair[]) msg.obj;
                    updateSearchResult(resultList);
                    break;
            }
        }
    };

    public GlobalSearchResultFragment(final int searchType) {
        super();
        this.searchType = searchType;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "<onAttach> start");
        this.context = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so onRefesh is only received between these two
        // lifecycle calls.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        // With no container, nothing is inflated and the fragment shows no view.
        if (container == null) {
            return null;
        }

        // The inflated view is kept across onCreateView calls, so a recreated view reuses the same
        // tree. The result layout is looked up again each time.
        if (view == null) {
            view = inflater.inflate(
                           R.layout.global_search_result_fragment_layout, null);
        }
        resultLinearLayout = (LinearLayout) view
                             .findViewById(R.id.result_linear_layout);

        return view;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        super.onDestroy();
    }

    @Override
    public void onRefesh(final boolean isChangeTheme) {
        Log.i(TAG, "<onRefesh> isChangeTheme = " + isChangeTheme);
        notifyResultBlockAdapterChanged();
    }

    /**
     * Does nothing when the key equals the current one, so a repeated call does not restart the
     * search. A null key clears the results instead.
     */
    public void updateSearchResult(final String searchKey) {
        Log.i(TAG, "<updateSearchResult> (" + searchKey + ", " + this.searchKey + ")");

        if (searchKey == null) {
            clearSearchResult();
        } else if (this.searchKey == null || !this.searchKey.equals(searchKey)) {
            // Showing the loading page before the search starts keeps it visible until the array
            // overload hides it.
            showLoadingPage(true);
            this.searchKey = searchKey;
            // A new manager is created for each search, and it carries its own key for the
            // callback to compare against.
            final GlobalSearchManager searchManager = new GlobalSearchManager(searchType, this.searchKey);
            searchManager.search(new CallBackInterface() {

                @Override
                public void updateData(final Object obj) {
                    // Read when the callback runs, so results from an older search are dropped.
                    // For example, after searching "ab" and then "abc", the "ab" results arrive
                    // with currentKey "abc" and no message is sent.
                    String currentKey = GlobalSearchResultFragment.this.searchKey;
                    Log.i(TAG, "<updateData> (" + searchManager.getSearchKey() + ", " + currentKey + ")");
                    // only deliver results that belong to the current search key
                    if (searchManager.getSearchKey() != null
                        && currentKey != null && (currentKey == null || currentKey.equals(searchManager.getSearchKey()))) {
                        Message msg = new Message();
                        msg.what = MSG_TYPE_UPDATE_SEARCH_RESULT;
                        msg.obj = obj;
                        // Hands the result object to the handler, which casts it to
                        // IntObjectPair[].
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * The key is cleared first so the array overload, seeing a null array and a null key, hides
     * both overlay pages and leaves the list blank.
     */
    public void clearSearchResult() {
        Log.i(TAG, "<clearSearchResult> start");
        resultList = null;
        searchKey = null;
        updateSearchResult(resultList);
    }

    /**
     * Invoked from onRefesh. Blocks without an adapter are skipped, and nothing happens before the
     * first non-empty result.
     */
    public void notifyResultBlockAdapterChanged() {
        if (searchBlocks == null) {
            return;
        }
        int blockCount = searchBlocks.size();
        for (int i = 0; i < blockCount; i++) {
            if (searchBlocks.get(i).getAdapter() != null) {
                searchBlocks.get(i).getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes from the USB result list each device that is not in onlineUsbDevices. A null list
     * counts every device as offline.
     */
    public void onUsbDeviceListUpdate(final List<UsbDevice> onlineUsbDevices) {
        Log.i(TAG, "<onUsbDeviceListUpdate> start");
        if (resultList == null || resultList.length == 0) {
            Log.w(TAG, "<onUsbDeviceListUpdate> resultList = null");
            return;
        }
        int resultListLength = resultList.length;
        for (int i = 0; i < resultListLength; i++) {
            // key 3: USB results
            if (3 == resultList[i].getKey()) {
                @SuppressWarnings("unchecked")
                List<UsbSearchResult> usbSearchResults = (List<UsbSearchResult>) resultList[i].getObject();
                if (usbSearchResults != null) {
                    boolean offlineExists = false;
                    for (int j = 0; j < usbSearchResults.size(); j++) {
                        if (!isUsbDeviceOnLine(usbSearchResults.get(j).getUsbDevice(), onlineUsbDevices)) {
                            offlineExists = true;
                            // The decrement makes the element that shifts into index j get checked
                            // next. For example, with [A, B] and A offline, A is removed at 0, j
                            // becomes -1 and then 0, so B is checked.
                            usbSearchResults.remove(j);
                            j--;
                        }
                    }
                    if (offlineExists) {
                        // Shows the loading page, then replays the same pruned array after 500 ms
                        // so the layout is rebuilt without the removed devices.
                        showLoadingPage(true);
                        Message msg = new Message();
                        msg.what = MSG_TYPE_UPDATE_SEARCH_RESULT;
                        msg.obj = resultList;
                        handler.sendMessageDelayed(msg, 500);
                        // Stops after the first USB entry that lost devices.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Removes the first DLNA result whose device UDN equals the offline device's UDN, then
     * schedules the same delayed rebuild as the USB path.
     */
    public void onDmsDeviceOffline(final Device device) {
        Log.i(TAG, "<onDmsDeviceOffline> start");
        if (resultList == null || resultList.length == 0) {
            Log.w(TAG, "<onDmsDeviceOffline> resultList = null");
            return;
        }
        int resultListLength = resultList.length;
        for (int i = 0; i < resultListLength; i++) {
            // key 4: DLNA results
            if (4 == resultList[i].getKey()) {
                @SuppressWarnings("unchecked")
                List<DlnaSearchResult> dlnaSearchResults = (List<DlnaSearchResult>) resultList[i].getObject();
                if (dlnaSearchResults != null) {
                    int dlnaResultListSize = dlnaSearchResults.size();
                    // The cached size stays valid because the loop returns straight after a
                    // removal.
                    for (int j = 0; j < dlnaResultListSize; j++) {
                        if (dlnaSearchResults.get(j).getDevice().getUDN().equals(device.getUDN())) {
                            dlnaSearchResults.remove(j);
                            showLoadingPage(true);
                            Message msg = new Message();
                            msg.what = MSG_TYPE_UPDATE_SEARCH_RESULT;
                            msg.obj = resultList;
                            handler.sendMessageDelayed(msg, 500);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Devices are matched by equality of getUsbUnique values, not by object identity.
     */
    private boolean isUsbDeviceOnLine(final UsbDevice usbDevice, final List<UsbDevice> onlineUsbDevices) {
        if (onlineUsbDevices == null) {
            Log.w(TAG, "<isUsbDeviceOnLine> onlineUsbDevices = null");
            return false;
        }
        for (int i = 0; i < onlineUsbDevices.size(); i++) {
            if (usbDevice.getUsbUnique().equals(onlineUsbDevices.get(i).getUsbUnique())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the whole list: it hides both overlay pages, removes all views, then creates fresh
     * blocks in array order.
     */
    private synchronized void updateSearchResult(final IntObjectPair[] resultList) {
        Log.i(TAG, "<updateSearchResult> start");
        showLoadingPage(false);
        showNoResultPage(false);
        resultLinearLayout.removeAllViews();
        // An empty array shows the no-result page only while a key is set, so clearing leaves a
        // blank area.
        if (resultList == null || resultList.length == 0) {
            if (searchKey != null) {
                showNoResultPage(true);
            }
            return;
        }

        int resultListLength = resultList.length;

        // A fresh list replaces the old blocks, so adapter notifications reach only the current
        // ones.
        searchBlocks = new ArrayList<GlobalSearchBlock>();

        // Counts only blocks whose getView is non-null. If a non-empty array yields none, the
        // no-result page is still shown.
        int blockViewCount = 0;
        for (int i = 0; i < resultListLength; i++) {
            GlobalSearchBlock block = null;
            int key = resultList[i].getKey();
            View blockView = null;
            // keys: 0 Xiami, 1 Xmly, 2 local, 3 USB, 4 DLNA, 5 Tidal
            switch (key) {
                case GlobalSearchConstants.SOURCE_TYPE_XM:
                    block = new GlobalSearchXiamiBlock(
                        context,
                        LayoutInflater.from(context),
                        GlobalSearchConstants.getBlockTitle(context, resultList[i].getKey()),
                        (List) resultList[i].getObject(), searchType, searchKey);

                    break;
                case GlobalSearchConstants.SOURCE_TYPE_XMLY:
                    block = new GlobalSearchXmlyBlock(
                        context,
                        LayoutInflater.from(context),
                        GlobalSearchConstants.getBlockTitle(context, resultList[i].getKey()),
                        (List) resultList[i].getObject(), searchType, searchKey);
                    break;
                case GlobalSearchConstants.SOURCE_TYPE_LOCAL:
                    block = new GlobalSearchLocalBlock(
                        context,
                        LayoutInflater.from(context),
                        GlobalSearchConstants.getBlockTitle(context, resultList[i].getKey()),
                        (List) resultList[i].getObject(), searchType, searchKey);
                    break;
                case GlobalSearchConstants.SOURCE_TYPE_USB:
                    @SuppressWarnings("unchecked")
                    List<UsbSearchResult> usbSearchResults = (List<UsbSearchResult>) resultList[i].getObject();
                    // Builds one block per USB device from that device and its own results, and
                    // adds it here instead of after the switch.
                    if (usbSearchResults != null) {
                        for (int j = 0; j < usbSearchResults.size(); j++) {
                            block = new GlobalSearchUsbBlock(
                                context,
                                LayoutInflater.from(context),
                                usbSearchResults.get(j).getUsbDevice(),
                                usbSearchResults.get(j).getSearchResult(), searchType, searchKey);
                            searchBlocks.add(block);
                            blockView = block.getView();
                            if (blockView != null) {
                                blockViewCount++;
                                resultLinearLayout.addView(blockView);
                            }
                        }
                    }
                    break;
                case GlobalSearchConstants.SOURCE_TYPE_DLNA:
                    @SuppressWarnings("unchecked")
                    List<DlnaSearchResult> dlnaSearchResults = (List<DlnaSearchResult>) resultList[i].getObject();
                    // Builds one block per DLNA device, also passing that device's isMore flag.
                    if (dlnaSearchResults != null) {
                        for (int j = 0; j < dlnaSearchResults.size(); j++) {
                            block = new GlobalSearchDlnaBlock(
                                context,
                                LayoutInflater.from(context),
                                dlnaSearchResults.get(j).getDevice(),
                                dlnaSearchResults.get(j).getResultList(), searchType, searchKey, dlnaSearchResults.get(j).isMore());
                            searchBlocks.add(block);
                            blockView = block.getView();
                            if (blockView != null) {
                                blockViewCount++;
                                resultLinearLayout.addView(blockView);
                            }
                        }
                    }
                    break;
                case GlobalSearchConstants.SOURCE_TYPE_TIDAL:
                    block = new GlobalSearchTidalBlock(
                        context,
                        LayoutInflater.from(context),
                        GlobalSearchConstants.getBlockTitle(context, resultList[i].getKey()),
                        (List) resultList[i].getObject(), searchType, searchKey);
                    break;
                default:
            }

            // USB and DLNA blocks were already added per device above
            if (3 != key && 4 != key) {
                searchBlocks.add(block);
                blockView = block.getView();
                if (blockView != null) {
                    blockViewCount++;
                    resultLinearLayout.addView(blockView);
                }
            }
        }
        if (blockViewCount == 0) {
            showNoResultPage(true);
        } else {
            // Marks the layout to be measured and laid out again on the next layout pass.
            resultLinearLayout.forceLayout();
        }
    }

    /**
     * True makes the loading page visible and false hides it. The loading text inside is hidden on
     * every call.
     */
    public void showLoadingPage(final boolean isFinish) {
        Log.i(TAG, "<showLoadingPage> show = " + isFinish);
        if (view == null) {
            return;
        }
        loadingPageView = view.findViewById(R.id.home_loading_page_view);
        View loadingTxtView = loadingPageView.findViewById(R.id.loading_txt);
        loadingTxtView.setVisibility(View.GONE);
        if (isFinish) {
            // Sets the visibility only when it would change.
            if (loadingPageView.getVisibility() != View.VISIBLE) {
                loadingPageView.setVisibility(View.VISIBLE);
            }
        } else {
            loadingPageView.setVisibility(View.GONE);
        }
    }

    private void showNoResultPage(final boolean show) {
        Log.i(TAG, "<showNoResultPage> show = " + show);
        if (view == null) {
            return;
        }
        // The message text is reset on every call, whether showing or hiding.
        noResultPageView = view.findViewById(R.id.no_result);

        TextView textView = (TextView) noResultPageView.findViewById(R.id.cannot_get_data_textview);
        textView.setText(R.string.global_search_no_result);
        if (show) {
            noResultPageView.setVisibility(View.VISIBLE);
        } else {
            noResultPageView.setVisibility(View.GONE);
        }
    }
}
