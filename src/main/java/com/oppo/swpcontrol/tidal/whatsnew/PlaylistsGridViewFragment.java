/*
 * Shows a paged grid of playlists for one category, using the query parameters type and path. Each
 * page comes from Tidal.getCategoryPlaylists and arrives as a message on the static handler
 * mhandler, which appends it to mPlaylistList and refreshes the adapter. While more data remain,
 * the adapter adds a trailing loading cell. When scrolling stops with that cell visible and no
 * load in flight, the scroll listener asks for 20 more items starting at the current list size.
 * isLoading is set before each request and cleared by any handler message, so requests never
 * overlap. Picasso requests are tagged TAG + path so they can be paused, resumed and cancelled
 * together with scrolling and the fragment lifecycle.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylistsGridViewFragment extends Fragment implements
		TidalMainActivity.OnOrientationChanged {
	// 调用根方法获取的playlist列表
	public List<Playlist> mPlaylistList;

	private String mtype;

	// 调用根方法的查询参数
	public String type = null;
	public String path = null;
	private String name = null;

	public final String[] title = { "New", "Recommended", "Exclusive" };

	public final static String TAG = PlaylistsGridViewFragment.class
			.getSimpleName();

	// 上下文
	Context mcontext;

	public final static int MSG_ERROR = 0;
	public final static int MSG_PLAYLISTS = 1;
	/**
	 * Static, so other code can post results to it without holding the fragment; each onCreateView
	 * replaces it with a handler bound to that fragment.
	 */
	public static Myhandler mhandler;

	// 是否在加载
	boolean isLoading = true;

	// 加载中
	ProgressBar loading;

	ViewGroup mcontainer;

	// 界面
	GridView mPlayListGridView;

	public MyPlayListsAdapter mPlayListAdapter;

	private LinearLayout networkError;

	public class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "handleMessage: " + msg);
			switch (msg.what) {
			// Any error ends the load; only an obj of "0" shows the network error view.
			case MSG_ERROR:
				// 加载失败
				setIsloading(false);
				// msg.obj must be non-null here, since toString is called on it; other error
				// values only clear the loading flag and leave the views as they are.
				if (msg.obj.toString().equals("0")) {
					hideloading();
					if (networkError.getVisibility() == View.GONE) {
						networkError.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MSG_PLAYLISTS:
				// An obj whose string form is exactly "0" means failure, handled like MSG_ERROR
				// with "0"; anything else must be the result Map described below.
				String regex = "0";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(msg.obj.toString());
				if (matcher.matches()) {
					setIsloading(false);
					hideloading();
					networkError.setVisibility(View.VISIBLE);
				} else {
					/*
					 * msg.obj as a Map: "List<Playlist>", "commandType",
					 * "totalNumberOfItems", "offset"
					 */
					Map<String, Object> msgmap = (Map<String, Object>) msg.obj;
					List<Playlist> playists = (List<Playlist>) msgmap
							.get("List<Playlist>");
					String commandType = (String) msgmap.get("commandType");
					// These casts unbox, so a missing count or offset key throws a
					// NullPointerException.
					int nums = (Integer) msgmap.get("totalNumberOfItems");
					int offset = (Integer) msgmap.get("offset");
					Log.i(TAG, "the commandtype is num is " + commandType + ":"
							+ nums + ":" + offset);
					setIsloading(false);
					// Makes sure the adapter exists even if the view was never created, so the
					// calls below have a target.
					getPlayListAdapter();
					// The total must be set before setPlayLists, which compares the new list size
					// against it to decide whether paging ends.
					mPlayListAdapter.setTotalNums(nums);
					setPlayLists(playists);
					mPlayListAdapter.notifyDataSetChanged();
					// Runs after the list is updated so the spinner hides once at least one
					// playlist is present.
					hideloading();
				}
				break;
			}
		}
	}

	/**
	 * Returns a new, unattached fragment built by newInstance, with path and type copied in; both
	 * must be non-null because toString is called on them.
	 */
	public static PlaylistsGridViewFragment getInstance(
			FragmentManager fragmentManager, int numberColumns, String path,
			String type) {
		PlaylistsGridViewFragment frag = (PlaylistsGridViewFragment) fragmentManager
				.findFragmentByTag(TAG);
		frag = newInstance(fragmentManager, numberColumns);
		frag.path = path.toString();
		frag.type = type.toString();
		return frag;
	}

	/**
	 * Same as the overload above, but also stores viewtitle, which onResume shows as the title
	 * when type is "genres".
	 */
	public static PlaylistsGridViewFragment getInstance(
			FragmentManager fragmentManager, int numberColumns, String path,
			String type, String viewtitle) {
		PlaylistsGridViewFragment frag = (PlaylistsGridViewFragment) fragmentManager
				.findFragmentByTag(TAG);
		frag = newInstance(fragmentManager, numberColumns);
		frag.path = path.toString();
		frag.type = type.toString();
		frag.name = viewtitle.toString();
		return frag;
	}

	/**
	 * The column count goes into the static mnumColumns, which all instances share.
	 */
	public static PlaylistsGridViewFragment newInstance(
			FragmentManager fragmentManager, int numberColumns) {
		PlaylistsGridViewFragment contentFragment = new PlaylistsGridViewFragment();
		mnumColumns = numberColumns;
		return contentFragment;
	}

	/**
	 * Reuses the fragment registered under TAG if there is one, keeping its loaded list; otherwise
	 * it creates one and commits it into containerId. Either way path and type are overwritten
	 * with the new values.
	 */
	public static PlaylistsGridViewFragment showInstance(
			FragmentManager fragmentManager, int containerId, int numColumns,
			String path, String type) {
		PlaylistsGridViewFragment contentFragment = (PlaylistsGridViewFragment) fragmentManager
				.findFragmentByTag(TAG);
		if (contentFragment == null) {
			Log.d(TAG, "new a fragment");
			contentFragment = newInstance(fragmentManager, numColumns);
			contentFragment.path = path;
			contentFragment.type = type;
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(containerId, contentFragment, TAG);
			transaction.commit();
		}
		contentFragment.path = path;
		contentFragment.type = type;
		return contentFragment;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");

		TidalMainActivity.initBarsVisibility(this);
		Log.d(TAG, "the mtype:path is " + type + ":" + path);
		if (type != null && type.equals("genres") && name != null) {
			((TidalMainActivity) TidalMainActivity.mContext).showTitle(name);
		}
		// Resumes the image requests paused in onPause or during scrolling.
		Picasso.with(getActivity()).resumeTag(TAG + path);
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Despite the name, shows the spinner whenever the list is null or empty and hides it only
	 * once there is at least one playlist. It does nothing before the view is inflated. For
	 * example, with 0 playlists and a view present, the spinner stays VISIBLE.
	 */
	public void hideloading() {
		Log.d(TAG, "hideloading myView:" + myView);
		if (loading == null) {
			Log.d(TAG, "hideloading loading null");
		} else if (myView != null && mPlaylistList != null
				&& mPlaylistList.size() > 0) {
			loading.setVisibility(View.GONE);
			Log.d(TAG, "hideloading GONE");
		} else if (myView != null ) {
			loading.setVisibility(View.VISIBLE);
			Log.d(TAG, "hideloading VISIBLE");
		}
		
	}

	View myView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		mhandler = new Myhandler();
		myView = inflater.inflate(
				R.layout.tidal_whatsnew_playlist_gridview_fragemnt, container,
				false);
		networkError = (LinearLayout) myView.findViewById(R.id.networkerror);
		// Cells and images use the activity's static context rather than this fragment's context.
		mcontext = TidalMainActivity.mContext;
		mcontainer = container;
		initView();

		return myView;
	}

	void initView() {
		Log.d(TAG, "initView");

		loading = (ProgressBar) myView.findViewById(R.id.loading);
		mPlayListGridView = (GridView) myView
				.findViewById(R.id.playlistgridview);
		// The adapter and mPlaylistList outlive the view, so a recreated view shows the playlists
		// already loaded.
		if(mPlayListAdapter == null)
		{
		mPlayListAdapter = new MyPlayListsAdapter();
		}
		mPlayListGridView.setAdapter(mPlayListAdapter);
		// The column count comes from device type and orientation through getColume, not from
		// mnumColumns.
		mPlayListGridView.setNumColumns(getColume());
		mPlayListGridView.setPadding(18, 18, 18, 18);
		mPlayListGridView.setVerticalSpacing(40);
		mPlayListGridView.setHorizontalSpacing(40);
		// The listener holds the same adapter so it can read hasmoredatatoload when deciding
		// whether to page.
		mPlayListGridView.setOnScrollListener(new MyGridviewScrollListener(
				mPlayListAdapter));
		hideloading();

	}

	class MyGridviewScrollListener implements AbsListView.OnScrollListener {

		MyPlayListsAdapter madapter;

		public MyGridviewScrollListener() {
			super();
		}

		public MyGridviewScrollListener(MyPlayListsAdapter mwhatnewadapter) {
			super();
			this.madapter = mwhatnewadapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is " + scrollState);
			Log.i(TAG, "view.getLastVisiblePosition() is "
					+ view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is "
					+ (mPlaylistList == null ? 0 : mPlaylistList.size()));
			Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is " + getIsLoading());

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				// reached the loading item: request the next page
				if (mPlaylistList != null
						&& view.getLastVisiblePosition() >= mPlaylistList.size()
						&& !getIsLoading() && madapter.hasmoredatatoload) {
					// Set before the request so later idle events cannot send a duplicate; the
					// handler clears it when the page or an error arrives. For example, with 20
					// playlists the loading cell sits at position 20, so when the last visible
					// position is 20 the listener asks for 20 items from offset 20.
					setIsloading(true);
					Tidal.getCategoryPlaylists(type, path,
							20, mPlaylistList.size());
				}
				Picasso.with(getActivity()).resumeTag(TAG + path);
				Log.w(TAG, "the picasso resumetag " + TAG + path);
				System.gc();
			} else {
				// Image loading is paused while the grid is touched or flinging and resumes when
				// it goes idle.
				Picasso.with(getActivity()).pauseTag(TAG + path);
				Log.w(TAG, "the picasso pausetag " + TAG + path);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
		}

	}

	class ViewHolder {
		ImageView cover;
		TextView maininfo;
		TextView subinfo;
	}

	/**
	 * Shared by all instances and written by newInstance.
	 */
	static int mnumColumns = 2;

	public class MyPlayListsAdapter extends BaseAdapter {
		/**
		 * Cleared by setPlayLists once the list reaches total_nums or an empty page arrives, which
		 * removes the loading cell.
		 */
		boolean hasmoredatatoload = true;
		/**
		 * Stays 0 until the first page arrives, so setPlayLists must not run before setTotalNums
		 * or paging ends at once.
		 */
		int total_nums = 0;

		public void setTotalNums(int nums) {
			total_nums = nums;
		}

		public int getTotalNums() {
			return total_nums;
		}

		@Override
		public int getCount() {
			// For example, 20 playlists with more to load give 21 cells, the last being the
			// loading cell; an empty or null list gives 0, so no loading cell appears.
			int num = 0;
			if (mPlaylistList == null) {
				num = 0;
			} else {
				num = mPlaylistList.size();
			}
			// one extra cell for the loading item
			if (hasmoredatatoload && mPlaylistList != null
					&& mPlaylistList.size() > 0) {
				num = num + 1;
			}
			Log.i(TAG, "the playlists size is " + num);

			return num;
		}

		@Override
		public Object getItem(int position) {
			return mPlaylistList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.i(TAG, "the getview position is " + position);
			ViewHolder viewholder;
			boolean needrecreate = false;
			// Positions below the list size are playlist cells; the position equal to the size is
			// the loading cell.
			if (mPlaylistList.size() > position) {
				// position 0 requested again while scrolled: reuse the view without rebinding
				if (mPlayListGridView.getFirstVisiblePosition() != 0&& position == 0
						&& parent.getChildCount() == position) {
					
					needrecreate = true;
				}

				// The loading cell is never tagged, so a recycled loading view is inflated again
				// as a playlist cell instead of being reused.
				if (convertView == null || convertView.getTag() == null) {
					Log.d(TAG, "the inflate called the convertview is "
							+ convertView);
					if (!needrecreate || convertView == null) {
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.tidal_whatsnew_playlists_gridview_item, null);
						viewholder = new ViewHolder();

						viewholder.maininfo = (TextView) convertView
								.findViewById(R.id.playlistmaininfo);
						viewholder.subinfo = (TextView) convertView
								.findViewById(R.id.playlistsubinfo);
						viewholder.cover = (ImageView) convertView
								.findViewById(R.id.cover);
						convertView.setTag(viewholder);
					} else {
						viewholder = new ViewHolder();

						viewholder.maininfo = (TextView) convertView
								.findViewById(R.id.playlistmaininfo);
						viewholder.subinfo = (TextView) convertView
								.findViewById(R.id.playlistsubinfo);
						viewholder.cover = (ImageView) convertView
								.findViewById(R.id.cover);

						convertView.setTag(viewholder);
					}

				}

				else {
					viewholder = (ViewHolder) convertView.getTag();
				}
				// The cover fills the column width with a 320:214 aspect, so a 320 px column gives
				// a 214 px tall cover.
				viewholder.cover.setLayoutParams(new LinearLayout.LayoutParams(mPlayListGridView.getColumnWidth(), mPlayListGridView.getColumnWidth() * 214 / 320));
				// Binding is skipped only when needrecreate is set and a view exists, which leaves
				// its old content in place.
				if (!needrecreate || convertView == null) {
					viewholder.maininfo
							.setText(mPlaylistList.get(position).getTitle());
					String strtime = DataHelper.getTimeFromint(mPlaylistList
							.get(position).getDuration());
					// Reads like "12 tracks (" followed by the formatted duration and ")".
					String subinfo = mPlaylistList.get(position).getNumberOfTracks()
							+ " tracks (" + strtime + ")";
					viewholder.subinfo.setText(subinfo);

					// The TAG + path tag ties this request to the pause, resume and cancel calls
					// made by the scroll listener and the lifecycle methods.
					Picasso.with(mcontext)
							.load(Tidal.getPlaylistCoverUrl(mPlaylistList.get(
									position).getImage()))
							.placeholder(
									R.drawable.tidal_playlist_placeholder_medium)
							.error(R.drawable.tidal_playlist_placeholder_medium)
							.tag(TAG + path)
							.resizeDimen(R.dimen.tidal_album_cover_size,
									R.dimen.tidal_album_cover_size)
							.centerInside().into(viewholder.cover);
					convertView.setOnTouchListener(new TidalOnTouchListener(
							new Playlist(), convertView));
					// The listener gets the whole list plus the position, so it reads the playlist
					// at click time.
					convertView
							.setOnClickListener(new TidalOnClickListener(
									((TidalMainActivity) getActivity()),
									position, mPlaylistList, Integer
											.valueOf("0")));
					convertView.setOnLongClickListener(new TidalOnLongClickListener(
							mcontext, position, mPlaylistList));

				}
			} else if (mPlaylistList.size() == position && hasmoredatatoload) {

				// Inflated fresh on each call and left untagged. Any other position returns
				// convertView unchanged.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tidal_gridview_loading_item, null);

			}
			return convertView;

		}

	}

	/***
	 * 实现点击监听
	 * 
	 */
	class MyPlayListGridViewOnItemClickListener implements
			AdapterView.OnItemClickListener {

		/**
		 * Opens the track list for the playlist at pos, passing its title, image, uuid,
		 * description and url. The creator name is passed when it is non-null and "TIDAL"
		 * otherwise, so getCreator must not return null.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, final int pos,
				long arg3) {
			Log.w(TAG,
					"the description is "
							+ mPlaylistList.get(pos).getDescription());

			TracksFragment.changeToTrackFragment(
					0,
					((TidalMainActivity) getActivity()),
					mPlaylistList.get(pos).getTitle(),
					mPlaylistList.get(pos).getImage(),
					mPlaylistList.get(pos).getUuid(), 0, 0, mPlaylistList
							.get(pos).getDescription(), mPlaylistList.get(pos)
							.getUrl(), (mPlaylistList.get(pos).getCreator()
							.getName() != null) ? mPlaylistList.get(pos)
							.getCreator().getName() : "TIDAL", null, null);

		}
	}

	// 新获取的playlist,在之前的后面加
	public void setPlayLists(List<Playlist> returnds) {
		// Pages are appended in arrival order. For example, with a total of 45 and pages of 20, 20
		// and 5, the size reaches 45 after the third page and paging stops.
		if (returnds != null && returnds.size() > 0) {
			if (mPlaylistList == null) {
				mPlaylistList = new ArrayList<Playlist>();
			}
			for (Playlist ds : returnds) {
				mPlaylistList.add(ds);
			}
			Log.i(TAG, "mPlaylistList size is " + mPlaylistList.size());
			if (mPlaylistList.size() >= mPlayListAdapter
					.getTotalNums()) {
				mPlayListAdapter.hasmoredatatoload = false;
			}

		} else {

			// A null or empty page keeps earlier results and ends paging.
			if (mPlaylistList == null) {
				// A first empty page leaves an empty list; hasmoredatatoload stays true, but
				// getCount still returns 0.
				mPlaylistList = new ArrayList<Playlist>();
			} else {
				mPlayListAdapter.hasmoredatatoload = false;
			}

		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void refresh() {
		// Expects mPlaylistList to be non-null, since its size is read here.
		Log.d(TAG, "refresh the listsize is " + mPlaylistList.size());
		hideloading();
		mPlayListAdapter.notifyDataSetChanged();
	}

	public void setIsloading(boolean isloading) {
		isLoading = isloading;
	}

	public boolean getIsLoading() {
		return isLoading;
	}

	public MyPlayListsAdapter getPlayListAdapter() {
		// Lazy creation lets the handler use the adapter before initView has run.
		if(mPlayListAdapter == null)
		{
			mPlayListAdapter = new MyPlayListsAdapter();
		}
		return mPlayListAdapter;
	}

	@Override
	public void onPause() {
		// Pauses the image requests tagged for this path while the fragment is not in front.
		Picasso.with(getActivity()).pauseTag(TAG + path);
		Log.w(TAG, "the picasso pausetag " + TAG);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancels any requests still pending for this path so they do not complete into released
		// views.
		Picasso.with(getActivity()).cancelTag(TAG + path);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Picasso.with(getActivity()).cancelTag(TAG + path);
		super.onDestroyView();
	}
	
	private int getColume() {
		// Phones get 2 columns; tablets get 3 in portrait and 5 in landscape.
		int colume = 2;
		if (ApplicationManager.getInstance().isTablet()) {
			if (ApplicationManager.isOrientionPortrait()) {
				colume = 3;
			} else {
				colume = 5;
			}
		}
		return colume;
	}
	
	@Override
	public void onOrientationChanged() {
		Log.i(TAG, "onConfigurationChanged");
		// Setting the adapter again forces every cell to be rebuilt, so cover sizes follow the new
		// column width. The view must already exist, because mPlayListGridView is used directly.
		mPlayListGridView.setAdapter(mPlayListAdapter);
		mPlayListGridView.setNumColumns(getColume());
	}
}
