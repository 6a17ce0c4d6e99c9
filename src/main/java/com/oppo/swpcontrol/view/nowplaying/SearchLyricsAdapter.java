/*
 * Feeds the lyrics song search list: each SyncMediaItem becomes a row with its name and an
 * "artist-album" line, and tracks that cannot play are dimmed. With no tracks, it shows zero rows
 * when searchTextNullFlag is set. Otherwise it shows one placeholder row, which is a no-result
 * message when noSearchResult is set and a hidden loading view when it is not. It also implements
 * ExpandInterface by storing an expanded position and reporting whether each track can play. Each
 * inflated track row is kept in itemlist at its position.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ExpandInterface;

import java.util.ArrayList;
import java.util.List;

public class SearchLyricsAdapter extends BaseAdapter implements ExpandInterface{
	public static final String TAG = "SearchLyricsAdapter";
	/**
	 * May be null or empty; both cases are treated as having no results.
	 */
	List<SyncMediaItem> mplaylistTracks;
	private Context mContext;
	/**
	 * Null means no result message is set, so the hidden loading placeholder is shown. Any other
	 * value is the query text that is wrapped by the prefix and suffix below.
	 */
	private String noSearchResult;
	private final String no_search_result_prefix = "未找到与“";
	private final String no_search_result_suffix = "”相关的内容";
    private Boolean searchTextNullFlag = false ;
    private ArrayList<View> itemlist;
    boolean isalumplaylist =false;
    boolean isNoMore;
	public SearchLyricsAdapter(Context mContext) {
		this.mContext = mContext;
		this.isalumplaylist=false;
	}

	public SearchLyricsAdapter(Context mContext, List<SyncMediaItem> mPlaylistTracks) {
		this.mContext = mContext;
		this.mplaylistTracks = mPlaylistTracks;
		this.isalumplaylist=false;
		noSearchResult = null;
	}

	public SearchLyricsAdapter(Context mContext, boolean isalumplaylist, boolean isNoMore) {
		this.mContext = mContext;
		this.isalumplaylist = isalumplaylist;
		noSearchResult = null;
		this.isNoMore = isNoMore;
	}

	public void setNoSearchResult(String result) {
		this.noSearchResult = result;
	}

	public void setSonglist(List<SyncMediaItem> mPlaylistTracks){
		mplaylistTracks = mPlaylistTracks;
	}
	

	/**
	 * For example, three tracks give 3; null tracks with the flag false give 1 placeholder; null
	 * tracks with the flag true give 0.
	 */
	@Override
	public int getCount() {
		if (mplaylistTracks != null && mplaylistTracks.size() > 0) {
			return mplaylistTracks.size();
		}else{
			 if(getSearchTextNullFlag()) {
				 return 0;
			 }
			 else{
				 return 1;
			 }
         }
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
			if (mplaylistTracks != null && mplaylistTracks.size() > 0) {
					
					Log.w(TAG, "SearchLyricsAdapter: mplaylistTracks:"+mplaylistTracks.size());
						view = LayoutInflater.from(mContext).inflate(
								R.layout.search_song_item, null);
						TextView Label = (TextView) view
								.findViewById(R.id.music_title);
						Label.setText(mplaylistTracks.get(position).getName());
						TextView singer = (TextView) view
								.findViewById(R.id.subtilte);
						// In album or playlist mode the subtitle is hidden. Otherwise, artist "A"
						// and album "B" show as "A-B".
						if(!isalumplaylist)
							singer.setText(mplaylistTracks.get(position).getArtist()+"-"+mplaylistTracks.get(position).getAlbum());
						else 
							singer.setVisibility(View.GONE);
						// Tracks that cannot play are drawn at 0.3 alpha. The else branch sets
						// full alpha again for playable tracks.
						if(!mplaylistTracks.get(position).isCanPlay()){
							Log.w(TAG, "SearchLyricsAdapter index:"+position+" "+mplaylistTracks.get(position).getName()+" can not play.");
							Label.setAlpha(0.3f);
							singer.setAlpha(0.3f);
						}else{
							Label.setAlpha(1.0f);
							singer.setAlpha(1.0f);
						}
						if(itemlist==null){
							itemlist = new ArrayList<View>();
							}
					
						while (itemlist.size() <= position) itemlist.add(null);
						itemlist.set(position, view);
						// Each row is tagged with its position as an Integer.
						view.setTag(Integer.valueOf(position));

			}else{
					Log.w(TAG, "parseSearchResult: mplaylistTracks null");
					if (noSearchResult != null) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.netease_search_nosearchresult, null);
						TextView noSearchText = (TextView) view
								.findViewById(R.id.no_search_result);
						noSearchText.setText(no_search_result_prefix + noSearchResult
								+ no_search_result_suffix);
						view.setClickable(false);
						// A query of a single space hides the message row while it still takes
						// part in the count.
						if (noSearchResult.equals(" ")) {
							view.setVisibility(View.GONE);
						}
					} else {
						// No result message is set, so a loading view is inflated and hidden.
						view = LayoutInflater.from(mContext).inflate(
								R.layout.nowplaying_search_loading, null);
						view.setVisibility(View.GONE);

					}
					// Placeholder rows take no focus or taps, whichever of the two kinds was
					// built.
					view.setFocusable(false);
					view.setFocusableInTouchMode(false);
					view.setClickable(false);					
				}
		return view;
	}

    public Boolean getSearchTextNullFlag() {
		return searchTextNullFlag;

	}
    public void setSearchTextNullFlag(Boolean flag) {
    	searchTextNullFlag = flag;
       	Log.i(TAG, "this.searchTextNullFlag = " + searchTextNullFlag);
	}	
    
	/**
	 * -1 means no row is expanded.
	 */
	public int current_expand_position = -1;

	@Override
	public int getExpandPosition() {
		return current_expand_position;
	}

	@Override
	public int setExpandPosition(int pos) {
		current_expand_position = pos;
		// Always returns 0 after storing the position.
		return 0;
	}

	@Override
	public boolean getPlaylistSongsCanplay(int position) {
		// Requires a non-null track list and a position within its range.
		return mplaylistTracks.get(position).isCanPlay();
	}
}
