/*
 * Shows a section header row, a title with a matching drawable, plus a "more" area. When a touch
 * on that area is released, it opens the full list for that section. A caller uses one of the
 * showInstance overloads, which builds the fragment with title and icon char in its arguments,
 * sets type, path and optionally name or artist id directly on the instance, and replaces a
 * container with it. onCreate restores those direct fields from saved state, onCreateView attaches
 * a mycallback holding title, type and path, and onActivityCreated fills in the header. The
 * callback picks a target fragment by the pair of type and title, and for every pair except the
 * featured ones calls a Tidal request before switching the main activity's content to it.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.ArtistAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.artist.ArtistTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.artist.DiscographyFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.genres.GenresAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.genres.GenresTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.rising.RisingAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.rising.RisingTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.utils.MyRelativeLayout;
import com.oppo.swpcontrol.tidal.utils.ScreenSizeHelper;
import com.oppo.swpcontrol.tidal.utils.Tidal;

/**
 * Instances need the arguments bundle from newInstance or showInstance; a bare constructor leaves
 * mTitle null, and setContent needs it non-null.
 */
public class HeaderFragment extends Fragment {
	private static final String ARG_ICON_CHAR = "iconChar";
	private static final String ARG_TITLE = "title";
	public static final String TAG = HeaderFragment.class.getSimpleName();

	private char mIconChar;
	private String mTitle;

	private TextView mIconFontTextView;
	private TextView mTitleTextView;
	private MyRelativeLayout headermorelayout;
	private TextView more;
	/**
	 * Static, so all instances share it; each onCreate overwrites it with
	 * TidalMainActivity.mContext, and setMoreTouchedBG reads resources through it.
	 */
	private static Context mcontext;

