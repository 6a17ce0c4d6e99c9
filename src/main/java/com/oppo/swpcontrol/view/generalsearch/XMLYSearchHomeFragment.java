/*
 * Runs the XMLY search page: it shows hot words and search history, then album, track and radio
 * results for a key. getSearchAll starts three asynchronous queries, and each callback fills one
 * result list and sets one flag. Only the callback that completes the set posts message 0 to
 * mResultHandler. onSearchResultUpdate copies the lists, keeps at most three radios, and hands
 * them to refreshXmlyView. That method sizes and shows each section and feeds its adapter. Search
 * history lives in one static database helper shared by every instance and by
 * addSearchHistoryForXmly.
 */
package com.oppo.swpcontrol.view.generalsearch;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.MySQLiteHelperTemplate;
import com.oppo.swpcontrol.view.generaltemplate.SearchHomeTemplateFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MyFixedListView;
import com.oppo.swpcontrol.view.ximalaya.radio.XmlyRadioListViewAdapter;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncer;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYHotWord;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadioList;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrackList;

import java.util.ArrayList;
import java.util.List;

public class XMLYSearchHomeFragment extends SearchHomeTemplateFragment {
	
	private static final String TAG = "XMLYSearchHomeFragment";
	
	/**
	 * The views, adapters and head layouts below stay null until getXmlyResultView builds them, so
	 * code that reaches them first must check for null, as onRefesh does.
	 */
	private MyFixedListView albumListView = null;
	private MyFixedListView trackListView = null;
	private MyFixedListView announcerListView = null;
	private MyFixedListView radioListView = null;
	private GeneralSearchResultAdapter albumListAdapter = null;
	private XMLYSearchTrackListAdapter trackListAdapter = null;
	private GeneralSearchResultAdapter announcerListAdapter = null;
	private XmlyRadioListViewAdapter radioListAdapter = null;
	private RelativeLayout albumHeadLayout = null;
	private RelativeLayout trackHeadLayout = null;
	private RelativeLayout announcerHeadLayout = null;
	private RelativeLayout radioHeadLayout = null;
	/**
	 * Static, so one helper serves every instance of this fragment and the static
	 * addSearchHistoryForXmly; whichever path runs first creates it.
	 */
	public static MySQLiteHelperTemplate ximalayaDB;
	private String dbName = "ximalaya.db";
	private String searchHistoryTableName = "ximalaya_search_history";
	private String searchHistoryTableKeyName = "history";
	/**
	 * Passed to the helper as its limit argument, the same value the static path passes.
	 */
	private int searchHistoryLimite = 10;
	/**
	 * Count requested from XMLY.getHotWords.
	 */
	private static final int HOT_WORD_LIMITE = 13;
	/**
	 * Each search callback clears and refills these field lists, and the item click handlers index
	 * into them by list position.
	 */
	private List<XMLYAlbum> albumList = new ArrayList<XMLYAlbum>();
	private List<XMLYTrack> trackList = new ArrayList<XMLYTrack>();
	private List<XMLYAnnouncer> announcerList = new ArrayList<XMLYAnnouncer>();
	private List<XMLYRadio> radioList = new ArrayList<XMLYRadio>();
	/**
	 * Set by onSearchResultUpdate when more than three radios came back, because only three are
	 * passed on; refreshXmlyView reads it to show the radio "more" row.
	 */
	private boolean hasMoreRadioSearchResult = false;
	/**
	 * One flag per query, reset by initSearchResultState and set by that query's callback; see
	 * isGetAllSearchResult.
	 */
	private boolean isGetAlbumSearchResult = false;
	private boolean isGetTrackSearchResult = false;
	private boolean isGetRadioSearchResult = false;
	
	public XMLYSearchHomeFragment() {
		super();
		Log.i(TAG, "<XMLYSearchHomeFragment> start");
		mType = 1;
		hotList = new ArrayList<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built only when no earlier path has created it; it gets this fragment's activity as its
		// context.
		if(ximalayaDB == null) {
			ximalayaDB = new MySQLiteHelperTemplate(
					getActivity(), 
					dbName, 
					searchHistoryTableName, 
					searchHistoryTableKeyName, 
					searchHistoryLimite, 
					null, 
					1);
		}
	}

