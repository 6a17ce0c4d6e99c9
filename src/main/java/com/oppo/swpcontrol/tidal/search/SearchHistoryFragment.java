/*
 * A fragment that lists past searches and reopens them. onCreateView opens the SQLite history
 * database into the static myHelper and creates the static mHandler before building the list,
 * because initView queries myHelper right away. The list shows a header row with a clear button
 * above the saved entries. A row click either reruns a plain query or opens the stored artist,
 * album, track or playlist screen. Both static fields are replaced each time a view is created.
 * SearchAutoPopupWindow writes new entries through myHelper, so this fragment has to have created
 * its view first.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchHistoryFragment extends Fragment {

    public static final String TAG = "SearchHistoryFragment";
    
    private View mView = null;
    private ListView mListView = null;
    
    private Context mContext;
    private TidalMainActivity mActivity;
    
    private TextView mClearBtn = null;
    private View mHeaderView = null;
    
    private SearchHistoryAdapter mAdapter = null;
    
    public static final int SEARCH_HISTORY_CLEAR = 0;
    /**
     * Handling SEARCH_HISTORY_CLEAR only empties the displayed list. It does not delete database
     * rows and does not change the clear button.
     */
    public static SearchHistoryHandler mHandler = null;
    
    public static SearchSQLiteHelper myHelper;
    
    /**
     * With this constructor, the context and activity are filled in from getActivity() in
     * onCreateView.
     */
    public SearchHistoryFragment(){
    
    }
    
    public SearchHistoryFragment(Context context, TidalMainActivity activity){
        this.mContext = context;
        this.mActivity = activity;
    }
    
    public class SearchHistoryHandler extends Handler{
        
        public void handleMessage(Message msg){
            switch (msg.what) {
            case SEARCH_HISTORY_CLEAR:
                // mAdapter is set in initView, so a clear message only works after this fragment's
                // view has been created.
                mAdapter.setList(new ArrayList<Map<String, Object>>());
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = (TidalMainActivity) getActivity();
        }
        if (mContext == null) {
            mContext = getActivity();
        }
        // The database file name and version 1 are fixed here, and every other writer shares this
        // one helper instance.
        myHelper = new SearchSQLiteHelper(mContext,"tidal_search_history.db",null,1);
        mHandler = new SearchHistoryHandler();
        initView(inflater);
        
        if (TidalMainActivity.searchEditText != null) {
            TidalMainActivity.searchEditText.setText(null);
            // Focus is requested 100 ms later, presumably so the view hierarchy is attached and
            // focus is not lost.
            TidalMainActivity.searchEditText.postDelayed(new Runnable() {
                public void run() {
                    TidalMainActivity.searchEditText.requestFocus();
                }
            }, 100); 
        }
        
        return mView;
    }
    
    public void onResume(){
        super.onResume();
		TidalMainActivity.initActionBarVisibility(this);
        // Switches the activity into search mode and hides the mini bar every time the fragment
        // becomes visible, not just the first time.
        TidalMainActivity.enterSearch();
        mActivity.showView();
        TidalMainActivity.hidleMiniBar();
        
        if (TidalMainActivity.searchEditText != null) {
            TidalMainActivity.searchEditText.postDelayed(new Runnable() {
                public void run() {
                    TidalMainActivity.searchEditText.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) mContext.getSystemService("input_method");
                    // toggleSoftInputFromWindow flips the keyboard's current state, so it opens
                    // the keyboard when it is hidden.
                    if (inputManager.isActive()) {
                        inputManager.toggleSoftInputFromWindow(TidalMainActivity.searchEditText.getWindowToken(),
                                0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 100);
        }
        
        Log.w(TAG,"the onresume");
    }

    private void initView(LayoutInflater inflater){
        mView = inflater.inflate(R.layout.tidal_search_history_fragment, null);

        mListView = (ListView)mView.findViewById(R.id.history_list);

        // addHeader must before set adapter
        mHeaderView = inflater.inflate(R.layout.tidal_search_history_header, null);

        // The header must be inflated before this call, or the clear button is never wired up.
        initClearBtn();

        mListView.addHeaderView(mHeaderView);

        List<Map<String,Object>> list = myHelper.searchAllItems();
        // The adapter gets the application context for inflating rows and the activity for hiding
        // the keyboard on touch.
        mAdapter = new SearchHistoryAdapter(getActivity().getApplicationContext(), getActivity(), list);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new MyOnItemClickListener());
    }
    
    private void initClearBtn() {
        Log.i(TAG, "<initClearBtn> start");
        // An empty or null history dims the button to half alpha and makes it unclickable.
        if (mHeaderView != null) {
            mClearBtn = (TextView) mHeaderView.findViewById(R.id.clearBtn);
            List<Map<String,Object>> list = myHelper.searchAllItems();
            if ((list == null) || (list.size() == 0)) {
                mClearBtn.setAlpha(0.5f);
                mClearBtn.setClickable(false);
                mClearBtn.setActivated(false);
            }else {
                mClearBtn.setAlpha(1.0f);
                mClearBtn.setClickable(true);
                mClearBtn.setActivated(true);
            }
            mClearBtn.setOnClickListener(new android.view.View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "<clearBtn:onClick> start");
                    List<Map<String,Object>> list = myHelper.searchAllItems();
                    // Deletes exactly the rows just read, then shows an empty list and disables
                    // the button without querying again.
                    myHelper.deleteData(list);
                    mAdapter.setList(new ArrayList<Map<String, Object>>());
                    mAdapter.notifyDataSetChanged();
                    mClearBtn.setAlpha(0.5f);
                    mClearBtn.setClickable(false);
                    mClearBtn.setActivated(false);
                }
            });
            // setOnClickListener makes a view clickable, so clickability is reset here to match
            // whether the history has entries.
            mClearBtn.setClickable((list != null) && (list.size() != 0));
        } else {
            Log.i(TAG, "<initClearBtn> mHeaderView is null");
        }

    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            //If the click position is header, just return
            if (position == 0) {
                return;
            }
            InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(
                    TidalMainActivity.searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            TidalMainActivity.exitSearch(true, false);
            Map<String,Object> item = mAdapter.getList().get(position - 1);
            String name = (String)item.get("name");
            String id = (String)item.get("id");
            String type = (String)item.get("type");
            String image = (String)item.get("image");
            String url = (String)item.get("url");
            String desc = (String)item.get("desc");
            // A query-only entry reruns the search, puts the text back in the search box and moves
            // the cursor to its end.
            if(type == null){
                SearchResultViewPagerFragment fragment = new SearchResultViewPagerFragment(SearchHistoryFragment.this.mContext,
                        SearchHistoryFragment.this.mActivity, name);
                ((TidalMainActivity) TidalMainActivity.mContext).showFragment(fragment, "SearchResultViewPagerFragment");
                TidalMainActivity.searchEditText.setText(name);
                TidalMainActivity.searchEditText.setSelection(TidalMainActivity.searchEditText.length());
            }else if(type.equals("ARTIST")){
                // ARTIST, ALBUM and TRACK ids must be numeric text, or parseInt throws
                // NumberFormatException.
                Artistfragment.setArtistId(Integer.parseInt(id));
                Artistfragment fragment = new Artistfragment();
                mActivity.switchContent(fragment,null);
                mActivity.getSlidingMenu().showContent();
            }else if(type.equals("ALBUM")){
                TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,mActivity,name,
                                                         image,
                                                         null,
                                                         Integer.parseInt(id),
                                                         0,
                                                         desc,
                                                         url,
                                                         null,
                                                         null,
                                                         null);
            }else if(type.equals("TRACK")){
                // Track entries hold their album id, so a track opens its album's track list with
                // an empty title.
                TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,mActivity,"",
                                                         image,
                                                         null,
                                                         Integer.parseInt(id),
                                                         0,
                                                         desc,
                                                         url,
                                                         null,
                                                         null,
                                                         null);
            }else if(type.equals("PLAYLIST")){
                // The playlist id is the stored uuid string, so the numeric id slot gets 0.
                TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS,mActivity,name,
                                                         image,
                                                         id,
                                                         0,
                                                         0,
                                                         desc,
                                                         url,
                                                         null,
                                                         null,
                                                         null);
            }
        }
    } // MyOnItemClickListener

}
