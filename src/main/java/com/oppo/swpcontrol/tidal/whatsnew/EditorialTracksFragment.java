/*
 * Shows a short, capped list of Tidal tracks in a fragment. Callers create or swap in the fragment
 * through the static factories, fill it with setTracksList, then call refresh so the adapter
 * redraws and the loading view hides. Static fields carry the column count, the row cap and the
 * display type from the factory calls into the instance and its adapter, so every instance shares
 * them and the last factory call wins. The adapter reads the fragment's mTracksList directly and
 * binds each row's title, artist-album line, duration, cover and click, touch and long-click
 * handlers.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.MyListView;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EditorialTracksFragment extends Fragment {
    public static final String TAG = EditorialTracksFragment.class.getSimpleName();
    public List<Track> mTracksList;
    public MyTracksListAdapter mTracksListAdapter;
    MyListView mTracksListView;
    Context mcontext;
    /**
     * Static, so newInstance overwrites it for every instance of this class.
     */
    static int mnumColumns = 2;
    /**
     * Upper bound on the rows getCount reports; set by showInstance and shared by all instances.
     */
    static int mgridlen = 4;
    /**
     * When equal to "ARTIST", rows get the long-click listener built with the extra true flag; the
     * four-argument showInstance clears it to "".
     */
    public static String type = "ARTIST";
    private LinearLayout networkError;
    private ViewGroup mcontainer;

    /**
     * Static, so the most recently created view is the one hideLoading and initView operate on.
     */
    static View myView;

    /**
     * Reuses the fragment already registered under TAG, otherwise builds one; either way no
     * transaction is run here.
     */
    public static EditorialTracksFragment getInstance(FragmentManager fm, int numColumns) {
        EditorialTracksFragment fragment = (EditorialTracksFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = newInstance(fm, numColumns);
        }
        return fragment;
    }

    public static EditorialTracksFragment newInstance(FragmentManager fm, int numColumns) {
        EditorialTracksFragment fragment = new EditorialTracksFragment();
        mnumColumns = numColumns;
        return fragment;
    }

    /**
     * Always builds a new fragment and replaces whatever occupies container id with it under TAG.
     * commit() only schedules the transaction, so mgridlen and type set afterwards are in place
     * before onCreateView runs.
     */
    public static EditorialTracksFragment showInstance(FragmentManager fm, int id, int nums, int gridlen) {
        EditorialTracksFragment fragment = (EditorialTracksFragment) fm.findFragmentByTag(TAG);
        Log.d(TAG, "new a fragment");
        fragment = newInstance(fm, nums);
        fm.beginTransaction().replace(id, fragment, TAG).commit();
        mgridlen = gridlen;

        type = "";
        return fragment;
    }
    /**
     * Same as the four-argument form, but the caller chooses type, which later picks the
     * long-click listener variant.
     */
    public static EditorialTracksFragment showInstance(FragmentManager fm, int id, int nums, int gridlen, String typeshow) {
        EditorialTracksFragment fragment = (EditorialTracksFragment) fm.findFragmentByTag(TAG);
        Log.d(TAG, "new a fragment");
        fragment = newInstance(fm, nums);
        fm.beginTransaction().replace(id, fragment, TAG).commit();
        mgridlen = gridlen;
        type = typeshow;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        myView = inflater.inflate( R.layout.fragment_tidal_editorialtracksfragemnt, container, false);
        networkError = (LinearLayout) myView.findViewById(R.id.networkerror);
        // Row inflation and image loading use this activity-level context rather than the
        // inflater's.
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
        initView();
        Log.d(TAG, "oncreateview");
        return myView;
    }

    /**
     * Copies the input into the fragment's own list, reusing the existing list object when there
     * is one. Null or empty input leaves an empty list. The adapter is not notified here; call
     * refresh afterwards.
     */
    public void setTracksList(List<Track> list) {

        if (list != null && list.size() > 0) {
            if (mTracksList == null) {
                mTracksList = new ArrayList<Track>();
            } else mTracksList.clear();
            for (Track add : list) {
                mTracksList.add(add);
            }
            return;
        }
        if (mTracksList == null) {
            mTracksList = new ArrayList<Track>();
        } else mTracksList.clear();
    }

    /**
     * networkError is only assigned in onCreateView, so this must not be called before the view
     * exists.
     */
    public void showNetworkError(boolean show){
        if(show){
            networkError.setVisibility(View.VISIBLE);
        } else {
            networkError.setVisibility(View.GONE);
        }
    }

    public void hideLoading(){
        if(myView != null && myView.findViewById(R.id.loading) != null){
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }

    /**
     * If tracks were supplied before the view was built, the loading indicator is hidden at once;
     * otherwise it stays visible until hideLoading or refresh.
     */
    void initView() {
        Log.d(TAG, "initview called");
        mTracksListView = (MyListView) myView.findViewById(R.id.trackslistview);
        mTracksListAdapter = new MyTracksListAdapter();
        mTracksListView.setAdapter(mTracksListAdapter);
        if (mTracksList != null && mTracksList.size() > 0) {
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        } else {
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onresume");
        TidalMainActivity.initActionBarVisibility(this);
        super.onResume();
        if(mTracksListAdapter != null){
            mTracksListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    public class MyTracksListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Caps the row count at mgridlen: 10 tracks with mgridlen 4 gives 4 rows, while 3
            // tracks gives 3.
            int len = mTracksList == null ? 0 : mTracksList.size();
            if (len > mgridlen) len = mgridlen;
            return len;
        }

        @Override
        public Object getItem(int position) {
            // Positions come from getCount, so they never exceed the cap or the list size.
            return mTracksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // While the MyListView parent reports it is measuring, a recycled view is returned as
            // is, skipping the rebinding and image load below.
            if(parent instanceof MyListView){
                if(convertView != null){
                    if (((MyListView) parent).isMeasure()) {
                        return convertView;
                    }
                }
            }
            ViewHolder holder;
            // A recycled view without a holder tag is treated like a missing one and replaced by a
            // fresh inflation.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.tidal_whatsnew_tracklist_item, null);
                holder.trackcover = (ImageView) convertView.findViewById(R.id.trackcover);
                holder.trackname = (TextView) convertView.findViewById(R.id.trackname);
                holder.trackinfo = (TextView) convertView.findViewById(R.id.trackinfo);
                holder.tracktime = (TextView) convertView.findViewById(R.id.tracktime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.trackname.setText(mTracksList.get(position).getTitle());
            // The info line is shown only when both the artist and album objects exist; otherwise
            // it is cleared so a recycled row does not keep stale text.
            if (mTracksList.get(position).getTidalArtistClass() != null &&
                    mTracksList.get(position).getTidalAlbumClass() != null) {
                holder.trackinfo.setText(mTracksList.get(position).getArtist() + " - " + mTracksList.get(position).getAlbum());
            } else {
                holder.trackinfo.setText("");
            }
            // The track duration is turned into display text by DataHelper before being shown.
            String times = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position).getTidalDuration());
            holder.tracktime.setText(times);
            // Loads are tagged with TAG so onDestroyView can cancel pending requests; the
            // placeholder shows while loading and on error.
            Picasso.with(mcontext)
                    .load(mTracksList.get(position).getSmallCoverUrl())
                    .placeholder(R.drawable.tidal_album_placeholder_small)
                    .error(R.drawable.tidal_album_placeholder_small)
                    .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
                    .centerInside()
                    .tag(TAG)
                    .into(holder.trackcover);
            Log.d(TAG, "getview position is " + position);
            Log.d(TAG, "url is " + mTracksList.get(position).getSmallCoverUrl());
            // Both branches set all three styles, so a recycled row never keeps the grey or normal
            // look of its previous track.
            if (mTracksList.get(position).isCanPlay()) {
                holder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameText);
                holder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoText);
                holder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeText);
            } else {
                holder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameTextGrey);
                holder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoTextGrey);
                holder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeTextGrey);
            }
            // Listeners are rebuilt on every bind, replacing the ones attached for the row's
            // previous position.
            convertView.setOnTouchListener(new TidalOnTouchListener(new Track(), convertView));
            // The click listener receives the whole list plus this row's position, not just one
            // track.
            convertView.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(), position, mTracksList, 1));
            if ( "ARTIST".equals(type) ) {
                convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mTracksList, true));
            } else {
                convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mTracksList));
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Log.w(TAG, "notifyDataSetChanged called");
        }

        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
            Log.w(TAG, "notifyDataSetInvalidated called");
        }
    }

    /**
     * Creates and attaches the adapter if missing, hides the loading view and redraws.
     * mTracksListView is set in initView, so this requires onCreateView to have run.
     */
    public void refresh() {
        if (mTracksListAdapter == null){
            mTracksListAdapter = new MyTracksListAdapter();
        }
        if (mTracksListView.getAdapter() == null) {
            mTracksListView.setAdapter(mTracksListAdapter);
        }
        hideLoading();
        mTracksListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView(){
        // Cancels outstanding cover loads tagged TAG before the view hierarchy is torn down.
        Picasso.with(getActivity()).cancelTag(TAG);
        super.onDestroyView();
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        ImageView trackcover;
        TextView trackname;
        TextView trackinfo;
        TextView tracktime;
    }

}
