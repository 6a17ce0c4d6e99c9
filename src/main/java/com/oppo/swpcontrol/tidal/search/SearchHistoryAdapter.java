/*
 * Renders the search history rows: each row is a map read from the history database, using the
 * keys "name", "type" and "artist". A row whose "type" is null is a plain query text. "ARTIST",
 * "ALBUM", "TRACK" and "PLAYLIST" rows each get their own icon and padding, and only album and
 * track rows show the artist line. Touching any row hides the soft keyboard but returns false, so
 * the ListView still performs its normal item click, which SearchHistoryFragment handles.
 */
package com.oppo.swpcontrol.tidal.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

import java.util.List;
import java.util.Map;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext = null;
    private Activity mActivity = null;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private List<Map<String, Object>> mList = null;

    public SearchHistoryAdapter(Context context, Activity activity,
            List<Map<String, Object>> list) {

        mContext = context;
        mActivity = activity;
        mList = list;
    }

    public int getCount() {
        return mList.size() > 0 ? mList.size() : 0;
    }

    public Object getItem(int position) {
        // Rows are not exposed through getItem or getItemId. SearchHistoryFragment reads the row
        // map through getList() instead.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Does not refresh the list by itself. Callers follow it with notifyDataSetChanged, as
     * SearchHistoryFragment does when clearing.
     */
    public void setList(List<Map<String, Object>> list) {
        mList = list;
    }

    public List<Map<String, Object>> getList() {
        return mList;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tidal_search_history_item, null);
        ImageView cover = (ImageView)view.findViewById(R.id.cover);
        TextView mName =(TextView)view.findViewById(R.id.search_history_item);
        TextView mArtist =(TextView)view.findViewById(R.id.artist_name);
        // The null check comes first so that query-only entries never reach the equals calls
        // below.
        if(mList.get(position).get("type") == null){
            cover.setImageResource(R.drawable.tidal_search_history_logo);
            mName.setText((String)mList.get(position).get("name"));
            // The right padding of 100 reserves space at the row's end when the artist line is
            // hidden.
            mName.setPadding(0, 11, 100, 11);
            mArtist.setVisibility(View.GONE);
        }else 
        if(((String)mList.get(position).get("type")).equals("ARTIST")){
            cover.setImageResource(R.drawable.tidal_auto_search_artist);
            mName.setText((String)mList.get(position).get("name"));
            mName.setPadding(0, 11, 100, 11);
            mArtist.setVisibility(View.GONE);
        }else if(((String)mList.get(position).get("type")).equals("ALBUM")){
            cover.setImageResource(R.drawable.tidal_type_albums);
            cover.setPadding(14, 10, 12, 10);
            mName.setText((String)mList.get(position).get("name"));
            mArtist.setText((String)mList.get(position).get("artist"));
        }else if(((String)mList.get(position).get("type")).equals("TRACK")){
            cover.setImageResource(R.drawable.tidal_auto_search_album);
            mName.setText((String)mList.get(position).get("name"));
            mArtist.setText((String)mList.get(position).get("artist"));
        }else if(((String)mList.get(position).get("type")).equals("PLAYLIST")){
            cover.setImageResource(R.drawable.tidal_icn_playlist);
            cover.setPadding(21, 10, 12, 10);
            mName.setText((String)mList.get(position).get("name"));
            mName.setPadding(8, 11, 100, 11);
            mArtist.setVisibility(View.GONE);
        }
        // Fires on every touch event, including the first down. Returning false leaves the event
        // to the row and the ListView, so item clicks still arrive.
        view.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mInputMethodManager =
                        (InputMethodManager) mActivity.getSystemService("input_method");
                View focus = mActivity.getCurrentFocus();
                if (focus != null) {
                    mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                return false;
            }});
        return view;
        
    }



}
