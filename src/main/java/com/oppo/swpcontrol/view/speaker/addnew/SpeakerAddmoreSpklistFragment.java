/*
 * Lists the speakers found for adding, lets the user pick some or all of them and rename any, then
 * asks for the picked ones to be added to the mesh. Each row of the static mSpkData is a map with
 * "name" and a "select" flag of 0 or 1; row 0 is the select-all row and row i shows
 * SpeakerAddMoreActivity.mSpklist entry i - 1. Row taps go to onSpkItemClick, icon taps to the
 * listener set in MySpkListAdapter, and both edit mSpkData, which the adapter redraws from.
 * onNextClicked turns the flags back into speaker maps, sends them through SpeakerGroupControl and
 * moves on to SpeakerAddmorefinishFragment.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import com.oppo.swpcontrol.net.SpeakerGroupControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扬声器列表
 */
public class SpeakerAddmoreSpklistFragment extends Fragment implements
		SpeakerAddMoreActivity.OnSpeakerAddClicked {
	public static final String TAG = "SpeakerAddmoreSpklistFragment";
	/**
	 * Static so the adapter, the listeners and onResume all read one list; showView replaces it
	 * each time the view is set up.
	 */
	static List<Map<String, Object>> mSpkData = new ArrayList<Map<String, Object>>();
	/**
	 * Row of the last tap; 0 means no speaker row is waiting for a new name.
	 */
	static public int selectIndex = 0;
	public static String selectName;
	View myView = null;
	MySpkListAdapter mSpkListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_list, container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// Coming back from SpeakerRenameActivity, whatever selectName holds is copied onto the
		// tapped row; setSelectName is the public way to change it meanwhile.
		if (selectIndex != 0) {
			mSpkData.get(selectIndex).put("name", selectName);
		}
		super.onResume();
	}

	/**
	 * 将所有扬声器放入list展示
	 */
	private void showView() {
	
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_add);
		mSpkData = getData();
		// Reset here, in onActivityCreated before the first onResume, so a row index from an
		// earlier setup is not renamed against new data.
		selectIndex = 0;
		ListView lv = (ListView) myView.findViewById(R.id.fragment_list_content);
		mSpkListAdapter = new MySpkListAdapter(getActivity()
				.getApplicationContext());
		lv.setAdapter(mSpkListAdapter);
		lv.setOnItemClickListener(new onSpkItemClick());
	}

	/**
	 * 初始化listview数据
	 */
	public static List<Map<String, Object>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "全部");
		// Flags are stored as Integer 0 or 1, which is what the equals(0) and equals(1) checks
		// throughout compare against.
		map2.put("select", 0);
		data.add(map2);

		Log.i(TAG, "put data into map, total "
				+ SpeakerAddMoreActivity.mSpklist.size());
		for (int i = 0; i < SpeakerAddMoreActivity.mSpklist.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", SpeakerAddMoreActivity.mSpklist.get(i).get(
					"speakerName"));
			map.put("select", 0);
			data.add(map);
		}

		return data;
	}

	/**
	 * 点击下一步后，将所有所选扬声器添加至mesh
	 */
	@Override
	public void onNextClicked() {

		Log.i(TAG, "onNextClicked: Add spk to mesh");
		List<Map<String, Object>> mNames = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

		// With row 0 flagged every speaker is sent whatever its own flag; otherwise only flagged
		// rows are. For example, with three speakers and only row 2 flagged, mSpklist entry 1 is
		// the one sent.
		if (mSpkData.get(0).get("select").equals(1)) {
			for (int i = 1; i < mSpkData.size(); i++) {
				String mac = (String) SpeakerAddMoreActivity.mSpklist
						.get(i - 1).get("speakerMac");
				String name = (String) SpeakerAddMoreActivity.mSpklist
						.get(i - 1).get("speakerName");
				String groupName = (String) SpeakerAddMoreActivity.mSpklist
						.get(i - 1).get("speakerGroupName");
				map = new HashMap<String, Object>();
				map.put("speakerMac", mac);
				map.put("speakerName", name);
				map.put("speakerGroupName", groupName);
				mNames.add(map);
			}
		} else {
			for (int i = 1; i < mSpkData.size(); i++) {
				if (mSpkData.get(i).get("select").equals(1)) {
					String mac = (String) SpeakerAddMoreActivity.mSpklist
							.get(i - 1).get("speakerMac");
					String name = (String) SpeakerAddMoreActivity.mSpklist
							.get(i - 1).get("speakerName");
					String groupName = (String) SpeakerAddMoreActivity.mSpklist
							.get(i - 1).get("speakerGroupName");
					map = new HashMap<String, Object>();
					map.put("speakerMac", mac);
					map.put("speakerName", name);
					map.put("speakerGroupName", groupName);
					mNames.add(map);
				}
			}
		}

		// When nothing is picked no command goes out, but the finish screen still follows with the
		// waiting text.
		if (mNames.size() > 0) {
			SpeakerGroupControl.addMultiSpeakerToMeshCommand(mNames.size(),
					mNames);
		}

		SpeakerAddMoreActivity.strResult = getResources().getString(
				R.string.addspeaker_addwaiting);
		
		showFragment(new SpeakerAddmorefinishFragment());
	}

	private void showFragment(Fragment newFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
				0);
		transaction.replace(R.id.fragment_container, newFragment);
		transaction.addToBackStack(null);
		// A plain commit, as this runs from a click on the main thread.
		transaction.commit();
	}

	public static String getSelectName() {
		return selectName;
	}

	public static void setSelectName(String selectName) {
		SpeakerAddmoreSpklistFragment.selectName = selectName;
	}

	private class onSpkItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			selectIndex = position;
			selectName = (String) SpeakerAddmoreSpklistFragment.mSpkData.get(
					selectIndex).get("name");
			// Any speaker row opens the rename screen with its mac and current name; only row 0
			// toggles selection here, and a speaker's own flag is left unchanged.
			if (selectIndex != 0) {
				Context mContext = SpeakerAddmoreSpklistFragment.this.getActivity().getApplicationContext() ;
				Intent intent = new Intent(mContext, SpeakerRenameActivity.class);
				intent.putExtra("tag", "SpeakerMorespklistFragment");
				intent.putExtra("mac",
						(String) SpeakerAddMoreActivity.mSpklist
								.get(selectIndex - 1).get("speakerMac"));
				intent.putExtra("name", selectName);
				startActivity(intent);
			} else {
				if (mSpkData.get(selectIndex).get("select").equals(0)) {
					// Sets every row, row 0 included, to the same state. The icons are
					// redrawn from the flags.
					for (int i = 0; i < mSpkData.size(); i++) {
						mSpkData.get(i).put("select", 1);
					}
				} else {
					for (int i = 0; i < mSpkData.size(); i++) {
						mSpkData.get(i).put("select", 0);
					}
				}
				mSpkListAdapter.notifyDataSetChanged();
			}
		}
	}

	public class MySpkListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MySpkListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mSpkData.size();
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
			SpkViewHolder holder = null;
			if (convertView == null) {
				holder = new SpkViewHolder();

				convertView = mInflater.inflate(R.layout.list_addmorespk_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.ItemName);
				holder.select = (ImageView) convertView
						.findViewById(R.id.ItemSelectIcon);
				holder.enter = (ImageView) convertView
						.findViewById(R.id.ItemEnter);
				convertView.setTag(holder);
			} else {
				holder = (SpkViewHolder) convertView.getTag();
			}
			// Row 0 gets no enter arrow because it has no speaker to rename.
			if (position == 0) {
				holder.enter.setVisibility(View.INVISIBLE);
			} else {
				holder.enter.setVisibility(View.VISIBLE);
			}
			holder.name.setText((String) mSpkData.get(position).get("name"));
			holder.select.setSelected(mSpkData.get(position).get("select").equals(1));
			// The listener is set again on each bind because a recycled view may now show a
			// different position.
			addClickListener(convertView, holder.select, position);
			notifyDataSetChanged();
			return convertView;
		}

		void addClickListener(View convertView,
				final ImageView mImageView, final int position) {

			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "onCheckClickListener " + position
							+ " onClick: is select="
							+ mSpkData.get(position).get("select"));

					// Same toggle-all rule as a tap on row 0 in onSpkItemClick.
					if (position == 0) {
						if (mSpkData.get(position).get("select").equals(0)) {
							for (int i = 0; i < mSpkData.size(); i++) {
								mSpkData.get(i).put("select", 1);
							}
						} else {
							for (int i = 0; i < mSpkData.size(); i++) {
								mSpkData.get(i).put("select", 0);
							}
						}
						notifyDataSetChanged();
					} else {
						// Deselecting one speaker also clears the flag on row 0.
						if (mSpkData.get(position).get("select").equals(0)) {
							// Selecting changes only this icon, so the view is updated directly;
							// row 0 is not set even if every speaker ends up picked.
							mSpkData.get(position).put("select", 1);
							v.setSelected(true);
						} else {
							mSpkData.get(position).put("select", 0);
							v.setSelected(false);
							mSpkData.get(0).put("select", 0);
							// A full redraw is needed here because row 0's icon, in another view,
							// may have changed.
							notifyDataSetChanged();
						}
					}

				}
			});

		}

	}

	/**
	 * Caches a row's views in its tag so getView skips the lookups when reusing a row.
	 */
	public class SpkViewHolder {
		public TextView name;
		public ImageView select;
		public ImageView enter;
	}
}
