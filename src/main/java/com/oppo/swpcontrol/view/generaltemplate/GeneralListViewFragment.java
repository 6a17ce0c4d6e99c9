/*
 * Base list screen that shows GeneralListItem entries and swaps between the list, a loading page,
 * a time-out page and a cannot-get-data page. onCreate registers with NowplayingMediaManager,
 * onCreateView runs the slide-in animation once and sets the host activity's title and action bar,
 * onViewCreated finds the list, and onActivityCreated binds the adapter and calls requestData 400
 * ms later. requestData arms a 5000 ms timer that shows the time-out page unless updateData has
 * already set mDataUpdated; updateData instead posts HIDE_TIMEOUT_VIEW so the list comes back.
 * Tapping the time-out page shows the loading page and calls requestData again, and onDestroy
 * unregisters and drops every pending handler task.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;

public class GeneralListViewFragment extends Fragment implements MusicActivity.OnMusicBackClicked,
    CallBackInterface, IRefeshViewListener {
    private static final String TAG = "GeneralListViewFragment";
    /**
     * Milliseconds after requestData before the time-out page appears if updateData has not been
     * called.
     */
    protected final int REQUEST_DATA_TIME_OUT = 5000;
    protected static final int HANDLER_MSG_TYPE_UPDATE_DATA = 0;
    protected final static int HIDE_TIMEOUT_VIEW = 1;
    public final static int COLLECT_CATAGORY_LIST_FRAGMENT = 0;
    public final static int COLLECT_FEATURED_CATAGORY_LIST_FRAGMENT = 1;
    public final static int COLLECT_FEATURED_LIST_FRAGMENT = 2;
    public final static int RADIO_LIST_FRAGMENT = 3;
    public final static int ARTIST_CATAGORY_LIST_FRAGMENT = 4;
    public final static int ARTIST_LIST_FRAGMENT = 5;
    public final static int ARTIST_ALBUM_LIST_FRAGMENT = 6;
    public final static int NEW_DISK_LIST_FRAGMENT = 7;    
    public final static int HOT_RECOMMEND_COLLECT_LIST_FRAGMENT = 8;    

    public View myView = null;
    public Context mContext = null;
    /**
     * Instance flag that is true only until the first onCreateView, so the slide-in animation
     * plays once per fragment instance and not when its view is rebuilt.
     */
    private boolean isCreate = true;
    /**
     * Set through setFragmentTitle before the view is created, then pushed to the host activity in
     * onCreateView.
     */
    private String listTitle = null;
    /**
     * The same list object is handed to the adapter in showItemlist, so entries placed here show
     * up once the adapter is notified.
     */
    protected List<GeneralListItem> itemlist = new ArrayList<GeneralListItem>();
    protected GeneralListViewAdapter myAdapter;
    protected PullToLoadListView gListView;
    /**
     * When true, onCreateView leaves the host activity's title and action bar alone.
     */
    protected boolean isSubFragment = false;
    protected boolean isFromSearch = false;

    /**
     * Read by the delayed time-out runnable; once true, showTimeOutPageView returns without
     * changing any view.
     */
    protected Boolean mDataUpdated = false; // set once data has arrived
    
    protected Boolean mIsLoadingPageShow = false;
    protected Boolean mIsTimeOutPageShow = false;
    protected View timeOutPageView = null;
    protected View loadingPageView = null;
    protected View cannotGetDataPageView = null;
    

    /**
     * A no-argument Handler uses the looper of the thread that constructs the fragment, so every
     * delayed runnable and message below runs on that thread.
     */
    Handler gHandler = new GeneralHandler();

    public class GeneralHandler extends Handler {
        /**
         * Only HIDE_TIMEOUT_VIEW changes anything; other message codes are logged and ignored.
         */
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " +msg.what);
            switch (msg.what) {
            case HIDE_TIMEOUT_VIEW:
                hideOthersAndShowListView();
                break;
            default:
                break;
            }
        }
    }

  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Cleared before any request is made so a new instance starts in the waiting state.
        mDataUpdated = false;
        mContext = getActivity();
        // Paired with the unregister in onDestroy; while registered, onRefesh may be invoked to
        // redraw the list.
        NowplayingMediaManager.getInstance().registerRefreshView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Without a container no view is inflated and nothing else in this method runs.
        if (viewGroup == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.general_fragment_list, viewGroup,
                false);
        
        View fragmentContentView = myView.findViewById(R.id.content_layout); // fragment content
        View customView = myView.findViewById(R.id.fragment_Page_Left); 
        if (isCreate) {
            FragmentSlideClass.fragmentSlideInAnim(mContext, customView,
                    fragmentContentView);
            isCreate = false;
        }
        
        if (!isSubFragment) {
            if (getActivity() instanceof MusicActivity) {
                MusicActivity.setFragmentTitle(listTitle);

                // On a tablet, a host stack of two or fewer entries uses
                // showActionbarStyle(false), e.g. size 2 gives false and size 3 gives true; phones
                // always get true.
                if (ApplicationManager.getInstance().isTablet()
                        && MusicActivity.getmStack().size() <= 2) {
                    MusicActivity.showActionbarStyle(false);
                } else {
                    MusicActivity.showActionbarStyle(true);
                }
            } else if (getActivity() instanceof FavoriteActivity) {
                FavoriteActivity.setFragmentTitle(listTitle);

                if (ApplicationManager.getInstance().isTablet()
                        && FavoriteActivity.getmStack().size() <= 2) {
                    FavoriteActivity.showActionbarStyle(false);
                } else {
                    FavoriteActivity.showActionbarStyle(true);
                }
            }
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        showItemlist();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        // Android calls onViewCreated before onActivityCreated, so gListView is set by the time
        // showItemlist uses it.
        gListView = (PullToLoadListView) myView
                .findViewById(R.id.fragment_list_content);
        super.onViewCreated(view, savedInstanceState);
    }
    

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
        // Removes the pending requestData and time-out runnables and any queued message so none of
        // them touch views after destruction.
        gHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Restores the host title and pops the host activity's fragment stack; other host activities
     * are ignored.
     */
    public void onBackClicked() {
        if (getActivity() instanceof MusicActivity) {
            MusicActivity.setTitleVisible(true);
            MusicActivity.popStackItem();
        } else if (getActivity() instanceof FavoriteActivity) {
            FavoriteActivity.setTitleVisible(true);
            FavoriteActivity.popStackItem();
        }
    }

    public void showItemlist() {
        // A new adapter is created over the shared itemlist each time this runs.
        myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
        gListView.setAdapter(myAdapter);
        
        // requestData starts 400 ms after the adapter is attached rather than at once.
        gHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 400);
    }

    protected void requestData() {
        Log.i(TAG, "requestData start");
        // Each call posts its own time-out runnable and does not cancel earlier ones, so after a
        // retry several may be pending; each one checks mDataUpdated before changing any view.
        gHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "<run> show time out page");
                showTimeOutPageView();
            }
        }, REQUEST_DATA_TIME_OUT);
    }

    /**
     * The argument is ignored; posting a message rather than touching views here moves the view
     * switch onto the handler's thread.
     */
    public void updateData(Object obj) {
        Log.i(TAG, "updateData start");
        // Set before the message is sent, so any time-out runnable that runs afterwards sees it
        // and leaves the list visible.
        mDataUpdated = true;
        Message message = new Message();
        message.what = HIDE_TIMEOUT_VIEW;
        gHandler.sendMessage(message);
    }

    @Override
    public void onRefesh(boolean isStop){
        // The adapter is redrawn only when the callback passes true and an adapter already exists.
        if(isStop){
            if(myAdapter!=null){
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setFragmentTitle(String title) {
        listTitle = title;
    }

    private void showTimeOutPageView() {
        // Data has already arrived, so the list stays visible and no time-out page is shown.
        if (mDataUpdated) {
            Log.i(TAG, "listview show");
            return;
        }
        if (gListView != null) {
            gListView.setVisibility(View.GONE);
        }
        if (loadingPageView != null) {
            loadingPageView.setVisibility(View.GONE);
        }

        // Looked up once and cached for later time-outs and for showLoadingPageView.
        if (timeOutPageView == null) {
            timeOutPageView = myView
                    .findViewById(R.id.general_listview_time_out_page_view);
        }
        timeOutPageView.setVisibility(View.VISIBLE);
        ImageView refreshIcon = (ImageView) timeOutPageView
                .findViewById(R.id.refresh_icon);

        // Both the refresh icon and the whole page start a retry; the listeners are set again each
        // time the page is shown.
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "<onClick> refreshIcon clicked");
                showLoadingPageView();
            }
        });
        timeOutPageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(TAG, "<onClick> refreshIcon clicked");
                showLoadingPageView();
            }
        });
    }

    /**
     * Retry path: hides the time-out page, shows the loading page and calls requestData, which
     * arms a fresh time-out.
     */
    private void showLoadingPageView() {
        if (timeOutPageView != null) {
            timeOutPageView.setVisibility(View.GONE);
        }
        if (loadingPageView == null) {
            loadingPageView = myView
                    .findViewById(R.id.general_listview_loading_page_view);
        }

        loadingPageView.setVisibility(View.VISIBLE);
        requestData();
    }

    protected void showCannotGetDataPageView() {
        Log.i(TAG, "<showCannotGetDataPageView> start");
        // Looked up again on every call rather than cached like the other page views.
        cannotGetDataPageView = myView
                .findViewById(R.id.general_cannot_get_data_page_view);
        cannotGetDataPageView.setVisibility(View.VISIBLE);
    }

    public void checkAndShowCannotGetDataPageView() {
        Log.i(TAG, "<checkAndShowCannotGetDataPageView> start");
        // A null or empty list counts as no data; the other page views are left as they are.
        if (itemlist == null || itemlist.size() == 0) {          
            showCannotGetDataPageView();
        }
    }

    /**
     * Runs when HIDE_TIMEOUT_VIEW is handled; hides the loading and time-out pages if they were
     * ever looked up, leaves the cannot-get-data page as it is, and shows the list.
     */
    private void hideOthersAndShowListView() {
        Log.i(TAG, "hideOthersAndShowListView");
        if (loadingPageView != null) {
            loadingPageView.setVisibility(View.GONE);
        }
        Log.i(TAG, "Hide LoadingPageView");
        if (timeOutPageView != null) {
            timeOutPageView.setVisibility(View.GONE);
        }
        Log.i(TAG, "Hide TimeOutPageView");
        gListView.setVisibility(View.VISIBLE);
    }

}
