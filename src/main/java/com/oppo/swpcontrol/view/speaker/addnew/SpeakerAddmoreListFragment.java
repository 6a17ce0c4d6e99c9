/*
 * Runs the add-speaker search screen: it passes the SSID and password to ElianNative's smart
 * connection, lists the speakers found during a 60-second window, lets the user pick some, then
 * sends the picks and waits for them to appear in the speaker list. The static setters must run
 * before the view is created, because showView reads mType, mSsid, mPwd, mAm and mCustom to start
 * the connection. A 100 ms searchTimer drives the progress bar and restarts the connection, while
 * MyHandler's MSG_FRESH_LIST merges newly found speakers into mSpeakerlist, which IsCheckList and
 * mItemList follow index by index. onNextClicked sends the mesh command, shows a loading dialog
 * and starts addtimer, whose ticks end in waiteFinish, which picks the next screen or returns to
 * HomeActivity. Most state is public and static, so it outlives any one instance and is shared
 * with other classes.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerAddmoreListFragment extends Fragment implements
        SpeakerAddMoreActivity.OnSpeakerAddClicked {

	public static final String TAG = SpeakerAddmoreListFragment.class.getSimpleName();

	private View myView = null;
	/**
	 * One map per row in mSpeakerlist order, each holding the row's shown name under
	 * "speakerNewName"; onResume writes a renamed value back into it at selectIndex.
	 */
	public static List<Map<String, Object>> mItemList = null;
	private MySpeakerListAdapter mSpeakerListAdapter = null;
	/**
	 * Row index and name of the speaker last sent to the rename screen; a non-null name makes
	 * onResume copy it into mItemList at this index.
	 */
	public static int selectIndex = 0;
	public static String selectSpeakerName = null;

	/**
	 * Speakers shown as rows, deduplicated by MAC; every per-row list here (IsCheckList,
	 * mItemList) is indexed in the same order.
	 */
	public static List<SpeakerClass> mSpeakerlist = null;
	public static final int MSG_FRESH_LIST = 0;

	public static final int MSG_HIDE_POPUPWIND = 1;
	/**
	 * Created in onCreateView, so it is bound to the main thread; messages sent to it from timer
	 * threads run their work there.
	 */
	public static MyHandler mhandler;
	ListView speakerListView;
	/**
	 * Selection flag per row of mSpeakerlist: 1 means checked, 0 unchecked. getSpeakerList starts
	 * every row at 0, while rows added by MSG_FRESH_LIST start at 1.
	 */
	public static List<Integer> IsCheckList = null;
	static View HeaderView;
	static PopupWindow popWind;
	private static View popView;
	TextView percentTextview;

	/**
	 * Connection mode chosen before this screen, one of the TYPE_ constants; a negative value
	 * holds the search progress at 0 on every tick.
	 */
	public static int mType = -1;
	public static String mSsid;
	public static String mPwd;
	public static String mAm;
	private String addType = "";
	private static Timer searchTimer;
	/**
	 * Search ticks counted by searchTimer, one per 100 ms; it passes progressMax (600) after about
	 * 60 seconds.
	 */
	public static int progress;

	public static boolean has_input_pwd;
	public static String mCustom;
	private AlertDialog myDialog = null;
	ProgressBar AddProgressBar;
	ProgressBar bar;
	public static int backupSpeakersize = 0;
	/**
	 * Rows the user checked in onNextClicked, each a map with speakerIp, speakerMac and
	 * speakerType; null until the first Next press after getSpeakerList.
	 */
	public static List<Map<String, Object>> backupSpeakerList;
	private static Timer addtimer;
	/**
	 * Wait ticks counted by addtimer, one per 100 ms; jumping it past progressMax ends the wait
	 * early.
	 */
	public static int add_progress;
	private TimerTask AddTask;
	public static List<SpeakerClass> mbackSpeakerlist;
	/**
	 * Reset to false by waitforAddSpeaker; the early finish on matched MACs only happens once it
	 * is true.
	 */
	public static boolean has_grouplist_come = false;
	/**
	 * True from onNextClicked on; while set, MSG_FRESH_LIST is ignored and the progress runnable
	 * leaves the bar alone.
	 */
	public static boolean isWaitforAddSpeaker = false;
	/**
	 * Counted in 100 ms ticks, so 600 ticks make the 60-second limit for both the search and the
	 * add wait.
	 */
	public static final int AddTimeOut = 600;// 60s add timeout
	boolean isSearchFinishedOnBackground = false;
	public static final int TYPE_AP = 0;
	public static final int TYPE_WD = 1;
	public static final int TYPE_AP_HIDDEN = 2;
	public static final int TYPE_AP_NONE = 3;

	public static String getSelectSpeakerName() {
		return selectSpeakerName;
	}

	public static void setSelectSpeakerName(String selectName) {
		selectSpeakerName = selectName;
	}

	/**
	 * Set to AddTimeOut in showView and used as the limit by both timers.
	 */
	int progressMax = 0;
	// number of selected speakers found in the speaker list after adding
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public static void setType(int input_type) {
		mType = input_type;
	}

	public static void setSsid(String input_Ssid) {
		// Concatenating with an empty string always stores a String, turning a null argument into
		// the text "null"; the three setters below do the same.
		mSsid = "" + input_Ssid;
	}

	public static void setPwd(String input_pwd) {

		mPwd = "" + input_pwd;
	}

	public static void setCustom(String input_custom) {

		mCustom = "" + input_custom;
	}

	public static void setAm(String input_am) {

		mAm = "" + input_am;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		// With no container the fragment has no UI, so nothing below runs and mhandler is not
		// created.
		if (container == null) {
			return null;
		}
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(R.layout.fragment_addspeaker_speaker_list_pad,
			        container, false);

		} else {
			myView = inflater.inflate(R.layout.fragment_addspeaker_speaker_list,
			        container, false);
		}
		// The handler must exist before the search starts, since MSG_FRESH_LIST messages are sent
		// to it from outside this class.
		mhandler = new MyHandler();

		// Clears the searched list so that the rows built in showView and by MSG_FRESH_LIST only
		// contain speakers found during this search.
		SpeakerManager.getInstance().setelian_SearchedSpeakerList(
		        new ArrayList<SpeakerClass>());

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

		// Clears progress before showView starts a new searchTimer, so a value left from an
		// earlier run cannot end the new search at once.
		progress = 0;
		SpeakerManager.getInstance().setSearchedSpeakerList(
		        new ArrayList<SpeakerClass>());
		showView();
		if (SpeakerAddMoreActivity.isAddDAC) {
			SpeakerAddMoreActivity
			        .setFragmentTitle(R.string.add_device_choose_adddac);
		} else {
			SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
		}
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// After the rename screen returns, its result is stored at the row that
		// OnClickEnterListener recorded.
		if (selectSpeakerName != null) {
			mItemList.get(selectIndex).put("speakerNewName", selectSpeakerName);
		}

		// After onNextClicked has filled backupSpeakerList, each resume sends the chosen rows
		// again, or an empty list when none were chosen.
		if (backupSpeakerList != null) {
			if (backupSpeakerList.size() > 0) {
				SpeakerGroupControl.addMultiSpeakerToMeshCommand(
				        backupSpeakerList.size(), backupSpeakerList);
			} else {
				SpeakerGroupControl.addMultiSpeakerToMeshCommand(0,
				        new ArrayList<Map<String, Object>>());
			}
		}
		mSpeakerListAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Builds a fresh name map for every row of mSpeakerlist from its nick name; MSG_FRESH_LIST
	 * takes only the tail past mItemList's current size, so names already edited are kept.
	 */
	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> ItemList = new ArrayList<Map<String, Object>>();
		// This map is not added to the list; only the per-row subItem maps are.
		Map<String, Object> item = new HashMap<String, Object>();

		String speakerNickName = null;
		for (int i = 0; i < mSpeakerlist.size(); i++) {
			Map<String, Object> subItem = new HashMap<String, Object>();
			speakerNickName = mSpeakerlist.get(i).getSpeakerNickName();
			Log.i(TAG, "getItemList() speakerNickName: " + speakerNickName);

			subItem.put("speakerNewName", speakerNickName);
			ItemList.add(subItem);
		}
		return ItemList;
	}

	/**
	 * Splits the old name on '-', joins the pieces from index 3 on with no separator and puts a
	 * fixed prefix before them; for example "a-b-c-d-e" gives the suffix "de", and a null name
	 * gives the prefix alone.
	 */
	@Deprecated
	private String getSpeakerNameAfterModification(String oldSpeakerName) {
		String[] arrayString = null;
		String speakerNewNameSuffix = "";
		if (oldSpeakerName != null) {
			arrayString = oldSpeakerName.split("[-]");
			for (int i = 3; i < arrayString.length; i++) {
				speakerNewNameSuffix += arrayString[i];
			}
		}

		Log.i(TAG, "speakerNewNameSuffix: " + speakerNewNameSuffix);
		return "Sonica-" + speakerNewNameSuffix;
	}

	/**
	 * Sets up the Next button, the progress bar and the smart connection, then starts the search
	 * timer and builds the list with its header and adapter, in that order because initHeaderView
	 * needs speakerListView.
	 */
	private void showView() {
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_add);
		SpeakerAddMoreActivity.btnNext.setTextColor(getResources().getColor(
		        R.color.btn_prs_fg_hot));
		// Next stays disabled until at least one row is checked.
		SpeakerAddMoreActivity.btnNext.setEnabled(false);

		progressMax = AddTimeOut;
		bar = (ProgressBar) myView
		        .findViewById(R.id.addspeaker_connect_progress);
		bar.setVisibility(View.VISIBLE);
		bar.setMax(progressMax);
		bar.setProgress(0);
		progress = 0;
		isWaitforAddSpeaker = false;
		// Stops the HttpServerService heartbeat timer before the search begins.
		HttpServerService.stopHeartBeatTimer();

		// Created on the main thread, so mUpdateResults runs there even though the timer task
		// posts it from its own thread.
		final Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			@Override
			public void run() {
				if (isWaitforAddSpeaker) {
					Log.d(TAG, "111111111");
				} else {
					Log.d(TAG, "222222");
					bar.setProgress(progress);
					if (progress >= progressMax) {
						bar.setVisibility(View.GONE);
					} else {
						bar.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		// The last argument is the local IP's last value plus a suffix naming the mode (AP, WD or
		// HD) and ending in &1 when adding a DAC, &0 otherwise. TYPE_WD sends blank SSID and
		// password, TYPE_AP_HIDDEN also passes mAm, and TYPE_AP_NONE starts no connection at all.
		if (mType == TYPE_AP) {

			ElianNative elianNative = ElianHelper.getInstance();
			if (SpeakerAddMoreActivity.isAddDAC) {
				addType = "(AP)&1";
			} else {
				addType = "(AP)&0";
			}

			elianNative.InitSmartConnection(null, 0, 1);
			elianNative.startSmartConnection(mSsid, mPwd,
			        DlnaIpHelper.getMyLocalIPLastValue() + addType);

		} else if (mType == TYPE_WD) {
			ElianNative elianNative = ElianHelper.getInstance();
			if (SpeakerAddMoreActivity.isAddDAC) {
				addType = "(WD)&1";
			} else {
				addType = "(WD)&0";
			}
			elianNative.InitSmartConnection(null, 0, 1);
			elianNative.startSmartConnection(" ", " ",
			        DlnaIpHelper.getMyLocalIPLastValue() + addType);

		} else if (mType == TYPE_AP_HIDDEN) {
			ElianNative elianNative = ElianHelper.getInstance();
			if (SpeakerAddMoreActivity.isAddDAC) {
				addType = "(HD)&1";
			} else {
				addType = "(HD)&0";
			}
			elianNative.InitSmartConnection(null, 0, 1);
			elianNative.startSmartConnection(mSsid, mPwd, mAm,
			        DlnaIpHelper.getMyLocalIPLastValue() + addType);
		}

		// A cancelled java.util.Timer cannot schedule again, so an old one is cancelled and
		// replaced rather than reused.
		if (searchTimer == null) {
			searchTimer = new Timer();
		} else {
			searchTimer.cancel();
			searchTimer = new Timer();
		}

		// Runs every 100 ms on the timer's thread: it advances progress, posts the bar update to
		// the main thread and ends the search once progress passes progressMax.
		TimerTask successTask = new TimerTask() {

			@Override
			public void run() {
				boolean isVisibility = isVisible();
				if (!isVisibility) {
					Log.d(TAG, "=========================>1");
				}
				if (mType < 0) {
					progress = 0;
					Log.d(TAG, "-------111111111");
				} else {
					progress++;
				}

				mHandler.post(mUpdateResults);

				// With progressMax 600, this fires on tick 601, about 60 seconds in, and
				// searchFinish decides whether anything was found.
				if (progress > progressMax) {
					Log.d(TAG, "the progress is " + progress);
					searchTimer.cancel();
					searchFinish();

				}

				// For the AP modes the connection is stopped at ticks 150 and 450 (15 s and 45 s)
				// and started again at tick 300 (30 s). The restart for TYPE_AP uses mCustom as
				// the suffix, not addType, while the hidden mode rebuilds the HD suffix from
				// isAddDAC.
				if (mType == TYPE_AP || mType == TYPE_AP_HIDDEN) {
					if (progress == 150 || progress == 450) {
						Log.d("test", "the mType is " + mType);
						ElianNative elianNativeStop = ElianHelper.getInstance();
						elianNativeStop.stopSmartConnection();
					}
					if (progress == 300) {
						Log.d("test", "the mType is " + mType);
						ElianNative elianNativeStop = ElianHelper.getInstance();
						elianNativeStop.InitSmartConnection(null, 0, 1);
						if (mType == TYPE_AP) {

							elianNativeStop.startSmartConnection(mSsid, mPwd,
							        DlnaIpHelper.getMyLocalIPLastValue() + mCustom);

						} else {
							if (SpeakerAddMoreActivity.isAddDAC) {

								elianNativeStop
								        .startSmartConnection(
								                mSsid,
								                mPwd,
								                mAm,
								                DlnaIpHelper.getMyLocalIPLastValue() + "(HD)&1");

							} else {

								elianNativeStop
								        .startSmartConnection(
								                mSsid,
								                mPwd,
								                mAm,
								                DlnaIpHelper.getMyLocalIPLastValue() + "(HD)&0");
							}

						}

					}
				} else if (mType == TYPE_WD) {

				}

			}

		};

		// First tick runs at once, then every 100 ms.
		searchTimer.schedule(successTask, 0, 100);

		// onCreateView has just emptied the searched list, so this usually starts with no rows,
		// and rows arrive later through MSG_FRESH_LIST.
		getSpeakerList();
		speakerListView = (ListView) myView
		        .findViewById(R.id.fragment_list_content);

		initHeaderView();

		mSpeakerListAdapter = new MySpeakerListAdapter(getActivity());
		speakerListView.setAdapter(mSpeakerListAdapter);
		speakerListView.setOnItemClickListener(new onSpeakerItemClick());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		// Cancelling both timers and stopping the connection here keeps their ticks from touching
		// a view that is gone.
		if (searchTimer != null) {
			searchTimer.cancel();

		}
		if (addtimer != null) {
			addtimer.cancel();
		}
		ElianNative elianNativeStop = ElianHelper.getInstance();
		elianNativeStop.stopSmartConnection();
		super.onDestroyView();
	}

	/**
	 * Called on the search timer's thread once time is up: it stops the connection, hides the bar
	 * and, when the searched list is null or empty, replaces this screen with the failed screen.
	 * If speakers were found the list simply stays for the user to choose from.
	 */
	private void searchFinish() {

		ElianNative elianNativeStop = ElianHelper.getInstance();
		elianNativeStop.stopSmartConnection();

		bar.setVisibility(View.GONE);
		Log.d("addmoresearch", "the speakerlist is "
		        + SpeakerManager.getSeparateAllSpeakerList());
		if (SpeakerManager.getInstance().getElianSearchedSpeakerList() == null
		        || SpeakerManager.getInstance().getElianSearchedSpeakerList()
		                .size() <= 0) {
			Fragment fragment = new SpeakerAddMoreSearchAndAddFailedFragment();
			showFragment(fragment);
		} else {
			Log.d("addmoresearch", "the speakerlist is "
			        + SpeakerManager.getSeparateAllSpeakerList());
		}
	}

	/**
	 * Runs on the thread that created it in onCreateView, so list and dialog changes made here
	 * happen on the main thread.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_FRESH_LIST: {

					// Once adding has begun the rows stay fixed, so any later search result cannot
					// change which indexes the backup lists refer to.
					if (isWaitforAddSpeaker) {
						Log.d(TAG, "now is waitfor adding speaker");
						return;
					}
					int i = 0;
					List<SpeakerClass> mSpeakerlistTemp = SpeakerManager
					        .getInstance().getElianSearchedSpeakerList();
					// Both lists may still be null if this message arrives before getSpeakerList
					// ran.
					if (mSpeakerlist == null) {
						mSpeakerlist = new ArrayList<SpeakerClass>();
					}
					if (IsCheckList == null) {
						IsCheckList = new ArrayList<Integer>();
					}
					try {
						List<SpeakerClass> searchedSpeakerList;
						searchedSpeakerList = SpeakerManager.getInstance()
						        .getElianSearchedSpeakerList();

						if (searchedSpeakerList != null) {
							// Each searched speaker whose MAC is not yet in mSpeakerlist is
							// appended with a checked flag, so new finds start selected. For
							// example, rows [A, B] and a searched list [B, C] leave [A, B, C] with
							// C checked.
							for (i = 0; mSpeakerlistTemp != null && i < mSpeakerlistTemp.size(); i++) {
								try {
									SpeakerClass sc = null;
									sc = mSpeakerlistTemp.get(i);
									boolean bExist = false;
									// On an empty list the first speaker is added with no MAC
									// comparison.
									if (mSpeakerlist.size() == 0) {
										mSpeakerlist.add(sc);
										IsCheckList.add(1);
										continue;
									}
									int mSpeakerlistLen = mSpeakerlist.size();

									for (int k = 0; k < mSpeakerlistLen; k++) {

										String mac_1 = sc.getMac_addr();
										String mac_2 = mSpeakerlist.get(k)
										        .getMac_addr();
										if (mac_2.equals(mac_1)) {
											bExist = true;
											break;
										}

									}
									if (bExist == false) {
										mSpeakerlist.add(sc);
										IsCheckList.add(1);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							// the new rows get their name entries too
							mItemList.addAll(getItemList().subList(mItemList.size(), mSpeakerlist.size()));
						}

						// Enables Next when any flag is 1; it is never disabled here, that is left
						// to the click handlers.
						if (mSpeakerlist != null && mSpeakerlist.size() > 0) {
							int select_default_num = 0;
							for (select_default_num = 0; select_default_num < IsCheckList
							        .size(); select_default_num++) {
								if (IsCheckList.get(select_default_num) == 1) {
									break;
								}
							}
							// 1 when at least one speaker is selected
							if (select_default_num == IsCheckList.size()) {
								select_default_num = 0;
							} else {
								select_default_num = 1;
							}
							if (select_default_num == 1) {
								try {
									SpeakerAddMoreActivity.btnNext.setEnabled(true);
									SpeakerAddMoreActivity.btnNext
									        .setTextColor(getResources()
									                .getColor(
									                        R.color.text_highlight));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The adapter is null until showView has built it, so a message arriving
					// earlier only updates the lists.
					if (mSpeakerListAdapter != null) {
						mSpeakerListAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Sent by waiteFinish from the add timer's thread so that the loading dialog is
				// dismissed on this handler's thread.
				case MSG_HIDE_POPUPWIND: {
					if (myDialog != null) {
						myDialog.dismiss();
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Builds a "select all" row from the item layout, with the test and enter icons hidden, and
	 * adds it as the list header; the header itself starts hidden.
	 */
	private void initHeaderView() {
		HeaderView = LayoutInflater.from(getActivity()).inflate(
		        R.layout.list_speakeradd_item, null);

		HeaderView.findViewById(R.id.test_speaker).setVisibility(View.GONE);
		HeaderView.findViewById(R.id.listenter).setVisibility(View.GONE);

		HeaderView.setVisibility(View.GONE);
		TextView header_text = (TextView) HeaderView
		        .findViewById(R.id.ItemName);
		header_text.setText(getResources().getString(R.string.addspeaker_all));
		HeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CheckBox chk_box = (CheckBox) HeaderView
				        .findViewById(R.id.ItemTypeIcon);

				// A checked header clears every row flag, unchecks itself and disables Next; an
				// unchecked one sets every flag, checks itself and enables Next.
				if (mSpeakerlist != null) {
					if (chk_box.isChecked() == true) {
						for (int i = 0; i < mSpeakerlist.size(); i++) {
							IsCheckList.set(i, 0);
							((CheckBox) HeaderView
							        .findViewById(R.id.ItemTypeIcon))
							        .setChecked(true);
							mSpeakerListAdapter.notifyDataSetChanged();
						}

						chk_box.setChecked(false);
						SpeakerAddMoreActivity.btnNext
						        .setTextColor(getResources().getColor(
						                R.color.btn_prs_fg_hot));
						SpeakerAddMoreActivity.btnNext.setEnabled(false);

					} else {

						for (int i = 0; i < mSpeakerlist.size(); i++) {
							IsCheckList.set(i, 1);
							((CheckBox) HeaderView
							        .findViewById(R.id.ItemTypeIcon))
							        .setChecked(true);
							mSpeakerListAdapter.notifyDataSetChanged();
						}
						chk_box.setChecked(true);
						SpeakerAddMoreActivity.btnNext
						        .setTextColor(getResources().getColor(
						                R.color.text_highlight));
						SpeakerAddMoreActivity.btnNext.setEnabled(true);
					}
				}

			}

		});
		// The tag lets the row click handlers find the header again with findViewWithTag.
		HeaderView.setTag("HeaderView");
		speakerListView.addHeaderView(HeaderView);

	}

	/**
	 * Rebuilds mSpeakerlist from the searched list, then resets IsCheckList to all zeros, clears
	 * the backup lists and selectSpeakerName, and rebuilds mItemList, so every per-row list starts
	 * the same length.
	 */
	private void getSpeakerList() {
		List<SpeakerClass> searchedSpeakerList = SpeakerManager.getInstance()
		        .getElianSearchedSpeakerList();
		mSpeakerlist = new ArrayList<SpeakerClass>();
		if (SpeakerManager.getInstance().getElianSearchedSpeakerList() != null) {
			for (SpeakerClass sc : searchedSpeakerList) {
				if (mSpeakerlist.size() == 0) {
					mSpeakerlist.add(sc);
					continue;
				}
				boolean bExist = false;
				// Here a duplicate MAC or a duplicate nick name is enough to skip a speaker,
				// unlike MSG_FRESH_LIST, which compares MACs only.
				for (int k = 0; k < mSpeakerlist.size(); k++) {
					// a speaker counts as listed when its mac or its nick name matches
					if (mSpeakerlist.get(k).getMac_addr().equals(sc.getMac_addr())
					        || mSpeakerlist.get(k).getSpeakerNickName()
					                .equals(sc.getSpeakerNickName())) {
						bExist = true;
						break;
					}
				}
				if (bExist == false) {
					mSpeakerlist.add(sc);
				}
			}
		}

		// leave out the MPP speaker and the currently selected speaker
		for (int i = 0; i < mSpeakerlist.size(); i++) {
			// The MPP MAC is compared ignoring case, the selected speaker's MAC exactly.
			if (SpeakerManager.getMppMacadress() != null
			        && SpeakerManager.getMppMacadress().equalsIgnoreCase(
			                mSpeakerlist.get(i).getMac_addr())) {
				mSpeakerlist.remove(i);
			} else if (SpeakerManager.getSelectedSpeaker() != null
			        && SpeakerManager.getSelectedSpeaker().getMac_addr()
			                .equals(mSpeakerlist.get(i).getMac_addr())) {
				mSpeakerlist.remove(i);
			}
		}

		IsCheckList = new ArrayList<Integer>();
		for (int i = 0; i < mSpeakerlist.size(); i++) {
			IsCheckList.add(0);
		}
		backupSpeakersize = 0;
		backupSpeakerList = null;
		// the rows' names, which the rename screen reads and onResume updates
		mItemList = getItemList();
		selectSpeakerName = null;
	}

	/**
	 * Opens the rename screen for one row, passing its MAC, IP and current name and first
	 * recording the row in selectIndex and selectSpeakerName for onResume.
	 */
	class OnClickEnterListener implements View.OnClickListener {

		int pos = 0;

		public OnClickEnterListener(int position) {

			pos = position;
		}

		@Override
		public void onClick(View v) {

			selectIndex = pos;
			selectSpeakerName = (String) mItemList.get(pos).get(
			        "speakerNewName");
			Context myContext = getActivity().getApplicationContext();
			Intent myIntent = new Intent(myContext, SpeakerRenameActivity.class);
			myIntent.putExtra("tag", TAG);
			myIntent.putExtra("mac", mSpeakerlist.get(pos).getMac_addr());
			myIntent.putExtra("name", selectSpeakerName);
			myIntent.putExtra("ip", mSpeakerlist.get(pos).getIp_addr());
			startActivity(myIntent);
		}
	}

	/**
	 * Asks the speaker at this row to play a test ring by its IP and plays the tone animation on
	 * the tapped icon.
	 */
	class OnClickTestSpeakerListener implements View.OnClickListener {

		int pos = 0;

		public OnClickTestSpeakerListener(int position) {

			pos = position;
		}

		@Override
		public void onClick(final View v) {

			Log.d(TAG, "the test speaker mac is "
			        + mSpeakerlist.get(pos).getMac_addr());
			Log.d(TAG,
			        "the test speaker ip is "
			                + mSpeakerlist.get(pos).getIp_addr());
			Log.d(TAG, "the test speaker name is "
			        + mSpeakerlist.get(pos).getSpeakerNickName());
			SpeakerAddnewControl.SpeakerTestRing(mSpeakerlist.get(pos)
			        .getIp_addr());
			((ImageView) v).setImageResource(R.anim.test_speaker_tone);
			final AnimationDrawable mAnim = (AnimationDrawable) ((ImageView) v)
			        .getDrawable();
			mAnim.start();

			Handler handler_test = new Handler();
			final Runnable stop_runnable_test = new Runnable() {

				public void run() {
					try {
						((AnimationDrawable) ((ImageView) v).getDrawable()).stop();
					} catch (Exception e) {
						e.printStackTrace();
					}

					((ImageView) v).setImageResource(R.drawable.test_speaker);
				}
			};
			// After 3800 ms the animation is stopped and the still icon restored; if the drawable
			// is no longer an animation the stop fails, is logged, and the icon is still reset.
			handler_test.postDelayed(stop_runnable_test, 3800);

		}
	}

	/**
	 * Handles a tap on a whole row: it toggles the row's checkbox and flag, then recounts the
	 * checked rows to set the header box and the Next button.
	 */
	private class onSpeakerItemViewClick implements View.OnClickListener {

		int mposition = 0;
		View mView = null;

		public onSpeakerItemViewClick(int position, View view) {
			mView = view;
			mposition = position;
		}

		@Override
		public void onClick(View view) {
			Log.i(TAG, "index " + Integer.toString(mposition) + " is select");

			CheckBox chk_box = (CheckBox) view.findViewById(R.id.ItemTypeIcon);

			// Positions outside IsCheckList, or a row with no checkbox, change nothing, but the
			// recount below still runs.
			if (mposition < IsCheckList.size() && chk_box != null) {
				if (chk_box.isChecked() == true) {
					IsCheckList.set(mposition, 0);
					chk_box.setChecked(false);
					SpeakerAddMoreActivity.btnNext.setTextColor(getResources()
					        .getColor(R.color.btn_prs_fg_hot));
					SpeakerAddMoreActivity.btnNext.setEnabled(false);

				} else {
					IsCheckList.set(mposition, 1);
					chk_box.setChecked(true);
					SpeakerAddMoreActivity.btnNext.setTextColor(getResources()
					        .getColor(R.color.text_highlight));
					SpeakerAddMoreActivity.btnNext.setEnabled(true);
				}
			}

			int count = 0;
			for (int i = 0; i < IsCheckList.size(); i++) {
				if (IsCheckList.get(i) == 1) {
					count++;
				}
			}

			// All rows checked checks the header box, anything less clears it. For example, with 3
			// rows and 2 checked the header is cleared and Next stays enabled.
			if (count == IsCheckList.size()) {
				HeaderView = speakerListView.findViewWithTag("HeaderView");
				((CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon))
				        .setChecked(true);
			} else {

				HeaderView = speakerListView.findViewWithTag("HeaderView");
				((CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon))
				        .setChecked(false);

			}

			if (count == 0) {
				SpeakerAddMoreActivity.btnNext.setTextColor(getResources()
				        .getColor(R.color.btn_prs_fg_hot));
				SpeakerAddMoreActivity.btnNext.setEnabled(false);
			} else {
				SpeakerAddMoreActivity.btnNext.setTextColor(getResources()
				        .getColor(R.color.text_highlight));
				SpeakerAddMoreActivity.btnNext.setEnabled(true);
			}
			Log.d(TAG, "the select size is " + count);
			mSpeakerListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same toggle and recount as onSpeakerItemViewClick, driven by the ListView's item click with
	 * its position used directly as the flag index.
	 */
	private class onSpeakerItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id) {

			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			CheckBox chk_box = (CheckBox) view.findViewById(R.id.ItemTypeIcon);

			if (chk_box.isChecked() == true) {
				IsCheckList.set(position, 0);
				chk_box.setChecked(false);
			} else {
				IsCheckList.set(position, 1);
				chk_box.setChecked(true);
			}

			int count = 0;
			for (int i = 0; i < IsCheckList.size(); i++) {
				if (IsCheckList.get(i) == 1) {
					count++;
				}
			}

			if (count == IsCheckList.size()) {

				HeaderView = speakerListView.findViewWithTag("HeaderView");
				((CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon))
				        .setChecked(true);

			} else {
				HeaderView = speakerListView.findViewWithTag("HeaderView");
				((CheckBox) HeaderView.findViewById(R.id.ItemTypeIcon))
				        .setChecked(false);
			}

			if (count == 0) {
				SpeakerAddMoreActivity.btnNext.setTextColor(getResources()
				        .getColor(R.color.btn_prs_fg_hot));
				SpeakerAddMoreActivity.btnNext.setEnabled(false);
			} else {
				SpeakerAddMoreActivity.btnNext.setTextColor(getResources()
				        .getColor(R.color.text_highlight));
				SpeakerAddMoreActivity.btnNext.setEnabled(true);
			}
			Log.d(TAG, "the select size is " + SpeakerAddmoreListFragment.this.count);
			mSpeakerListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Holds a row's views so getView can find them again from the recycled view's tag without
	 * looking each one up.
	 */
	public class ItemViewHolder {

		public TextView name;
		public CheckBox select;
		public ImageView test_speaker;
		public ImageView enter;

	}

	/**
	 * Shows one row per entry of mSpeakerlist, with its check state taken from IsCheckList;
	 * getItem and getItemId are not used and return null and 0.
	 */
	public class MySpeakerListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MySpeakerListAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int len = 0;
			if (mSpeakerlist != null) {
				len = mSpeakerlist.size();
			}

			return len;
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

			ItemViewHolder mItemViewHolder = null;
			// A new row is inflated only when there is no recycled view to reuse; either way the
			// holder comes from the view's tag.
			if (convertView == null) {
				mItemViewHolder = new ItemViewHolder();

				convertView = mInflater.inflate(R.layout.list_speakeradd_item,
				        null);
				mItemViewHolder.name = (TextView) convertView
				        .findViewById(R.id.ItemName);
				mItemViewHolder.select = (CheckBox) convertView
				        .findViewById(R.id.ItemTypeIcon);
				mItemViewHolder.test_speaker = (ImageView) convertView
				        .findViewById(R.id.test_speaker);
				mItemViewHolder.enter = (ImageView) convertView
				        .findViewById(R.id.listenter);

				convertView.setTag(mItemViewHolder);
			} else {
				mItemViewHolder = (ItemViewHolder) convertView.getTag();
			}

			mItemViewHolder.name.setText(mSpeakerlist.get(position)
			        .getSpeakerNickName());

			if (IsCheckList.get(position) == 1) {
				mItemViewHolder.select.setChecked(true);

			} else {
				mItemViewHolder.select.setChecked(false);
			}

			// INVISIBLE hides the test icon while keeping its space in the row, so DAC rows line
			// up with speaker rows.
			if (SpeakerAddMoreActivity.isAddDAC) {
				mItemViewHolder.test_speaker.setVisibility(View.INVISIBLE);

			}
			notifyDataSetChanged();

			// Listeners are rebuilt on every bind because a recycled view can now show a different
			// position.
			mItemViewHolder.enter.setOnClickListener(new OnClickEnterListener(
			        position));

			mItemViewHolder.test_speaker
			        .setOnClickListener(new OnClickTestSpeakerListener(position));

			convertView.setOnClickListener(new onSpeakerItemViewClick(position,
			        convertView));

			return convertView;
		}
	}

	/**
	 * Sends every listed speaker except the MPP one, each with speakerType "1" when checked and
	 * "0" otherwise, keeps the checked ones in the backup lists and then starts waiting for them
	 * to be added. Nothing happens when no row is checked.
	 */
	@Override
	public void onNextClicked() {

		Log.d(TAG, "on next clicked called");
		List<Map<String, Object>> multiSpeakerIpList = new ArrayList<Map<String, Object>>();
		Map<String, Object> multiIpItem = new HashMap<String, Object>();
		int backupSize = 0;
		int has_select = 0;
		for (int j = 0; IsCheckList != null && j < IsCheckList.size(); j++) {
			if (IsCheckList.get(j) == 1) {
				has_select++;
			}
		}
		if (has_select == 0) {
			return;
		}
		backupSpeakersize = 0;
		mbackSpeakerlist = new ArrayList<SpeakerClass>();
		backupSpeakerList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < IsCheckList.size(); i++) {
			// Stops at the first missing row so that IsCheckList entries with no speaker behind
			// them are not used.
			if (mSpeakerlist == null || mSpeakerlist.get(i) == null) {
				break;
			}
			String ip_addr = mSpeakerlist.get(i).getIp_addr();

			Map<String, Object> ipItem = new HashMap<String, Object>();
			ipItem.put("speakerIp", ip_addr);
			ipItem.put("speakerMac", mSpeakerlist.get(i).getMac_addr());
			if (IsCheckList.get(i) == 1) {
				ipItem.put("speakerType", "1");
				backupSpeakerList.add(ipItem);

				backupSize++;
				backupSpeakersize = backupSize;
				mbackSpeakerlist.add(mSpeakerlist.get(i));

			} else {
				ipItem.put("speakerType", "0");
			}

			if (!mSpeakerlist.get(i).getMac_addr()
			        .equals(SpeakerManager.getMppMacadress())) {
				multiSpeakerIpList.add(ipItem);
			}

		}
		if (multiSpeakerIpList.size() >= 0) {

			SpeakerGroupControl.addMultiSpeakerToMeshCommand(
					multiSpeakerIpList.size(), multiSpeakerIpList);
		} else {

			SpeakerGroupControl.addMultiSpeakerToMeshCommand(0,
					new ArrayList<Map<String, Object>>());

		}

		// The search is over once adding begins: the connection, the search timer and the bar are
		// all stopped here.
		ElianNative elianNativeStop = ElianHelper.getInstance();
		elianNativeStop.stopSmartConnection();
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		bar.setVisibility(View.GONE);

		// Set before the dialog appears so that a MSG_FRESH_LIST arriving meanwhile cannot change
		// the rows the backup lists refer to.
		isWaitforAddSpeaker = true;
		myDialog = new AlertDialog.Builder(getActivity(),
				R.style.MyAddLoadingDialog).create();
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		myDialog.getWindow().setContentView(
				R.layout.add_speaker_loading);

		isWaitforAddSpeaker = true;
		waitforAddSpeaker();

	}

	/**
	 * Starts a 100 ms timer that waits for the chosen speakers to appear in the separate speaker
	 * list and calls waiteFinish once they do or once about 60 seconds pass.
	 */
	public void waitforAddSpeaker() {
		add_progress = 0;
		if (addtimer != null) {
			addtimer.cancel();
		}
		// Kept in a final local so the task cancels the very timer that runs it, even if addtimer
		// is later replaced.
		final Timer waitTimer = new Timer();
		addtimer = waitTimer;
		has_grouplist_come = false;
		AddTask = new TimerTask() {

			@Override
			public void run() {
				boolean isVisibility = isVisible();
				// Leaving the screen ends the wait quietly, with no waiteFinish call.
				if (!isVisibility) {

					add_progress = 0;
					waitTimer.cancel();
					return;
				} else {
					add_progress++;

					if (SpeakerManager.getInstance()
					        .getSeparateAllSpeakerList() != null) {
						// Matching starts once the separate list holds at least as many speakers
						// as were chosen; count is rebuilt from zero on every tick by counting
						// each chosen MAC found there.
						if (SpeakerManager.getInstance()
						        .getSeparateAllSpeakerList().size() >= backupSpeakersize
						        && backupSpeakerList != null
						        && backupSpeakersize >= 0) {
							Log.d(TAG, "has receive the speaker list");
							count = 0;
							try {
								for (int j = 0; j < backupSpeakerList.size(); j++) {
									String mac = (String) backupSpeakerList
									        .get(j)
									        .get("speakerMac");
									try {
										for (int k = 0; k < SpeakerManager
										        .getInstance()
										        .getSeparateAllSpeakerList().size(); k++) {
											SpeakerClass sc = null;
											sc = SpeakerManager
											        .getInstance()
											        .getSeparateAllSpeakerList()
											        .get(k);
											if (sc.getMac_addr() != null
											        && sc.getMac_addr().equals(
											                mac)) {
												count++;
											}
										}
									} catch (Exception error) {
									}
								}
							} catch (Exception error) {
							}

							Log.d(TAG, "the coutn and backupsize is " + count
							        + ":" + backupSpeakersize);
							// Once the group list has arrived, any match ends the wait on this
							// tick by pushing add_progress past progressMax. For example, with 3
							// chosen and 2 matched, count 2 meets the second test and waiteFinish
							// then shows the success list.
							if (count >= backupSpeakersize
							        && has_grouplist_come) {
								add_progress = progressMax + 1;
							}
							if (count >= 1
									&& has_grouplist_come) {
								add_progress = progressMax + 1;
							}
						}
					}

					// Ends the wait either on an early finish or when add_progress passes
					// progressMax (600), resetting it and cancelling the timer after waiteFinish.
					if (add_progress != 5 && add_progress > progressMax) {// 60s
						add_progress = 0;

						waiteFinish();
						waitTimer.cancel();

					}

				}

			}
		};

		addtimer.schedule(AddTask, 0, 100);

	}

	/**
	 * Picks the outcome. No speakers or no match shows the failed screen. Fewer matches than
	 * chosen speakers shows the success list. Otherwise the activity closes and HomeActivity gets
	 * MSG_ADD_SPEAKER_SUCESS with arg1 set to the number of chosen speakers.
	 */
	private void waiteFinish() {
		// Runs on the add timer's thread, so the dialog is hidden by message rather than directly.
		if (addtimer != null) {
			addtimer.cancel();
		}

		if (mhandler != null) {
			// Dismisses the loading dialog on the handler's thread.
			mhandler.sendEmptyMessage(MSG_HIDE_POPUPWIND);
		}
		Log.d(TAG,
		        "the allspeakerlist is "
		                + SpeakerManager.getInstance()
		                        .getSeparateAllSpeakerList() + " count is "
		                + count);
		// The decision rests on count from the last tick: a null or empty separate list or no
		// match leads to the failed screen.
		if (SpeakerManager.getInstance().getSeparateAllSpeakerList() == null
		        || SpeakerManager.getInstance().getSeparateAllSpeakerList()
		                .size() <= 0 || count < 1) {
			Fragment fragment = new SpeakerAddMoreSearchAndAddFailedFragment();
			showFragment(fragment);
		} else {
			if (mbackSpeakerlist != null && count < mbackSpeakerlist.size()) {
				Fragment fragment = new SpeakerAddMoreAddSuccessListFragment();
				showFragment(fragment);
			} else {
				getActivity().finish();
				Message msg = new Message();

				msg.what = HomeActivity.MSG_ADD_SPEAKER_SUCESS;
				int size = 0;
				try {
					size = mbackSpeakerlist.size();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.arg1 = size;
				if (HomeActivity.mMsghandler != null) {
					HomeActivity.mMsghandler.sendMessage(msg);
				}
			}

		}

	}

	/**
	 * Replaces the screen in fragment_container with the given fragment and puts it on the back
	 * stack, so Back returns here; only the enter animation is set, the other three are 0.
	 */
	private void showFragment(Fragment mfragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
		        .beginTransaction();
		// customize the animation
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right,
		        0, 0, 0);
		fragmentTransaction.replace(R.id.fragment_container, mfragment);
		fragmentTransaction.addToBackStack(null);
		// waiteFinish runs on the add timer's thread, which can reach here after the activity has
		// saved its state.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
