/*
 * Lists four Wi-Fi security modes in fixed order: none, WEP, WPA and WPA2. Tapping a row stores
 * its position in the static CurrentSelect and in
 * SpeakerAddConnectToHiddenNetworkFragment.CurrentMode. The list is then redrawn so only the
 * chosen row shows the check icon. Because the stored value is the row index, the order in which
 * modes are added defines the numbers the other fragment reads. The list is built from
 * onViewCreated, and the top margin is fitted at creation and again on tablet configuration
 * changes.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAddSecurityModeFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked {

	ListView speakerListView;
	View myView = null;
	public static final String TAG = SpeakerAddSecurityModeFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(R.layout.fragment_addspeaker_securitymode_list_pad, container, false);
		} else {
			myView = inflater.inflate(R.layout.fragment_addspeaker_securitymode_list, container, false);
		}
		SpeakerAddFirstActivity.fitTopMargin(myView);
		return myView;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		showView();
		SpeakerAddFirstActivity.setFragmentTitle(R.string.addspeaker_securitymode);
	}

	private void showView() {
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
		// Order is significant: index 0 none, 1 WEP, 2 WPA, 3 WPA2, and the tap handler stores
		// these indices.
		List<String> modelist = new ArrayList<String>();
		modelist.add(getResources().getString(R.string.addspeaker_authmode_none));
		modelist.add(getResources().getString(R.string.addspeaker_authmode_wep));
		modelist.add(getResources().getString(R.string.addspeaker_authmode_wpa));
		modelist.add(getResources().getString(R.string.addspeaker_authmode_wpa2));
		
		ListView listView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mAdapter = new MyAdapter(modelist);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "the position clicked");
				// Tapping the WPA2 row, for example, sets both CurrentSelect and CurrentMode to 3.
				CurrentSelect=position;
				SpeakerAddConnectToHiddenNetworkFragment.CurrentMode = position;
				if (mAdapter != null) {
					// notifyDataSetChanged makes getView run again, which moves the check icon to
					// the new CurrentSelect.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only tablets refit the top margin after a configuration change; phones keep the margin
		// set in onCreateView.
		if (ApplicationManager.getInstance().isTablet()) {
			SpeakerAddFirstActivity.fitTopMargin(myView);
		}
	}


	public static void setType(int tmpType) {
	}

	@Override
	public void onNextClicked() {
	}

	/**
	 * Static and replaced on every showView, so it always points to the adapter of the latest list
	 * built.
	 */
	public static MyAdapter mAdapter;

	public class MyAdapter extends BaseAdapter {
		List<String> mmodelist;

		public MyAdapter(List<String> modelist) {
			this.mmodelist = modelist;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of failing.
			return mmodelist == null ? 0 : mmodelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified by position in the click handler, so getItem and getItemId are
			// not needed to return real values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on every call rather than reusing convertView, so each row reflects
			// CurrentSelect at the time it is drawn.
			View view = getActivity().getLayoutInflater().inflate(R.layout.layout_addspeaker_securitymode_item, null);
			String itm = mmodelist.get(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(itm);
			ImageView icon = (ImageView) view.findViewById(R.id.checkedIcon);
			if (CurrentSelect == position) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			return view;
		}

	}

	private AlertDialog myDialog = null;

	/**
	 * Starts at 0, so the "none" row is checked until the user taps another; being static, it
	 * keeps its value across new instances of this fragment.
	 */
	public static int CurrentSelect=0;

	public static boolean isWaitforAddSpeaker = false;
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	}

	static CheckBox selectall;
	static View HeaderView;



	
	
	
	
	public static void changeSpeakerName(String realname, String SSID) {
	}
	
	
	private void checkWifi() {
	}
	
	
	private void getSpeakerList() {
	}
	
	private void initHeaderView() {
	}

	private void searchFinish() {
	}

}
