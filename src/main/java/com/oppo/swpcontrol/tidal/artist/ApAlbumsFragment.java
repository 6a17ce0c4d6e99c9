/*
 * Shows the first few albums of a list as a grid of square cover cells, with the list, grid,
 * adapter, root view, column count and item cap all held in static fields shared by every
 * instance. A host calls showInstance to put a fresh fragment in a container, then setAlbumLists
 * to fill the shared list and refresh to hide the spinner and redraw. onCreateView inflates the
 * layout, and initView attaches the adapter and sets the column count and spacing. The adapter
 * reads the static list, column count and cap on every call, so the static initView(int,int) can
 * change the live grid. Cell clicks and long clicks go to listeners from the search package, which
 * get the whole list and the position.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.MyGridView;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ApAlbumsFragment extends Fragment{
    // This View
    static View myView;

    // Tag For Debug !
    public static final String TAG = ApAlbumsFragment.class.getSimpleName();
    /**
     * Returns the fragment already registered under TAG in this manager if there is one, and
     * numColumns is then ignored; otherwise newInstance builds one and sets the shared column
     * count.
     */
    public static ApAlbumsFragment getInstance(FragmentManager fm,int numColumns) {
        ApAlbumsFragment fragment = (ApAlbumsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = newInstance(fm,numColumns);
        }
        return fragment;
    }

    /**
     * Assigned only in onCreateView, so showNetworkError needs the view to exist first.
     */
    private LinearLayout networkError;
    
    public void showNetworkError(boolean error){
        if(error){
            networkError.setVisibility(View.VISIBLE);
        }else{
            networkError.setVisibility(View.GONE);
        }
    }
    
    public void hideLoading(){
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    /**
     * Stores numColumns in the static field, so it changes the grid of any instance whose view is
     * built afterwards.
     */
    public static ApAlbumsFragment newInstance(FragmentManager fm ,int numColumns) {
        ApAlbumsFragment fragment = new ApAlbumsFragment();
        mnumColumns = numColumns;
        return fragment;
    }


    /**
     * Always builds a new fragment and replaces the container's content with it under TAG, so the
     * result of the lookup above is overwritten. commit only schedules the transaction, so the cap
     * set below is in place before the view is built and getCount first runs.
     */
    public static ApAlbumsFragment showInstance(FragmentManager fm,int containerViewId,int numColumns, int gridlen) {
        ApAlbumsFragment fragment = (ApAlbumsFragment) fm
                .findFragmentByTag(TAG);
        Log.d(TAG, "new a fragment");
        fragment = ApAlbumsFragment.newInstance(fm, numColumns);
        fm.beginTransaction()
                .replace(containerViewId, fragment, TAG)
                .commit();
        mgridlen = gridlen;
        return fragment;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set layout of this Fragment
        myView = inflater.inflate(R.layout.fragment_tidal_editorialalbumfragment, container,
                false);
        networkError = (LinearLayout) myView.findViewById(R.id.networkerror);
        // Kept for the adapter, which uses it to inflate cells and to start Picasso loads.
        mcontext = getActivity();
        mcontainer = container;
        initView();
        return myView;
    }
    Context mcontext;
    private ViewGroup mcontainer;
    static MyGridView mAlbumGridView;
    public static List<Album> mAlbumList;
    public static  MyAlbumsAdapter mAlbumAdapter;
    /**
     * Defaults: two columns, and at most four albums shown however long the list is.
     */
    static int mnumColumns = 2;
    static int mgridlen = 4;
    void initView(){
        mAlbumGridView = (MyGridView) myView.findViewById(R.id.albumsgridview);
        mAlbumAdapter = new MyAlbumsAdapter();
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
        mAlbumGridView.setPadding(20, 20, 20 ,20);
        mAlbumGridView.setVerticalSpacing(40);
        mAlbumGridView.setHorizontalSpacing(40);
        
        mAlbumGridView = (MyGridView) myView.findViewById(R.id.albumsgridview);
        
        // The spinner shows only while the shared list is empty; a list filled before the view
        // existed hides it at once.
        if(mAlbumList != null && mAlbumList.size() > 0){
            myView.findViewById(R.id.loading).setVisibility(View.GONE);
        }else{
            myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Needs onCreateView to have run at least once, since the grid field is null until then.
     * Setting the adapter again makes the grid rebuild its cells with the new column count and
     * cap.
     */
    public static void initView( int numColumns, int gridlen){
        mnumColumns = numColumns;
        mgridlen = gridlen;
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
    }
    
    /**
     * Copies the items into the shared list, reusing the list object if it exists, so later
     * changes to the caller's list do not show. Null or empty input leaves an empty list. The
     * adapter is not notified here; refresh must follow.
     */
    public void setAlbumLists(final List<Album> albumlists) {
        if (albumlists != null && albumlists.size() > 0) {
            if (mAlbumList == null) {
                mAlbumList = new ArrayList<Album>();
            } else {
                mAlbumList.clear();
            }
            for (Album al : albumlists) {
                mAlbumList.add(al);
            }
        } else {
            if (mAlbumList == null) {
                mAlbumList = new ArrayList<Album>();
            } else {
                mAlbumList.clear();
            }
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * setAlbumLists must have run first so that mAlbumList is not null when its size is read.
     */
    public void refresh(){
        Log.d(TAG, "refresh the listsize is " + mAlbumList.size());
        myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mAlbumAdapter.notifyDataSetChanged();
    }

    public void onResume() {
        Log.d(TAG, "onresume");
        // Sets the activity's bars for this screen before the base class resumes.
        TidalMainActivity.initBarsVisibility(this);
        super.onResume();
    }
    /**
     * Cached in the cell's tag so a recycled cell skips the findViewById lookups.
     */
    class ViewHolder{
        ImageView cover;
        TextView maininfo;
        TextView subinfo;
    }
    
    class MyAlbumsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Caps the count at mgridlen: 10 albums with a cap of 4 gives 4, 3 albums gives 3, and
            // no list gives 0.
            int len = ((null == mAlbumList) ? 0 : mAlbumList.size());
            len = len > mgridlen ? mgridlen : len;
            Log.i(TAG , "the playlists size is " + len);
            return len;
        }

        @Override
        public Object getItem(int arg0) {
            return mAlbumList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean needRefresh = false;
            // During a MyGridView measure pass a recycled cell is returned as it is, so no covers
            // are reloaded just to measure.
            if(parent instanceof MyGridView && convertView != null){
                if(((MyGridView)parent).isMeasure()){
                    return convertView;
                }
            }
            // Set when position 0 is asked for while the grid is scrolled past its first item and
            // the parent has no children yet. An untagged recycled cell is then not inflated
            // again, and the binding below is skipped.
            if(mAlbumGridView.getFirstVisiblePosition() != 0 && position == 0 && parent.getChildCount() == position){
                needRefresh = true;
            }
            Log.i(TAG , "the getview position is " + position);
            ViewHolder holder = null;
            if(convertView != null && convertView.getTag() != null){
                holder = (ViewHolder) convertView.getTag();
            }else{
                if(!needRefresh || convertView == null){
                    convertView = LayoutInflater.from(mcontext).inflate(
                           R.layout.tidal_whatsnew_albums_gridview_item, null);
                    holder = new ViewHolder();
                    holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                    holder.maininfo = (TextView) convertView.findViewById(R.id.albummaininfo);
                    holder.subinfo = (TextView) convertView.findViewById(R.id.albumsubinfo);
                    convertView.setTag(holder);
                }
            }
            // Cell side in pixels is the screen width minus the 20 px padding per side and 40 px
            // spacing between columns, shared evenly; with a 1080 px screen and 2 columns that is
            // (1080 - 40 - 40) / 2 = 500 px.
            int len = (getResources().getDisplayMetrics().widthPixels - 2*20 - (mnumColumns-1)*40) / mnumColumns;
            Log.i(TAG , "the getview holder.cover.getWidth():"  + len);
            // Both sides get the computed length, so covers are square.
            holder.cover.setLayoutParams(new LinearLayout.LayoutParams(len, len));

            
            if(!needRefresh || convertView == null){
                // The placeholder goes in first so a recycled cell does not show the previous
                // album's cover while Picasso loads. The artist line shows the literal text "null"
                // when the album has no artist.
                holder.cover.setImageDrawable(getResources().getDrawable(R.drawable.tidal_album_placeholder_small));
                holder.maininfo.setText(mAlbumList.get(position).getTitle());
                holder.subinfo.setText(mAlbumList.get(position).getArtist() == null ? "null" :
                    mAlbumList.get(position).getArtist().getName());
                Picasso.with(mcontext)
                .load(Tidal.getAlbumCoverUrl(mAlbumList.get(position).getCover()))
                .placeholder(R.drawable.tidal_album_placeholder_small)
                .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
                .centerInside()
                .error(R.drawable.tidal_album_placeholder_small)
                .tag(TAG)
                .into(holder.cover);
                Log.d(TAG,"url is "+mAlbumList.get(position).getCover());
                // Listeners are made again on every bind so they carry the current position; the
                // click listener gets the code 3.
                convertView.setOnTouchListener(new TidalOnTouchListener(new Album(),convertView));
                convertView.setOnClickListener(new TidalOnClickListener(((TidalMainActivity)getActivity()),position,mAlbumList,3));
                convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext,position,mAlbumList,true));
                
            }
            return convertView;
        }
        
    }
    
    class MyAlbumGridViewOnItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Log.d(TAG, "TracksFromWhichFragmentClass is FROM_APPEARSON!");
            TracksFragment.changeToTrackFragment(
                    3,
                    (TidalMainActivity) getActivity(),
                    mAlbumList.get(arg2).getTitle(),
                    mAlbumList.get(arg2).getCover(), null,
                    mAlbumList.get(arg2).getId(), mAlbumList.get(arg2)
                            .getArtist().getId(), mAlbumList.get(arg2)
                            .getGenre(), mAlbumList.get(arg2).getUrl(),
                    mAlbumList.get(arg2).getArtist().getName(), mAlbumList
                            .get(arg2).getReleaseDate(), mAlbumList.get(arg2)
                            .getCopyright());
        }
    }
}
