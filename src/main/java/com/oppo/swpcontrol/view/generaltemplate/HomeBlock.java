/*
 * Builds one block of a music-service home page, a title over a grid of items, with the concrete
 * block subclass chosen by template type and category in Create. A block gets its grid items
 * through setData or through an update message on its own handler. getView inflates the block once
 * and picks the grid adapter and click listener by template type. requestData keeps the fragment's
 * handler and re-runs itself after two seconds while mNeedRequestDataAgain holds, up to three
 * re-runs per block. On an update message, the handler either refreshes the adapter once the
 * fragment already shows blocks, or asks the service's home data whether everything has arrived
 * and, when it has, sets the shared show flag and notifies the fragment.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeData;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeHotStations;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeNavigation;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeOnGridItemClickListener;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeData;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeNavigation;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeNewAlbums;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeOnGridItemClickListener;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeRecommendDailySongs;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeRecommendHotCollect;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeRecommendHotSongs;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeBlock;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeContentGridAdapter;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeNavigation;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeBlock {
	private static final String TAG = "HomeBlock";
	/**
	 * Value of Message.what that the handler treats as new grid data; any other value is only
	 * logged.
	 */
	protected static final int HANDLER_MSG_TYPE_UPDATE_DATA = 0;
	/**
	 * Limit on mCurRequestDataCount: calls numbered 1 to 3 schedule another attempt, and the
	 * fourth ends the chain.
	 */
	protected static final int DATA_REQUEST_MAX_COUNT = 3;
	protected Context mContext = null;
	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * block; the delayed retries and update messages run there.
	 */
	protected Handler mHandler = new MyHandler(this);
	/**
	 * Set by requestData; handleMessage sends the completion message to it, so requestData is
	 * expected to have run before an update can complete the data.
	 */
	protected Handler mHomeTemplateFragmentHandler = null;
	protected LayoutInflater mInflater = null;
	protected int mTemplateType;
	protected int mBlockType;
	protected View mView = null;
	protected HomeTemplateContentGridAdapter mBlockGridAdapter = null;
	/**
	 * Passed to the grid adapter when getView first builds it; handleMessage overwrites this field
	 * with each delivered list.
	 */
	protected List<TemplateGridItem> mData = null;
	/**
	 * Checked by each delayed retry when it fires; setting it false ends the retry chain at the
	 * next check.
	 */
	protected Boolean mNeedRequestDataAgain = true;
	protected int mCurRequestDataCount = 0;
	/**
	 * Static, so all blocks share it; Create resets it to zero, and requestData only logs it.
	 */
	protected static int mRequestDataBlockCount = 0;

	/**
	 * Fetches the inflater once from the given context for getView to reuse; mBlockType is not set
	 * here.
	 */
	public HomeBlock(Context context, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mTemplateType = type;

	}
	
	/**
	 * Maps a template type and block category to a concrete block. A category that the template's
	 * branch does not list, or an unknown template, is logged and yields null, so callers must
	 * check the result.
	 */
	public static HomeBlock Create(Context context, int type, int category) {
		HomeBlock homeBlock = null;
		// Every call resets the shared counter, whatever block it builds and even when it returns
		// null.
		mRequestDataBlockCount = 0;
		Log.i(TAG, "<Create> <"+type+","+category+">");
		switch(type) {
		case HomeTemplateFragment.TEMPLATE_TYPE_XIAMI:	// Xiami
			if (category == HomeTemplateFragment.BLOCK_TYPE_NAVIGATION) {
				homeBlock = new XiamiHomeNavigation(context, HomeTemplateFragment.TEMPLATE_TYPE_XIAMI);
			} else if (category == HomeTemplateFragment.BLOCK_TYPE_RECOMMEND_DAILY_SONGS) {
				homeBlock = new XiamiHomeRecommendDailySongs(context, HomeTemplateFragment.TEMPLATE_TYPE_XIAMI);
			} else if (category == HomeTemplateFragment.BLOCK_TYPE_NEW_ALBUMS) {
				homeBlock = new XiamiHomeNewAlbums(context, HomeTemplateFragment.TEMPLATE_TYPE_XIAMI);
			} else if (category == HomeTemplateFragment.BLOCK_TYPE_RECOMMEND_HOT_SONGS) {
				homeBlock = new XiamiHomeRecommendHotSongs(context, HomeTemplateFragment.TEMPLATE_TYPE_XIAMI);
			}else if (category == HomeTemplateFragment.BLOCK_TYPE_RECOMMEND_HOT_COLLECT) {
				homeBlock = new XiamiHomeRecommendHotCollect(context, HomeTemplateFragment.TEMPLATE_TYPE_XIAMI);
			} else {
				Log.i(TAG, "<Create> err blockType");
			}
			break;
		case HomeTemplateFragment.TEMPLATE_TYPE_XMLY: // Ximalaya
			if (category == HomeTemplateFragment.BLOCK_TYPE_NAVIGATION) {
				homeBlock = new XmlyHomeNavigation(context, HomeTemplateFragment.TEMPLATE_TYPE_XMLY);
			} else if (category == HomeTemplateFragment.BLOCK_TYPE_XMLY_GENERAL) {
				homeBlock = new XmlyHomeBlock(context, HomeTemplateFragment.TEMPLATE_TYPE_XMLY);
			} else {
				Log.i(TAG, "<Create> err blockType");
			}
			break;
		case HomeTemplateFragment.TEMPLATE_TYPE_RADIKO:	// Radiko
			if (category == HomeTemplateFragment.BLOCK_TYPE_NAVIGATION) {
				homeBlock = new RadikoHomeNavigation(context, HomeTemplateFragment.TEMPLATE_TYPE_RADIKO);
			} else if (category == HomeTemplateFragment.BLOCK_TYPE_RADIKO_HOT) {
				homeBlock = new RadikoHomeHotStations(context, HomeTemplateFragment.TEMPLATE_TYPE_RADIKO);
			} else {
				Log.i(TAG, "<Create> err blockType");
			}
			break;
		default:
			Log.i(TAG, "<Create> err templateType");
			break;
		}
		return homeBlock;
	}

	/**
	 * The first call inflates and caches the view, and reads getBlockTitle and showSubText only
	 * then; later calls reuse the cached view and only reapply the current column count, so a
	 * change in ColumeNumHelper takes effect on the next call.
	 */
	public View getView() {
		Log.i(TAG, "<getView> super getview is called.");
		if (mView == null) {
			mView = mInflater.inflate(R.layout.template_home_content_view,
					null);
			TextView titleTextView = (TextView) mView
					.findViewById(R.id.content_title);
			titleTextView.setText(getBlockTitle());

			NoScrollGridView gridView = (NoScrollGridView) mView
					.findViewById(R.id.content_gridview);
			// Ximalaya gets its own adapter subclass; Radiko always hides sub text, whatever
			// showSubText returns.
			switch (mTemplateType) {
			case HomeTemplateFragment.TEMPLATE_TYPE_XIAMI:
				mBlockGridAdapter = new HomeTemplateContentGridAdapter(
						mContext, gridView, mData, showSubText());
				mBlockGridAdapter.setTag(getBlockTitle());
				break;
			case HomeTemplateFragment.TEMPLATE_TYPE_XMLY:
				mBlockGridAdapter = new XmlyHomeContentGridAdapter(
						mContext, gridView, mData, showSubText());
				mBlockGridAdapter.setTag(getBlockTitle());
				break;
			case HomeTemplateFragment.TEMPLATE_TYPE_RADIKO:
				mBlockGridAdapter = new HomeTemplateContentGridAdapter(
						mContext, gridView, mData, false);
				mBlockGridAdapter.setTag(getBlockTitle());
				break;

			default:
				mBlockGridAdapter = new HomeTemplateContentGridAdapter(
						mContext, gridView, mData, showSubText());
				mBlockGridAdapter.setTag(getBlockTitle());
				break;
			}

			gridView.setNumColumns(ColumeNumHelper.getColumeNum());
			gridView.setAdapter(mBlockGridAdapter);
			// Only Xiami and Radiko get a click listener here; Ximalaya and other templates get
			// none from this class.
			switch (mTemplateType) {
			case HomeTemplateFragment.TEMPLATE_TYPE_XIAMI:
				gridView.setOnItemClickListener(new XiamiHomeOnGridItemClickListener());
				break;
			case HomeTemplateFragment.TEMPLATE_TYPE_RADIKO:
				gridView.setOnItemClickListener(new RadikoHomeOnGridItemClickListener());
				break;
			default:
				break;
			}
		} else {
			NoScrollGridView gridView = (NoScrollGridView) mView.findViewById(R.id.content_gridview);
			gridView.setNumColumns(ColumeNumHelper.getColumeNum());
		}

		return mView;
	}
	
	/**
	 * Each call counts one attempt. Calls 1 through 3 post a re-run 2000 ms later on mHandler,
	 * which goes ahead only if mNeedRequestDataAgain is still true then. Nothing in this class
	 * resets the counter, so once it passes 3, further calls schedule nothing.
	 */
	public synchronized void requestData(Handler handler) {
		mCurRequestDataCount ++;
		Log.i("requestData", "mRequestDataBlockCount = "+mRequestDataBlockCount);
		mHomeTemplateFragmentHandler = handler;
		Log.i(TAG, "<requestData> mCurRequestDataCount = "+mCurRequestDataCount);
	    if (mCurRequestDataCount <= DATA_REQUEST_MAX_COUNT) {
	    	// The runnable reads mHomeTemplateFragmentHandler when it fires, so a handler passed
	    	// by a later call replaces the one given here.
	    	mHandler.postDelayed(new Runnable() {

	    		@Override
	    		public void run() {
	    			Log.i(TAG, "postDelayed run start");
	    			if (mNeedRequestDataAgain) {
	    				requestData(mHomeTemplateFragmentHandler);
	    			}
	    		}
	    	}, 2000);
	    }
	}
	
	
	/**
	 * Subclasses return false to hide the sub text line; Radiko blocks hide it regardless.
	 */
	protected Boolean showSubText() {
		return true;
	}
	
	// Sets the data for the content grid adapter
	public void setData(List<TemplateGridItem> data) {
		mData = data;
	}

	/**
	 * Runs on the looper of the thread that built the block; as a static class it reaches its
	 * block only through the field set in its constructor.
	 */
	public static class MyHandler extends Handler {

		private HomeBlock mHomeBlock = null;

		public MyHandler(HomeBlock homeBlock) {
			WeakReference<HomeBlock> weak = new WeakReference<HomeBlock>(homeBlock);
			mHomeBlock = weak.get();
		}

		@Override
		public synchronized void handleMessage(Message message) {
			Log.i(TAG, "handleMessage msg.what = "+message.what);
			// Stores the delivered list first, then either refreshes the grid or checks whether
			// the service's home data is complete.
			if(message.what == HANDLER_MSG_TYPE_UPDATE_DATA){
				mHomeBlock.mData = (List<TemplateGridItem>) message.obj;
				boolean isDataCompleted = false;
				switch (mHomeBlock.mTemplateType) {
				case HomeTemplateFragment.TEMPLATE_TYPE_XIAMI:
					// Once the fragment shows blocks, only this block's grid is refreshed. Before
					// that, the first update that finds all Xiami home data complete sets the
					// shared flag and tells the fragment to show, and later updates take the
					// refresh path.
					if (HomeTemplateFragment.mIsBlockShow) {
						if (mHomeBlock != null && mHomeBlock.mBlockGridAdapter != null) {
							mHomeBlock.mBlockGridAdapter.notifyDataSetChanged();
						}
					} else {
						isDataCompleted = XiamiHomeData.isDataCompleted();
						if (isDataCompleted) {
							Log.i(TAG, "<handleMessage> isDataCompleted");
							HomeTemplateFragment.mIsBlockShow = true;
							mHomeBlock.mHomeTemplateFragmentHandler.sendEmptyMessage(HomeTemplateFragment.HANDLER_MSG_TYPE_UPDATE_DATA);
						} else {
							Log.i(TAG, "<handleMessage> isDataCompleted no");
						}
					}
					// does not fall through to the Radiko check
					break;
				case HomeTemplateFragment.TEMPLATE_TYPE_RADIKO:
					// Only template 2 runs this check.
					if (HomeTemplateFragment.mIsBlockShow) {
						if (mHomeBlock != null && mHomeBlock.mBlockGridAdapter != null) {
							mHomeBlock.mBlockGridAdapter.notifyDataSetChanged();
						}
					} else {
						// Same gate as the Xiami case, but completeness is judged by
						// RadikoHomeData.
						isDataCompleted = RadikoHomeData.isDataCompleted();
						if (isDataCompleted) {
							Log.i(TAG, "<handleMessage> isDataCompleted");
							HomeTemplateFragment.mIsBlockShow = true;
							mHomeBlock.mHomeTemplateFragmentHandler.sendEmptyMessage(HomeTemplateFragment.HANDLER_MSG_TYPE_UPDATE_DATA);
						} else {
							Log.i(TAG, "<handleMessage> isDataCompleted no");
						}
					}
					break;
				// Ximalaya and other templates store the list but neither refresh nor notify here.
				default:
					break;
				}


			}
		}

	}

	/**
	 * Subclasses override this; the text becomes the block's title and the adapter's tag in log
	 * lines.
	 */
	protected String getBlockTitle() {
		return "title test";
	}
}