	@Override
	protected void initResultViews(LayoutInflater inflater) {
		// The right-hand container is looked up once, and the result view is inflated only on the
		// first call and reused after that.
		if(this.rightLayout == null)
			this.rightLayout = (LinearLayout) myView.findViewById(R.id.fragment_Page_Right);
	    LinearLayout rightLayout = this.rightLayout;
		if(resultView == null) {
			resultView = getXmlyResultView(inflater);
			scrollViewResult = (ScrollView) resultView.findViewById(R.id.result);
		}
		if(resultView != null) rightLayout.addView(resultView);
	}

	@Override
	protected void getSearchAll(final String key) {
		Log.i(TAG, "<getSearchAll> key = " + key);
		// Flags are reset before the new queries start, so the result message waits for all three
		// replies to this key.
		initSearchResultState();
		XMLY.getSearchedAlbums(
				key, 
				0, 
				1, 
				new CallBackInterface() {

					@Override
					public void updateData(Object obj) {
						// Drops stale replies: after searching "a" and then "ab", a late reply for
						// "a" fails "a".equals("ab") and leaves the lists untouched.
						if (key.equals(searchKey)) {
							isGetAlbumSearchResult = true;
							Log.i(TAG, "<getSearchedAlbums.updateData> key = " + key);
							// A null reply still counts as received and leaves the album list
							// empty, so the result message is not held back.
							XMLYAlbumList albumList = (XMLYAlbumList) obj;
							XMLYSearchHomeFragment.this.albumList.clear();
							if(albumList != null)
								XMLYSearchHomeFragment.this.albumList.addAll(albumList.getAlbumList());
							// Replies may arrive in any order; only the one that completes the set
							// of three sends message 0.
							if(isGetAllSearchResult()) mResultHandler.sendEmptyMessage(0);
						}
					}
		});
		XMLY.getSearchedTracks(
				key, 
				0, 
				1, 
				new CallBackInterface() {
					
					@Override
					public void updateData(Object obj) {
						if (key.equals(searchKey)) {
							// Same pattern as the album callback: record the reply, replace the
							// field list, then signal if this was the last of the three.
							isGetTrackSearchResult = true;
							Log.i(TAG, "<getSearchedTracks.updateData> key = " + key);
							XMLYTrackList trackList = (XMLYTrackList) obj;
							XMLYSearchHomeFragment.this.trackList.clear();
							if(trackList != null)
								XMLYSearchHomeFragment.this.trackList.addAll(trackList.getTrackList());
							if(isGetAllSearchResult()) mResultHandler.sendEmptyMessage(0);
						}
					}
				}
			);
		// This call takes the page-like argument before the key, unlike the two calls above.
		XMLY.getSearchedRadios(
				1, 
				key, 
				new CallBackInterface() {
					
					@Override
					public void updateData(Object obj) {
						if (key.equals(searchKey)) {
							// Same pattern for radios; the full radio list is kept here, and
							// onSearchResultUpdate trims it to three.
							isGetRadioSearchResult = true;
							Log.i(TAG, "<getSearchedRadios.updateData> key = " + key);
							XMLYRadioList radioList = (XMLYRadioList) obj;
							XMLYSearchHomeFragment.this.radioList.clear();
							if(radioList != null)
								XMLYSearchHomeFragment.this.radioList.addAll(radioList.getRadioList());
							if(isGetAllSearchResult()) mResultHandler.sendEmptyMessage(0);
						}
					}
				}
			);
	}
	
	@Override
	protected void addSearchHistory(String key) {
		Log.i(TAG, "<addSearchHistory> key = " + key);
		// Depends on onCreate having created ximalayaDB.
		ximalayaDB.insertData(key);
	}
	
	public static void addSearchHistoryForXmly(String key) {
		Log.i(TAG, "<addSearchHistoryForXmly> key = " + key);
		// A null key makes this a no-op. The table is made here when no search home has made it
		// yet (same database, table and limit as onCreate).
		if(key == null) return;
		// Uses the application-wide context, so history can be recorded before any search page
		// exists.
		if(ximalayaDB == null) {
			ximalayaDB = new MySQLiteHelperTemplate(com.oppo.swpcontrol.util.ApplicationManager.getInstance(),
					"ximalaya.db", "ximalaya_search_history", "history", 10, null, 1);
		}
		ximalayaDB.insertData(key);
	}

