/*
 * Runs a search page hosted in MusicActivity or FavoriteActivity. A shared action-bar text field
 * drives it: hot words and saved history show while the field is empty, and four result lists
 * (artists, albums, songs, collects) show once it has text. Each text change goes through
 * mTextWatcher to getSearchAll, whose myXiamiSearchCallBack refills the four field lists and posts
 * to mResultHandler; onSearchResultUpdate then hands copies to refreshXiamiView, which caps each
 * category at resultLimit rows. History lives in the static MySQLiteHelperTemplate myHelper,
 * shared by every instance and by addSearchHistoryForXiami. onCreate must run before onCreateView
 * and onViewCreated because it makes the handlers and the helper they use, and every type-checked
 * branch here acts only for TEMPLATE_TYPE_XIAMI.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteSearchFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.artist.ArtistAlbumListFragment;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMSearchWord;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnMusicBackClicked so the host can hand it the back press, and IRefeshViewListener so
 * NowplayingMediaManager can call onRefesh between the registration in onCreate and the
 * unregistration in onDestroy.
 */
public class SearchHomeTemplateFragment extends Fragment implements MusicActivity.OnMusicBackClicked, IRefeshViewListener
{
	/**
	 * Both message codes are 0, but each goes to its own Handler object, so they never meet in one
	 * switch.
	 */
	public static final int HANDLER_TYPE_UPDATE_HOT_WORDS_VIEW = 0;
	public static final int RESULT_HANDLER_TYPE_UPDATE_RESULT_VIEW = 0;
	private static final String TAG = "SearchHomeTemplateFragment";
	
	/**
	 * Static, so one helper, made lazily in onCreate or in addSearchHistoryForXiami, serves every
	 * instance of this fragment and the static entry point alike; nothing here resets it.
	 */
	public static MySQLiteHelperTemplate myHelper;
	
	/**
	 * Database file, table and column names plus the history limit of 7 are handed to
	 * MySQLiteHelperTemplate in onCreate; xiamiHotLimit is the word count asked for in
	 * xiamiHotwords.
	 */
	private final String xiamiDB = "xiami.db";
	private final String xiamiTable = "xiami_search_history";
	private final String xiamiId = "history";
	private final int xiamiHotLimit = 13;
	private final int xiamiHistoryLimit = 7;
	private final int xiamiSearchLimit = 4;
	
	protected Context mContext = null;
	protected View myView = null;
	protected LinearLayout rightLayout = null;
	
	private View hotView;
	private View historyView;
	protected View resultView;
	protected HotSearchFragmentHandler mHandler;
	protected SearchResultHandler mResultHandler;
	protected ScrollView scrollViewResult;
	
	
	private View leftLayout;
	protected List hotList;
	private List starList;
	protected int mType;
	
	protected String searchKey;
	protected TextView noResultTextView = null;
	
	/**
	 * True from onCreate until the first onCreateView plays the slide-in animation, so a view
	 * rebuilt later for the same fragment instance does not slide in again.
	 */
	boolean isCreated = true;
	/**
	 * When true, onViewCreated leaves the soft keyboard hidden instead of calling
	 * showInputKeyBoard.
	 */
	public boolean TurnToTop = false;
	/**
	 * Static so the static hideInputKeyBoard can reach it; it points at the host activity's
	 * action-bar field, not at a view inflated by this fragment.
	 */
	private static EditText searchEditText;
	private ImageView searchClearImageView;
	private MyFixedListView historyListView;
	private TextView clearTextView;
	private RelativeLayout clearBtnLayout = null;
	private SearchHomeHistoryAdapter mHistoryAdapter;
	private SearchHomeHotwordsGridAdapter mHotAdapter;
	
	public static final int TEMPLATE_TYPE_XIAMI = 0;
	public static final int TEMPLATE_TYPE_XIMALAYA = 1;
	public static final int TEMPLATE_TYPE_DLNA = 2;
	public static final int TEMPLATE_TYPE_TIDAL = 3;
	
	private MyFixedListView artistListView;
	private MyFixedListView albumListView;
	private MyFixedListView songListView;
	private MyFixedListView collectListView;
	private RelativeLayout artistMoreHeader;
	private RelativeLayout albumMoreHeader;
	private RelativeLayout songMoreHeader;
	private RelativeLayout collectMoreHeader;
	private SearchHomeXiamiResultAdapter xiamiArtistAdapter;
	private SearchHomeXiamiResultAdapter xiamiAlbumAdapter;
	private SearchHomeXiamiResultAdapter xiamiCollectAdapter;
	private SearchTemplateSongListAdapter xiamiSongAdapter;
	/**
	 * The adapters are built on these four lists, item clicks and the "more" headers index into
	 * them, and myXiamiSearchCallBack clears and refills them on each accepted response.
	 */
	private List<XMSong> songList = new ArrayList<XMSong>();
	private List<XMAlbum> albumList = new ArrayList<XMAlbum>();
	private List<XMArtist> artistList = new ArrayList<XMArtist>();
	private List<XMCollect> collectList = new ArrayList<XMCollect>();
	
	public static final int ARTIST = 0;
	public static final int ALBUM = 1;
	public static final int SONG = 2;
	public static final int COLLECT = 3;
	public static final int PLAYLIST = 4;
	
	/**
	 * Number of rows each result category shows on this page; anything beyond is reached through
	 * that category's "more" header.
	 */
	public static final int resultLimit = 3;
	/**
	 * Only the first onViewCreated clears the field, so coming back to this fragment later keeps
	 * the typed query and its results.
	 */
	private boolean fisrtIn = true;
	
	public SearchHomeTemplateFragment()
	{
		
	}
	
