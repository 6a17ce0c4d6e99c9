/*
 * Shows a fixed two-row list of sources inside the music screen and opens the guide page for the
 * row the user taps. onCreate keeps the host activity as context, and onCreateView inflates the
 * list layout into the view field. onViewCreated then sets the host's title and action bar style
 * before showDlnaList fills dlnaList and binds the adapter and click listener. Both the adapter
 * and the listener read dlnaList, so it must be filled before the list is shown. Back presses pop
 * the host's fragment stack.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlnaFragment extends Fragment implements MusicActivity.OnMusicBackClicked{

	public final String TAG = "DlnaFragment";

	/**
	 * Host activity, set in onCreate; the click listener builds its Intent from it.
	 */
	Context context = null;
	/**
	 * Root view from onCreateView; showDlnaList looks up the ListView inside it, so it must be set
	 * first.
	 */
	View view = null;
	
	/**
	 * Cached child views of one row, stored as the row's tag so a recycled row skips findViewById.
	 */
	class ItemViewHolder {
		private ImageView icon;
		private TextView name;
	}
		
	private DlnaListAdapter dlnaListAdapter = null;
	/**
	 * Each row map holds "icon", a drawable id as Integer, and "name", the display text; the row
	 * index is also the source number sent to the guide page.
	 */
	private List<Map<String, Object>> dlnaList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		
		// With no parent to attach to, the fragment returns no UI.
		if (container == null) {
			return null;
		}
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		view = inflater.inflate(R.layout.fragment_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");

		super.onViewCreated(view, savedInstanceState);

		MusicActivity.setFragmentTitle(getString(R.string.dlna));
		MusicActivity.showActionbarStyle(true);

		// show DLNA list
		showDlnaList();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	private void showDlnaList()
	{
		dlnaList = getDlnaList();
		
		ListView listView = (ListView) view.findViewById(R.id.fragment_list_content);
		
		dlnaListAdapter = new DlnaListAdapter(view.getContext());
		listView.setAdapter(dlnaListAdapter);
		listView.setOnItemClickListener(new OnClickDlnaListListener());
	}
	
	
	/**
	 * Order matters: positions 0 and 1 match the source constants 0 and 1 that the guide page
	 * reads from the DlnaSource extra.
	 */
	private List<Map<String, Object>> getDlnaList() {
		List<Map<String, Object>> dlna_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> dlna_item = new HashMap<String, Object>();
		
		dlna_item = new HashMap<String, Object>();
		dlna_item.put("icon", R.drawable.dlna_netease);
		dlna_item.put("name", "网易云音乐 - DLNA");
		dlna_list.add(dlna_item);
		
		dlna_item = new HashMap<String, Object>();
		dlna_item.put("icon", R.drawable.dlna_qq);
		dlna_item.put("name", "QQ音乐 - QPlay");
		dlna_list.add(dlna_item);
		
		return dlna_list;
	}


	class DlnaListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DlnaListAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return dlnaList.size();
		}

		@Override
		public Object getItem(int position) {
			return dlnaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no separate key, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.list_dlna_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				holder.name = (TextView) convertView.findViewById(R.id.ItemName);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// The icon is stored as an Integer; toString and parseInt turn it back into the int
			// resource id.
			holder.icon.setImageResource(Integer.parseInt(dlnaList.get(position).get("icon").toString()));
			
			String name = (String) dlnaList.get(position).get("name");
			holder.name.setText(name);

			return convertView;
		}
	}
	
	
	class OnClickDlnaListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			Log.i(TAG, "OnClickDlnaListListener position " + position + " is clicked");

			// The row name becomes the guide page title and the position its DlnaSource; tapping
			// the second row, for example, sends DlnaSource 1.
			Intent i = new Intent(context, DlnaGuidePageActivity.class);
			String str = (String)dlnaList.get(position).get("name");
			i.putExtra("title", str);
			i.putExtra("DlnaSource", position);
			startActivity(i);
		}
	}

	@Override
	public void onBackClicked() {
		// The host calls this on back press, and it pops the top entry of the host's stack.
		MusicActivity.popStackItem();
	}

}
