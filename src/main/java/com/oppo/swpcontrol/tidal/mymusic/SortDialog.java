/*
 * Shows a dialog listing the sort choices for one of four favorite collections, checks the current
 * choice, and hands the tapped choice to MymusicFragment.sortItem. onCreate sets the layout, then
 * initData fills mlist and sets selection from the matching fragment's getSortSubtype, then
 * initview attaches an adapter that draws one row per choice plus a trailing Cancel row. Choices
 * travel as their label strings, not as indexes, so the labels and the fragments' subtypes must
 * come from the same string resources. Last, the TextViews already in the window's view tree are
 * restyled in bold at 18.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

import java.util.ArrayList;

public class SortDialog extends Dialog{
	/**
	 * These codes select the choice list in initData and the sortItem call on a tap; any other
	 * value gets two choices, and tapping one only dismisses.
	 */
	public static final int TYPE_PLAYLISTS = 1;
	public static final int TYPE_ARTISTS = 2;
	public static final int TYPE_ALBUMS = 3;
	public static final int TYPE_TRACKS = 4;
	private MyAdapter madapter;
	int type;
	ArrayList<String> mlist;
	/**
	 * Index into mlist of the checked row; it stays 0 when the matching fragment is not of the
	 * expected class.
	 */
	int selection = 0;
	Context mContext;
	
	public SortDialog(Context context, int selectType) {
		super(context);
		type = selectType;
		mContext = context;
	}

	public SortDialog(Context context, int theme, int selectType) {
		super(context, theme);
		type = selectType;
		mContext = context;
	}

	protected SortDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,int selectType) {
		super(context, cancelable, cancelListener);
		type = selectType;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tidal_mymusic_sort_dialog);
		// initData must run before initview because the adapter reads mlist and selection.
		initData();
		initview();
		// Runs after setContentView so the recursive walk can reach the inflated layout's
		// TextViews.
		setDialogFontSize(this, 18);
	};
	
	private void setDialogFontSize(Dialog dia,int size){
		View mView = dia.getWindow().getDecorView();
		setViewFontSize(mView,size);
	}
	
	/**
	 * Walks depth-first through ViewGroups and restyles each leaf TextView, including subclasses
	 * such as CheckBox and Button.
	 */
	private void setViewFontSize(View aView,int size){
		if(aView instanceof ViewGroup){
			ViewGroup li = (ViewGroup)aView;
			int moi = li.getChildCount();
			for(int i=0;i<moi;i++){
				setViewFontSize(li.getChildAt(i),size);
			}
		}else if(aView instanceof TextView){
			TextView text = (TextView)aView;
			text.setTextSize(size);
			text.setGravity(Gravity.BOTTOM);
			// Each text gets a fixed height of 58dp, bottom gravity, 15dp left padding and 2dp
			// bottom padding, all converted with dip2px.
			text.setHeight(dip2px(mContext, 58));
			
			text.setPadding(dip2px(mContext, 15), 0, 0, dip2px(mContext, 2));
			text.getPaint().setFakeBoldText(true);
		}
	}
	
	void initData(){
		mlist = new ArrayList<String>();
		switch (type) {
		case TYPE_PLAYLISTS:
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_date_added));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_a_z));
			// get the selected sort item
			if (MymusicFragment.mfragment1 instanceof PlaylistsFragment) {
				String subtype = ((PlaylistsFragment) MymusicFragment.mfragment1)
						.getSortSubtype();
				// The subtype is matched against the localized labels; in this two-choice case any
				// other value selects A–Z at index 1.
				if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_date_added)))
					selection = 0;
				else
					selection = 1;
			}
			break;
		case TYPE_ARTISTS:
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_date_added));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_a_z));
			// get the selected sort item
			if (MymusicFragment.mfragment2 instanceof FavoriteArtistGridViewFragment) {
				String subtype = ((FavoriteArtistGridViewFragment) MymusicFragment.mfragment2)
						.getSortSubtype();
				if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_date_added)))
					selection = 0;
				else
					selection = 1;
			}
			break;
		case TYPE_ALBUMS:
			// Album order is date added, A–Z, artist, release date, and the selection chain below
			// follows it, with any unmatched subtype mapped to index 3.
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_date_added));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_a_z));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_artist));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_releasedate));
			if (MymusicFragment.mfragment3 instanceof FavoriteAlbumGridViewFragment) {
				String subtype = ((FavoriteAlbumGridViewFragment) MymusicFragment.mfragment3)
						.getSortSubtype();
				if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_date_added)))
					selection = 0;
				else if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_a_z)))
					selection = 1;
				else if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_artist)))
					selection = 2;
				else
					selection = 3;
			}
			break;
		case TYPE_TRACKS:
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_date_added));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_a_z));
			// Tracks put album before artist, unlike albums, so index 2 means album here.
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_album));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_artist));
			if (MymusicFragment.mfragment4 instanceof FavoriteTrackGridViewFragment) {
				String subtype = ((FavoriteTrackGridViewFragment) MymusicFragment.mfragment4)
						.getSortSubtype();
				if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_date_added)))
					selection = 0;
				else if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_a_z)))
					selection = 1;
				else if (subtype.equals(getContext().getResources().getString(R.string.tidal_sort_album)))
					selection = 2;
				else
					selection = 3;
			}
			break;
		// Unknown types still list two choices, but selection stays 0.
		default:
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_date_added));
			mlist.add(getContext().getResources().getString(R.string.tidal_sort_a_z));
			break;
		}
		
	}
	void initview(){
		ListView listview = (ListView)findViewById(R.id.dialoglistview);
		madapter = new MyAdapter();
		listview.setAdapter(madapter);
		listview.setOnItemClickListener(new MyOnItemClickListener());
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The extra row is Cancel; with two choices there are three rows, positions 0–1 for
			// choices and 2 for Cancel.
			return mlist.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position==mlist.size()){
				// A fresh view is inflated every time and convertView is ignored, so recycling can
				// never put a choice row where Cancel belongs.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tidal_sort_dialog_listview_item_cancel, null);
				TextView cancel = (TextView)convertView.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}else{

				convertView = LayoutInflater.from(mContext).inflate(R.layout.tidal_sort_dialog_listview_item, null);
				TextView tv = (TextView)convertView.findViewById(R.id.itemtitle);
				tv.setText(mlist.get(position));
				CheckBox cb = (CheckBox) convertView.findViewById(R.id.ischecked);

				// The check is shown by both the selected state and an explicit drawable.
				if(position==selection){
					cb.setSelected(true);
					cb.setButtonDrawable(R.drawable.tidal_selectbox_btn_selected);
				}else{
					cb.setSelected(false);
					cb.setButtonDrawable(R.drawable.tidal_selectbox_btn);
				}
			}
			return convertView;
		}
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position mlist.size() is the Cancel row, whose own TextView listener dismisses the
			// dialog, so it is excluded here.
			if(position>=0&&position<mlist.size()){
				switch (type) {
				case TYPE_PLAYLISTS:
					MymusicFragment.sortItem(TYPE_PLAYLISTS, mlist.get(position));
					break;
				case TYPE_ARTISTS:
					MymusicFragment.sortItem(TYPE_ARTISTS, mlist.get(position));
					break;
				case TYPE_ALBUMS:
					MymusicFragment.sortItem(TYPE_ALBUMS, mlist.get(position));
					break;
				case TYPE_TRACKS:
					MymusicFragment.sortItem(TYPE_TRACKS, mlist.get(position));
					break;
				default:
					break;
				}

				
				// The adapter is not notified, so the tapped row's checkbox is set by hand; the
				// child index is relative to the first visible row, e.g. position 5 with first
				// visible 3 gives child 2.
				selection = position;
				if(parent instanceof ListView){
					ListView listview = (ListView)parent;
					View	v = listview.getChildAt(position - listview.getFirstVisiblePosition()).findViewById(R.id.ischecked);
					CheckBox cb = (CheckBox) v;
					cb.setSelected(true);
					cb.setButtonDrawable(R.drawable.tidal_selectbox_btn_selected);
				}
				dismiss();
			}
		}
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest, e.g. 15dp at
	 * density 1.5 gives 22.5 + 0.5 = 23 px.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