	/**
	 * Only TEMPLATE_TYPE_XIAMI builds hotList and starList; any other type just logs and leaves
	 * both null, which getHotWord checks for.
	 */
	public SearchHomeTemplateFragment(int type)
	{
		mType = type;
		if (mType != TEMPLATE_TYPE_XIAMI)
		{
			Log.e(TAG, "<SearchHomeTemplateFragment> need create subclass object");
		}
		else
		{
			hotList = new ArrayList<XMSearchWord>();
			starList = new ArrayList<Object>();
		}
	}

	/**
	 * Both handlers are created here, on the thread running the lifecycle, so their handleMessage
	 * calls run on that same thread.
	 */
	public void onCreate(Bundle savedInstanceState)
    {
		Log.i(TAG, "onCreate");
        mContext = getActivity();
        isCreated = true;
        myView = null;
        mHandler = new HotSearchFragmentHandler();
        mResultHandler = new SearchResultHandler();
        
        if (mType == TEMPLATE_TYPE_XIAMI)
        {
	        if (myHelper == null)
	        {
				// Created once on first use; later instances reuse the same static helper.
				myHelper = new MySQLiteHelperTemplate(getActivity(), xiamiDB, xiamiTable, xiamiId, xiamiHistoryLimit, null, 1);
			}
        }
       
        super.onCreate(savedInstanceState);
        
        NowplayingMediaManager.getInstance().registerRefreshView(this); 
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");
		// A null container means the fragment is not placed in a layout, so no view is built.
		if (container == null)
		{
			return null;
		}
		
		// myView survives repeated onCreateView calls and is only reset to null in onCreate, so a
		// fresh instance inflates once and later calls reuse the same tree.
		if (myView == null) 
		{
			myView = inflater.inflate(R.layout.template_search_home_fragment,container, false);      
			rightLayout = (LinearLayout)myView.findViewById(R.id.fragment_Page_Right);
			leftLayout = myView.findViewById(R.id.fragment_Page_Left);
		}
		if (isCreated)
		{
	        FragmentSlideClass.fragmentSlideInAnim(getActivity(),leftLayout, rightLayout);
	        isCreated = false;
		}
		
		// initViews returns early when rightLayout already has children, so reusing myView does
		// not add the hot, history and result views twice.
		initViews(inflater);
		
		return myView;
	}
	
