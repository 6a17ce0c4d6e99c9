/*
 * Shows the four Wi-Fi security modes as a single-choice list and records the one the user taps.
 * The row position is the mode code: 0 none, 1 WEP, 2 WPA, 3 WPA2, in the order showView adds the
 * labels. A tap stores that position in the static CurrentSelect and in
 * SpeakerAddmoreConnectToHiddenNetworkFragment.CurrentMode, then redraws the list so MyAdapter
 * moves the check icon to the matching row.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.AlertDialog;
import android.app.Fragment;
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

public class SpeakerAddmoreSecurityModeFragment extends Fragment implements
		SpeakerAddMoreActivity.OnSpeakerAddClicked {

	public static final String TAG = SpeakerAddmoreSecurityModeFragment.class
			.getSimpleName();

	public static MyAdapter mAdapter;
	View myView = null;
	ListView speakerListView;
	static View HeaderView;
	public static boolean isWaitforAddSpeaker;
	private AlertDialog myDialog = null;
	/**
	 * Static, so the choice survives leaving and reopening this screen; starting at 0 checks the
	 * first row on first show.
	 */
	public static int CurrentSelect = 0;
	static CheckBox selectall;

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
		// Tablets get their own layout; showView looks up fragment_list_content in whichever one
		// was inflated.
		if(ApplicationManager.getInstance().isTablet()){
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_securitymode_list_pad, container, false);
		}else{
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_securitymode_list, container, false);
		}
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
		SpeakerAddMoreActivity
				.setFragmentTitle(R.string.addspeaker_securitymode);
	}

	private void showView() {
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		// Next is hidden on this screen; a choice is made by a tap alone.
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);

		// Order matters: the list position of each label is the mode code written to CurrentMode.
		List<String> mmodelist = new ArrayList<String>();
		mmodelist.add(getResources().getString(R.string.addspeaker_authmode_none));
		mmodelist.add(getResources().getString(R.string.addspeaker_authmode_wep));
		mmodelist.add(getResources().getString(R.string.addspeaker_authmode_wpa));
		mmodelist.add(getResources().getString(R.string.addspeaker_authmode_wpa2));
		
		ListView securityListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mAdapter = new MyAdapter(mmodelist);
		securityListView.setAdapter(mAdapter);

		securityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				Log.d(TAG, "the position clicked");
				CurrentSelect = position ;
				// The hidden-network screen reads the choice from this static field.
				SpeakerAddmoreConnectToHiddenNetworkFragment.CurrentMode = position;
				// Redrawing is what moves the check icon, since getView decides it from
				// CurrentSelect.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}

	private void initHeaderView() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void checkWifi() {
	}

	private void getSpeakerList() {
	}

	private void searchFinish() {
	}

	@Override
	public void onNextClicked() {
	}

	public static void changeSpeakerName(String name, String newName) {
	}

	public static void setType(int type) {
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int command = msg.what;
		}
	}


	public class MyAdapter extends BaseAdapter {

		List<String> mmodelist;
		
		public MyAdapter(List<String> modelist){
			mmodelist = modelist;
		}
		@Override
		public int getCount() {
			// A null list gives an empty list view instead of an exception.
			return mmodelist == null ? 0 : mmodelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			// The click listener works from the position alone, so no item object or id is needed.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			// Inflates a new row on every call instead of reusing the passed view, so the check
			// icon is set from scratch for each index.
			View convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_addspeaker_securitymode_item, null);
			((TextView)convertView.findViewById(R.id.name)).setText(mmodelist.get(index));
			ImageView imageView = (ImageView)convertView.findViewById(R.id.checkedIcon);
			if(CurrentSelect  == index){
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