	@Override
	protected void deleteSearchHistorys(List<String> keys) {
		// Storage is delegated to the shared helper; the three methods below pass through to it
		// the same way.
		ximalayaDB.deleteData(keys);
	}

	@Override
	protected List<String> getSearchHistory() {
		return ximalayaDB.searchAllData();
	}

	@Override
	protected MySQLiteHelperTemplate getSearchHistoryDB() {
		return ximalayaDB;
	}

	@Override
	protected void clearSearchResult() {
		// The field lists themselves are emptied and then passed to the view, so every section
		// head hides and the no-result check runs.
		albumList.clear();
		trackList.clear();
		announcerList.clear();
		radioList.clear();
		refreshXmlyView(albumList, trackList, announcerList, radioList);
	}

	@Override
	protected void getHotWords() {
		Log.i(TAG, "<getHotWords> start");
		XMLY.getHotWords(
				HOT_WORD_LIMITE, 
				new CallBackInterface() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void updateData(Object obj) {
						// A null reply keeps the previous hot words.
						if(obj == null) {
							Log.e(TAG, "<getHotWords.updateData> object is null");
							return;
						}
						List<XMLYHotWord> list = (List<XMLYHotWord>) obj;
						for(int i = 0; i < list.size(); i++) {
							Log.e(TAG, "<getHotWords> " + list.get(i).getSearchWord());
						}
						// hotList is replaced as a whole and then a redraw is posted.
						hotList.clear();
						hotList.addAll(list);
						updateHotWordsView();
					}
				});
	}
	
	@Override
	protected void addEmptyWordToHotList() {
		// Adds an entry built from a null word to the hot list.
		hotList.add(new XMLYHotWord(null));
	}

	@Override
	protected String getHotWord(int num) {
		// hotList must hold only XMLYHotWord objects and num must be within its size, or the cast
		// or get throws.
		return ((XMLYHotWord)hotList.get(num)).getSearchWord();
	}

	@Override
	protected void onSearchResultUpdate() {
		Log.i(TAG, "<onSearchResultUpdate> start");
		// Each adapter gets its own copy, so when a later search's callbacks clear the field
		// lists, the copies handed to the adapters are unchanged.
		List<XMLYAlbum> a = new ArrayList<XMLYAlbum>();
		a.addAll(albumList);
		List<XMLYTrack> t = new ArrayList<XMLYTrack>();
		t.addAll(trackList);
		List<XMLYAnnouncer> an = new ArrayList<XMLYAnnouncer>();
		an.addAll(announcerList);
		List<XMLYRadio> r = new ArrayList<XMLYRadio>();
		// Keeps at most three radios: five give indices 0–2 and set the flag; two give both and
		// clear it.
		if(radioList != null) {
			int size = radioList.size();
			for(int i = 0; i < 3; i++) {
				if(i >= size) break;
				r.add(radioList.get(i));
			}
			if(size > 3) hasMoreRadioSearchResult = true;
			else hasMoreRadioSearchResult = false;
		}
		refreshXmlyView(a, t, an, r);
	}
	
	@Override
	public void onRefesh(boolean allowRefesh) {
		// Adapters that exist are told to redraw; before the result view is built they are null
		// and skipped.
		super.onRefesh(allowRefesh);
		if(this.albumListAdapter != null) {
			this.albumListAdapter.notifyDataSetChanged();
		}
		if(this.trackListAdapter != null) {
			this.trackListAdapter.notifyDataSetChanged();;
		}
		if(this.announcerListAdapter != null) {
			this.announcerListAdapter.notifyDataSetChanged();
		}
		if(this.radioListAdapter != null) {
			this.radioListAdapter.notifyDataSetChanged();
		}
	}

	private void updateHotWordsView() {
		// The hot-word redraw runs through mHandler's message 0, which is handled outside this
		// class.
		mHandler.sendEmptyMessage(0);
	}
	
	private View getXmlyResultView(LayoutInflater inflater) {
		// Inflated with no parent; initResultViews attaches it to the right-hand layout.
		View view = inflater.inflate(
				R.layout.ximalaya_search_result_layout, 
				null);
		albumListView = (MyFixedListView)
				view.findViewById(R.id.album_listview);
		// Created with no data; refreshXmlyView supplies the items later through setData.
		albumListAdapter =
				new GeneralSearchResultAdapter(
						mContext, 
						0,
						null,
						null, 
						3);
		albumListView.setAdapter(albumListAdapter);
		albumListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent, 
							View view, 
							int position,
							long id) 
					{
						// The album title goes into history first. The track list page is then
						// pushed onto the stack of the host activity; any other host only records
						// history.
						addSearchHistory(albumList.get(position).getAlbumTitle());
						if(getActivity() instanceof MusicActivity)
							FragmentSlideClass.showFragment(
									MusicActivity.peekStackItem(), 
									new TrackListFragment(
											6, 
											albumList.get(position), 
											true)
									);
						else if(getActivity() instanceof FavoriteActivity)
							FragmentSlideClass.showFragment(
									FavoriteActivity.peekStackItem(), 
									new TrackListFragment(
											6, 
											albumList.get(position), 
											true)
									);
					}
		});
		trackListView = (MyFixedListView)
				view.findViewById(R.id.track_listview);
		trackListAdapter =
				new XMLYSearchTrackListAdapter(
						mContext, 
						null, 
						3);
		trackListView.setAdapter(trackListAdapter);
		trackListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
		
		            @Override
					public void onItemClick(
							AdapterView<?> parent, 
							View view, 
							int position,
							long id) 
					{
		            	// The play queue is at most the first three tracks, so when more than
		            	// three exist, position must be below 3 for partList.get(position). Each
		            	// track is cast to SyncMediaItem, and the queue id is "xmly/" plus the
		            	// current time in milliseconds.
		            	addSearchHistory(trackList.get(position).getName());
		            	List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
		            	List partList =
		            			(trackList != null && trackList.size() > 3)
		            			 ? trackList.subList(0, 3) : trackList;
		            	PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
		            			HomeActivity.mContext, 
		            			new PlayAndSyncMusic.PlaySyncParas(
		            					partList, 
		            					(SyncMediaItem)partList.get(position), 
		            					"xmly/" + System.currentTimeMillis(), 
										-1,
		            					position));
					}
			});
		announcerListView = (MyFixedListView)
				view.findViewById(R.id.announcer_listview);
		announcerListAdapter = 
				new GeneralSearchResultAdapter(
						mContext, 
						2,
						null,
						null, 
						3);
		announcerListView.setAdapter(announcerListAdapter);
		announcerListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent, 
							View view, 
							int position,
							long id) 
					{
						
					}
				});
		radioListView = (MyFixedListView)
				view.findViewById(R.id.radio_listview);
		radioListAdapter =
				new XmlyRadioListViewAdapter(
						mContext, 
						null);
		radioListView.setAdapter(radioListAdapter);
		radioListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent, 
							View view, 
							int position,
							long id) 
					{
						// Plays the tapped radio on the current speaker group, using its id, name,
						// cover and 64 AAC URL.
						Log.i(TAG, "<onMyItemClick.onItemClick> play xmly radio");
						addSearchHistory(radioList.get(position).getName());
						XMLYRadio radio = radioList.get(position);
						PlayAndSyncMusic.startPlayXmlyRadioMusic(
								SpeakerManager.getCurrGroup().getGroupFullName(), 
								radio.getId(), 
								radio.getName(), 
								radio.getCoverUrl(), 
								radio.getRate64AacUrl());
					}
				});
		// Each head layout opens its section's "more" page through onClickListener; the announcer
		// head has no case there, so a tap on it only hides the keyboard.
		albumHeadLayout = (RelativeLayout)view.findViewById(R.id.album_head_layout);
		trackHeadLayout = (RelativeLayout)view.findViewById(R.id.track_head_layout);
		announcerHeadLayout = (RelativeLayout)view.findViewById(R.id.announcer_head_layout);
		radioHeadLayout = (RelativeLayout)view.findViewById(R.id.radio_head_layout);
		albumHeadLayout.setOnClickListener(onClickListener);
		trackHeadLayout.setOnClickListener(onClickListener);
		announcerHeadLayout.setOnClickListener(onClickListener);
		radioHeadLayout.setOnClickListener(onClickListener);
		return view;
	}
	
	/**
	 * Each helper below looks its view up again in myView by id; the "more" helpers search inside
	 * their head layout.
	 */
	private void setAlbumHeadVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.album_head_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.album_head_layout).setVisibility(View.GONE);
		}
	}
	
	private void setTrackHeadVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.track_head_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.track_head_layout).setVisibility(View.GONE);
		}
	}
	private void setAnnouncerHeadVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.announcer_head_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.announcer_head_layout).setVisibility(View.GONE);
		}
	}
	
	
	private void setRadioHeadVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.radio_head_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.radio_head_layout).setVisibility(View.GONE);
		}
	}
	
	private void setAlbumMoreVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.album_head_layout).findViewById(R.id.album_more_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.album_head_layout).findViewById(R.id.album_more_layout).setVisibility(View.GONE);
		}
	}
	private void setTrackMoreVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.track_head_layout).findViewById(R.id.track_more_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.track_head_layout).findViewById(R.id.track_more_layout).setVisibility(View.GONE);
		}
	}
	private void setAnnouncerMoreVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.announcer_head_layout).findViewById(R.id.announcer_more_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.announcer_head_layout).findViewById(R.id.announcer_more_layout).setVisibility(View.GONE);
		}
	}
	private void setRadioMoreVisible(boolean isVisible) {
		if(isVisible){
			myView.findViewById(R.id.radio_head_layout).findViewById(R.id.radio_more_layout).setVisibility(View.VISIBLE);
		}else{
			myView.findViewById(R.id.radio_head_layout).findViewById(R.id.radio_more_layout).setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * Returns early when myView is null. Each section follows the same rule: zero items hide the
	 * head; one to three show the head without "more"; over three show both. Row height is
	 * dip2px(65) times the size, capped at three rows.
	 */
	private synchronized void refreshXmlyView(
			List<XMLYAlbum> albumList,
			List<XMLYTrack> trackList,
			List<XMLYAnnouncer> announcerList,
			List<XMLYRadio> radioList)
	{
		if(myView == null) {
			Log.e(TAG, "<refreshXmlyView> myView is null");
			return;
		}
		// Made visible first, because the no-result branch at the end acts only when the result
		// view is visible.
		if(resultView != null && resultView.getVisibility() == View.GONE) 
			resultView.setVisibility(View.VISIBLE);
		
		if(albumList.size() == 0) {
			setAlbumHeadVisible(false);
		}else if(albumList.size() > 0 && albumList.size() <= 3){
			setAlbumHeadVisible(true);
			setAlbumMoreVisible(false);
		}else if(albumList.size() > 3){
			setAlbumHeadVisible(true);
			setAlbumMoreVisible(true);
		}
		LinearLayout.LayoutParams albumLp = (LinearLayout.LayoutParams) albumListView.getLayoutParams();
		if(albumList.size() <= 3){
			// Five albums fall in the else branch: the height is three rows and the extra items
			// are reached through "more".
			albumLp.height = ImageProgressClass.dip2px(mContext, 65)*albumList.size();
		}else{
			albumLp.height = ImageProgressClass.dip2px(mContext, 65)*3;
		}
		albumListView.setLayoutParams(albumLp);
		albumListAdapter.setData(
				getGeneralListItemsFromAlbumList(albumList),
				albumList);
		albumListAdapter.notifyDataSetChanged();
		
		if(trackList.size() == 0){
			setTrackHeadVisible(false);
		}else if(trackList.size() > 0 && trackList.size() <= 3){
			setTrackHeadVisible(true);
			setTrackMoreVisible(false);
		}else if(trackList.size() > 3){
			setTrackHeadVisible(true);
			setTrackMoreVisible(true);
		}
		LinearLayout.LayoutParams trackLp = (LinearLayout.LayoutParams) trackListView.getLayoutParams();
		if(trackList.size() <= 3){
			trackLp.height = ImageProgressClass.dip2px(mContext, 65)*trackList.size();
		}else{
			trackLp.height = ImageProgressClass.dip2px(mContext, 65)*3;
		}
		trackListView.setLayoutParams(trackLp);
		trackListAdapter.setData(trackList);
		trackListAdapter.notifyDataSetChanged();
		
		if(announcerList.size() == 0){
			setAnnouncerHeadVisible(false);
		}else if(announcerList.size() > 0 && announcerList.size() <= 3){
			setAnnouncerHeadVisible(true);
			setAnnouncerMoreVisible(false);
		}else if(announcerList.size() > 3){
			setAnnouncerHeadVisible(true);
			setAnnouncerMoreVisible(true);
		}
		LinearLayout.LayoutParams announcerLp = (LinearLayout.LayoutParams) announcerListView.getLayoutParams();
		if(announcerList.size() <= 3){
			announcerLp.height = ImageProgressClass.dip2px(mContext, 65)*announcerList.size();
		}else{
			announcerLp.height = ImageProgressClass.dip2px(mContext, 65)*3;
		}
		announcerListView.setLayoutParams(announcerLp);
		announcerListAdapter.setData(
				getGeneralListItemsFromAnnouncerList(announcerList),
				announcerList);
		announcerListAdapter.notifyDataSetChanged();
		
		// Results from onSearchResultUpdate hold at most three radios, so the "more" row comes
		// from hasMoreRadioSearchResult rather than from the size.
		if(radioList.size() == 0){
			setRadioHeadVisible(false);
		}else if(radioList.size() > 0 && radioList.size() <= 3){
			setRadioHeadVisible(true);
			if(hasMoreRadioSearchResult) setRadioMoreVisible(true);
			else setRadioMoreVisible(false);
		}else if(radioList.size() > 3){
			setRadioHeadVisible(true);
			setRadioMoreVisible(true);
		}
		LinearLayout.LayoutParams radioLp = (LinearLayout.LayoutParams) radioListView.getLayoutParams();
		if(radioList.size() <= 3){
			radioLp.height = ImageProgressClass.dip2px(mContext, 65)*radioList.size();
		}else{
			radioLp.height = ImageProgressClass.dip2px(mContext, 65)*3;
		}
		radioListView.setLayoutParams(radioLp);
		// The radio adapter takes ready-made list items through setList, not a raw list with
		// setData.
		radioListAdapter.setList(getGeneralListItemsFromRadioList(radioList));
		radioListAdapter.notifyDataSetChanged();
		
		// With all four sections empty, the no-result text shows and the scroll view jumps to the
		// top; otherwise the text is hidden.
		if( albumList.size() == 0 && 
			trackList.size() == 0 && 
			announcerList.size() == 0 && 
			radioList.size() == 0) {
			if(resultView != null && resultView.getVisibility() == View.VISIBLE){
				noResultTextView.setVisibility(View.VISIBLE);
				scrollViewResult.fullScroll(ScrollView.FOCUS_UP); 
			}
		}
		else {
			noResultTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by all four head layouts; the view id picks which "more" page to open.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 收起键盘
			InputMethodManager imm = (InputMethodManager) MusicActivity.searchEditText.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard on MusicActivity.searchEditText is hidden, then the calling thread
			// pauses 100 ms before the page switch.
			if (imm != null){
				imm.hideSoftInputFromWindow(MusicActivity.searchEditText.getWindowToken(), 0);	   
				try {  
					Thread.sleep(100);  
				} catch (Exception e) { 
				}		
			}	
			switch(v.getId()) {
			// The album head passes 0 with the current searchKey, the track head passes 1 and the
			// radio head passes 3. Each page is pushed only when the host is MusicActivity or
			// FavoriteActivity.
			case R.id.album_head_layout:
				if(getActivity() instanceof MusicActivity)
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(), 
							new XMLYSearchResultMoreFragment(
									0, 
									searchKey)
					);
				else if(getActivity() instanceof FavoriteActivity)
					FragmentSlideClass.showFragment(
							FavoriteActivity.peekStackItem(), 
							new XMLYSearchResultMoreFragment(
									0, 
									searchKey)
					);
				break;
			case R.id.track_head_layout:
				if(getActivity() instanceof MusicActivity)
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(), 
							new XMLYSearchResultMoreFragment(
									1, 
									searchKey)
					);
				else if(getActivity() instanceof FavoriteActivity)
					FragmentSlideClass.showFragment(
							FavoriteActivity.peekStackItem(), 
							new XMLYSearchResultMoreFragment(
									1, 
									searchKey)
					);
				break;
			case R.id.radio_head_layout:
				if(getActivity() instanceof MusicActivity)
					FragmentSlideClass.showFragment(
							MusicActivity.peekStackItem(), 
							new XMLYSearchResultMoreFragment(
									3, 
									searchKey)
					);
				else if(getActivity() instanceof FavoriteActivity)
					FragmentSlideClass.showFragment(
							FavoriteActivity.peekStackItem(), 
							new XMLYSearchResultMoreFragment(
									3, 
									searchKey)
						);
				break;
			}
		}
	};
	
	/**
	 * A null source gives null, and an empty one gives an empty list. The subtitle is the
	 * announcer's nickname, while the artist name is only logged, and each item keeps its album as
	 * its object.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromAlbumList(List<XMLYAlbum> src) {
		if(src == null) return null;
		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		int n = src.size();
		for(int i = 0; i < n; i++) {
			Log.i(TAG, "<getGeneralListItemsFromAlbumList> " + 
					"(" + src.get(i).getAlbumTitle() + ", " + 
					src.get(i).getArtistName() + ", " + 
					src.get(i).getCoverUrlSmall() + 
					")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(src.get(i).getAlbumTitle());
			item.setSubTitle(src.get(i).getAnnouncer().getNickName());
			item.setlogOnline(src.get(i).getCoverUrlSmall());
			item.setIcon(R.drawable.list_enter);
			item.setObject(src.get(i));
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Same mapping for tracks, with the artist as subtitle and no icon.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromTrackList(List<XMLYTrack> src) {
		if(src == null) return null;
		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		int n = src.size();
		for(int i = 0; i < n; i++) {
			Log.i(TAG, "<getGeneralListItemsFromTrackList> " + 
					"(" + src.get(i).getName() + ", " + 
					src.get(i).getArtist() + ", " + 
					src.get(i).getCoverUrlSmall() + 
					")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(src.get(i).getName());
			item.setSubTitle(src.get(i).getArtist());
			item.setlogOnline(src.get(i).getCoverUrlSmall());
			item.setObject(src.get(i));
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Announcers get only a title (nickname) and an avatar image, with no subtitle or icon.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromAnnouncerList(List<XMLYAnnouncer> src) {
		if(src == null) return null;
		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		int n = src.size();
		for(int i = 0; i < n; i++) {
			GeneralListItem item = new GeneralListItem();
			item.setTitle(src.get(i).getNickName());
			item.setlogOnline(src.get(i).getAvatarUrl());
			item.setObject(src.get(i));
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Radios use the program name as subtitle and the music_list_more icon.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromRadioList(List<XMLYRadio> src) {
		if(src == null) return null;
		List<GeneralListItem> list = new ArrayList<GeneralListItem>();
		int n = src.size();
		for(int i = 0; i < n; i++) {
			Log.i(TAG, "<getGeneralListItemsFromAlbumList> " + 
					"(" + src.get(i).getRadioName() + ", " +
					src.get(i).getCoverUrlSmall() + 
					")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(src.get(i).getRadioName());
			item.setSubTitle(src.get(i).getProgramName());
			item.setlogOnline(src.get(i).getCoverUrlSmall());
			item.setIcon(R.drawable.music_list_more);
			item.setObject(src.get(i));
			list.add(item);
		}
		return list;
	}
	
	/**
	 * True only once all three replies for the current key have been stored.
	 */
	private boolean isGetAllSearchResult() {
		return isGetAlbumSearchResult && isGetTrackSearchResult && isGetRadioSearchResult;
	}
	
	/**
	 * Called at the start of getSearchAll, before any query is issued.
	 */
	private void initSearchResultState() {
		isGetAlbumSearchResult = false;
		isGetTrackSearchResult = false;
		isGetRadioSearchResult = false;
	}

}