	protected void getHotWords()
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			xiamiHotwords();
		}
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		
		
		
		//get the searchTextView from MusicActivity's Actionbar
		if (getActivity() instanceof MusicActivity)
		{
			// Puts the action bar into its search mode; onBackClicked restores the button and the
			// bar style when leaving.
			MusicActivity.showActionbarStyle(false);
			MusicActivity.hideActionbarSearchBtn();
			MusicActivity.showActionbarSearch();
			searchEditText = (EditText)MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
			if(fisrtIn)
			{
				fisrtIn = false;
				searchEditText.setText(null);
			}
			searchClearImageView = (ImageView)MusicActivity.getActionbarSearch().findViewById(R.id.FileTopbarClearbtn);
			clearBtnLayout = (RelativeLayout)MusicActivity.getActionbarSearch().findViewById(R.id.clear_btn_layout);
			// The clear button is wired to the shared listener class from
			// LocalMusicWhiteSearchFragment, given the action-bar search view it belongs to.
			clearBtnLayout.setOnClickListener(new LocalMusicWhiteSearchFragment.FileSearchClearButtonClickListener(MusicActivity.getActionbarSearch()));
			
			//editText与结果呈现联系起来
			searchEditText.addTextChangedListener(mTextWatcher);
			// An empty trimmed query returns true, consuming the key press with nothing done; a
			// non-empty one is saved to history, searched, and false lets the default IME handling
			// continue.
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{		
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{	
					if (actionId == 3) 
					{
						if (!searchEditText.getText().toString().trim().equals(""))
						{
							MusicActivity.hideSoftInputKeyBoard(searchEditText); //隐藏软键盘
							addSearchHistory(searchEditText.getText().toString().trim());
					        getSearchAll(searchEditText.getText().toString().trim());
						}
						else
						{
							return true;
						}
					}
					return false;
				}
			});
		}
		else if (getActivity() instanceof FavoriteActivity)
		{
			// Same wiring as the MusicActivity branch, but against FavoriteActivity's action bar;
			// the keyboard is still hidden through MusicActivity's static helper.
			FavoriteActivity.showActionbarStyle(false);
			FavoriteActivity.hideActionbarSearchBtn();
			FavoriteActivity.showActionbarSearch();
			searchEditText = (EditText)FavoriteActivity.getActionbarSearch().findViewById(R.id.FileTopbarSearch);
			if(fisrtIn)
			{
				fisrtIn = false;
				searchEditText.setText(null);
			}
			searchClearImageView = (ImageView)FavoriteActivity.getActionbarSearch().findViewById(R.id.FileTopbarClearbtn);
			clearBtnLayout = (RelativeLayout)FavoriteActivity.getActionbarSearch().findViewById(R.id.clear_btn_layout);
			clearBtnLayout.setOnClickListener(new LocalMusicWhiteSearchFragment.FileSearchClearButtonClickListener(FavoriteActivity.getActionbarSearch()));
			
			//editText与结果呈现联系起来
			searchEditText.addTextChangedListener(mTextWatcher);
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{		
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{	
					if (actionId == 3) 
					{
						if (!searchEditText.getText().toString().trim().equals(""))
						{
							MusicActivity.hideSoftInputKeyBoard(searchEditText); //隐藏软键盘
							addSearchHistory(searchEditText.getText().toString().trim());
					        getSearchAll(searchEditText.getText().toString().trim());
						}
						else
						{
							return true;
						}
					}
					return false;
				}
			});
		}
		
		// Keyboard comes up on every view creation unless TurnToTop was set by whoever opened this
		// page.
		if (!TurnToTop) 
		{
			showInputKeyBoard();
		}
	}
	
	/**
	 * For TEMPLATE_TYPE_XIAMI, passes the key, 4 and myXiamiSearchCallBack to XM; that callback
	 * keeps a response only if its key still equals searchKey.
	 */
	protected void getSearchAll(String key)
	{
		Log.w(TAG, "<getSearchAll> subclass should override this method");
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			XM.getSearchAll(key, 4, myXiamiSearchCallBack);
		}
	}
	
	/**
	 * Writes the key through the shared static helper, so the entry also shows for other instances
	 * of this page.
	 */
	protected void addSearchHistory(String key)
	{
		Log.w(TAG, "<addSearchHistory>  subclass should override this method");
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			myHelper.insertData(key);
		}
	}
	
	/**
	 * Static entry point for adding history from outside this fragment. Null keys are ignored.
	 */
	public static void addSearchHistoryForXiami(String key)
	{
		Log.w(TAG, "<addSearchHistoryForXiami>  key = " + key);
		if (key == null)
		{
			return;
		}
		// The search home is not always opened before its "more" page, so the table is made here
		// when no search home has made it yet (same database, table and limit as onCreate).
		if (myHelper == null)
		{
			myHelper = new MySQLiteHelperTemplate(com.oppo.swpcontrol.util.ApplicationManager.getInstance(),
					"xiami.db", "xiami_search_history", "history", 7, null, 1);
		}
		myHelper.insertData(key);
	}
	
	/**
	 * Deletes exactly the entries passed in, which showHistoryDeleteDialog fills with the full
	 * current history.
	 */
	protected void deleteSearchHistorys(List<String> list)
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			myHelper.deleteData(list);
		}
	}
	
	/**
	 * Search happens indirectly: setting the field text fires mTextWatcher, which calls
	 * getSearchAll. For example, tapping history entry "abc" while the field is empty sets "abc",
	 * onTextChanged sees it differs from searchKey "" and searches "abc"; setSelection then puts
	 * the cursor at the end.
	 */
	private void search(String key)
	{
		Log.w(TAG, "<search>  subclass should override this method");
		if (hotView != null && hotView.getVisibility() == View.VISIBLE) 
		{
			hotView.setVisibility(View.GONE);
		}
		if (historyView != null && historyView.getVisibility() == View.VISIBLE) 
		{
			historyView.setVisibility(View.GONE);
		}
		
		searchEditText.setText(key);
        searchEditText.setSelection(key.length());
	}
	
	/**
	 * Reads the rows from the database on every call rather than caching them; returns null for
	 * any type other than TEMPLATE_TYPE_XIAMI.
	 */
	protected List<String> getSearchHistory()
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			return myHelper.searchAllData();
		}
		else
		{
			return null;
		}
	}
	
	protected MySQLiteHelperTemplate getSearchHistoryDB()
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			return myHelper;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Passes the emptied field lists themselves, so refreshXiamiView hides every category header
	 * and sets each list height to 0 rows.
	 */
	protected void clearSearchResult()
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			artistList.clear();
			albumList.clear();
        	songList.clear();
        	collectList.clear();
        	refreshXiamiView(artistList, albumList, songList, collectList);
		}
	}
	
	private TextWatcher mTextWatcher = new TextWatcher()
    {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		@Override
		public void onTextChanged(CharSequence key, int start, int before, int count)
		{
			// Skips a change whose trimmed text equals the last key, e.g. "abc" then "abc " both
			// trim to "abc", so adding a trailing space sends no second search.
			if (searchKey != null && searchKey.equals(key.toString().trim())) 
			{
				Log.i(TAG, "<onTextChanged> searchKey is " + searchKey + ", no need search again");
				return;
			}
			Log.i(TAG, "<onTextChanged> (" + key + ", " + start + ", " + before + ", " + count + ")");
			// searchKey is updated before searching, so the callback's key check compares against
			// the newest query.
			searchKey = key.toString().trim();
			if (key.toString().trim().equals(""))
			{
				searchClearImageView.setVisibility(View.INVISIBLE);
				if (hotView != null && hotView.getVisibility() == View.GONE) 
				{
					hotView.setVisibility(View.VISIBLE);
				}
				// History is reloaded from the database here because entries may have been added
				// while the view was hidden; it is shown again only if at least one entry exists.
				if (historyView != null && historyView.getVisibility() == View.GONE) 
				{
					 List<String> list = getSearchHistory(); 
					if (list.size() > 0) 
					{
						historyView.setVisibility(View.VISIBLE);
						clearTextView.setVisibility(View.VISIBLE);
						mHistoryAdapter.setList(list);
						mHistoryAdapter.notifyDataSetChanged();
					}
				}
				
				clearSearchResult();
				
				if(noResultTextView != null)
				{
					noResultTextView.setVisibility(View.GONE);
				}
				
			}
			else
			{
				// Any non-empty text hides the hot and history panels and starts a search with the
				// trimmed text.
				searchClearImageView.setVisibility(View.VISIBLE);
				if (hotView != null && hotView.getVisibility() == View.VISIBLE) 
				{
					hotView.setVisibility(View.GONE);
				}
				if (historyView != null && historyView.getVisibility() == View.VISIBLE) 
				{
					historyView.setVisibility(View.GONE);
				}
				
				getSearchAll(key.toString().trim());
			}
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};
	
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		// Pairs with the registration in onCreate so NowplayingMediaManager stops calling onRefesh
		// on a destroyed fragment.
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);  
		super.onDestroy();
	}

	/**
	 * The IME search action set here is the one the editor action listener matches with actionId
	 * 3. The keyboard is shown 400 ms later, waited for on a separate thread, so the UI thread is not held
	 * while waiting.
	 */
	public void showInputKeyBoard() //显示软键盘
	{
		searchEditText.requestFocus();
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		Runnable task = new Runnable()
		{			
			@Override
			public void run()
			{				
				try
				{
					Thread.sleep(400);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// View.post runs the inner task on the UI thread, where the InputMethodManager
				// call on the field is made.
				searchEditText.post(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager imm=(InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						
						imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
					}
				});
			}
		};
		new Thread(task).start();
	}
	
	/**
	 * Uses this page's static field when set, falls back to MusicActivity.searchEditText, and does
	 * nothing when neither exists.
	 */
	public static void hideInputKeyBoard() //隐藏软键盘
	{
		View editText = null;
		
		if (searchEditText != null)
		{
			editText = searchEditText;
		}
		else if (MusicActivity.searchEditText != null)
		{
			editText = MusicActivity.searchEditText;
		}
		if (editText == null)
		{
			return;
		}
		InputMethodManager imm=(InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Adds the hot, history and result views to rightLayout in that order; the child-count check
	 * makes this happen once per myView.
	 */
	private void initViews(LayoutInflater inflater)
    {
		if (rightLayout == null) 
		{
			rightLayout = (LinearLayout)myView.findViewById(R.id.fragment_Page_Right);
		}
		
		LinearLayout contentLayout = rightLayout;
        
        if (contentLayout.getChildCount() > 0) 
        {
        	return;
		}
        
        if (hotView == null) 
        {
        	hotView = getHotwordView(inflater);
		}
        if (hotView != null)
        {
        	contentLayout.addView(hotView); 
		}
       
        if (historyView == null) 
        {
			historyView = getHistoryView(inflater);
		}
        if (historyView != null ) 
        {
        	contentLayout.addView(historyView);
		}
        
        initResultViews(inflater);
        // Looked up inside the result view that initResultViews has just built and added.
        noResultTextView = (TextView)resultView.findViewById(R.id.no_result);
     }
	
	private View getHotwordView(LayoutInflater inflater)
    {
       View resultView  = inflater.inflate(R.layout.template_search_hotwords_view,null);
	   return resultView;
    }
	
	/**
	 * The history view is built even with no entries so the text watcher can reveal it later; it
	 * starts GONE when the history is empty.
	 */
	private View getHistoryView(LayoutInflater inflater)
    {
 
	   List<String> list = getSearchHistory();
	   int size = list.size();
	   {
		   View resultView  = inflater.inflate(R.layout.template_search_history_view,null);
		   historyListView = (MyFixedListView)resultView.findViewById(R.id.history_list);
		   clearTextView = (TextView)resultView.findViewById(R.id.history_clear);
		   historyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		   
		   mHistoryAdapter = new SearchHomeHistoryAdapter(getActivity(), getSearchHistoryDB(), list, mType);
		   historyListView.setAdapter(mHistoryAdapter);
		   historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		   {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
				{
					// Reads the history again at click time so position maps onto the current
					// database rows.
					List<String> list = getSearchHistory();
					search(list.get(position));
				}
		   });
		   
		   clearTextView.setOnClickListener(new View.OnClickListener()
		   {
			@Override
			public void onClick(View v)
			{
				showHistoryDeleteDialog();
			}
		   });
		   
		   if (size == 0)
		   {
			   resultView.setVisibility(View.GONE);
		   }
		   
		   return resultView;
	   }
    }
	
	private void showHistoryDeleteDialog()
	{
		Log.i(TAG, "<showHistoryDeleteDialog> start");
		final SwpDialogClass swpDial = new SwpDialogClass(getActivity());
		swpDial.setTitle(getResources().getString(R.string.xiami_search_history_clear_hint));
		swpDial.setContent(getResources().getString(R.string.xmly_search_need_clear_history));
		// Touches outside do not close the dialog; only the two buttons do.
		swpDial.setCanceledOnTouchOutside(false);
		swpDial.setOnPositiveClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{				
				// Deletes the full current history by passing every stored entry, then hides the
				// clear text and the history panel.
				List<String> list = getSearchHistory();
				deleteSearchHistorys(list);
				
				clearTextView.setVisibility(View.GONE);
				
				if (historyView != null) 
				{
					historyView.setVisibility(View.GONE);
				}
				
				swpDial.dismiss();
			}
		});
		 
		swpDial.setOnNegativeClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				swpDial.dismiss(); 			
			}
		});
		swpDial.show();
	}
	
	/**
	 * Protected so subclasses can supply their own result view; for TEMPLATE_TYPE_XIAMI the view
	 * is built once and scrollViewResult is kept for the scroll-to-top in refreshXiamiView.
	 */
	protected void initResultViews(LayoutInflater inflater)
	{
		if (rightLayout == null) 
		{
			rightLayout = (LinearLayout)myView.findViewById(R.id.fragment_Page_Right);
		}
		LinearLayout contentLayout = rightLayout;
		if (resultView == null) 
        {
			if (mType == TEMPLATE_TYPE_XIAMI)
			{
				resultView = getXiamiResultView(inflater);
				scrollViewResult = (ScrollView)resultView.findViewById(R.id.result);
			}
		}
		if (resultView != null)
        {
			contentLayout.addView(resultView); 
		}
	}

	/**
	 * Wires the four result lists to adapters built on the field lists; each item click first
	 * saves the item's name to history, then opens its page on the host activity's current stack
	 * item.
	 */
	private View getXiamiResultView(LayoutInflater inflater)
	{
		View resultView  = inflater.inflate(R.layout.xiami_search_result_layout,null);
		
		artistListView = (MyFixedListView)resultView.findViewById(R.id.artistListView);
		// The second list starts empty; refreshXiamiView later supplies the converted
		// GeneralListItem list through setList.
		xiamiArtistAdapter = new SearchHomeXiamiResultAdapter(mContext, artistList, new ArrayList<>(), ARTIST, true);
		artistListView.setAdapter(xiamiArtistAdapter);
		artistListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{	
				addSearchHistory(artistList.get(position).getArtist_name());
				
				if(getActivity() instanceof MusicActivity)
                {
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new ArtistAlbumListFragment(artistList.get(position), true));
                }
                else if(getActivity() instanceof FavoriteActivity)
                {
                	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new ArtistAlbumListFragment(artistList.get(position), true));
                }
			}
		});
		
		albumListView = (MyFixedListView)resultView.findViewById(R.id.albumListView);
		xiamiAlbumAdapter = new SearchHomeXiamiResultAdapter(mContext, albumList, new ArrayList<>(), ALBUM, true);
		albumListView.setAdapter(xiamiAlbumAdapter);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{	
				addSearchHistory(albumList.get(position).getAlbum_name());
				
				if(getActivity() instanceof MusicActivity)
                {
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(0, albumList.get(position), true));
                }
                else if(getActivity() instanceof FavoriteActivity)
                {
                	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SongListFragment(0, albumList.get(position), true));
                }
			}
		});
		
		songListView = (MyFixedListView)resultView.findViewById(R.id.musicListView);
		xiamiSongAdapter = new SearchTemplateSongListAdapter(mContext, songList, true);
		songListView.setAdapter(xiamiSongAdapter);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				addSearchHistory(songList.get(position).getName());
				
				List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
				// only the songs shown in the result (at most resultLimit) make up the play list
				List tempList = songList;
				// With 10 results, subList(0,3) keeps songs 0 to 2, and the tapped position
				// indexes into that same sublist to pick the start item.
				if(songList != null && songList.size() > 3)
				{
					tempList = songList.subList(0,3);
				}
				// The tag is "xiami/" followed by the current time in milliseconds, so each play
				// start carries its own time-stamped source string.
				String source = "xiami/";
				PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, new PlayAndSyncMusic.PlaySyncParas(tempList, (SyncMediaItem)tempList.get(position), source + System.currentTimeMillis(), -1, position)); 
			}
		});
		
		collectListView = (MyFixedListView)resultView.findViewById(R.id.collectListView);
		xiamiCollectAdapter = new SearchHomeXiamiResultAdapter(mContext, collectList, new ArrayList<>(), COLLECT, true);
		collectListView.setAdapter(xiamiCollectAdapter);
		collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{	
				addSearchHistory(collectList.get(position).getCollect_name());
				
				if(getActivity() instanceof MusicActivity)
                {
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(3, collectList.get(position), true));
                }
                else if(getActivity() instanceof FavoriteActivity)
                {
                	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SongListFragment(3, collectList.get(position), true));
                }
			}
		});
		
		artistMoreHeader = (RelativeLayout)resultView.findViewById(R.id.artistheadermorelayout);
		albumMoreHeader = (RelativeLayout)resultView.findViewById(R.id.albumheadermorelayout);
		songMoreHeader = (RelativeLayout)resultView.findViewById(R.id.songheadermorelayout);
		collectMoreHeader = (RelativeLayout)resultView.findViewById(R.id.collectheadermorelayout);
		// All four headers share onClickListener, which picks the category from the clicked view's
		// id.
		artistMoreHeader.setOnClickListener(onClickListener);
		albumMoreHeader.setOnClickListener(onClickListener);
		songMoreHeader.setOnClickListener(onClickListener);
		collectMoreHeader.setOnClickListener(onClickListener);
				
		return resultView;
	}
	
	/**
	 * Hides the keyboard through MusicActivity.searchEditText and waits 100 ms on the UI thread,
	 * then opens SearchResultMoreFragment with the category's full field list, not the resultLimit
	 * rows shown here, plus the current searchKey.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
    {
		@Override
        public void onClick(View v)
        {
			InputMethodManager imm = (InputMethodManager)MusicActivity.searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null)
			{
				imm.hideSoftInputFromWindow(MusicActivity.searchEditText.getWindowToken(),0);   
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
				}
			}
			switch (v.getId())
			{
				case R.id.artistheadermorelayout:
				{
					if(getActivity() instanceof MusicActivity)
                    {
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SearchResultMoreFragment(0, ARTIST, artistList, searchKey));
                    }
                    else if(getActivity() instanceof FavoriteActivity)
                    {
                    	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SearchResultMoreFragment(0, ARTIST, artistList, searchKey));
                    }
				}
				break;
				case R.id.albumheadermorelayout:
				{
					if(getActivity() instanceof MusicActivity)
                    {
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SearchResultMoreFragment(0, ALBUM, albumList, searchKey));
                    }
                    else if(getActivity() instanceof FavoriteActivity)
                    {
                    	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SearchResultMoreFragment(0, ALBUM, albumList, searchKey));
                    }
				}
				break;
				case R.id.songheadermorelayout:
				{
					if(getActivity() instanceof MusicActivity)
                    {
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SearchResultMoreFragment(0, SONG, songList, searchKey));
                    }
                    else if(getActivity() instanceof FavoriteActivity)
                    {
                    	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SearchResultMoreFragment(0, SONG, songList, searchKey));
                    }
				}
				break;
				case R.id.collectheadermorelayout:
				{
					if(getActivity() instanceof MusicActivity)
                    {
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SearchResultMoreFragment(0, COLLECT, collectList, searchKey));
                    }
                    else if(getActivity() instanceof FavoriteActivity)
                    {
                    	FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SearchResultMoreFragment(0, COLLECT, collectList, searchKey));
                    }
				}
				break;
			}
        }
    };
    
	/**
	 * Sets the field text, which fires mTextWatcher, and also calls XM directly with the same key
	 * and callback.
	 */
	private void xiamiSearch(String key)
	{
		if (hotView != null && hotView.getVisibility() == View.VISIBLE) 
		{
			hotView.setVisibility(View.GONE);
		}
		if (historyView != null && historyView.getVisibility() == View.VISIBLE) 
		{
			historyView.setVisibility(View.GONE);
		}
		
		searchEditText.setText(key);
        searchEditText.setSelection(key.length());
		
		XM.getSearchAll(key, 4, myXiamiSearchCallBack);
	}
	
	/**
	 * The four converters share one pattern: a null input gives an empty list, and each item maps
	 * to a GeneralListItem with online logo, title and an icon resource.
	 */
	public static List<GeneralListItem> xiamiArtistListToGeneralListItem(List<XMArtist> list)
	{
		List<GeneralListItem> generalListItems = new ArrayList<GeneralListItem>();
		if (list == null) 
		{
			return generalListItems;
		}
		for (XMArtist item : list)
		{
			GeneralListItem generalListItem = new GeneralListItem();
			generalListItem.setlogOnline(item.getArtist_logo());
			generalListItem.setTitle(item.getArtist_name());
			generalListItem.setIcon(R.drawable.list_enter);
			generalListItems.add(generalListItem);
		}
		return generalListItems;
	}
	
	public static List<GeneralListItem> xiamiAlbumListToGeneralListItem(List<XMAlbum> list)
	{
		List<GeneralListItem> generalListItems = new ArrayList<GeneralListItem>();
		if (list == null) 
		{
			return generalListItems;
		}
		for (XMAlbum item : list)
		{
			GeneralListItem generalListItem = new GeneralListItem();
			generalListItem.setlogOnline(item.getAlbum_logo());
			generalListItem.setTitle(item.getAlbum_name());
			generalListItem.setSubTitle(item.getArtist_name());
			generalListItem.setIcon(R.drawable.list_enter);
			generalListItems.add(generalListItem);
		}
		return generalListItems;
	}
	
	public static List<GeneralListItem> xiamiSongListToGeneralListItem(List<XMSong> list)
	{
		List<GeneralListItem> generalListItems = new ArrayList<GeneralListItem>();
		if (list == null) 
		{
			return generalListItems;
		}
		for (XMSong item : list)
		{
			GeneralListItem generalListItem = new GeneralListItem();
			generalListItem.setlogOnline(item.getAlbum_logo());
			generalListItem.setTitle(item.getName());
			generalListItem.setSubTitle(item.getSingers());
			// Songs get the music_list_more icon; artists, albums and collects get list_enter.
			generalListItem.setIcon(R.drawable.music_list_more);
			generalListItems.add(generalListItem);
		}
		return generalListItems;
	}
	
	public static List<GeneralListItem> xiamiCollectListToGeneralListItem(List<XMCollect> list)
	{
		List<GeneralListItem> generalListItems = new ArrayList<GeneralListItem>();
		if (list == null) 
		{
			return generalListItems;
		}
		for (XMCollect item : list)
		{
			GeneralListItem generalListItem = new GeneralListItem();
			generalListItem.setlogOnline(item.getCollect_logo());
			generalListItem.setTitle(item.getCollect_name());
			// Subtitle is "by" joined directly to the user name, and the title may use two lines.
			generalListItem.setSubTitle("by" + item.getUser_name());
			generalListItem.setIcon(R.drawable.list_enter);
			generalListItem.setTitlelines(2);
			generalListItems.add(generalListItem);
		}
		return generalListItems;
	}
	
	/**
	 * Asks XM for xiamiHotLimit words; the callback reads the list stored under the literal key
	 * "List<XMSearchWord>", replaces hotList's contents and posts
	 * HANDLER_TYPE_UPDATE_HOT_WORDS_VIEW to mHandler.
	 */
	private void xiamiHotwords()
	{
		Log.i(TAG, "<xiamiHotwords> start");
		XM.getSearchHotWords(xiamiHotLimit, new CallBackInterface()
    	{		
			@Override
			public void updateData(Object obj)
			{
				Log.i(TAG, "<XM.getSearchHotWords.updateData> start");
				Map<String, Object> map = (Map<String, Object>)obj;
				List<XMSearchWord> wordList = (List<XMSearchWord>)map.get("List<XMSearchWord>");
				
				hotList.clear();
		        hotList.addAll(wordList);
				mHandler.sendEmptyMessage(HANDLER_TYPE_UPDATE_HOT_WORDS_VIEW);				
			}
    	});
	}
	
	/**
	 * Only logs the message code; neither case changes any view.
	 */
	public class HotSearchFragmentHandler extends Handler
    {
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
			switch (msg.what)
			{
			case HANDLER_TYPE_UPDATE_HOT_WORDS_VIEW:
				break;
			default:
				break;
			}
		}
    }
	
	/**
	 * Appends a default XMSearchWord to hotList, only for TEMPLATE_TYPE_XIAMI.
	 */
	protected void addEmptyWordToHotList()
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			hotList.add(new XMSearchWord());			
		}
	}
	
	/**
	 * Returns null when hotList is null or the type is not TEMPLATE_TYPE_XIAMI, otherwise the word
	 * at position.
	 */
	protected String getHotWord(int position)
	{
		if (hotList == null) 
		{
			Log.e(TAG, "<getHotWord> hotList is null");
			return null;
		}
		
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			XMSearchWord word = (XMSearchWord)hotList.get(position);
			return word.getWord();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Runs onSearchResultUpdate on the thread that created the handler in onCreate, so the
	 * callback's results reach the views there.
	 */
	public class SearchResultHandler extends Handler
    {
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "<SearchResultHandler.handleMessage> msg.what = " + msg.what);
			switch (msg.what)
			{
			case RESULT_HANDLER_TYPE_UPDATE_RESULT_VIEW:
				{
					onSearchResultUpdate();
				}
				break;
			default:
				break;
			}
		}
    }
	
	/**
	 * Copies the field lists so the adapters hold lists that the next callback's clear and addAll
	 * on the fields do not change.
	 */
	protected void onSearchResultUpdate()
	{
		if (mType == TEMPLATE_TYPE_XIAMI)
		{
			List<XMArtist> showArtist = new ArrayList<XMArtist>();
			showArtist.addAll(artistList);
			List<XMAlbum> showAlbum = new ArrayList<XMAlbum>();
			showAlbum.addAll(albumList);
			List<XMSong> showSong = new ArrayList<XMSong>();
			showSong.addAll(songList);
			List<XMCollect> showPlayCollect = new ArrayList<XMCollect>();
			showPlayCollect.addAll(collectList);				 
			
			refreshXiamiView(showArtist, showAlbum, showSong, showPlayCollect);
		}
	}
	/**
	 * more_* wraps a whole category header, while the *headermorelayout inside it is the "more"
	 * control; each setter looks the view up in myView on every call.
	 */
	private void setArtistHeaderVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_artist).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_artist).setVisibility(View.GONE);
		}
	}
	
	private void setAlbumHeaderVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_album).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_album).setVisibility(View.GONE);
		}
	}
	
	private void setMusicHeaderVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_song).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_song).setVisibility(View.GONE);
		}
	}
	
	private void setCollectHeaderVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_collect).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_collect).setVisibility(View.GONE);
		}
	}
	
	private void setArtistHeaderMoreVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_artist).findViewById(R.id.artistheadermorelayout).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_artist).findViewById(R.id.artistheadermorelayout).setVisibility(View.GONE);
		}
	}
	
	private void setAlbumHeaderMoreVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_album).findViewById(R.id.albumheadermorelayout).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_album).findViewById(R.id.albumheadermorelayout).setVisibility(View.GONE);
		}
	}
	
	private void setMusicHeaderMoreVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_song).findViewById(R.id.songheadermorelayout).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_song).findViewById(R.id.songheadermorelayout).setVisibility(View.GONE);
		}
	}
	
	private void setCollectHeaderMoreVisible(boolean isVisible)
	{
		if (isVisible) 
		{
			myView.findViewById(R.id.more_collect).findViewById(R.id.collectheadermorelayout).setVisibility(View.VISIBLE);
		}
		else
		{
			myView.findViewById(R.id.more_collect).findViewById(R.id.collectheadermorelayout).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Synchronized and a no-op until myView exists. Per category: 0 items hides the header; 1 to 3
	 * shows it without "more"; above 3 shows it with "more". Height is dip2px(mContext, 65) times
	 * min(size, resultLimit), e.g. 2 albums give 2 rows and no "more", 7 songs give 3 rows with
	 * "more". The parameters shadow the field lists.
	 */
	private synchronized void refreshXiamiView(List<XMArtist> artistList, List<XMAlbum> albumList, List<XMSong> musicList, List<XMCollect> collectList)
	{
		if (myView == null) 
		{
			Log.d(TAG,"the myView is null ,return directly");
			return;
		}
		
		
		// A result view hidden earlier is shown again before any category is filled.
		if (resultView != null && resultView.getVisibility() == View.GONE) 
		{
			resultView.setVisibility(View.VISIBLE);
		}
		
		if(artistList.size() == 0)
		{
			setArtistHeaderVisible(false);
		}
		else if(artistList.size() > 0 && artistList.size() <= resultLimit)
		{
			setArtistHeaderVisible(true);
			setArtistHeaderMoreVisible(false);
		}
		else if(artistList.size() > resultLimit)
		{
			setArtistHeaderVisible(true);
			setArtistHeaderMoreVisible(true);
		}
		LinearLayout.LayoutParams artistListViewParams = (LinearLayout.LayoutParams) artistListView.getLayoutParams();
		if(artistList.size() <= resultLimit)
			artistListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * artistList.size(); 
		else
			artistListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * resultLimit;
		
		artistListView.setLayoutParams(artistListViewParams);
		xiamiArtistAdapter.setList(artistList,xiamiArtistListToGeneralListItem(artistList));
		xiamiArtistAdapter.notifyDataSetChanged();
		
		if(albumList.size() == 0)
		{
			setAlbumHeaderVisible(false);
		}
		else if(albumList.size() > 0 && albumList.size() <= resultLimit)
		{
			setAlbumHeaderVisible(true);
			setAlbumHeaderMoreVisible(false);
		}
		else if(albumList.size() > resultLimit)
		{
			setAlbumHeaderVisible(true);
			setAlbumHeaderMoreVisible(true);
		}
		LinearLayout.LayoutParams albumListViewParams = (LinearLayout.LayoutParams) albumListView.getLayoutParams();
		if(albumList.size() <= resultLimit)
			albumListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * albumList.size();
		else
			albumListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * resultLimit;
		
		albumListView.setLayoutParams(albumListViewParams);
		xiamiAlbumAdapter.setList(albumList,xiamiAlbumListToGeneralListItem(albumList));
		xiamiAlbumAdapter.notifyDataSetChanged();
		
		if(musicList.size() == 0)
		{
			setMusicHeaderVisible(false);
		}
		else if(musicList.size() > 0 && musicList.size() <= resultLimit)
		{
			setMusicHeaderVisible(true);
			setMusicHeaderMoreVisible(false);
		}
		else if(musicList.size() > resultLimit)
		{
			setMusicHeaderVisible(true);
			setMusicHeaderMoreVisible(true);
		}
		LinearLayout.LayoutParams songListViewParams = (LinearLayout.LayoutParams) songListView.getLayoutParams();
		if(musicList.size() <= resultLimit)
			songListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * musicList.size();
		else
			songListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * resultLimit;
		
		songListView.setLayoutParams(songListViewParams);
		// The song adapter takes only the raw list; the other three also receive their
		// GeneralListItem conversion.
		xiamiSongAdapter.setList(musicList);
		xiamiSongAdapter.notifyDataSetChanged();
		
		if(collectList.size() == 0)
		{
			setCollectHeaderVisible(false);
		}
		else if(collectList.size() > 0 && collectList.size() <= resultLimit)
		{
			setCollectHeaderVisible(true);
			setCollectHeaderMoreVisible(false);
		}
		else if(collectList.size() > resultLimit)
		{
			setCollectHeaderVisible(true);
			setCollectHeaderMoreVisible(true);
		}
		LinearLayout.LayoutParams collectListViewParams = (LinearLayout.LayoutParams) collectListView.getLayoutParams();
		if(collectList.size() <= resultLimit)
			collectListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * collectList.size();
		else
			collectListViewParams.height = ImageProgressClass.dip2px(mContext, 65) * resultLimit;
		
		collectListView.setLayoutParams(collectListViewParams);
		xiamiCollectAdapter.setList(collectList,xiamiCollectListToGeneralListItem(collectList));
		xiamiCollectAdapter.notifyDataSetChanged();
		
		// The no-result text appears only while the result view is visible, and the scroll view
		// returns to the top; any result in any category hides it.
		if(artistList.size() == 0 && albumList.size() == 0 && musicList.size() == 0 && collectList.size() == 0)
		{
			if (resultView != null && resultView.getVisibility() == View.VISIBLE) 
			{
				noResultTextView.setVisibility(View.VISIBLE);
				scrollViewResult.fullScroll(ScrollView.FOCUS_UP);
			}
		}
		else
		{
			noResultTextView.setVisibility(View.GONE);
		}
	}
	
	CallBackInterface myXiamiSearchCallBack = new CallBackInterface()
	{
		@Override
		public void updateData(Object obj)
		{	
			Map<String, Object> map = (Map<String, Object>)obj;
			String key = (String)map.get("key");
			// Drops stale answers: typing "ab" then "abc" starts two searches, and if the "ab"
			// answer arrives after searchKey became "abc", it is ignored here.
			if (!searchKey.equals(key)) 
			{
				return;
			}
			Map<String, Object> listMap = (Map<String, Object>)map.get("result");
			
			// The counts are only logged; the views are sized from the list lengths, not from
			// these numbers.
			int song_count = (Integer)listMap.get("song_count");
			Log.i(TAG, "song_count = " + song_count);
			int album_count = (Integer)listMap.get("album_count");
			Log.i(TAG, "album_count = " + album_count);
			int artist_count = (Integer)listMap.get("artist_count");
			Log.i(TAG, "artist_count = " + artist_count);
			int collect_count = (Integer)listMap.get("collect_count");
			Log.i(TAG, "collect_count = " + collect_count);
		
			// Each field list is cleared and refilled from the entry with the matching literal
			// key, then the view refresh is posted to mResultHandler instead of done here.
			songList.clear();
			songList.addAll((List<XMSong>)listMap.get("List<XMSong>"));
			
			albumList.clear();
			albumList.addAll((List<XMAlbum>)listMap.get("List<XMAlbum>"));
			
			artistList.clear();
			artistList.addAll((List<XMArtist>)listMap.get("List<XMArtist>"));
			
			collectList.clear();
			collectList.addAll((List<XMCollect>)listMap.get("List<XMCollect>"));
			
			mResultHandler.sendEmptyMessage(RESULT_HANDLER_TYPE_UPDATE_RESULT_VIEW);
		}
	};
	
	@Override
	public void onBackClicked()
	{
		Log.i(TAG, "<onBackClicked> start");
		// Removed first so this fragment stops reacting to the shared action-bar field once it
		// leaves.
		searchEditText.removeTextChangedListener(mTextWatcher);
		// A MusicActivity host pops the page and restores its search button; a FavoriteActivity
		// host only pops; both end by setting MusicActivity's bar style back to true, undoing the
		// false set in onViewCreated.
		if (getActivity() instanceof MusicActivity) 
        {
			MusicActivity.popStackItem();
			MusicActivity.showActionbarSearchBtn();
			MusicActivity.hideActionbarSearch();
		}
		else if (getActivity() instanceof FavoriteActivity) 
        {
        	FavoriteActivity.popStackItem();
		}
		MusicActivity.showActionbarStyle(true);
	}
	@Override
	public void onRefesh(boolean changeTheme)
	{
		// The theme is re-applied to myView only when a theme change is signalled and both views
		// exist; the song adapter is redrawn on every refresh call.
		if (changeTheme) 
		{
			if (myView != null && HomeActivity.mContext != null) 
			{
				ColorUiUtil.changeTheme(myView, HomeActivity.mContext.getTheme());
			}
		}
		if (xiamiSongAdapter != null) 
		{
			xiamiSongAdapter.notifyDataSetChanged();
		}
	}
}