	/**
	 * Package-private and set directly by showInstance rather than through the arguments bundle;
	 * onSaveInstanceState and onCreate carry them across re-creation, and mArtistid stays 0 when
	 * never set.
	 */
	String type;
	String path;
	String name;
	int mArtistid;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param iconChar
	 *            the char from iconfont
	 * @param title
	 *            The title of this header.
	 * @return A new instance of fragment HeaderFragment.
	 */
	public static HeaderFragment newInstance(char iconChar, String title) {
		HeaderFragment fragment = new HeaderFragment();
		Bundle args = new Bundle();
		args.putChar(ARG_ICON_CHAR, iconChar);
		args.putString(ARG_TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sets the header text to the title and, for five known titles, a left compound drawable; EP
	 * AND SINGLES and APPEARS ON reuse the albums drawable, and any other title gets the text with
	 * no drawable call. It needs mTitle from onCreate and mIconFontTextView from onCreateView, so
	 * it runs from onActivityCreated.
	 */
	private void setContent() {
		mIconFontTextView.setText(mTitle);
		Log.d(TAG, "the mtitle is " + mTitle);
		if (mTitle.equals("PLAYLISTS")) {
			mIconFontTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.tidal_type_playlists),
					null, null, null);
		} else if (mTitle.equals("ALBUMS")) {
			mIconFontTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.tidal_type_albums),
					null, null, null);
		} else if (mTitle.equals("TRACKS")) {
			mIconFontTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.tidal_type_tracks),
					null, null, null);
		} else if (mTitle.equals("EP AND SINGLES")) {
			mIconFontTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.tidal_type_albums),
					null, null, null);
		} else if (mTitle.equals("APPEARS ON")) {
			mIconFontTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.tidal_type_albums),
					null, null, null);
		}
	}

	/**
	 * Builds a header for one section and replaces whatever fragment sits in the container
	 * replaceViewId. type must not be null because toString is called on it; a null path leaves
	 * the field null.
	 */
	public static void showInstance(FragmentManager fm, char iconChar,
			String title, String type, String path, int replaceViewId) {
		// The tag is plain concatenation, so replaceViewId 7, title ALBUMS, iconChar 'a' and type
		// genres give HeaderFragment7ALBUMSagenres; path and the optional extras are not part of
		// it.
		String tag = TAG + replaceViewId + title + iconChar + type;
		HeaderFragment hf = newInstance(iconChar, title);
		hf.type = type.toString();
		if (path != null) {
			hf.path = path.toString();
		}
		// All fields are assigned before commit, so they are present when the framework later runs
		// onCreate and onCreateView on this instance.
		fm.beginTransaction().replace(replaceViewId, hf, tag).commit();

	}
	
	/**
	 * Same as the first overload, but also stores the artist id that the ARTIST branches of the
	 * touch callback pass to the grid fragments and the Tidal calls.
	 */
	public static void showInstance(FragmentManager fm, char iconChar,
			String title, String type, String path, int replaceViewId,int mArtistid) {
		String tag = TAG + replaceViewId + title + iconChar + type;
		HeaderFragment hf = newInstance(iconChar, title);
		hf.type = type.toString();
		if (path != null) {
			hf.path = path.toString();
		}
		hf.mArtistid = mArtistid;
		fm.beginTransaction().replace(replaceViewId, hf, tag).commit();

	}
	
	/**
	 * Same as the first overload, but also stores name, which the genres branches pass to each
	 * grid fragment's getInstance.
	 */
	public static void showInstance(FragmentManager fm, char iconChar,
			String title, String type, String path, int replaceViewId,String name) {
		String tag = TAG + replaceViewId + title + iconChar + type;
		HeaderFragment hf = newInstance(iconChar, title);
		hf.type = type.toString();
		if (path != null) {
			hf.path = path.toString();
		}
		hf.name = name;
		fm.beginTransaction().replace(replaceViewId, hf, tag).commit();

	}

	/**
	 * By this point onCreate has read the arguments and onCreateView has bound the views, which
	 * setContent needs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before any view exists, so setMoreTouchedBG can use it on the first touch.
		mcontext = TidalMainActivity.mContext;

		// Only on re-creation: restores the fields that showInstance had set directly, since an
		// instance rebuilt by the framework starts with them unset; a missing artistId reads as 0.
		if (savedInstanceState != null) {
			type = savedInstanceState.getString("type");
			path = savedInstanceState.getString("path");
			name = savedInstanceState.getString("name");
			mArtistid = savedInstanceState.getInt("artistId");
		}

		// Title and icon char come from the arguments bundle, which the framework keeps across
		// re-creation.
		if (getArguments() != null) {
			mIconChar = getArguments().getChar(ARG_ICON_CHAR);
			mTitle = getArguments().getString(ARG_TITLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.tidal_playlists_albums_tracks_header_fragment,
				container, false);
		mIconFontTextView = (TextView) fragmentView.findViewById(R.id.iconfont);
		headermorelayout = (MyRelativeLayout) fragmentView
				.findViewById(R.id.headermorelayout);
		// The listener copies mTitle, type and path when the view is built. showInstance sets type
		// and path before the commit, so they are in place by then. name and mArtistid are read
		// from the fragment's fields at touch time instead. Only title and the icon char live in
		// the arguments bundle; the other fields are set by showInstance and kept in the saved state.
		headermorelayout.setOnEffectTouchListener(new mycallback(mTitle, type,
				path));
		more = (TextView) fragmentView.findViewById(R.id.more);
		return fragmentView;
	}

	/**
	 * Saves the four fields that are not in the arguments, under the same keys onCreate reads
	 * back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", type);
		outState.putString("path", path);
		outState.putString("name", name);
		outState.putInt("artistId", mArtistid);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initActionBarVisibility(this);
		super.onResume();
	}

	/**
	 * Touch callback for the more area. Besides its copied title, type and path, several branches
	 * read the outer path field for the grid and the Tidal call while putting the copied mpath
	 * into the argument bundle.
	 */
	class mycallback implements MyRelativeLayout.onEffectTouchCallback {
		String mtitle;
		String mtype;
		String mpath;

		public mycallback(String title, String type, String path) {
			mtitle = title;
			mtype = type;
			mpath = path;
		}

		@Override
		public void onEffectTouch(MotionEvent event) {
			Log.d(TAG, "the mtitle is " + mtitle + " action is "
					+ event.getAction());
			Log.d(TAG, "the mtype is " + mtype);
			Log.d(TAG, "the mpath is " + mpath);
			
			// The second getInstance argument is 2, or 3 only when isTablet and isPad both return
			// true for the activity; it is worked out on every event, not only on ACTION_UP.
			int id = 2;
			if(ScreenSizeHelper.isTablet(getActivity())&&ScreenSizeHelper.isPad(getActivity())){
				id = 3;
			}

			// DOWN turns the more label light grey; MOVE, CANCEL and UP turn it back to grey, so
			// any move clears the highlight. Only UP goes on to navigate.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setMoreTouchedBG(true);
				break;
			case MotionEvent.ACTION_MOVE:
				setMoreTouchedBG(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				setMoreTouchedBG(false);
				break;
			case MotionEvent.ACTION_UP:
				setMoreTouchedBG(false);

				// The cast needs TidalMainActivity.mContext to hold that activity; every branch
				// switches content through it.
				TidalMainActivity mtidalmainactivity = (TidalMainActivity) TidalMainActivity.mContext;
				// Branches match type and title together, in order, by exact case-sensitive
				// equality, so mtype and mtitle must be non-null; a pair with no branch only
				// clears the highlight.
				if (((mtype.equals("featured")) && (mtitle.equals("PLAYLISTS")))) {
					WhatsnewFragment.saveScrollOffset();
					// Sets the pager's static myView to null before a new pager is made. The
					// featured branches pass only type and path as arguments and make no Tidal
					// call here.
					PlaylistsViewPagerFragment.myView = null;
					Fragment f = new PlaylistsViewPagerFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", mtype);
					bundle.putString("path", mpath);
					f.setArguments(bundle);
					mtidalmainactivity
							.switchContentWithOutChangeTitle(
									f,
									PlaylistsViewPagerFragment.class
											.getSimpleName());
					mtidalmainactivity.getSlidingMenu().showContent();
					WhatsnewFragment.saveScrollOffset();
				} else if (((mtype.equals("featured")) && (mtitle
						.equals("ALBUMS")))) {
					WhatsnewFragment.saveScrollOffset();
					AlbumsViewPagerFragment.myView = null;
					Fragment g = new AlbumsViewPagerFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					g.setArguments(bundle1);
					mtidalmainactivity
							.switchContentWithOutChangeTitle(
									g,
									AlbumsViewPagerFragment.class
											.getSimpleName());
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("featured")) && (mtitle
						.equals("TRACKS")))) {
					WhatsnewFragment.saveScrollOffset();
					TracksViewPagerFragment.myView = null;
					Fragment f = new TracksViewPagerFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity
							.switchContentWithOutChangeTitle(
									f,
									TracksViewPagerFragment.class
											.getSimpleName());
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("genres")) && ((mtitle
						.equals("PLAYLIST")) || (mtitle.equals("PLAYLISTS"))))) {
					// Matches both PLAYLIST and PLAYLISTS, unlike the other genres titles. The
					// grid is made, its playlists set to null, then Tidal.getCategoryPlaylists is
					// called with the outer path, and the content is switched under
					// PlaylistsGridViewFragment.TAG plus that path.
					Log.i(TAG, "change to playlist more fragment ");
					Fragment f = PlaylistsGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"genres",name);
					((PlaylistsGridViewFragment) f).setPlayLists(null);
					Tidal.getCategoryPlaylists("genres", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity
							.switchContentWithOutChangeTitle(
									f,
									PlaylistsGridViewFragment.TAG + path);
					
				} else if (((mtype.equals("genres")) && (mtitle
						.equals("ALBUMS")))) {
					// Same pattern for genres albums: grid from the outer path and name,
					// Tidal.getCategoryAlbums for genres with that path, switched under
					// GenresAlbumGridViewFragment.TAG plus path.
					Fragment f = GenresAlbumGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"genres",name);
					Tidal.getCategoryAlbums("genres", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithOutChangeTitle(f,
							GenresAlbumGridViewFragment.TAG + path);
					mtidalmainactivity.getSlidingMenu().showContent();

				} else if (((mtype.equals("genres")) && (mtitle
						.equals("TRACKS")))) {
					Fragment f = GenresTrackGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"genres",name);
					Tidal.getCategoryTracks("genres", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithOutChangeTitle(f,
							GenresTrackGridViewFragment.TAG + path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("ARTIST")) && (mtitle
						.equals("TRACKS")))) {
					// ARTIST branches use mArtistid both for the grid and for the Tidal call; for
					// TRACKS the call is getArtistTopTracks with 5000 and 0, while the album
					// branches pass 20 and 0.
					Fragment f = ArtistTrackGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"ARTIST", mArtistid);
					// Here it is called after the grid is made, while the other ARTIST branches
					// call it first.
					DiscographyFragment.setMoreButtonHide();
					Tidal.getArtistTopTracks(mArtistid, 5000, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("ARTIST")) && (mtitle
						.equals("ALBUMS")))) {
					DiscographyFragment.setMoreButtonHide();
					Fragment f = ArtistAlbumGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"ARTIST", mArtistid);
					Tidal.getArtistAlbums(mArtistid, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("ARTIST")) && (mtitle
						.equals("EP AND SINGLES")))) {
					DiscographyFragment.setMoreButtonHide();
					// EP AND SINGLES and APPEARS ON reuse the album grid and getArtistAlbums,
					// putting the literal EPSANDSINGLES or COMPILATIONS in place of path in the
					// grid, the Tidal call and the bundle; the content switch still passes the
					// outer path.
					Fragment f = ArtistAlbumGridViewFragment.getInstance(
							getChildFragmentManager(), id, "EPSANDSINGLES",
							"ARTIST", mArtistid);
					Tidal.getArtistAlbums(mArtistid, "EPSANDSINGLES", 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", "EPSANDSINGLES");
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("ARTIST")) && (mtitle
						.equals("APPEARS ON")))) {
					DiscographyFragment.setMoreButtonHide();
					Fragment f = ArtistAlbumGridViewFragment.getInstance(
							getChildFragmentManager(), id, "COMPILATIONS",
							"ARTIST", mArtistid);
					Tidal.getArtistAlbums(mArtistid, "COMPILATIONS", 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", "COMPILATIONS");
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("rising")) && ((mtitle
						.equals("TRACKS"))))) {
					// The rising and discovery branches pass no name or artist id; each calls the
					// category request with its own literal type and the outer path, and passes
					// that path alone as the second argument of switchContentWithoutChangeTitle.
					Fragment f = RisingTrackGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"rising");
					Tidal.getCategoryTracks("rising", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("rising")) && ((mtitle
						.equals("ALBUMS"))))) {

					Fragment f = RisingAlbumGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"rising");
					Tidal.getCategoryAlbums("rising", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("discovery")) && (mtitle
						.equals("TRACKS")))) {

					// Same steps as the rising branches, with discovery as the literal type.
					Fragment f = DiscoveryTrackGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"discovery");
					Tidal.getCategoryTracks("discovery", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();
				} else if (((mtype.equals("discovery")) && (mtitle
						.equals("ALBUMS")))) {

					Fragment f = DiscoveryAlbumGridViewFragment.getInstance(
							getChildFragmentManager(), id, path,
							"discovery");
					Tidal.getCategoryAlbums("discovery", path, 20, 0);
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", mtype);
					bundle1.putString("path", mpath);
					f.setArguments(bundle1);
					mtidalmainactivity.switchContentWithoutChangeTitle(f, path);
					mtidalmainactivity.getSlidingMenu().showContent();

				}
				break;
			default:
				break;
			}
		}

		/**
		 * Handles the events MyRelativeLayout reports as unEffect. It only clears the highlight on
		 * MOVE, CANCEL or UP, ignores DOWN and never navigates.
		 */
		@Override
		public void onUnEffectTouch(MotionEvent event) {
			Log.d(TAG, "the mtitle is " + mtitle + " action is "
					+ event.getAction());
			Log.d(TAG, "the mtype is " + mtype);

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				setMoreTouchedBG(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				setMoreTouchedBG(false);
				break;
			case MotionEvent.ACTION_UP:
				setMoreTouchedBG(false);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Colours the more label lightgrey while pressed and grey otherwise; getDrawable on a colour
	 * resource yields a drawable of that colour. It needs more bound by onCreateView and mcontext
	 * set by onCreate.
	 */
	void setMoreTouchedBG(boolean istouched) {

		if (istouched) {
			more.setBackgroundDrawable(mcontext.getResources().getDrawable(
					R.color.lightgrey));
		} else {
			more.setBackgroundDrawable(mcontext.getResources().getDrawable(
					R.color.grey));
		}
	}

}
