/*
 * Shows the Tidal genre categories as a grid, and tapping a cell opens a GenresListFragment for
 * that category. onCreateView sends the "genres" request only when the static categoryList is
 * empty. It then calls showView, which either shows the spinner or builds the grid from items. The
 * reply arrives on the static mHandler as MSG_GET_DATA or MSG_GET_ERR. The data case fills
 * categoryList, converts it into items and calls showView again. Because categoryList is static,
 * it outlives a single fragment instance, so a later visit can build the grid without a new
 * request. All Picasso loads carry TAG, which lets scrolling and lifecycle calls pause, resume or
 * cancel them together.
 */
package com.oppo.swpcontrol.tidal.genres;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Category;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GenresGridFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {
    public static final String TAG = "GenresFragment";

    public static final int MSG_GET_DATA = 0;

    public static final int MSG_GET_ERR = 1;

    /**
     * Static and replaced on every onCreateView; showView, showWaiting and showErrResult all look
     * up their child views through it.
     */
    static View myView;

    Context mContext;

    /**
     * One map per category with the keys imageItem, textItem and pathItem; parseData fills it and
     * GridAdapter reads it.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    static GridView gv;

    public static List<Category> categoryList;

    /**
     * Static so the request code can reach it without a reference to the fragment; each
     * onCreateView replaces it, so replies go to the newest instance.
     */
    public static GenresFragmentHandler mHandler;

    private LinearLayout netError;

    /**
     * Set by configView and also read by GridAdapter.getView to work out the cell width, so it
     * must match the grid's real column count.
     */
    static int colnum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // With no parent container the fragment has nothing to display, so no view is built.
        if (container == null) {
            return null;
        }

        mContext = getActivity();
        myView = inflater.inflate(R.layout.tidal_gridview, container, false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        // Created before getGenresData sends the request, so a reply posted through mHandler has a
        // handler to land on.
        mHandler = new GenresFragmentHandler();
        ((TidalMainActivity) getActivity()).showTitle(getResources().getString(
                R.string.tidal_genres));
        // If categoryList is already filled, getGenresData returns at once and showView builds the
        // grid immediately; otherwise showView shows the spinner and waits for MSG_GET_DATA.
        getGenresData();
        showView();

        return myView;
    }

    public void onResume() {
        TidalMainActivity.initBarsVisibility(this);
        super.onResume();
        Picasso.with(getActivity()).resumeTag(TAG);
    }

    /**
     * Appends to items without clearing it; callers only call this while items is empty (showView)
     * or when categoryList has just been filled (handler).
     */
    private void parseData(List<Category> categoryList) {
        for (int i = 0; i < categoryList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Category category = categoryList.get(i);
            map.put("imageItem", category.getImage());
            map.put("textItem", category.getName());
            map.put("pathItem", category.getPath());
            Log.d(TAG, "the pathItem is " + category.getPath());
            items.add(map);
        }
    }

    /**
     * Three cases: nothing parsed and no categories shows the spinner and returns before any grid
     * is built; categories but no items parses them first; items already present (for example
     * after returning to this fragment) reuses them.
     */
    private void showView() {
        if (items.isEmpty()) {
            if (categoryList == null || categoryList.size() == 0) {
                showWaiting(true);
                return;
            } else {
                parseData(categoryList);
                showWaiting(false);
            }

        } else {
            showWaiting(false);
        }

        // gv is only assigned here, so configView can change the column count only after this
        // point.
        gv = (GridView) myView.findViewById(R.id.tidal_gridview);

        configView();

        // getView is overridden and binds each cell itself, so the cell content comes from getView
        // rather than from the from/to pairs.
        GridAdapter adapter = new GridAdapter(mContext,
                items,
                R.layout.tidal_playlist_grid_item,
                new String[] {
                        "imageItem", "textItem"
                },
                new int[] {
                        R.id.tidal_playlist_image_item, R.id.tidal_playlist_text_item
                });

        gv.setAdapter(adapter);

        gv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                Picasso pic = Picasso.with(getActivity());

                // Image loads pause while the grid moves and resume once it stops, which avoids
                // decoding covers for cells that are flying past.
                if (scrollState == SCROLL_STATE_IDLE) {
                    pic.resumeTag(GenresGridFragment.TAG);
                } else {
                    pic.pauseTag(GenresGridFragment.TAG);
                }
            }
        });

    }

    private void changeToFragment(Fragment fragment, String tag) {
        Log.i(TAG, "changeToFragment:" + tag);

        ((TidalMainActivity) getActivity()).switchContent(fragment, tag);
    }

    /**
     * The values go in twice: through setData, and through the arguments bundle, which
     * GenresListFragment falls back to when its own fields are empty.
     */
    private Fragment newFragment(String key, String img, String path) {

        Fragment fragment = new GenresListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("img", img);
        bundle.putString("path", path);

        ((GenresListFragment) fragment).setData(key, path, img);
        Log.d(TAG, "the clicked path is " + path);

        fragment.setArguments(bundle);

        return fragment;

    }

    public class GridAdapter extends SimpleAdapter {
        public GridAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Inflates a fresh cell for every position and ignores convertView, so each call also
            // installs new click, touch and long-click listeners.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.tidal_playlist_grid_item, null);
            // The adapter's data is the items list, so every entry is a map with the three keys
            // that parseData writes.
            final HashMap theMap = (HashMap) getItem(position);
            ImageView cover = (ImageView) view
                    .findViewById(R.id.tidal_playlist_image_item);
            TextView text = (TextView) view
                    .findViewById(R.id.tidal_playlist_text_item);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    changeToFragment(newFragment(theMap.get("textItem")
                            .toString(), theMap.get("imageItem").toString(),
                            theMap.get("pathItem").toString()),
                            "GenresListFragment");
                }
            });
            // ImageView.setAlpha takes 0–255, so 80 leaves the cover mostly transparent over its
            // background.
            cover.setAlpha(80);
            text.setText(theMap.get("textItem").toString());

            Log.i(TAG,
                    "GridAdapter img:"
                            + Tidal.getCategoryCoverUrl("genres",
                                    theMap.get("imageItem").toString()));
            Picasso.with(mContext)
                    .load(Tidal.getCategoryCoverUrl("genres",
                            theMap.get("imageItem").toString()))
                    .placeholder(R.color.trans)
                    .resizeDimen(R.dimen.tidal_album_cover_size,
                            R.dimen.tidal_album_cover_size).centerInside()
                    .error(R.color.trans).tag(TAG).into(cover);

            // Splits the screen width evenly among the columns, allowing one pixel per column. For
            // example, 1080 px with colnum 2 gives (1080 − 2) / 2 = 539 px wide, and 539 × 426 /
            // 640 = 358 px high.
            int width = (getResources().getDisplayMetrics().widthPixels - colnum
                    * 1)
                    / colnum;
            int height = (width * 426) / 640;
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(width,
                    height);
            view.setLayoutParams(param);

            // The touch listener only animates the background and returns false, so the click
            // listener still receives the tap.
            view.setOnTouchListener(new MyOnTouchListener(view));
            view.setOnLongClickListener(new MyOnLongClickListener());
            return view;
        }

        /* 响应长按监听 */
        private class MyOnLongClickListener implements View.OnLongClickListener {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so releasing the finger still
                // triggers the normal click.
                return false;
            }
        }

        /* 响应按压监听 */
        private class MyOnTouchListener implements View.OnTouchListener {
            /**
             * On finger down, a Timer posts UPDATE_UI every 10 ms and MyHandler fades the image
             * background. On up or cancel, the timer is stopped and the alpha goes back to 255.
             */
            private TimerTask task;

            private Timer timer;

            private MyHandler handler;

            /**
             * 通知Handler改变透明值
             */
            private final int UPDATE_UI = 1;

            /**
             * 当前的透明度
             */
            private int alpha = 255;

            private View view;

            public MyOnTouchListener(View v) {
                super();
                view = v;
                handler = new MyHandler();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("onTouch", "event.getAction() = " + event.getAction());

                if (timer == null)
                    timer = new Timer();

                if (task == null) {
                    task = new TimerTask() {

                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = UPDATE_UI;
                            handler.sendMessage(message);
                        }
                    };
                }
                // Action 0 is MotionEvent.ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL;
                // moves and other actions leave the fade running.
                if (event.getAction() == 0) {
                    // The press starts with a drop of 50, from 255 to 205. Ticks then subtract 2
                    // until alpha is no longer above 50, which ends at 49 after 78 ticks, roughly
                    // 0.78 s.
                    alpha = alpha - 50;
                    timer.schedule(task, 0, 10);
                } else if (event.getAction() == 3 || event.getAction() == 1) {
                    alpha = 255;

                    if (timer != null) {
                        if (task != null) {
                            task.cancel(); // 将原任务从队列中移除
                            task = null;
                        }
                        timer.cancel(); // 移除所有任务
                        timer = null;
                    }
                    // Ticks already queued before the cancel would otherwise lower alpha again
                    // after the reset to 255.
                    handler.removeMessages(UPDATE_UI);
                    setAlpha(alpha);
                }

                return false;
            }

            /**
             * Created in the constructor, which runs inside getView, so the handler uses that
             * thread's looper and can change views even though the Timer runs on its own thread.
             */
            private class MyHandler extends Handler {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == UPDATE_UI) {
                        // 当透明度大于50时，透明度才执行-2的操作
                        if (alpha > 50) {
                            alpha -= 2;
                            setAlpha(alpha);
                        }

                    }
                    super.handleMessage(msg);
                }
            }

            /**
             * 更改图片背景的透明度
             * 
             * @param alpha
             */
            private void setAlpha(int alpha) {
                // Changes the image view's background drawable, not the view alpha set in getView,
                // so the press fade and the dimmed cover are independent.
                view.findViewById(R.id.tidal_playlist_image_item)
                        .getBackground().setAlpha(alpha);
            }
        }
    }

    /**
     * Skips the request when categories are already cached from an earlier instance; the result
     * comes back later through mHandler.
     */
    private void getGenresData() {

        if (categoryList != null && categoryList.size() != 0) {
            return;
        }

        Log.i(TAG, "getCategorys");

        Tidal.getCategorys("genres");
    }

    /**
     * Both branches also hide the tidal_info text, so a message left by showErrResult disappears
     * once loading starts or ends.
     */
    private void showWaiting(boolean show) {
        Log.i(TAG, "showWaiting:" + show);
        ProgressBar probar = (ProgressBar) myView
                .findViewById(R.id.tidal_loading);
        if (show) {
            probar.setVisibility(View.VISIBLE);
        } else {
            probar.setVisibility(View.GONE);
        }

        TextView text = (TextView) myView.findViewById(R.id.tidal_info);
        text.setVisibility(View.GONE);

    }

    /**
     * Checks only the Wi-Fi radio state. If Wi-Fi is neither enabled nor enabling, a fixed
     * connection-failure text with an icon is shown; otherwise the error string from the request
     * is shown without an icon.
     */
    private void showErrResult(String error) {

        WifiManager wifi_service = (WifiManager) getActivity()
                .getSystemService(Context.WIFI_SERVICE);

        boolean connect = true;

        if (wifi_service.getWifiState() != WifiManager.WIFI_STATE_ENABLED
                && wifi_service.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {

            connect = false;
            Log.i(TAG, "no wifi connection");
        }

        TextView text = (TextView) myView.findViewById(R.id.tidal_info);
        text.setVisibility(View.VISIBLE);

        if (connect == false) {
            text.setText(R.string.tidal_failed_connect);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.tidal_network_error);
            text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
        } else {
            text.setText(error);
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void onPause() {

        super.onPause();
        Picasso.with(getActivity()).pauseTag(TAG);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // 取消图片加载
        Picasso.with(getActivity()).cancelTag(TAG);
    }

    public class GenresFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "GenresFragmentHandler:" + msg);

            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_GET_ERR:
                    // An error object whose text is "0" shows the network-error panel; any other
                    // value is shown as text through showErrResult.
                    if (msg.obj.toString().equals("0")) {
                        showWaiting(false);
                        if (netError.getVisibility() == View.GONE) {
                            netError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String error = msg.obj.toString();
                        showWaiting(false);
                        showErrResult(error);
                    }
                    break;

                case MSG_GET_DATA:
                    // Ignores data once categoryList is filled, so a repeated reply does not
                    // append a second copy of every cell to items.
                    if (categoryList == null || categoryList.size() == 0) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        // The request code puts the list in a map under the literal key
                        // "List<Category>".
                        List<Category> list = (List<Category>) map.get("List<Category>");
                        categoryList = list;
                        Log.d(TAG, "the categoryList is "
                                + categoryList.toString());
                        parseData(categoryList);

                        showView();
                    }
                    break;

            }

        }
    }

    /**
     * Tablets get 3 columns in portrait and 4 in landscape; phones always get 2.
     */
    public void configView() {

        if (ApplicationManager.getInstance().isTablet()) {
            if (ApplicationManager.isOrientionPortrait())
                colnum = 3;
            else
                colnum = 4;
        } else {
            colnum = 2;
        }

        // gv is still null until showView has built the grid; colnum is stored anyway and applied
        // when getView sizes the cells.
        if (gv != null) {
            gv.setNumColumns(colnum);
        }
    }

    @Override
    public void onOrientationChanged() {
        configView();
    }
}
