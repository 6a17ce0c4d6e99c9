/*
 * Lets the user pick the default play style, single or group, for one speaker's Bluetooth or
 * AUX-in input. The intent's "type" extra chooses the input, the speaker comes from the matching
 * setup fragment, and the current style index is read from that speaker's setup data into the
 * static selectedNum. A tapped row writes the index to the local setup data, sends it to the
 * speaker and redraws the list. The static handler lets other code ask for a redraw when new data
 * arrives. On back, the source fragment's handler is sent a message before the activity finishes.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupAuxinControl;
import com.oppo.swpcontrol.net.SetupBluetoothControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SetupDefaultPlayStyleActivity extends SpeakerBaseActivity {
	private static final String TAG = "SetupDefaultPlayStyleActivity";

	private Context mContext;
	/**
	 * Stays -1 until onCreate reads the intent; -1 matches neither case in the switches below, so
	 * those switches do nothing for it.
	 */
	private int type=-1; 
	/**
	 * Values accepted in the "type" intent extra.
	 */
	public static final int TYPE_BLUETOOTH=0;
	public static final int TYPE_AUXIN=1;
	/**
	 * Message codes for mHandler; each one redraws the list only when it matches the current type.
	 */
	public static final int MSG_SETUP_BLUETOOTH_DEFAULT_PLAY_STYLE_UPDATE = 0;
	public static final int MSG_SETUP_AUXIN_DEFAULT_PLAY_STYLE_UPDATE = 1;

	ListView styleList = null;
	/**
	 * Static so other classes can post to it. It is null before onCreate and after onDestroy, so
	 * senders must null-check it.
	 */
	public static SetupDefaultPlayStyleHandler mHandler;
	private DefaultStyleListAdapter mAdapter;
	/**
	 * Index of the checked row: 0 is single and 1 is group, the order of the rows built in
	 * initViews. The adapter reads this field on each redraw.
	 */
	private static int selectedNum;
	private static SpeakerClass selectedSpeaker;

	static TextView titleView;
	static ImageButton leftBtn;
	static Button rightBtn;

	public static int getSelectedNum() {
		return selectedNum;
	}

	public static void setSelectedNum(int selectedNum) {
		SetupDefaultPlayStyleActivity.selectedNum = selectedNum;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.setup_default_play_style_activity);


		// A missing extra falls back to Bluetooth. Any other value leaves selectedSpeaker and
		// selectedNum at whatever an earlier instance stored.
		type=getIntent().getIntExtra("type", TYPE_BLUETOOTH);
		switch (type) {
		case TYPE_BLUETOOTH:
			selectedSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
			// The stored style is used directly as a list position, so it must be 0 or 1 to show a
			// check mark.
			selectedNum = selectedSpeaker.getSetupData().getBluetoothPlayStyle();
			break;
		case TYPE_AUXIN:
			selectedSpeaker = SetupAuxinFragment.getSelectedSpeaker();
			selectedNum = selectedSpeaker.getSetupData().getAuxinPlayStyle();
			break;
		}

		mHandler = new SetupDefaultPlayStyleHandler();
		getActionbar();
		initViews();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.i(TAG,"onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pending messages are removed so that handleMessage cannot run after destroy. The static
		// views are cleared so they no longer refer to this activity's action bar.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		titleView = null;
		leftBtn = null;
		rightBtn = null;
		super.onDestroy();
	}

	/**
	 * Returns null, with a warning, if no instance has set the speaker yet.
	 */
	public static SpeakerClass getSelectedSpeaker() {
		if (selectedSpeaker == null) {
			Log.w(TAG, "selectedSpeaker == null");
		}
		return selectedSpeaker;
	}


	private void getActionbar() {
		Log.d(TAG, "getActionbar!");
		ActionBar ab = getActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.show();
		View custom = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(custom);

		titleView = (TextView) custom.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) custom.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) custom.findViewById(R.id.SwpActionBarRightBtn);

		titleView.setText(R.string.setup_default_play_style);
		leftBtn.setOnClickListener(new OnMyClickListener());
		rightBtn.setOnClickListener(new OnMyClickListener());

		// INVISIBLE keeps the button's space in the bar. A tap takes effect at once, so no save
		// button is needed.
		rightBtn.setVisibility(View.INVISIBLE);

	}


	private void initViews() {
		styleList = (ListView) findViewById(R.id.setup_style_list);

		// Row order defines the stored values: position 0 is single and position 1 is group.
		List<String> tempList = new ArrayList<String>();
		tempList.add(getString(R.string.setup_default_play_style_single));
		tempList.add(getString(R.string.setup_default_play_style_group));
		mAdapter = new DefaultStyleListAdapter(mContext, tempList);

		styleList.setAdapter(mAdapter);
		styleList.setOnItemClickListener(new OnMyItemClickListener());

	}

	public class OnMyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "position: " + position + " is clicked.");
			// The position is saved in the local setup data and sent to the speaker.
			selectedNum = position;
			switch (type) {
			case TYPE_BLUETOOTH:
				selectedSpeaker.getSetupData().setBluetoothPlayStyle(position);
				SetupBluetoothControl.setBluetoothPlayModeCommand(selectedSpeaker, position);
				break;
			case TYPE_AUXIN:
				selectedSpeaker.getSetupData().setAuxinPlayStyle(position);
				SetupAuxinControl.setSpeakerAuxinPlayModeCommand(selectedSpeaker, position);
				break;
			}

			mAdapter.notifyDataSetChanged();
		}

	}


	public class DefaultStyleListAdapter extends BaseAdapter {
		private List<String> mList;
		private LayoutInflater mInflater;

		/**
		 * Leaves mList null, so setList must be called before the list view asks for getCount.
		 */
		public DefaultStyleListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public DefaultStyleListAdapter(Context context, List<String> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}

		public void setList(List<String> list) {
			this.mList = list;
		}

		public List<String> getList() {
			return mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.setup_advanced_auxin_setting_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.item_name);
				viewHolder.select = (ImageView) convertView
						.findViewById(R.id.item_check);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(mList.get(position));

			if (position == selectedNum) {
				Log.i(TAG, "speaker: " + mList.get(position) + " is select");
				viewHolder.select.setVisibility(View.VISIBLE);
			} else {
				// The else branch is needed because a recycled row may still show the check from
				// its earlier position. INVISIBLE keeps the row layout unchanged.
				viewHolder.select.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView name;
			public ImageView select;
		}
	}

	public class OnMyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back button is handled, since the right button is hidden.
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	public class SetupDefaultPlayStyleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what)
			{
			case MSG_SETUP_BLUETOOTH_DEFAULT_PLAY_STYLE_UPDATE:
				// A Bluetooth update is ignored while this screen shows AUX-in, and the reverse.
				if (type == TYPE_BLUETOOTH) {
					Log.i(TAG, "playtype buletooth update");
					mAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_SETUP_AUXIN_DEFAULT_PLAY_STYLE_UPDATE:
				if (type == TYPE_AUXIN) {
					Log.i(TAG, "playtype auxin update");
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Each input notifies its own fragment with that fragment's message code before the
		// activity closes. The handler may be null if the fragment is gone.
		switch (type) {
		case TYPE_BLUETOOTH:
			if (SetupBluetoothFragment.mHandler != null) {
				SetupBluetoothFragment.mHandler.sendEmptyMessage(SetupBluetoothFragment.MSG_BLUETOOTH_SWITCH_INFO);
			}
			break;
		case TYPE_AUXIN:
			if (SetupAuxinFragment.mHandler != null) {
				SetupAuxinFragment.mHandler.sendEmptyMessage(SetupAuxinFragment.MSG_SETUP_AUXIN_STATE);
			}
			break;
		}

		finish();
		super.onBackPressed();
	}


}
