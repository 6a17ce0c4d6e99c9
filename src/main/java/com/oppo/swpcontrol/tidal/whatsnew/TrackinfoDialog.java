/*
 * Shows a dialog listing a track's contributors as role/name rows, which are filled in after the
 * dialog opens. A caller gets the dialog from getInstance, which clears the shared contributor
 * list, records the request id and resets the no-info flag. Replies then arrive on the static
 * Myhandler as MSG_TRACKINFO messages, and only those whose arg1 equals that id are used. The
 * handler merges contributors that share a role into one row and notifies the adapter, which draws
 * contributor rows followed by a close row, or a loading/failed row plus a close row while the
 * list is empty. The instance, adapter, list and flag are static, so only one dialog's data is
 * live at a time.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.utils.Contributor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackinfoDialog extends Dialog {
	public static final String TAG = TrackinfoDialog.class.getSimpleName();
	public static final int MSG_TRACKINFO = 1;
	public static final int MSG_TRACKINFO_NOT = 2;
	public static final int TYPE_PLAYLISTS = 1;
	public static final int TYPE_ARTISTS = 2;
	public static final int TYPE_ALBUMS = 3;
	public static final int TYPE_TRACKS = 4;
	private static TrackinfoDialog mTrackinfoDialog;//the most recently created instance
	int selection = 0;
	Context mContext=null;
	private static MyAdapter madapter;
	/**
	 * Set when a matching reply carries no contributors, so the status row shows the failure view
	 * instead of the spinner; cleared by getInstance and by any non-empty reply.
	 */
	private static boolean hasNotTrackInfo = false;
	/**
	 * Bound to the looper of the thread that ran the first onCreate, and never reassigned
	 * afterwards, so later dialogs share it.
	 */
	public static Myhandler mhandler;
	int type;
	/**
	 * Request id passed to getInstance; Myhandler drops any MSG_TRACKINFO whose arg1 differs, so a
	 * late reply for an earlier track cannot fill this dialog.
	 */
	int id;
	/**
	 * Shared rows, each a map holding a Contributor under the key "Contributor"; emptied by
	 * getInstance and at the start of each matching reply.
	 */
	static List<Map<String, Object>> mlist;

	public TrackinfoDialog(Context context) {
		super(context);
		mContext = context;
	}
	public TrackinfoDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	public TrackinfoDialog(Context context, int theme, int id) {
		super(context, theme);
		mContext = context;
		this.id = id;
	}

	@Override
	public void show() {
		super.show();
		findViewById(R.id.trackinfoloading);
		Log.d(TAG, "the trackinfo dialog is show");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Adopts this dialog when no instance is recorded, for example after onStop cleared it;
		// the adapter is read back from the list view that initview configured.
		if (mTrackinfoDialog == null) {
			mTrackinfoDialog = this;
			madapter = (MyAdapter) ((ListView) findViewById(R.id.dialoglistview)).getAdapter();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Only the current instance clears the statics, so stopping an older dialog does not cut
		// off a newer one's updates.
		if (mTrackinfoDialog == this) {
			mTrackinfoDialog = null;
			madapter = null;
		}
	}
	protected TrackinfoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tidal_track_info_dialog);
		Log.d(TAG, "oncreate");
		initview();
		if (mhandler == null) {
			mhandler = new Myhandler();
		}
		// Runs after initview, so the walk reaches only the views attached to the decor view at
		// this point.
		this.setDialogFontSize(this, 18);
	}
	private void setDialogFontSize(Dialog dialog, int pixelSize) {
		View view = dialog.getWindow().getDecorView();  
		setViewFontSize(view, pixelSize);  
	}

	private void setViewFontSize(View view, int pixelSize) {
		// Recurses through every ViewGroup and restyles each leaf TextView; setTextSize(float)
		// takes scaled-pixel units, while height and padding go through dip2px, so 68dp at density
		// 2.0 becomes 136px.
		if (view instanceof ViewGroup) {
			ViewGroup viewg = (ViewGroup) view;
			for (int i = 0, l = viewg.getChildCount(); i < l; i++) {
				setViewFontSize(viewg.getChildAt(i), pixelSize);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(pixelSize);
			tv.setGravity(Gravity.BOTTOM);
			tv.setHeight(dip2px(mContext, 68));
			tv.setPadding(dip2px(mContext, 15), 0, 0, dip2px(mContext, 2));
			tv.getPaint().setFakeBoldText(true);

		}
	}
	void initview(){
		ListView listview = (ListView) findViewById(R.id.dialoglistview);
		// Replaces any adapter left in the static field, so the handler's notifyDataSetChanged
		// reaches this dialog's list.
		madapter = new MyAdapter();
		int temp = 1;
		if (mlist != null) {
			temp = mlist.size();
		}
		// The failure view in the dialog layout starts hidden; failure is shown inside the list's
		// status row instead.
		findViewById(R.id.trackinfoloadfailedornotexisted).setVisibility(View.GONE);
		((TextView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrackinfoDialog.this.dismiss();
			}
		});
		listview.setAdapter(madapter);
	}
	/**
	 * converts a dp value to pixels using the screen density
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 gives
		// 22.5 + 0.5 = 23px.
		return (int) (dpValue * scale + 0.5f);
	}

	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One extra position holds the close row, so three merged roles give a count of 4;
			// with no data there are two rows, status at 0 and close at 1.
			if (mlist != null && mlist.size()!=0) {
				return mlist.size()+1;
			}
			return 2;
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
			// convertView is not reused; every call inflates a fresh row.
			View view = convertView;
			if (mlist != null && mlist.size()!=0) {
				// The position equal to the list size is the last one, the close row.
				if (position == mlist.size()) {
					view = LayoutInflater.from(mContext).inflate(R.layout.tidal_trackinfo_dialog_listview_item_close, null);
					((TextView) view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							TrackinfoDialog.this.dismiss();
						}
					});
				}else {
					view = LayoutInflater.from(mContext).inflate(R.layout.tidal_trackinfo_dialog_listview_tiem, null);
					TextView title = (TextView) view.findViewById(R.id.itemtitle);
					TextView subtitle = (TextView) view.findViewById(R.id.itemsubtitle);
					Contributor tag = (Contributor) mlist.get(position).get("Contributor");
					title.setText(tag.getRole());
					subtitle.setText(tag.getName());
				}
			}else {
				if (position == 0) {
					view = LayoutInflater.from(mContext).inflate(R.layout.tidal_trackinfo_loading, null);
					// Position 0 shows the spinner while waiting and switches to the failure view
					// once hasNotTrackInfo is set.
					if (hasNotTrackInfo) {
						view.findViewById(R.id.loading).setVisibility(View.GONE);
						view.findViewById(R.id.trackinfoloadfailedornotexisted).setVisibility(View.VISIBLE);
					}else {
						view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
						view.findViewById(R.id.trackinfoloadfailedornotexisted).setVisibility(View.GONE);
					}
				}else if (position == 1) {
					view = LayoutInflater.from(mContext).inflate(R.layout.tidal_trackinfo_dialog_listview_item_close, null);
					((TextView) view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							TrackinfoDialog.this.dismiss();
						}
					});
				}
			}
			return view;
		}
	}

	public static TrackinfoDialog getInstance(Context context,  int type , int id)
	{
		if (mlist == null) {
			mlist = new ArrayList<Map<String, Object>>();
		}else {
			mlist.clear();
		}
		mTrackinfoDialog = new TrackinfoDialog(context,R.style.tidal_longclick_dialog, id);
		hasNotTrackInfo = false;
		return mTrackinfoDialog;
	}


	public static class Myhandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TRACKINFO:
				// With no current dialog or a different id, the data is logged as wrong and
				// discarded.
				if (mTrackinfoDialog != null && msg.arg1==mTrackinfoDialog.id) {
					if (mlist == null) {
						mlist = new ArrayList<Map<String,Object>>();
					}else {
						mlist.clear();
					}
					List<Map<String, Object>> tmpmlist = (List<Map<String, Object>>) msg.obj;
					if (tmpmlist != null && tmpmlist.size()!=0) {
						hasNotTrackInfo = false;
						for (int i = 0; i < tmpmlist.size(); i++) {
							Map<String, Object> tmap=tmpmlist.get(i);
							Contributor tdata=(Contributor) tmap.get("Contributor");
							Log.d(TAG, "the "+i+" trackinfo is "+tdata.getName()+":"+tdata.getRole());
							// Example: incoming Producer:A, Composer:B, Producer:C yields two
							// rows, Producer "A,C" and Composer B. The first row for a role is the
							// map object taken from msg.obj, so the merged Contributor is written
							// back into that map.
							if (mlist.size()!=0) {
								int j = 0;
								// merge contributors that share the same role
								for ( j = 0; j < mlist.size(); j++) {
									Map<String, Object> existingMap = mlist.get(j);
									Contributor existing = (Contributor) existingMap.get("Contributor");
									if (!existing.getRole().equals(tdata.getRole())) {
										;
									}else {
										Contributor merged = new Contributor();
										merged.setRole(existing.getRole());
										merged.setName(existing.getName()+","+tdata.getName());
										existingMap.put("Contributor", merged);
										break;
									}
								}
								// j reaches the list size only when the loop finished without a
								// break, meaning no row has this role yet.
								if (j==mlist.size()) {
									mlist.add(tmap);
								}
							}else {
								mlist.add(tmap);
							}
						}
						// madapter is null after the current dialog stops; the data is still
						// stored in mlist, and the next getView reads it directly.
						if (madapter != null) {
							madapter.notifyDataSetChanged();
						}
					}else{
						hasNotTrackInfo = true;
						if (madapter != null) {
							madapter.notifyDataSetChanged();
						}
					}
				}else {
					Log.w(TAG, "the received data ID is NOT right.");
				}
					break;
			case MSG_TRACKINFO_NOT:
				break;
			default:
				break;
			}
		}
	}
}
