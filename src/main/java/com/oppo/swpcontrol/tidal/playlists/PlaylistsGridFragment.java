/*
 * Shows a grid of mood categories and opens a playlist screen for the one the user taps.
 * onCreateView asks Tidal for the categories only if the static categoryList cache is empty, then
 * showView either shows a spinner or builds the grid from items. When mHandler gets MSG_GET_DATA
 * it fills the cache, rebuilds items and redraws the grid. MSG_GET_ERR shows a network-error
 * layout or a message instead. While a cell is pressed, a per-cell touch listener fades its
 * background on a timer and restores it on release.
 */
package com.oppo.swpcontrol.tidal.playlists;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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

public class PlaylistsGridFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {

	public final static String TAG = "PlaylistsGridFragment";
	/**
	 * Static, so configView can set the column count on whichever grid was last shown, including
	 * from an orientation change.
	 */
	static GridView gv;
	GridAdapter adapter;
	View myView = null;
	/**
	 * Static cache shared by every instance: once filled, a later instance builds its grid from it
	 * without calling Tidal again.
	 */
	public static List<Category> categoryList = null;
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	public final static int MSG_GET_DATA = 0;
	public final static int MSG_GET_ERR = 1;
	/**
	 * Static column count; it stays 1 until configView runs in showView or on rotation.
	 */
	static int colnum = 1;
	/**
	 * Public and static so other code can post MSG_GET_DATA or MSG_GET_ERR here; each onCreateView
	 * replaces it with a handler bound to the newest instance.
	 */
	public static PlaylistsFragmenthandler mHandler;
	Context mContext;
	private LinearLayout netError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no parent to attach to, so nothing is inflated and no data is
		// requested.
		if (container == null) {
			return null;
		}
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		myView = inflater.inflate(R.layout.tidal_gridview, container, false);
		netError = (LinearLayout) myView.findViewById(R.id.networkerror);
		// Created before the data request and before showView, so messages always have a handler
		// bound to the current views.
		mHandler = new PlaylistsFragmenthandler();
		((TidalMainActivity) getActivity()).showTitle(getResources().getString(
				R.string.tidal_playlists));
		getPlaylistsData();
		showView();
		return myView;
	}

	public class GridAdapter extends SimpleAdapter {
		public GridAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "the getview position is " + position);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.tidal_playlist_grid_item, null);
			// The cast holds because parseData stores each row as a HashMap with imageItem,
			// textItem and pathItem keys.
			final HashMap<String, ?> itemMap = (HashMap<String, ?>) this
					.getItem(position);
			ImageView img = (ImageView) view
					.findViewById(R.id.tidal_playlist_image_item);

			TextView title = (TextView) view
					.findViewById(R.id.tidal_playlist_text_item);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the moods playlist screen for this category, and uses its name as the
					// key for the switch.
					changeToFragment(
							newFragment(itemMap.get("textItem").toString(),
									itemMap.get("imageItem").toString(),
									itemMap.get("pathItem").toString()),
							itemMap.get("textItem").toString());
				}
			});

			Log.i(TAG,
					"showView key:" + itemMap.get("textItem").toString()
							+ "/key.length()"
							+ itemMap.get("textItem").toString().length());

			title.setText(itemMap.get("textItem").toString());

			// getMoodsImage returns null for names it does not know, which leaves the title with
			// no top icon.
			title.setCompoundDrawablesWithIntrinsicBounds(null,
					getMoodsImage(itemMap.get("textItem").toString()), null,
					null);
			Log.i(TAG,
					"GridAdapter img:"
							+ Tidal.getCategoryCoverUrl("moods", itemMap.get(
									"imageItem").toString()));
			// The cover is drawn mostly transparent (50 of 255), so the mood icon and title stay
			// readable over it.
			img.setAlpha(50);
			Picasso.with(mContext).
					load(Tidal.getCategoryCoverUrl("moods", itemMap.get("imageItem").toString())).
					placeholder(R.color.trans).
					error(R.color.trans).
					tag(mContext).
					into(img);
			// Square cell sized so that colnum cells fit across the screen
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// For example, a 1080-pixel-wide phone with colnum 2 gives (1080 - 2) / 2 = 539-pixel
			// square cells.
			int w = (dm.widthPixels - 1 * colnum) / colnum;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
			view.setLayoutParams(params);
			// Each cell gets its own touch listener, with its own alpha, timer and handler.
			view.setOnTouchListener(new MyOnTouchListener(view));
			view.setOnLongClickListener(new MyOnLongClickListener());
			return view;
		}

	}

	private void parseData(List<Category> mCategorys) {
		// Clearing first keeps rows from being duplicated when the handler parses again after
		// showView has already filled items; mCategorys must be non-null for the loop below.
		if (mCategorys != null && items.size() > 0) {
			items.clear();
		}
		for (int i = 0; i < mCategorys.size(); i++) {
			Category mCategory = mCategorys.get(i);
			Map<String, ?> item = new HashMap<String, Object>();
			Log.i(TAG, "parseData name:" + mCategory.getName() + " img:"
					+ mCategory.getImage() + ":" + mCategory.getPath());
			((Map<String, Object>) item)
					.put("imageItem", mCategory.getImage());
			((Map<String, Object>) item).put("textItem", mCategory.getName());
			((Map<String, Object>) item).put("pathItem", mCategory.getPath());
			items.add((Map<String, Object>) item);
		}
	}

	private void showView() {
		// Three cases: no rows and no cache shows the spinner and stops; no rows but a filled
		// cache parses the cache; otherwise the existing rows are reused.
		if (items.isEmpty() && (categoryList == null || categoryList.size() == 0)) {
			showWaiting(true);
			return;
		} else if (items.isEmpty() && categoryList != null && categoryList.size()>0) {
			parseData(categoryList);
			showWaiting(false);
		} else {
			showWaiting(false);
		}
		// The grid is looked up before configView so the column count is applied to this view.
		gv = (GridView) myView.findViewById(R.id.tidal_gridview);
		configView();
		adapter = new GridAdapter(mContext, items,
				R.layout.tidal_playlist_grid_item, new String[] { "imageItem",
						"textItem" }, new int[] { R.id.tidal_playlist_image_item,
						R.id.tidal_playlist_text_item });
		gv.setAdapter(adapter);
	}

	private Drawable getMoodsImage(String key) {
		// Upper-casing makes the match case-insensitive, so "Relax" finds the relax icon; any
		// other name returns null.
		key = key.toUpperCase();
		Drawable img = null;
		if (key.equals("RELAX")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_relax);
		} else if (key.equals("PARTY")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_party);
		} else if (key.equals("WORKOUT")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_workout);
		} else if (key.equals("LOVE")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_love);
		} else if (key.equals("FOCUS")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_focus);
		} else if (key.equals("DINNER")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_dinner);
		} else if (key.equals("HISTORY")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_history);
		} else if (key.equals("SEASONAL")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_seasonal);
		} else if (key.equals("MEDIA")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_media);
		} else if (key.equals("CHARTS")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_charts);
		} else if (key.equals("CELEBRITIES")) {
			// The CELEBRITIES category uses the guests icon.
			img = getResources().getDrawable(R.drawable.tidal_moods_guests);
		} else if (key.equals("EVENTS")) {
			img = getResources().getDrawable(R.drawable.tidal_moods_events);
		}
		return img;
	}

	private void changeToFragment(Fragment fragment, String key) {
		Log.i(TAG, "changeToFragment:" + key);
		((TidalMainActivity) getActivity()).switchContent(fragment, key);
	}

	private Fragment newFragment(String key, String img, String path) {
		Fragment fragment = new PlaylistsMoodsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putString("img", img);
		bundle.putString("path", path);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void getPlaylistsData() {
		// Requests the moods categories only when the cache is empty.
		if (categoryList == null || categoryList.size()==0) {
			Log.i(TAG, "getCategorys");
			Tidal.getCategorys("moods");
		}
	}

	private void showWaiting(boolean show) {
		Log.i(TAG, "showWaiting:" + show);
		ProgressBar loading = (ProgressBar) myView
				.findViewById(R.id.tidal_loading);
		if (show) {
			loading.setVisibility(ProgressBar.VISIBLE);
		} else {
			loading.setVisibility(ProgressBar.GONE);
		}
		TextView info = (TextView) myView.findViewById(R.id.tidal_info);
		// The info text is hidden whether the spinner is shown or hidden, so an old error does not
		// stay on screen.
		info.setVisibility(TextView.GONE);
	}

	private void showErrResult(String info) {
		if (getActivity() == null) {
			return;
		}
		boolean connected = false;
		WifiManager mWifiManager = (WifiManager) getActivity()
				.getSystemService(Context.WIFI_SERVICE);
		// This counts as connected when Wi-Fi is enabled or enabling, even if no network is
		// joined.
		if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				|| mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			connected = true;
		} else {
			Log.i(TAG, "no wifi connection");
		}
		TextView err = (TextView) myView.findViewById(R.id.tidal_info);
		err.setVisibility(TextView.VISIBLE);
		// Without Wi-Fi, the caller's message is replaced by the failed-to-connect string and the
		// network-error icon.
		if (!connected) {
			int img = R.drawable.tidal_network_error;
			info = getResources().getString(R.string.tidal_failed_connect);
			err.setText(info);
			err.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(img), null, null);
		} else {
			err.setText(info);
			err.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	

	public class PlaylistsFragmenthandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_DATA:
				// Data is ignored once the cache is filled; the payload is a map whose
				// "List<Category>" entry holds the list.
				if (categoryList == null || categoryList.size() == 0) {
					Map<String, ?> resultMap = (Map<String, ?>) msg.obj;
					categoryList = (List<Category>) resultMap
							.get("List<Category>");
					parseData(categoryList);
					showView();
				}
				break;
			case MSG_GET_ERR:
				// An error payload of "0" shows the network-error layout; any other value is shown
				// as message text.
				if (msg.obj.toString().equals("0")) {
					showWaiting(false);
					if (netError.getVisibility() == View.GONE) {
						netError.setVisibility(View.VISIBLE);
					}
				} else {
					String err = msg.obj.toString();
					showWaiting(false);
					showErrResult(err);
				}
				break;
			default:
				break;
			}

		}

	}

	private class MyOnTouchListener implements View.OnTouchListener {
		/**
		 * Background alpha from 0 to 255; 255 is fully opaque.
		 */
		private int alpha = 255;
		private View view;

		public MyOnTouchListener(View view) {
			this.view = view;
			handler = new MyHandler();
		}

		private MyHandler handler;
		private Timer timer;
		private TimerTask task;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.i("onTouch", "event.getAction() = " + event.getAction());
			if (timer == null) {
				timer = new Timer();
			}

			// A cancelled TimerTask or Timer cannot be used again, so both are rebuilt after each
			// release.
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						MyOnTouchListener.this.handler.sendMessage(message); // 在Handler的handleMessage方法中得到消息时,修改相关UI
					}

				};
			}

			// A press drops alpha by 50 at once, and the timer then fades it further every 10 ms.
			// For example, 255 becomes 205, then the handler steps it to 203, 201 and so on down
			// to 49.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				alpha = alpha - 50;
				timer.schedule(task, 0, 10); // 定时任务
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				alpha = 255;

				if (timer != null) {
					if (task != null) {
						task.cancel();
						task = null;
					}
					timer.cancel(); // 将原任务从队列中移除
					timer = null;
				}
				// Drops fade messages still in the queue, so they cannot lower alpha again after
				// the reset to 255.
				handler.removeMessages(1);

				setAlpha(alpha);
			}
			// Returning false leaves the event unconsumed, so the cell's click and long-click
			// listeners still run.
			return false;
		}

		/**
		 * Built in the constructor on the thread that runs getView, so fade steps sent from the
		 * timer thread change the view on that thread.
		 */
		private class MyHandler extends Handler   
	    {  
	        @Override  
	        public void handleMessage(Message msg) {  
	            if (msg.what == 1) {  
	                // Steps of 2 while above 50, so the fade stops at 49.
	                if(alpha > 50){ 
	                    alpha = alpha - 2; 
	                    setAlpha(alpha);
	                }
	            }  
	            super.handleMessage(msg);  
	        }  
	          
	    }

		private void setAlpha(int alpha) {
			ImageView img = (ImageView) this.view
					.findViewById(R.id.tidal_playlist_image_item);
			Drawable bac = img.getBackground();
			// Changes the image view's background drawable, not the cover image that Picasso
			// loaded.
			bac.setAlpha(alpha);
		}

	}

	private class MyOnLongClickListener implements View.OnLongClickListener {
		public MyOnLongClickListener() {

		}

		@Override
		public boolean onLongClick(View v) {
			// Returns false, so a long press is not consumed and has no effect of its own.
			return false;
		}

	}

	@Override
	public void onResume() {
		// The activity's bars are set up for this screen before the base class resumes it.
		TidalMainActivity.initBarsVisibility(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onOrientationChanged() {
		// Recomputes the column count for the new orientation on the current grid.
		configView();
	}

	/**
	 * Tablets get 4 columns in portrait and 6 in landscape; other devices always get 2.
	 */
	public void configView() {
		if(ApplicationManager.getInstance().isTablet()){
			if (ApplicationManager.isOrientionPortrait()) {
				colnum = 4;
			} else {
				colnum = 6;
			}
		}else{
			colnum = 2;
		}
		if (gv != null) {
			gv.setNumColumns(colnum);
		}
	}

}
