/*
 * Shows a sort-order picker for USB music lists and sends the chosen order to whichever list
 * fragment is active. The static list type is set by setmusictype before the dialog is created. It
 * decides which sort labels getListData builds in onCreate and which fragment handler receives the
 * result. The adapter highlights the row whose 1-based position equals current_order, so setOrder
 * should be called before showing the dialog to mark the existing order. Tapping a row dismisses
 * the dialog and posts SORT_PLAYLIST_AND_REFRESH with position + 1 as the message object, while
 * show, hide and dismiss register or clear the dialog as the home screen's current popup.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class UsbListSortDialog extends Dialog {
	private static final String TAG = "UsbListSortDialog";

	private Context mContext;
	private List<String> sortnameslist;
	ArrayList<String> msortlist;
	private ListView mlistview;
	/**
	 * This is a 1-based sort order equal to row position + 1, so the default of 1 marks the first
	 * row.
	 */
	private int current_order = 1;
	public MyAdapter madapter;
	/**
	 * Mirrors the value given to setCanceledOnTouchOutside; show, hide and dismiss update
	 * HomeActivity's current popup only while it is true.
	 */
	private boolean canCanceledOnTouchOutside = true;
	/**
	 * Shared by every instance; it holds the list type with any '/' suffix already removed by
	 * setmusictype.
	 */
	static String musiclistype;
	
	public UsbListSortDialog(Context context) {
		super(context);
		mContext = context;
	}

	public UsbListSortDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected UsbListSortDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sort);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The labels must exist before showSortView attaches the adapter, because getCount and
		// getView read sortnameslist.
		getListData() ;
		showSortView();
	}

	/**
	 * Refills the same list in place from musiclistype. Album gives name and artist, Artist gives
	 * name and album, and Genre, All and any other type give name, artist and album. It returns 0
	 * in every case.
	 */
	public int getListData() {
		if (this.sortnameslist != null) {
			this.sortnameslist.clear();
		} else {
			this.sortnameslist = new ArrayList<String>();
		}
		if (UsbListSortDialog.musiclistype.equals("UsbCategoryTypeAlbum")) {
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_name));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_artist));
		} else if (UsbListSortDialog.musiclistype.equals("UsbCategoryTypeArtist")) {
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_name));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_album));
		} else if (UsbListSortDialog.musiclistype.equals("UsbCategoryTypeGenre")) {
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_name));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_artist));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_album));
		}
		else if (UsbListSortDialog.musiclistype.equals("UsbCategoryTypeAll")) {
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_name));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_artist));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_album));
		} else {
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_name));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_artist));
			this.sortnameslist.add(this.mContext.getResources().getString(
					R.string.Sort_by_album));
		}
		return 0;
	}

	/**
	 * Keeps only the text before the first '/', so 'UsbCategoryTypeAlbum/x' is stored as
	 * 'UsbCategoryTypeAlbum'. A value with no slash, or one starting with '/' (pos -1 or 0), is
	 * stored whole, and null leaves the previous type in place.
	 */
	public static void setmusictype(String musiclistype) {
		if(musiclistype == null) return;
		int pos = musiclistype.indexOf('/') ;
		if(pos > 0 && pos < musiclistype.length()) {
			UsbListSortDialog.musiclistype = musiclistype.substring(0, pos);
		}
		else {
			UsbListSortDialog.musiclistype = musiclistype.toString();
		}
	}
	
	/**
	 * Takes the 1-based order, so passing 1 highlights the first row.
	 */
	public void setOrder(int current_order) {
		this.current_order = current_order;
	}

	private void showSortView() {

		setTitle("\ufffd\ufffd\u0461\ufffd\ufffd");
		this.mlistview = ((ListView) findViewById(R.id.sortlist));
		this.madapter = new MyAdapter();
		this.mlistview.setAdapter(this.madapter);
		this.mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cb = null;
				View v = null;
				if (parent instanceof ListView) {
					ListView listview = (ListView) parent;
					v = listview.getChildAt(position);
					// Resets every row's check drawable to transparent so that only the tapped row
					// shows as selected afterwards.
					for (int i = 0; i < listview.getCount(); i++) {
						CheckBox itemBox = (CheckBox) listview.getChildAt(i).findViewById(R.id.ischecked);
						itemBox.setButtonDrawable(R.color.transparent);
					}
				}
				if (v != null) {
					cb = (CheckBox) v.findViewById(R.id.ischecked);
				}
				cb.setButtonDrawable(R.drawable.nowplaying_effect_selected);
				if (position >= 0) {
					Log.d(TAG, "add item to list " + position);
					dismiss();
					// For the Artist type, tapping row 1 ('Sort by album') gives order 2, while
					// the same order 2 under the Album type comes from 'Sort by artist'. The
					// receiving fragment only gets the number.
					current_order = position + 1;
					// File, AlbumSongList and FileSearch types go to their own fragments. Every
					// other type, including Album, Artist, Genre and All, goes to
					// UsbAllMusicFragment, and a null handler means nothing is sent.
					if (UsbListSortDialog.musiclistype.equals("UsbCategoryTypeFile")) {
						if (UsbFileFragment.mhandler != null) {
							Message msg = new Message() ;
							msg.what = UsbFileFragment.SORT_PLAYLIST_AND_REFRESH ;
							msg.obj = current_order ;
							UsbFileFragment.mhandler.sendMessage(msg) ;
						}
					} else if (UsbListSortDialog.musiclistype
							.equals("UsbCategoryTypeAlbumSongList")) {
						if (UsbAlbumSongListFragment.mhandler != null) {
							Message msg = new Message() ;
							msg.what = UsbAlbumSongListFragment.SORT_PLAYLIST_AND_REFRESH ;
							msg.obj = current_order ;
							UsbAlbumSongListFragment.mhandler.sendMessage(msg) ;
						}
					}else if (UsbListSortDialog.musiclistype.equals("UsbCategoryTypeFileSearch")) {
						if (UsbSearchFileFragment.mhandler != null) {
							Message msg = new Message() ;
							msg.what = UsbSearchFileFragment.SORT_PLAYLIST_AND_REFRESH ;
							msg.obj = current_order ;
							UsbSearchFileFragment.mhandler.sendMessage(msg) ;
						}
					}else {
						if (UsbAllMusicFragment.mhandler != null) {
							Message msg = new Message() ;
							msg.what = UsbAllMusicFragment.SORT_PLAYLIST_AND_REFRESH ;
							msg.obj = current_order ;
							UsbAllMusicFragment.mhandler.sendMessage(msg) ;
						}
					}
				}
			}
		});
	}

	/**
	 * The popup registration is cleared only under the same flag that show used to register it.
	 */
	public void dismiss(){
		super.dismiss() ;
		if (canCanceledOnTouchOutside) {
    		HomeActivity.setCurPopupMenu(null);
		}
	}
	
	public void hide() {
		super.hide() ;
		if (canCanceledOnTouchOutside) {
    		HomeActivity.setCurPopupMenu(null);
		}
	}
	
	
	/**
	 * Stores the flag as well, so that show, hide and dismiss can check it later.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel) ;
		this.canCanceledOnTouchOutside = cancel;
	}
	
	public void show() {
		super.show();
		if (canCanceledOnTouchOutside) {
    		HomeActivity.setCurPopupMenu(this);
		}
	}
	
	/**
	 * Inflates a fresh row for each position without reusing convertView; getItem and getItemId
	 * return only placeholders.
	 */
	public class MyAdapter extends BaseAdapter {
		public MyAdapter() {
		}

		@Override
		public int getCount() {
			if(sortnameslist == null) return 0;
			return sortnameslist.size();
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_usb_sort, parent, false);		

			ImageView ig = (ImageView) convertView.findViewById(R.id.sortlisticon);
			TextView tx = (TextView) convertView.findViewById(R.id.sortlistname);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.ischecked);
			RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.item_rl) ;
			
			// The icon depends only on the row position, not on the label text at that row.
			switch (position) {
			case 0:
				ig.setImageResource(R.drawable.lay_icn_order_song);
				break;

			case 1:
				ig.setImageResource(R.drawable.lay_icn_order_cd);
				break;
			case 2:
				ig.setImageResource(R.drawable.lay_icn_order_artist);
				break;
			default:
				ig.setImageResource(R.drawable.lay_icn_order_song);
				break;
			}
			Log.i(TAG, "position: " + position + " string:" + sortnameslist.get(position)) ;
			// Only the last row gets the rounded-bottom background, chosen for night or day mode.
			if (position == sortnameslist.size() - 1) {
				if (ApplicationManager.getInstance().isNightMode()) {
					rl.setBackgroundResource(R.drawable.list_item_nodivider_bg_last_bottom_round_selector);		
				} else {
					rl.setBackgroundResource(R.drawable.list_item_nodivider_bg_last_bottom_round_selector_white);
				}
			}
			tx.setText(sortnameslist.get(position));

			// A row is checked when position + 1 equals current_order, so current_order 3 marks
			// row 2.
			if ((position + 1) == current_order) {
				Log.d(TAG, "the position current order is " + position);
				cb.setButtonDrawable(R.drawable.nowplaying_effect_selected);
			} else {
				Log.d(TAG, "the position  is not selected" + position);
				cb.setButtonDrawable(R.color.transparent);

			}

			return convertView;
		}
	}
}
