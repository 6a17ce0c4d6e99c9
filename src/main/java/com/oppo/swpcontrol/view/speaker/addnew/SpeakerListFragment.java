/*
 * Runs the screen that finds new speakers over Wi-Fi and adds the checked ones to the group.
 * initHeaderView starts an ElianNative smart-connection broadcast for the mode set by setType,
 * then a 100 ms timer drives the progress bar, restarts the broadcast and UDP discovery at set
 * ticks, and gives up after 600 ticks. MyHandler's MSG_FRESH_LIST merges speakers from
 * SpeakerManager's searched list into a checkable list. On Next, a background thread sends the
 * mesh-add command and a second timer polls SpeakerManager until a checked speaker shows up or
 * time runs out. waiteFinish then reports success or opens a result fragment.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.mediatek.elian.ElianNative;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.LoginSpeaker;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.UdpBroadcast;
import com.oppo.swpcontrol.net.UdpBroadcastListener;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets the activity's Next action through onNextClicked. Nearly all state is static, so it
 * outlives this instance and is shared by both timers, MyHandler and the other add-speaker
 * screens.
 */
public class SpeakerListFragment extends Fragment implements
		SpeakerAddFirstActivity.OnSpeakerAddClicked {
	public static final String TAG = SpeakerListFragment.class.getSimpleName();
	/**
	 * Replaced by a new MyHandler in every onCreateView. It is built on the main thread, so timer
	 * and worker threads post through it to reach the UI.
	 */
	public static MyHandler mhandler;
	/**
	 * Parallel to IsCheckList: row i of the list shows mSpeakerlist.get(i), and IsCheckList.get(i)
	 * is 1 when that row is checked and 0 when not.
	 */
	public static List<SpeakerClass> mSpeakerlist;
	public static List<Integer> IsCheckList;
	ListView speakerListView;
	/**
	 * Set by OnClickEnterListener to the row whose rename screen was opened, together with that
	 * row's nickname below.
	 */
	public static int selectIndex = 0;
	public static String selectSpeakerNickName = null;
	/**
	 * Read once by initHeaderView to choose the broadcast mode and again on every search tick, so
	 * setType must run before this fragment's view is created.
	 */
	private static int mtype = 0;
	public static final int MSG_FRESH_LIST = 0;
	public static final int MSG_TURN_TO_ADDFAILD = 2;
	public static final int MSG_HIDE_POPUPWIND = 1;
	/**
	 * TYPE_AP_NONE matches no branch in initHeaderView, so no smart connection starts, but the
	 * search timer and UDP discovery still run.
	 */
	public static final int TYPE_AP_NONE = 3;
	public static final int TYPE_AP = 0;
	public static final int TYPE_WD = 1;
	public static final int TYPE_AP_HIDDEN = 2;
	/**
	 * Counts the entries of backupSpeakerList. onNextClicked fills both with every checked
	 * speaker, the master included.
	 */
	public static int backupSpeakersize = 0;
	/**
	 * Maps with speakerIp, speakerMac and speakerType keys, one per checked speaker.
	 * getSpeakerList sets it to null, so onResume and the wait timer skip it until onNextClicked
	 * rebuilds it.
	 */
	public static List<Map<String, Object>> backupSpeakerList = new ArrayList<Map<String, Object>>();
	/**
	 * Cleared by waitforAddSpeaker and never set true in this file. The wait loop can only end
	 * early once other code has set it.
	 */
	public static boolean has_grouplist_come = false;
	public static List<SpeakerClass> mbackSpeakerlist;
	public static MySpeakerListAdapter mSpeakerListAdapter;
	View myView = null;
	/**
	 * True from Next until the end of the add. While it is set, MSG_FRESH_LIST leaves the list
	 * alone and the progress Runnable stops moving the search bar.
	 */
	public static boolean isWaitforAddSpeaker;

	public static boolean has_input_pwd;

	static PopupWindow popWind;
	private static View popView;
	
	/**
	 * One of these is appended to DlnaIpHelper.getMyLocalIPLastValue() to form the last argument
	 * of startSmartConnection. For example, if that value is 23 and the mode is TYPE_AP, the
	 * argument is "23(AP)&0". The variants ending in &1 are chosen when
	 * SpeakerAddFirstActivity.isAddDAC is set.
	 */
	public static final String SPEAKER_AP = "(AP)&0";
	public static final String DAC_AP = "(AP)&1";
	public static final String SPEAKER_WD = "(WD)&0";
	public static final String DAC_WD = "(WD)&1";
	public static final String SPEAKER_HD = "(HD)&0";
	public static final String DAC_HD = "(HD)&1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment has no UI. myView and mhandler then stay unset, and
		// onViewCreated is not reached.
		if (container == null) {
			return null;
		}
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_speaker_list_pad, container,
					false);
		} else {
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_speaker_list, container, false);
		}
		SpeakerAddFirstActivity.fitTopMargin(myView);
		// Must come before onViewCreated, because the search started there and onResume both send
		// messages to this handler.
		mhandler = new MyHandler();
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
		// Resetting progress first means a new search always counts its 600 ticks from zero, even
		// if an earlier run stopped partway.
		progress = 0;
		// 清缓存
		SpeakerManager.getInstance().setelian_SearchedSpeakerList(
				new ArrayList<SpeakerClass>());
		// Runs after the searched list is emptied, so MSG_FRESH_LIST later shows only speakers
		// reported during this search.
		showView();
		if (SpeakerAddFirstActivity.isAddDAC) {
			SpeakerAddFirstActivity
					.setFragmentTitle(R.string.add_device_choose_adddac);
		} else {
			SpeakerAddFirstActivity
					.setFragmentTitle(R.string.speaker_add_speakers);
		}
	}

	private void showView() {

		SpeakerAddFirstActivity.btnPrev.setVisibility(View.INVISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext
				.setText(R.string.addspeaker_add);
		SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
				R.color.btn_prs_fg_hot));
		// Next stays disabled until a row is checked, either by MSG_FRESH_LIST finding a speaker
		// or by a click.
		SpeakerAddFirstActivity.btnNext.setEnabled(false);
		// getSpeakerList must run before the adapter is built, because getCount reads mSpeakerlist
		// at once and needs it to be non-null.
		getSpeakerList();
		SpeakerAddFirstActivity.setmTempResult(SpeakerAddFirstActivity
				.getmScanResult());
		Log.i(TAG, "setmTempResult: "
				+ SpeakerAddFirstActivity.getmTempResult());
		speakerListView = (ListView) myView
				.findViewById(R.id.fragment_list_content);
		initHeaderView();
		mSpeakerListAdapter = new MySpeakerListAdapter(this.getActivity());
		speakerListView.setAdapter(mSpeakerListAdapter);
		speakerListView.setOnItemClickListener(new onSpeakerItemClick());

	}

	private void checkWifi() {

		switch (mtype) {
		case TYPE_AP:

			break;
		case TYPE_WD:

			break;
		case TYPE_AP_HIDDEN:

			break;

		}
	}

	ProgressBar bar;
	ProgressBar AddProgressBar;
	private static Timer timer;
	private TimerTask seartchtask;
	boolean isSearchFinishedOnBackground;

	/**
	 * Builds the select-all header, then starts the smart-connection broadcast for mtype, then
	 * starts the search timer. Because the timer ticks every 100 ms from delay 0, progress reaches
	 * progressMax (600) after about 60 s.
	 */
	private void initHeaderView() {

		if(ApplicationManager.getInstance().isNightMode()){
			getActivity().setTheme(R.style.dayTheme);
		}else{
			getActivity().setTheme(R.style.dayTheme);
		}
		
		LayoutInflater mInflater = LayoutInflater.from(this.getActivity());
		HeaderView = mInflater.inflate(R.layout.list_speakeradd_item, null);
		HeaderView.findViewById(R.id.test_speaker).setVisibility(View.GONE);
		HeaderView.findViewById(R.id.listenter).setVisibility(View.GONE);

		TextView allName = (TextView) HeaderView.findViewById(R.id.ItemName);
		allName.setText(getResources().getString(R.string.addspeaker_all));
		selectall = (CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon);
		HeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击后全选 取消全选
				selectall = (CheckBox) HeaderView
						.findViewById(R.id.ItemTypeIcon);
				// Reads the header box's state before it flips. Checked means clear every flag and
				// disable Next; unchecked means set every flag to 1 and enable Next. With three
				// rows, one click sets IsCheckList to [1, 1, 1].
				if (selectall.isChecked()) {
					for (int i = 0; i < mSpeakerlist.size(); i++) {
						IsCheckList.set(i, 0);
						((CheckBox) HeaderView
								.findViewById(R.id.ItemTypeIcon))
								.setChecked(false);
						mSpeakerListAdapter.notifyDataSetChanged();
					}
					selectall.setChecked(false);
					SpeakerAddFirstActivity.btnNext
							.setTextColor(getResources().getColor(
									R.color.btn_prs_fg_hot));
					SpeakerAddFirstActivity.btnNext.setEnabled(false);
				} else {
					for (int i = 0; i < mSpeakerlist.size(); i++) {
						IsCheckList.set(i, 1);
						((CheckBox) HeaderView
								.findViewById(R.id.ItemTypeIcon))
								.setChecked(true);
						mSpeakerListAdapter.notifyDataSetChanged();
					}
					selectall.setChecked(true);
					SpeakerAddFirstActivity.btnNext.setTextColor(getResources()
							.getColor(R.color.text_highlight));
					SpeakerAddFirstActivity.btnNext.setEnabled(true);
				}
			}

		});

		// Both timeouts in this file count the same 600 ticks of 100 ms: this search and the add
		// wait in waitforAddSpeaker.
		progressMax = AddTimeOut;
		bar = (ProgressBar) myView.findViewById(R.id.addspeaker_connect_progress);
		bar.setMax(progressMax);
		bar.setProgress(0);
		isWaitforAddSpeaker = false;
		AddProgressBar = (ProgressBar) myView
				.findViewById(R.id.addspeaker_waiteforconnectresult_progress);
		// TYPE_AP sends the SSID and password chosen in SpeakerWlanselectwifiFragment. TYPE_WD
		// sends a single space for both. TYPE_AP_HIDDEN uses the four-argument call with the
		// hidden network's ssid, pwd and am.
		if (mtype == TYPE_AP) {

			ElianNative elian = ElianHelper.getInstance();
			if (SpeakerWlanselectwifiFragment.intval > 0) {
				elian.InitSmartConnection(null, 0, 1);
			} else {
				elian.InitSmartConnection(null, 0, 1);
			}

			if (SpeakerAddFirstActivity.isAddDAC) {
				addType = DAC_AP;
			} else {
				addType = SPEAKER_AP;
			}

			elian.startSmartConnection(SpeakerWlanselectwifiFragment.ssid,
					SpeakerWlanselectwifiFragment.pwd, DlnaIpHelper
							.getMyLocalIPLastValue() + addType);
		} else if (mtype == TYPE_WD)
		{

			ElianNative elian = ElianHelper.getInstance();
			if (SpeakerAddFirstActivity.isAddDAC) {
				addType = DAC_WD;
			} else {
				addType = SPEAKER_WD;
			}
			elian.InitSmartConnection(null, 0, 1);
			elian.startSmartConnection(" ", " ", DlnaIpHelper
					.getMyLocalIPLastValue() + addType);
		} else if (mtype == TYPE_AP_HIDDEN) {
			ElianNative elian = ElianHelper.getInstance();
			if (SpeakerAddFirstActivity.isAddDAC) {
				addType = DAC_HD;
			} else {
				addType = SPEAKER_HD;
			}
			elian.InitSmartConnection(null, 0, 1);

			elian.startSmartConnection(SpeakerAddConnectToHiddenNetworkFragment.ssid,
					SpeakerAddConnectToHiddenNetworkFragment.pwd,
					SpeakerAddConnectToHiddenNetworkFragment.am, DlnaIpHelper
							.getMyLocalIPLastValue() + addType);
		} 
		// Created here on the main thread, so mUpdateResults runs on the UI thread even though the
		// timer task posts it from the Timer's thread.
		Handler mHandler = new Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() 
            {
				if (!isWaitforAddSpeaker) {
					bar.setProgress(progress);
					if (progress >= progressMax) {
						bar.setVisibility(View.GONE);
					} else {
						bar.setVisibility(View.VISIBLE);
					}
				}

            }
        };
        
		// A cancelled java.util.Timer cannot schedule again, so a fresh one is made. Canceling the
		// old one also stops a search left running by an earlier view.
		if (timer == null) {
			timer = new Timer();
		} else {
			timer.cancel();
			timer = new Timer();
		}
		seartchtask = new TimerTask(){
			@Override
			public void run() {
				// Stops the search for good when the fragment leaves the screen. The
				// isSearchFinishedOnBackground flag it sets is never read in this file.
				if (!SpeakerListFragment.this
						.isVisible()) {
					progress = 0;
					isSearchFinishedOnBackground = true;
					timer.cancel();
					Log.w(TAG,
							"the fragment is not visible");
					return;
				}
				// Each tick adds one. The bar is updated through the main-thread handler, not from
				// this thread.
				progress++;
				mHandler.post(mUpdateResults);

				// On tick 601, progress goes back to 600 so the bar ends exactly at its max, then
				// searchFinish runs on this timer thread.
				if (progress != 5
						&& progress > progressMax) {
					progress--;
					searchFinish();
					isSearchFinishedOnBackground = true;
					timer.cancel();
				}
				// In TYPE_AP mode the broadcast is stopped at ticks 150 and 450 (about 15 s and 45
				// s) and restarted at tick 300 below. This gives on/off windows of roughly 15 s.
				if ((progress == 150 || progress == 450)
						&& (mtype == TYPE_AP)) {
					ElianNative elian = ElianHelper
							.getInstance();
					elian.stopSmartConnection();

				}
				// At tick 300 (about 30 s) the broadcast starts again with the same credentials
				// and suffix rules as initHeaderView. TYPE_AP and TYPE_AP_HIDDEN restart here;
				// TYPE_WD does not.
				if (progress == 300
						&& ((mtype == TYPE_AP
								|| mtype == TYPE_AP_HIDDEN ) )) {
					ElianNative elian = ElianHelper
							.getInstance();

					if (SpeakerWlanselectwifiFragment.intval > 0) {
						elian.InitSmartConnection(null, 0, 1);
					} else {
						elian.InitSmartConnection(null, 0, 1);
					}
					if (mtype == TYPE_AP) {

						if (SpeakerAddFirstActivity.isAddDAC) {
							addType = DAC_AP;
						} else {
							addType = SPEAKER_AP;
						}
						elian.startSmartConnection(
								SpeakerWlanselectwifiFragment.ssid,
								SpeakerWlanselectwifiFragment.pwd,
								DlnaIpHelper
										.getMyLocalIPLastValue()
										+ addType);
					} else {
						if (SpeakerAddFirstActivity.isAddDAC) {
							addType = DAC_HD;
						} else {
							addType = SPEAKER_HD;
						}
						elian.startSmartConnection(
								SpeakerAddConnectToHiddenNetworkFragment.ssid,
								SpeakerAddConnectToHiddenNetworkFragment.pwd,
								SpeakerAddConnectToHiddenNetworkFragment.am,
								DlnaIpHelper
										.getMyLocalIPLastValue()
										+ addType);
					}
				}
				// getActivity() is called from the timer thread. The visibility check at the top
				// of this run is what keeps it non-null in normal use.
				if (progress == 30) {
					WifiManager mwifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

					WifiInfo info = mwifi.getConnectionInfo();
					Log.d(TAG, "the wifiinfo is "
							+ info.toString());
					
					UdpBroadcastListener.getInstance(mwifi).start();
				} else if (progress == 300) {

					// The UDP broadcast is sent at tick 300, about 27 s after the listener started
					// at tick 30, so replies have a receiver ready.
					UdpBroadcast.getInstance().start();
				}
			}
			
		};
		timer.schedule(seartchtask, 0, 100);
		// The header is stored as the list's tag so the row click listener can fetch it. If a
		// header is already attached, it is removed and added again so only one exists.
		if (speakerListView.getHeaderViewsCount() == 0) {
			speakerListView.setTag(HeaderView);
			speakerListView.addHeaderView(HeaderView);
		} else {
			try {
				speakerListView.removeHeaderView(HeaderView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			speakerListView.setTag(HeaderView);
			speakerListView.addHeaderView(HeaderView);
		}
		// Created and wired, but hidden. Select-all can still be reached through selectall when
		// rows change.
		HeaderView.setVisibility(View.GONE);
	}
	
	private String addType="";
	
	/**
	 * Must be called before this fragment is shown, because initHeaderView reads mtype only once.
	 */
	public static void setType(int type) {
		mtype = type;
	}

	public static int getType() {
		return mtype;
	}

	/**
	 * Static, so the tick counters persist across instances. progress is reset in onViewCreated
	 * and add_progress in waitforAddSpeaker.
	 */
	public static int progress = 0;
	public static int add_progress = 0;
	public static final int AddTimeOut = 600;
	int progressMax = 0;
	/**
	 * Called once, on the search timer's thread, when 600 ticks pass. It stops the broadcast. If
	 * SpeakerManager's searched list is null or empty, it opens the failure fragment; otherwise
	 * the user stays on the list to choose speakers.
	 */
	private void searchFinish() {

		Log.w(TAG, "the searchFinish");

		Log.i("SpeakerSearchSpeakerFragment", "SelectedSpeaker is:"
				+ SpeakerManager.getSelectedSpeaker());

		Log.d(TAG, "the speakerlist is "
				+ SpeakerManager.getAllSpeakerList());

		Log.d(TAG, "the speakerlist is "
				+ SpeakerManager.getInstance().getElianSearchedSpeakerList());
		ElianHelper.getInstance().stopSmartConnection();

		if (SpeakerManager.getInstance()
				.getElianSearchedSpeakerList() != null
				&& SpeakerManager.getInstance()
						.getElianSearchedSpeakerList().size() > 0) {

			Log.d(TAG, "the speakerlist is "
					+ SpeakerManager.getAllSpeakerList());

		} else {
			// showFragment can throw if the activity is gone by this time, so the error is logged
			// and ignored.
			try {
				if (has_input_pwd) {
				    showFragment(new SpeakerSearchAndAddFailedFragment());
				} else {
					showFragment(new SpeakerSearchAndAddFailedFragment());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onResume() {
		// After showView has set backupSpeakerList to null, the command here is sent only after it
		// is assigned again, as onNextClicked does. An empty list sends a count of 0.
		if (backupSpeakerList != null) {
			if (backupSpeakerList.size() > 0) {
				SpeakerGroupControl.addMultiSpeakerToMeshCommand(
						backupSpeakerList.size(), backupSpeakerList);
			} else {
				SpeakerGroupControl.addMultiSpeakerToMeshCommand(0,
						new ArrayList<Map<String, Object>>());
			}
		}
		// Asks for a rebuild on every resume, such as after returning from SpeakerRenameActivity,
		// so renamed or newly found speakers show up.
		if (mhandler != null) {
			mhandler.sendEmptyMessage(MSG_FRESH_LIST);
		}
		super.onResume();
	}

	/**
	 * Renames, in full name and group full name, every searched speaker whose MAC matches. It then
	 * points mSpeakerlist at the list SpeakerManager returns and queues a refresh. IsCheckList is
	 * not resized here; getView pads it if rows outnumber flags.
	 */
	public static void changeSpeakerName(String mac, String name) {
		for (SpeakerClass speaker : SpeakerManager.getInstance()
				.getElianSearchedSpeakerList()) {
			if (speaker.getMac_addr().equals(mac)) {
				Log.i(TAG, "speaker.setSpeakerFullName(name), name: " + name);
				speaker.setSpeakerFullName(name);
				Log.i(TAG,
						"speaker.setSpeakerGroupFullName(name), name: " + name);
				speaker.setSpeakerGroupFullName(name);
			}
		}
		mSpeakerlist = SpeakerManager.getInstance()
				.getElianSearchedSpeakerList();
		if (mhandler != null) {
			mhandler.sendEmptyMessage(MSG_FRESH_LIST);
		}

	}

	/**
	 * Starts the screen with an empty list and no flags. Rows appear only through MSG_FRESH_LIST.
	 * Setting backupSpeakerList to null keeps onResume and the wait timer from using an earlier
	 * add's selection.
	 */
	private void getSpeakerList() {
		List<SpeakerClass> list = SpeakerManager.getInstance()
				.getElianSearchedSpeakerList();
		mSpeakerlist = new ArrayList<SpeakerClass>();

		IsCheckList = new ArrayList<Integer>();
		backupSpeakersize = mSpeakerlist.size();
		backupSpeakerList = null;
	}

	public static String getSelectSpeakerName() {
		return selectSpeakerNickName;
	}

	public static void setSelectSpeakerName(String selectSpeaker) {
		selectSpeakerNickName = selectSpeaker;
	}

	/**
	 * Click on a whole row: toggles that row's flag and box if the position has a flag. It then
	 * recounts the checked rows to update the header box and Next.
	 */
	private class onSpeakerItemViewClick implements View.OnClickListener {
		View mView;
		int mposition;

		public onSpeakerItemViewClick(int position, View view) {
			mView = view;
			mposition = position;
		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, "index " + Integer.toString(mposition) + " is select");
			CheckBox cb = (CheckBox) v.findViewById(R.id.ItemTypeIcon);
			if (mposition < IsCheckList.size() && cb != null) {
				if (cb.isChecked()) {
					IsCheckList.set(mposition, 0);
					cb.setChecked(false);

				} else {
					IsCheckList.set(mposition, 1);
					cb.setChecked(true);
				}
			}
			// Example: with three rows all checked, unchecking one gives size 2, which is not 3,
			// so the header box clears. Next stays enabled because size is not 0.
			int size = 0;
			for (int i = 0; i < IsCheckList.size(); i++) {
				if (IsCheckList.get(i) == 1) {
					size++;
				}
			}
			// 全选
			if (size == IsCheckList.size()) {
				HeaderView = (View) speakerListView.getTag();
				((CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon))
						.setChecked(true);
				selectall.setEnabled(true);
				selectall.setChecked(true);
			} else {
				HeaderView = (View) speakerListView.getTag();
				((CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon))
						.setChecked(false);
				selectall.setEnabled(true);
				selectall.setChecked(false);
			}
			if (size == 0) {
				SpeakerAddFirstActivity.btnNext.setEnabled(false);
				SpeakerAddFirstActivity.btnNext.setTextColor(getResources()
						.getColor(R.color.btn_prs_fg_hot));
			} else {
				SpeakerAddFirstActivity.btnNext.setEnabled(true);
				SpeakerAddFirstActivity.btnNext.setTextColor(getResources()
						.getColor(R.color.text_highlight));
			}
			Log.d(TAG, "the select size is " + size + ":" + IsCheckList.size());
			mSpeakerListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Toggles a flag by the ListView position. getView also gives every row its own click
	 * listener, onSpeakerItemViewClick.
	 */
	private class onSpeakerItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			CheckBox cb = (CheckBox) v.findViewById(R.id.ItemTypeIcon);
			if (cb.isChecked()) {
				IsCheckList.set(position, 0);
				cb.setChecked(false);

			} else {
				IsCheckList.set(position, 1);
				cb.setChecked(true);
			}
			mSpeakerListAdapter.notifyDataSetChanged();
		}

	}

	static CheckBox selectall;
	static View HeaderView;

	/**
	 * Does nothing when no row is checked. Otherwise it splits the rows into a master and a list
	 * for the mesh command, stops the search, sends the command on a worker thread, shows a
	 * loading dialog and starts the add wait. The command thread and the wait timer run at the
	 * same time.
	 */
	@Override
	public void onNextClicked() {
		Log.d(TAG, "on next clicked called");
		List<Map<String, Object>> tmpbackupSpeakerList = new ArrayList<Map<String, Object>>();

		Map<String, Object> listItemMap = new HashMap<String, Object>();
		int selectespeaker = 0;
		for (int i = 0; IsCheckList != null && i < IsCheckList.size(); i++) {
			if (IsCheckList.get(i) == 1) {
				selectespeaker++;
			}
		}
		if (selectespeaker == 0) {
			return;
		}
		backupSpeakersize = 0;
		backupSpeakerList = new ArrayList<Map<String, Object>>();
		mbackSpeakerlist = new ArrayList<SpeakerClass>();
		boolean master = true;
		// Walks every flag in step with mSpeakerlist. It stops early if the list is null or holds
		// a null entry, so later rows are then left out.
		for (int i = 0; i < IsCheckList.size(); i++) {
			if(mSpeakerlist == null || mSpeakerlist.get(i) == null){
				break;
			}
			String speakerip = mSpeakerlist.get(i).getIp_addr();
			listItemMap = new HashMap<String, Object>();
			listItemMap.put("speakerIp", speakerip);
			listItemMap.put("speakerMac", mSpeakerlist.get(i).getMac_addr());
			// The first checked row becomes SpeakerManager's selected speaker and is kept out of
			// the command list. Every other row goes in, marked speakerType "1" if checked or "0"
			// if not. For checked A, unchecked B and checked C, the master is A and the list is [B
			// type 0, C type 1].
			if (IsCheckList.get(i) == 1) {
				listItemMap.put("speakerType", "1");
				// the first selected speaker becomes the master
				if (master == true) {
					Log.e(TAG, "tttttttttttttttttt");
					SpeakerManager.getInstance();
					SpeakerManager.setSelectedSpeaker(mSpeakerlist.get(i));
					master = false;
				} else {
					tmpbackupSpeakerList.add(listItemMap);
				}
				backupSpeakerList.add(listItemMap);
				mbackSpeakerlist.add(mSpeakerlist.get(i));
				backupSpeakersize++;
			} else {
				listItemMap.put("speakerType", "0");
				tmpbackupSpeakerList.add(listItemMap);
			}
		}
		
		
		// The search is stopped here because the list is fixed once Next is pressed, and its timer
		// would otherwise reach searchFinish and open the failure screen.
		ElianHelper.getInstance().stopSmartConnection();
		if(timer  != null){
			timer.cancel();
		}
		bar.setVisibility(View.GONE);
		// Captured in finals so the worker thread keeps these exact lists, even if later code
		// replaces the static fields.
		final List<Map<String, Object>> list = tmpbackupSpeakerList;
		final List<Map<String, Object>> mbackupSpeakerList = backupSpeakerList;
		final List<SpeakerClass> mSpeakerClasslist = mSpeakerlist;
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (list.size() >= 0) {

					try {

						// The sync command blocks, which is why it runs off the main thread. A
						// result without "OK" starts the retry over the other checked speakers as
						// master.
						String result = SpeakerGroupControl
								.addMultiSpeakerToMeshSyncCommand(list.size(),
										list);
						if (!result.contains("OK")) {
							// retry with each other selected speaker as master
							int i;
							// Retry loop: each later selected speaker in turn becomes master, and
							// is removed from list by its MAC. Example:
							// selected A and B with C unselected gives master A and list [B, C];
							// at i = 1, B becomes master and is dropped from list, leaving [C].
							// The first OK result returns without a UI message.
							for (i = 1; mbackupSpeakerList != null
									&& i < mbackupSpeakerList.size(); i++) {
								for (int j = 0; mSpeakerClasslist != null
										&& j < mSpeakerClasslist.size(); j++) {
									if (mbackupSpeakerList.get(i)
											.get("speakerMac")
											.toString()
											.equals(mSpeakerClasslist.get(j)
													.getMac_addr())) {
										SpeakerManager.getInstance();
										SpeakerManager
												.setSelectedSpeaker(mSpeakerClasslist
														.get(j));
											for (int k = 0; list != null
													&& k < list.size(); k++) {
												if (list.get(k)
														.get("speakerMac")
														.equals(mSpeakerClasslist
																.get(j)
																.getMac_addr())) {
													list.remove(k);
													break;
												}
											}

										String result1 = SpeakerGroupControl
												.addMultiSpeakerToMeshSyncCommand(
														list.size(), list);
										if (result1.contains("OK")) {

											return;
										}

									}
								}
							}

							// 通知UI 加音箱失败
							if (mbackupSpeakerList != null
									&& mbackupSpeakerList.size() == i) {
								// Reached when the retry loop ran to its end without returning, so
								// i equals the number of checked speakers. For example, with one
								// checked speaker the loop never runs, i stays 1, which equals the
								// size, and the handler is told the add failed.
								if (mhandler != null) {
									Message msg = new Message();
									msg.what = MSG_TURN_TO_ADDFAILD;
									mhandler.sendMessage(msg);
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					// With an empty list the command is sent with count 0, and any result without
					// "OK" is reported as a failure.
					String result = SpeakerGroupControl
							.addMultiSpeakerToMeshSyncCommand(0,
									new ArrayList<Map<String, Object>>());
					if (!result.contains("OK")) {
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = MSG_TURN_TO_ADDFAILD;
							mhandler.sendMessage(msg);
						}
					}

				}
			}

		}).start();
		// The dialog cannot be dismissed by touching outside it. MSG_HIDE_POPUPWIND closes it when
		// waiteFinish runs.
		myDialog = new AlertDialog.Builder(getActivity(),
				R.style.MyAddLoadingDialog).create();
		myDialog.setCanceledOnTouchOutside(false);

		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.add_speaker_loading);
		// Set before the wait starts, so any MSG_FRESH_LIST that arrives now leaves the chosen
		// rows unchanged.
		isWaitforAddSpeaker = true;
		waitforAddSpeaker();
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		// waiteFinish runs on the add timer's thread, which can reach here after the activity has
		// saved its state.
		transaction.commitAllowingStateLoss();
	}

	private static Timer addtimer;
	private TimerTask AddTask;

	public class WifiViewHolder {
		public TextView name;
		public CheckBox select;
		public ImageView test_speaker;
		public ImageView enter;
	}

	private AlertDialog myDialog = null;

	/**
	 * Polls every 100 ms for the checked speakers to appear in SpeakerManager's full list. It
	 * stops early once one is found and has_grouplist_come is true, or gives up after 600 ticks;
	 * either way waiteFinish runs on the timer thread.
	 */
	public void waitforAddSpeaker() {
		add_progress = 0;
		if (addtimer != null) {
			addtimer.cancel();
		}
		// The timer is kept in a final local so this task cancels its own timer, even if a later
		// call has replaced addtimer.
		final Timer waitTimer = new Timer();
		addtimer = waitTimer;
		has_grouplist_come = false;
		AddTask = new TimerTask(){

			@Override
			public void run() {
				if (!SpeakerListFragment.this.isVisible()) {
					add_progress = 0;
					waitTimer.cancel();
					return;
				}
				add_progress++;
				// 判断本地是否有了新的音箱
				SpeakerManager.getInstance();
				// Counts, for each checked MAC, how many full-list entries match. Any single
				// match, plus has_grouplist_come, sets add_progress to 601 so the check below ends
				// the wait on this same tick.
				if (SpeakerManager.getAllSpeakerList() != null
						&& backupSpeakerList != null
						&& backupSpeakersize >= 0) {
					Log.d(TAG, "has receive the speaker list");
					int count = 0;
					for (Map<String, Object> map : backupSpeakerList) {
						// 从新拉取 ， 如果新拉取里面有，则总数加一
						String mac = (String) map.get("speakerMac");
						SpeakerManager.getInstance();
						for (SpeakerClass sc : SpeakerManager
								.getAllSpeakerList()) {
							if (sc.getMac_addr() != null
									&& sc.getMac_addr().equals(mac)) {
								count++;
							}
						}

					}
					Log.d(TAG, "the coutn and backupsize is " + count
							+ backupSpeakersize);
					if (count >= 1 && has_grouplist_come) {
						add_progress = AddTimeOut + 1;
					}
				}

				// Ends the wait at tick 601, about 60 s, or at once after the jump above.
				// waiteFinish runs before the timer is cancelled.
				if (add_progress != 5
						&& add_progress > AddTimeOut) {
					add_progress = 0;
					waiteFinish();
					waitTimer.cancel();
				}
				
			}
			
		};
		addtimer.schedule(AddTask,0,100);
	}

	/**
	 * error_action 0 comes from the wait timer; 1 comes from MSG_TURN_TO_ADDFAILD when the mesh
	 * command failed. It hides the loading dialog through the handler, then picks success or
	 * failure from SpeakerManager's full list.
	 */
	private void waiteFinish(int error_action) {
		if (addtimer != null) {
			addtimer.cancel();
		}
		// hide dialog
		if (mhandler != null) {
			mhandler.sendEmptyMessage(MSG_HIDE_POPUPWIND);
		}

		Log.d(TAG, "the allspeakerlist is "
				+ SpeakerManager.getAllSpeakerList());

		// Success path when the full list holds at least as many speakers as were checked. For
		// example, 3 checked and 3 or more listed: log in through LoginSpeaker and send
		// MSG_ADD_SPEAKER_SUCESS with arg1 set to 3.
		if (SpeakerManager.getAllSpeakerList() != null
				&& SpeakerManager.getAllSpeakerList().size() > 0) {
			if (!(mbackSpeakerlist != null && SpeakerManager
					.getAllSpeakerList().size() < mbackSpeakerlist.size())) {
				//开始向oppo服务器登录
				LoginSpeaker.oppoServerLogin();

				// 通知加新机器成功进入处理
				if (SpeakerAddFirstActivity.mhandler != null) {
					Message msg = new Message();
					msg.what = SpeakerAddFirstActivity.MSG_ADD_SPEAKER_SUCESS;
					msg.arg1 = mbackSpeakerlist.size();
					SpeakerAddFirstActivity.mhandler.sendMessage(msg);
				}

			} else {
				// Some speakers are listed, but fewer than were checked, such as 2 of 3, so the
				// success-list screen is shown instead.
				SpeakerAddSuccessListFragment addSuccessListFragment = new SpeakerAddSuccessListFragment();
				showFragment(addSuccessListFragment);
			}
		} else {

			// 加音箱失败
			if (error_action != 0) {
				// An empty full list means the add failed. A nonzero error_action is passed to the
				// failure fragment's constructor; 0 uses its default constructor.
				SpeakerSearchAndAddFailedFragment searchAndAddFailedFragment = new SpeakerSearchAndAddFailedFragment(
						error_action);
				showFragment(searchAndAddFailedFragment);
			} else {
				SpeakerSearchAndAddFailedFragment searchAndAddFailedFragment = new SpeakerSearchAndAddFailedFragment();
				showFragment(searchAndAddFailedFragment);
			}
		}

	}

	private void waiteFinish() {
		waiteFinish(0);
	}

	/**
	 * getItem returns null and getItemId returns 0, so rows are always read by position from
	 * mSpeakerlist and IsCheckList.
	 */
	public class MySpeakerListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MySpeakerListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return mSpeakerlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Sends a test ring to the row's speaker IP and plays the tone animation. A main-thread
		 * Handler stops it and restores the static icon after 3800 ms.
		 */
		class OnClickTestSpeakerListener implements View.OnClickListener {
			int pos = 0;

			public OnClickTestSpeakerListener(int position) {
				pos = position;

			}

			@Override
			public void onClick(View v) {
				Log.d(TAG,
						"the test speaker mac is "
								+ mSpeakerlist.get(pos).getMac_addr());
				Log.d(TAG,
						"the test speaker ip is "
								+ mSpeakerlist.get(pos).getIp_addr());
				Log.d(TAG,
						"the test speaker name is "
								+ mSpeakerlist.get(pos).getSpeakerNickName());
				SpeakerAddnewControl.SpeakerTestRing(mSpeakerlist.get(pos)
						.getIp_addr());
				final View tmpview = v;
				((ImageView) tmpview).setImageResource(R.anim.test_speaker_tone);
				AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) tmpview)
						.getDrawable();
				frameAnimation.start();

				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						try {
							AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) tmpview)
									.getDrawable();
							frameAnimation.stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						((ImageView) tmpview)
								.setImageResource(R.drawable.test_speaker);

					}
				}, 3800);

			}

		}

		/**
		 * Saves the row index and nickname in the static fields, then opens SpeakerRenameActivity
		 * with this fragment's TAG plus the row's mac, name and ip.
		 */
		class OnClickEnterListener implements View.OnClickListener {
			int pos = 0;

			public OnClickEnterListener(int position) {
				pos = position;

			}

			@Override
			public void onClick(View v) {

				selectIndex = pos;
				selectSpeakerNickName = mSpeakerlist.get(selectIndex)
						.getSpeakerNickName();

				Context mcontext = getActivity().getApplicationContext();
				Intent intent = new Intent(mcontext, SpeakerRenameActivity.class);

				intent.putExtra("tag", TAG);
				intent.putExtra("mac", mSpeakerlist.get(selectIndex).getMac_addr());
				intent.putExtra("name", selectSpeakerNickName);
				intent.putExtra("ip", mSpeakerlist.get(selectIndex).getIp_addr());
				startActivity(intent);
			}

		}

		/**
		 * Reuses the row's cached WifiViewHolder. It sets the name and the box from IsCheckList,
		 * hides the enter arrow, hides the test icon when adding a DAC, and gives the row its own
		 * click listener.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			WifiViewHolder holder;
			if (convertView == null) {
				holder = new WifiViewHolder();
				convertView = mInflater
						.inflate(R.layout.list_speakeradd_item, null);

				holder.name = ((TextView) convertView
						.findViewById(R.id.ItemName));
				holder.select = ((CheckBox) convertView
						.findViewById(R.id.ItemTypeIcon));
				holder.test_speaker = (ImageView) convertView
						.findViewById(R.id.test_speaker);
				holder.enter = (ImageView) convertView
						.findViewById(R.id.listenter);

				convertView.setTag(holder);
			} else {
				holder = (WifiViewHolder) convertView.getTag();
			}
			holder.name.setText(mSpeakerlist.get(position).getSpeakerNickName());
			if (position < IsCheckList.size()) {
				if (IsCheckList.get(position) == 1) {
					holder.select.setChecked(true);
				} else {
					holder.select.setChecked(false);
				}
			} else {
				holder.select.setChecked(false);
				// A row with no flag yet is added unchecked. MSG_FRESH_LIST normally adds one flag
				// per new speaker, so this covers lists filled by other paths, such as
				// changeSpeakerName.
				IsCheckList.add(position, 0);
			}
			holder.test_speaker.setOnClickListener(new OnClickTestSpeakerListener(position));
			holder.enter.setOnClickListener(new OnClickEnterListener(position));
			holder.enter.setVisibility(View.GONE);
			if (SpeakerAddFirstActivity.isAddDAC) {
				holder.test_speaker.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new onSpeakerItemViewClick(position,convertView));
			return convertView;
		}

	}

	/**
	 * Runs on the main thread, so timer and worker threads send list refreshes, dialog dismissal
	 * and add failure through it.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) // handle message
		{
			switch (msg.what) {

			case MSG_FRESH_LIST:

				// Ignored during an add, so rows and flags stay as they were when Next was
				// pressed.
				if (isWaitforAddSpeaker) {
					Log.d(TAG, "now is waitfor adding speaker");
					break;
				}
				List<SpeakerClass> searchedListSpeakers = SpeakerManager
						.getInstance().getElianSearchedSpeakerList();
				if (mSpeakerlist == null) {

					mSpeakerlist = new ArrayList<SpeakerClass>();
				}
				if(IsCheckList == null){
					IsCheckList = new ArrayList<Integer>();
				}
				try {
					// handle speaker

					List<SpeakerClass> list = SpeakerManager.getInstance()
							.getElianSearchedSpeakerList();
					if (list != null) {

						// Adds each searched speaker whose MAC is not already listed, checked by
						// default. Duplicates by MAC are skipped, so repeat reports never grow the
						// list.
						for (int i = 0; (searchedListSpeakers != null)
								&& i < searchedListSpeakers.size(); i++) {
							try {
								SpeakerClass s = searchedListSpeakers.get(i);
								boolean isexsit = false;
								if (mSpeakerlist.size() == 0) {
									mSpeakerlist.add(s);
									IsCheckList.add(1);
								} else {
									for (int j = 0; j < mSpeakerlist.size(); j++) {
										if (mSpeakerlist.get(j)
												.getMac_addr()
												.equals(s.getMac_addr())) {
											isexsit = true;
											break;
										}
									}
									if (!isexsit) {
										mSpeakerlist.add(s);
										IsCheckList.add(1);
									}
								}
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					// Enables Next when at least one flag is 1. It never disables Next; a click or
					// select-all handles that.
					boolean havenoselect = true;
					if (mSpeakerlist != null && mSpeakerlist.size() > 0) {
						for (int i = 0; i < IsCheckList.size(); i++) {
							if (IsCheckList.get(i) == 1) {
								havenoselect = false;
								break;
							}
						}

						if (!havenoselect) {
							try {
								SpeakerAddFirstActivity.btnNext
										.setTextColor(getResources().getColor(
												R.color.text_highlight));
								SpeakerAddFirstActivity.btnNext.setEnabled(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}


				if (mSpeakerListAdapter != null) {
					mSpeakerListAdapter.notifyDataSetChanged();
				}

				break;

			// Dismisses both the popup and the add dialog on the main thread, as required when the
			// request comes from the add timer's thread.
			case MSG_HIDE_POPUPWIND:
				Log.d(TAG, "MSG_HIDE_POPUPWIND");
				if (popWind != null) {
					popWind.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;

			// The mesh command failed on the worker thread, so the result screen is opened here
			// with error_action 1.
			case MSG_TURN_TO_ADDFAILD:
				waiteFinish(1);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Only on tablets is the top margin applied again to the existing view, since onCreateView
	 * does not run again here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (ApplicationManager.getInstance().isTablet()) {
			SpeakerAddFirstActivity.fitTopMargin(myView);
		}
	}
}
