/*
 * Lets the user search songs by keyword to pick lyrics for the now-playing track, starting with
 * the name passed in the intent extras. Each search calls XM.getSearchSongs and starts a
 * twenty-second countdown in checkLoading. A SEARCH_SONGS_DATA_MSG on the handler goes to
 * handleXMSearchResult, which appends playable items, updates the paging state and refreshes the
 * adapter. If the countdown ends first, it sends the same message with no map, and the list shows
 * no results. Scrolling to the footer calls onLoad for the next page, and tapping a playable song
 * fetches its lyric on a background thread and closes the screen.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NowplayingSearchLyricActivity extends SpeakerBaseActivity
					implements NowplayingSearchResultListView.OnLoadListener  {
	private final static String TAG = "NowplayingSearchLyricActivity";
    public static final int SEARCH_SONGS_DATA_MSG = 1;
    
    private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    Button btnRight = null;
    NowplayingSearchResultListView mListView;
    EditText searchEditText;

    private SearchLyricsAdapter mSongadpter;
	List<SyncMediaItem> songList = new ArrayList<SyncMediaItem>();
	/**
	 * Static and public, so it can be reached without an activity reference; each onCreate
	 * replaces it, and the countdown task posts to it from the timer thread.
	 */
	public static searchLyricHandler mHandler;

	private boolean songHasMore = false;
	/**
	 * Number of results counted as loaded, advanced by perLoadItemCount per result and capped at
	 * the reported total; zero makes the next onLoad ask for page one.
	 */
	private Integer curSongCount = 0;
	private Integer totalSongCount = 0;
	private Integer perLoadItemCount = 20;
	/**
	 * Page number for the next request: reset to 1 for each new keyword and incremented after each
	 * result that reports more pages.
	 */
	private int loadPage = 1;
	private Timer timeOut;
	/**
	 * Seconds left in the current countdown; checkLoading resets it to 20.
	 */
	private int timeOutCnt = 20;
	/**
	 * Set once a result message has been handled, so a countdown that reaches zero afterwards
	 * posts nothing.
	 */
	private boolean hasData = false;
	ImageView searchClear;

	public EditText getSearchEditText() {
		return searchEditText;
	}

	public void setSearchEditText(EditText searchEditText) {
		this.searchEditText = searchEditText;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		this.setContentView(R.layout.activity_nowplaying_searchlyric);
		// Created before initListView, because that method starts the first request and the
		// countdown that posts to this handler.
		mHandler = new searchLyricHandler();
		
		initActionBar();
		initListView();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Handles each SEARCH_SONGS_DATA_MSG; a null map, as sent by the countdown, ends loading and
	 * shows the no-result state through stopSearchLyric.
	 */
	private void handleXMSearchResult(Map<String, Object> map) {
		if (map == null) {
			Log.w(TAG, "map == null");
			stopSearchLyric();
    		return ;
    	}
		
		if (map.get("List<XMSong>") == null) {
			Log.w(TAG, "parseSearchResult: map.get(List<XMSong>) == null");
		} else {
			// Only playable items are appended to songList, so the list may grow by fewer than the
			// twenty requested.
			setSongList((List<SyncMediaItem>)map.get("List<XMSong>"));
			songHasMore = (Boolean) map.get("more");
			Log.i("parseSearchResult", "songHasMore:" + songHasMore);
			
			if (songHasMore == false) {
				mListView.setLoadAll(true);
	    	} else {
	    		mListView.setLoadAll(false);
	    		mListView.getFooter().setVisibility(View.VISIBLE);
	    		// Advanced only when more pages exist, so the next onLoad asks for the following
	    		// page.
	    		loadPage++;
	    	}
			totalSongCount = (Integer) map.get("total");
			// Example: with 0 loaded and a total of 45, successive results give 20, then 40, then
			// 45, because 60 is not below 45.
			if ((curSongCount+perLoadItemCount) < totalSongCount) {
				curSongCount += perLoadItemCount;
			} else {
				curSongCount = totalSongCount;
			}
			// Clears the list view's loading flag, so the next idle scroll onto the footer may
			// request again.
			mListView.onLoadComplete();
			Log.w(TAG, "parseSearchResult: songList.size():" + songList.size());
			// An empty list shows the no-result state with the current keyword instead of rows.
			if (songList.size() == 0) {
				mSongadpter.setNoSearchResult(searchEditText.getText().toString());
			} else {
				mSongadpter.setSonglist(songList);
			}
			mSongadpter.notifyDataSetChanged();
			
			// Hides the loading footer once no more pages are expected.
			if (mListView.getLoadAll()) {
				mListView.getFooter().setVisibility(View.GONE);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseSearchResult(Map<String, Object> map) {
		if (map == null) {
			Log.w(TAG, "map == null");
			mListView.setLoadAll(true);
			mListView.onLoadComplete();
			mSongadpter.setNoSearchResult(" ");
			mSongadpter.notifyDataSetChanged();
			return ;
    	}
		
		if (map.get("songList") == null) {
			Log.w(TAG, "parseSearchResult: map.get(songList) == null");
		} else {
			songList.addAll((List<SyncMediaItem>)map.get("songList"));
			songHasMore = (Boolean) map.get("hasMore");
			Log.i("parseSearchResult", "songHasMore:" + songHasMore);
			
			if (songHasMore == false) {
				mListView.setLoadAll(true);
	    	} else {
	    		mListView.setLoadAll(false);
	    		mListView.getFooter().setVisibility(View.VISIBLE);
	    	}
			totalSongCount = (Integer) map.get("totalCount");
			if ((curSongCount+perLoadItemCount) < totalSongCount) {
				curSongCount += perLoadItemCount;
			} else {
				curSongCount = totalSongCount;
			}
			mListView.onLoadComplete();
			if (songList.size() == 0) {
				mSongadpter.setNoSearchResult(searchEditText.getText().toString());
			} else {
				mSongadpter.setSonglist(songList);
			}
			mSongadpter.notifyDataSetChanged();
			
			if (mListView.getLoadAll()) {
				mListView.getFooter().setVisibility(View.GONE);
			}
		}
	}

	private void initActionBar() {
		actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View cusAbar = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(cusAbar);

		pageTitle = (TextView) cusAbar.findViewById(R.id.SwpActionBarTitle);
		pageTitle.setText(R.string.nowplaying_searchlyric);

		btnRight = (Button) cusAbar.findViewById(R.id.SwpActionBarRightBtn);
		btnRight.setVisibility(View.INVISIBLE);

		btnLeft = (ImageButton) cusAbar.findViewById(R.id.SwpActionBarLeftBtn);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NowplayingSearchLyricActivity.this.finish();
			}
		});
	}

	private void initListView() {
		// The name extra is both the first query and the editor text. The watcher is attached
		// after setText, so setting the text here does not start a second search through
		// afterTextChanged.
		String fileName  = (String)this.getIntent().getExtras().get("name");
		XM.getSearchSongs(fileName, 20, 1, null);
		searchEditText = (EditText) findViewById(R.id.nowplaying_lyric_search_editor);
		searchEditText.setText(fileName);
		searchEditText.setSelection(fileName.length());
		searchEditText.addTextChangedListener(new MyTextWatcher());
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchClear = (ImageView) findViewById(R.id.nowplaying_lyric_search_delete);
		searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText(null);
			}
		});
		
		mListView = (NowplayingSearchResultListView) findViewById(R.id.nowplaying_lyric_search_listview);
		// The searchType 1 is passed back unchanged to onLoad, which does not use it.
		mListView.setOnLoadListener(NowplayingSearchLyricActivity.this, 1);
		mSongadpter = new SearchLyricsAdapter(this, false, true);
		mListView.setAdapter(mSongadpter);
		mListView.setOnItemClickListener(new onMyItemClick());
		// Touching the list takes focus from the editor and hides the keyboard; returning false
		// lets the list still handle scrolling and clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mListView.requestFocus();
				closeInputMethod();
				return false;
			}
		});
		checkLoading();
	}
	
	/**
	 * Hides the keyboard only while an input method is active, using the editor's window token, so
	 * searchEditText must already be set.
	 */
	public void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		if (imm == null) {
	        Log.i(TAG, "cannot find imm");
	        return;
        }
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the countdown so it cannot post to the handler after the screen closes.
		if (timeOut != null) {
			timeOut.cancel();
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if (timeOut != null) {
			timeOut.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onLoad(int searchType) {
		Log.i(TAG, "onLoad");
		if (curSongCount == 0) {
			XM.getSearchSongs(searchEditText.getText().toString(), 20, 1, null);
		} else {
			if (songHasMore) {
				XM.getSearchSongs(searchEditText.getText().toString(), 20, loadPage, null);
			} else if(songHasMore == false) {
				XM.getSearchSongs(searchEditText.getText().toString(), 20, loadPage, null);
				mListView.setLoadAll(true);
			}
		}
	} 
	
	private class MyTextWatcher implements TextWatcher {

		@Override
        public void afterTextChanged(Editable edt) {
			Log.i(TAG, "afterTextChanged");
	        // Every nonempty change starts a fresh search from page one and clears earlier
	        // results, so new ones are not appended to them.
	        String text = searchEditText.getText().toString();
	        if (text != null && text.length() > 0) {
				searchClear.setVisibility(View.VISIBLE);
				if (songList.size() > 0) {
    				songList.clear();
    				curSongCount = 0;
                }
                XM.getSearchSongs(text, 20, 1, null);
				loadPage = 1;
				checkLoading();
            } else {
	            searchClear.setVisibility(View.GONE);
                mListView.getFooter().setVisibility(View.GONE);
            }
        }

		@Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

		@Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
		
	}

	/**
	 * Prepares the list for a new search: it allows loading again, clears the adapter's no-result
	 * text, and replaces any running countdown so only one timer is alive.
	 */
	private void checkLoading() {
		Log.w(TAG, "checkLoading");
		mListView.setLoadAll(false);
		mSongadpter.setNoSearchResult(null);
		mSongadpter.notifyDataSetChanged();

		if (timeOut != null) {
			timeOut.cancel();
		}
	
		// Counts down once per second; if no result has arrived when it reaches zero,
		// the handler is told with an empty message so the search is stopped.
		timeOut = new Timer();
		timeOutCnt = 20;
		hasData = false;
		// The first tick runs immediately, so the count reaches zero on the twentieth tick, about
		// nineteen seconds after the search starts.
		timeOut.schedule(new TimerTask() {

			@Override
			public void run() {
				timeOutCnt--;
				Log.i("checkLoading", "timeOutCnt:" + timeOutCnt);
	            if (timeOutCnt == 0) {
	                timeOut.cancel();
	                if (!hasData) {
	                	mHandler.sendEmptyMessage(SEARCH_SONGS_DATA_MSG);
	                }
                }
			}
		}, 0, 1000);
	}
	
	/**
	 * Ends loading without results: it marks everything loaded so scrolling requests nothing more,
	 * and shows the no-result state with a blank keyword.
	 */
	private void stopSearchLyric() {
		Log.w(TAG, "stopSearchLyric");
		hasData = false;
    	mListView.setLoadAll(true);
        mListView.onLoadComplete();
        mSongadpter.setNoSearchResult(" ");
        mSongadpter.notifyDataSetChanged();
	}
	
	public class ItemViewHolder {
		public TextView name;
		public TextView info;
	}
	
	public class searchLyricHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "msg:"+msg);
			// hasData is set after the message is handled, so a countdown still running ends
			// without posting.
			if (msg.what == SEARCH_SONGS_DATA_MSG) {
				handleXMSearchResult((Map<String, Object>) msg.obj);
                hasData = true;
			}
		}
	}
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions include header views, so those are subtracted before indexing
			// songList; the size checks skip the footer and out-of-range taps.
			int i = position - ((ListView)parent).getHeaderViewsCount();
			if (songList.size() > 0 && songList.size() > i) {
				final SyncMediaItem s = songList.get(i);
				Log.i(TAG, "onItemClick getId:"+s.getId()+" getName"+s.getName());
				// Only playable items fetch a lyric; the fetch runs on a new thread, and the
				// activity finishes without waiting for it.
				if (s.isCanPlay()) {
					new Thread(new Runnable() {
						public void run() {
							LoadArtistAlbumCover.getNowplayingSongLyric(getApplicationContext(), s);
						}
					}).start();
					
					NowplayingSearchLyricActivity.this.finish();
				} else {
					Log.i(TAG, "isCanPlay:"+s.isCanPlay());
					SwpToast.makeText(NowplayingSearchLyricActivity.this,
							getString(R.string.item_cannot_select), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL covers the hardware Enter key as well as the keyboard's done action;
			// returning true consumes the action in every case.
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				Log.i(TAG, "editorAction done");
				String keyword = searchEditText.getText().toString();
				if (keyword != null && keyword.length() > 0) {
						searchClear.setVisibility(View.VISIBLE);
						XM.getSearchSongs(keyword, 20, 1, null);
						loadPage = 1;

	                // Clears earlier results so the new search starts with an empty list, and
	                // onLoad treats the next request as page one.
	                if (songList.size() > 0) {
	                	songList.clear();
	                    curSongCount = 0;
	                }
					checkLoading();
	            } else {
	                searchClear.setVisibility(View.GONE);
                    mListView.getFooter().setVisibility(View.GONE);
	            }
	        }
	        return true;
		}
	};

	/**
	 * Appends to songList rather than replacing it and drops items that cannot play; null or empty
	 * input adds nothing.
	 */
	private void setSongList(List<SyncMediaItem> song) {
		if (song != null) {
			if (song.size() > 0) {
				for (int i = 0; i < song.size(); i++) {
					if (song.get(i).isCanPlay()) {
						Log.w(TAG, "removeCannotPlayItem index:" + i + " " + song.get(i).getName() + " can not play.");
						songList.add(song.get(i));
					}
				}
			}
		}
	}
}
