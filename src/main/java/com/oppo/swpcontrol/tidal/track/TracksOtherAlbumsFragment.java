/*
 * Shows the artist's other albums as a grid of square cover tiles. Each onResume asks Tidal for
 * the artist's albums, using the artist album id held in TracksFragment. The static handler
 * receives an album list in a message, filters it into the static ls_Album, and then either
 * refreshes the grid or shows a no-albums message. The grid adapter reads ls_Album for both count
 * and content. It sizes covers from the screen width and column count, loads them with Picasso,
 * and attaches touch, click and long-click listeners to each tile.
 */
package com.oppo.swpcontrol.tidal.track;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TracksOtherAlbumsFragment extends Fragment {
	
	private static final String TAG = "TracksOtherAlbumsFragment";

	/**
	 * Root view from onCreateView; initGridView finds the grid inside it, so inflation must come
	 * first.
	 */
	private View view = null;
	private GridView mGridView = null;
	/**
	 * The handler updates the view and adapter of the fragment instance it refers to, which is
	 * the one the last onCreateView set up.
	 */
	private MyGridViewAdapter mMyGridViewAdapter;
	/**
	 * Activity captured in onCreateView and passed to each tile's long-click listener.
	 */
	private Context mContext = null;
	
	/**
	 * Made visible with a message by the handler when the filtered list is empty, and hidden
	 * otherwise.
	 */
	private TextView text_mOtherAblumsHasNotOtherAlbums;
	
	
	private int size_width = 0;
	
	/**
	 * Static and replaced on every onCreateView; it holds the fragment only weakly.
	 */
	public static TracksOtherAlbumsFragmentHandler mTracksOtherAlbumsFragmentHandler;
	
	/**
	 * The only code the handler acts on; msg.obj must then carry an ArrayList of Album.
	 */
	public static final int MSG_TRACKS_OTHER_ALBUMS_GET_ALBUMS = 0;
	
	
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_tidal_track_otheralbums, null);
		
		text_mOtherAblumsHasNotOtherAlbums = (TextView)view.findViewById(R.id.otherablumshasnototheralbums);
		
		mTracksOtherAlbumsFragmentHandler = new TracksOtherAlbumsFragmentHandler(this);
		
		size_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	size_width = (size_width - 30)/2;
    	
    	mContext = getActivity();
		
		
		// Depends on view, which is inflated above.
		initGridView();
        
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onResume() {
    	
    	TidalMainActivity.initBarsVisibility(this);
    	
    	
    	// Runs on every resume, so the list is requested again each time, using whatever artist
    	// album id TracksFragment holds at that moment.
    	Tidal.getArtistAlbums(TracksFragment.getMartistAlbumsId(),"ALBUMS",9999,0,"ALBUMS_ARTIST_OTHERALBUM");

    	
    	
        super.onResume();
    }
     
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    
    
    /**
     * The column count is chosen before the grid is set up, and getView sizes covers from the same
     * mnumColumns, so the two stay in step.
     */
    private void initGridView() 
    {
        setColumeNumber();
        mMyGridViewAdapter = new MyGridViewAdapter();
        mGridView = (GridView) view.findViewById(R.id.tidal_track_otherablums);
        // getView subtracts this 18 px padding and the 40 px column spacing when it sizes the
        // covers.
        mGridView.setPadding(18, 18, 18, 18);
        mGridView.setNumColumns(mnumColumns);
        mGridView.setVerticalSpacing(40);
        mGridView.setHorizontalSpacing(40);
        mGridView.setAdapter(mMyGridViewAdapter);
        
    }
    
    /**
     * Static and shared by every instance. It is null until the first reply, and getCount treats
     * null as empty. Each reply swaps in a new list rather than changing the old one.
     */
    public static ArrayList<Album> ls_Album;
    /**
     * View holder kept in each tile's tag, so a recycled tile skips the findViewById calls.
     */
    private class OtherAblumsHolderItem 
	{
        ImageView image;
        TextView image_name;
        TextView artist_name;
	}
    
    
    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() 
        {
        	if(ls_Album == null)
        	{
        		return 0;
        	}
            return ls_Album.size();
        }
        
        @Override
        public Object getItem(int position) {
            
            // Every position gives a null item and id 0; getView reads tile data straight from
            // ls_Album.
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            Log.d(TAG,"==========>position is:" + position);
            boolean skipLoad = false;
            /**
             * A request for position 0 can arrive while the first visible position is not 0
             * (e.g. during fast scrolling); such a request does not load the item.
             */
            if (mGridView.getFirstVisiblePosition() != 0 && position == 0 && parent.getChildCount() == position) {
                skipLoad = true;
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            OtherAblumsHolderItem holder = null;
            // A recycled tile that carries a holder is reused as it is. A skipped request keeps
            // its untagged view. Every other case inflates and tags a new tile.
            if (convertView != null && convertView.getTag() != null) {
            	holder = (OtherAblumsHolderItem) convertView.getTag();
            }
            else if (skipLoad && convertView != null) {
                //do nothing;
            }
            else {
                holder = new OtherAblumsHolderItem();
                convertView = inflater.inflate(R.layout.tidal_whatsnew_albums_gridview_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.cover);
                holder.image_name = (TextView) convertView.findViewById(R.id.albummaininfo);
                holder.artist_name = (TextView) convertView.findViewById(R.id.albumsubinfo);
                convertView.setTag(holder);
            }
            
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int columeNumber = mnumColumns;
            
            // The cover is square. For example, a 1080 px screen with 2 columns gives (1080 -
            // 2*18 - 40) / 2 = 502 px per side.
            int holderWidth = (screenWidth - 2 * 18 - (columeNumber - 1) * 40) / columeNumber;
            Log.i(TAG,"the getview holder.cover.getWidth():"+holderWidth);
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(holderWidth, holderWidth));
            
            
            // A skipped request keeps the tile's previous content and listeners; only other
            // requests bind data.
            if (!skipLoad) 
            {
            	
            	// Requests are tagged with TAG. The placeholder and the error image are both the
            	// default grid image, and the image is resized to the cover dimension resource and
            	// centred inside it.
            	Picasso.with(getActivity()).
                load(Tidal.getAlbumDetailCoverUrl(ls_Album.get(position).getCover()))
                .placeholder(R.drawable.tidal_albums_grid_default)
                .error(R.drawable.tidal_albums_grid_default)
                .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
                .centerInside()
                .tag(TAG)
                .into(holder.image);
            	holder.image_name.setText(ls_Album.get(position).getTitle());
            	holder.artist_name.setText(ls_Album.get(position).getArtist().getName());
            	
            	// Listeners are created anew on each bind, so a recycled tile always acts on its
            	// current position in ls_Album.
            	convertView.setOnTouchListener(new TidalOnTouchListener(new Album(),convertView));            	
            	convertView.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(),position,ls_Album,1));
            	convertView.setOnLongClickListener(new TidalOnLongClickListener(mContext,position,ls_Album));
            }
            
            return convertView;
        }
    }

	
    /**
     * Opens the album at the stored position as a new album track view, but only for clicks on the
     * view with id otheralbums_img.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        public MyOnClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.otheralbums_img:
                    TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,(TidalMainActivity)getActivity(), 
                    		ls_Album.get(position).getTitle(), ls_Album.get(position).getCover(),null, ls_Album.get(position).getId(),
                    		ls_Album.get(position).getArtist().getId(), ls_Album.get(position).getGenre(), ls_Album.get(position).getUrl(),ls_Album.get(position).getArtist().getName(), 
                    		ls_Album.get(position).getReleaseDate(), ls_Album.get(position).getCopyright());
                    break;

                default:
                    break;
            }
        }
    }
    
    private int mnumColumns;
    /**
     * Tablets get 3 columns in portrait and 5 in landscape; phones get 2. It is read only during
     * grid setup, so a new column count takes effect only in a newly created fragment.
     */
    private void setColumeNumber()
    {
    	
    	if(ApplicationManager.getInstance().isTablet())
        {
            //tablet
        	if(ApplicationManager.isOrientionPortrait())
        	{
        		mnumColumns = 3;
        	}
        	else
        	{
        		mnumColumns = 5;
        	}
        }
        else
        {
            //phone
        	mnumColumns = 2;
        }
    }
    
    
    /**
     * Static, with a weak reference, so a pending message does not keep a destroyed fragment
     * alive. Messages that arrive after the fragment is collected are dropped.
     */
    public static class TracksOtherAlbumsFragmentHandler extends Handler
    {
    	
    	private final WeakReference<TracksOtherAlbumsFragment> mTracksOtherAlbumsFragment;
    	public TracksOtherAlbumsFragmentHandler(TracksOtherAlbumsFragment tracksOtherAlbumsFragment)
    	{
    		mTracksOtherAlbumsFragment = new WeakReference<TracksOtherAlbumsFragment>(tracksOtherAlbumsFragment);
    	}
    	
    	@Override
    	public void handleMessage(Message msg)
    	{
    		TracksOtherAlbumsFragment tracksOtherAlbumsFragment = mTracksOtherAlbumsFragment.get();
    		if(tracksOtherAlbumsFragment != null)
    		{
    			if(msg.what == MSG_TRACKS_OTHER_ALBUMS_GET_ALBUMS)
    			{
    				// Unchecked cast: msg.obj must be a non-null list of Album, or the size call
    				// below throws.
    				ArrayList<Album> ls_Album1 = (ArrayList<Album>) msg.obj;
    				Log.d(TAG,"ls_Album1 size is;"+ls_Album1.size());
    				ls_Album = new ArrayList<Album>();

    				int Album1Size = ls_Album1.size();
    		    	Log.d(TAG,"TracksFragment.wherefrom is:"+TracksFragment.getWherefrom());
    		    	
    				// Coming from an album, leave that album itself out of the list
    				if(TracksFragment.getWherefrom() == TracksFromWhichFragmentClass.FROM_ALBUMS)
    				{
    					for(int i=0;i<Album1Size;i++)
    		    		{	
    		    			// Any album whose title exactly equals
    		    			// TracksFragment.getCoverExplain() is left out, so releases sharing
    		    			// that title are dropped together. An album with a null title throws
    		    			// here.
    		    			if(!ls_Album1.get(i).getTitle().equals(TracksFragment.getCoverExplain()))
    		    			{
    		    				ls_Album.add(ls_Album1.get(i));
    		    			}
    		    		}	
    				}
    	    		else
    		    	{
    		    		for(int i=0;i<Album1Size;i++)
    		    		{
    		    			ls_Album.add(ls_Album1.get(i));
    		    		}
    		    	} 
    		    	
    				// The message shows both when the reply was empty and when filtering removed
    				// every album.
    				if(ls_Album.size() == 0)
    		    	{
    		    		tracksOtherAlbumsFragment.text_mOtherAblumsHasNotOtherAlbums.setVisibility(View.VISIBLE);
    		    		tracksOtherAlbumsFragment.text_mOtherAblumsHasNotOtherAlbums.setText("This artist doesn't have any other albums available.");
    		    	}
    		    	else
    		    	{
    		    		tracksOtherAlbumsFragment.text_mOtherAblumsHasNotOtherAlbums.setVisibility(View.INVISIBLE);
    		    	}
    		    	// After the swap of ls_Album, getCount and getView read the new list.
    		    	tracksOtherAlbumsFragment.mMyGridViewAdapter.notifyDataSetChanged();
    		    	
    			}
    		}
    		
    	}
    }

}
