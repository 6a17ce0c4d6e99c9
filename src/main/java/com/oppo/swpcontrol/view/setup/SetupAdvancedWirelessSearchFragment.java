/*
 * Scans for Wi-Fi networks as soon as the screen is shown, and replaces itself with the connect
 * screen once a usable list appears. showView sets up the host activity's shared buttons with Next
 * hidden, creates MyWifiManager and starts searchWlanList. A java.util.Timer polls the scan
 * results on its own background thread. Each list is reduced to one entry per named SSID, with the
 * strongest entry put first, before it is passed on. The timeOut counter is shared across ticks
 * and is reset to 0 whenever the timer stops.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.MyWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SetupAdvancedWirelessSearchFragment extends Fragment {
    private static final String TAG = "SetupAdvancedWirelessSearchFragment";
    View myView = null;
    MyWifiManager mWifiManager;
    List<ScanResult> mWifilist;
    /**
     * Counts timer ticks with no usable result. It is set back to 0 each time the timer is
     * cancelled, so a later search starts from zero.
     */
    int timeOut = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.setup_advanced_wireless_search_fragment, container, false);

        return myView;
    }

    @Override
    public void onViewCreated(View arg0, Bundle arg1) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(arg0, arg1);

        SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.advanced_wireless_setting);
        // Clears any earlier list, so it stays null until the first tick fills it.
        mWifilist = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showView();
    }

    private void showView() {
        SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.VISIBLE);
        // Next is hidden because this screen moves on by itself once networks are found.
        SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.INVISIBLE);
        SetupAdvancedWirelessSettingActivity.bottomLayout.setVisibility(View.VISIBLE);
        SetupAdvancedWirelessSettingActivity.btnPrev.setText(R.string.addspeaker_prev);
        SetupAdvancedWirelessSettingActivity.btnNext.setText(R.string.addspeaker_next);

        mWifiManager = new MyWifiManager(getActivity().getApplicationContext());

        searchWlanList();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager mFm = getFragmentManager();
        FragmentTransaction mFt = mFm.beginTransaction();


        mFt.setCustomAnimations(R.anim.fragment_slide_in_right,0,0,R.anim.fragment_slide_out_right);

        mFt.replace(R.id.fragment_container, fragment);
        mFt.addToBackStack(null);

        mFt.commit();
    }

    // Scans once a second; after at least 3 ticks with results it moves on, giving up after 30 ticks
    private void searchWlanList() {
        mWifiManager.getWifiInfo();

        // TimerTask.run executes on the Timer's own thread, not the UI thread, so the fragment
        // switch below is committed from that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "Wlan searching...");
                mWifiManager.startScan();
                mWifilist = mWifiManager.getWifiList();
                // The timer runs at 0 ms and every 1000 ms after. The counter reaches 3 after the
                // runs at 0, 1000 and 2000 ms, so a list with a named network switches screens at
                // 3000 ms at the earliest. With none, the run at 29000 ms brings the count to 30 and
                // scanning stops with this screen left showing.
                if (mWifilist != null && timeOut >= 3 && !filterWlanList(mWifilist).isEmpty()) {
                    timeOut = 0;
                    timer.cancel();
                    // If the user has left this screen, the timer stops without switching screens.
                    if (!isVisible()) {
                        return;
                    }
                    // The filtered list is ordered before being passed on. The connect screen
                    // takes its element 0 as the default network, which is the strongest entry
                    // after ordering.
                    showFragment(new SetupAdvancedWirelessConnectFragment(orderWlanList(filterWlanList(mWifilist))));
                } else {
                    if (!isVisible()) {
                        timeOut = 0;
                        timer.cancel();
                        return;
                    }
                    timeOut += 1;
                    if (timeOut == 30) {
                        Log.i(TAG, "Searching time out");
                        timeOut = 0;
                        timer.cancel();
                    }
                }
            }
        }, 0l, 1000l);
    }

    // Drops networks with an empty SSID and keeps only the first entry per SSID
    private List<ScanResult> filterWlanList(List<ScanResult> wlanList) {
        List<ScanResult> targetList = new ArrayList<>();
        int temp;
        // For example, SSIDs and levels [A -50, "" -30, A -40, B -60] give [A -50, B -60]. Blank
        // SSIDs are skipped, and the first A is kept even though a later A is stronger.
        for (int n = 0; n < wlanList.size(); n += 1) {
            String ssid = wlanList.get(n).SSID;
            String mac = wlanList.get(n).BSSID;

            if (ssid.equals("")) {
                continue;
            }
            if (targetList.size() > 0) {
                temp = 0;
                // temp counts the entries checked before a match. It reaches targetList.size()
                // only when no entry has this SSID.
                for (int i = 0; i < targetList.size(); i += 1) {
                    if (targetList.get(i).SSID.equals(ssid)) {
                        break;
                    }
                    temp += 1;
                }
                if (temp == targetList.size()) {
                    targetList.add(wlanList.get(n));
                }
            } else {
                targetList.add(wlanList.get(n));
            }
        }

        return targetList;
    }

    // Moves each entry stronger than every one before it to the front
    private List<ScanResult> orderWlanList(List<ScanResult> list) {
        List<ScanResult> targetList = new ArrayList<>();
        // list must not be empty, or get(0) throws. The only caller passes a list already checked
        // to be non-empty.
        int tempLevel = list.get(0).level;

        // Levels [-60, -50, -70, -40] give [-40, -50, -60, -70], but [-60, -70, -65] stays as it
        // is, so this is not a full sort. The strongest level always ends up first, and on a tie
        // the earlier entry stays first.
        for (int n = 0; n < list.size(); n++) {
            if (list.get(n).level > tempLevel) {
                ScanResult temp = list.get(n);
                tempLevel = list.get(n).level;
                targetList.add(0, temp);
            }
            else{
                targetList.add(list.get(n));
            }

        }

        return targetList;
    }
}
