/*
 * Shows the first page for editing a timed-play entry: a list of four setting rows for time,
 * speaker, music and volume. Tapping a row opens the matching edit fragment in the activity's
 * container. Each sub-page replaces this fragment and is added to the back stack, so popping it
 * returns here. Back from this page finishes the whole activity without writing the working copy
 * to the list.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oppo.swpcontrol.R;

import java.util.ArrayList;
import java.util.List;

public class SetupEditTimingMainFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupEditTimingMainFragment";

    /**
     * These are row positions, so they must match the order in which getNodeItemList adds the
     * nodes.
     */
    private final static int ITEM_TIMING = 0;
    private final static int ITEM_SPEAKER = 1;
    private final static int ITEM_MUSIC = 2;
    private final static int ITEM_VOLUME = 3;
    List<SettingNode> nodeList;
    View myView = null;
    private SetupNodeListAdapter mItemAdapter;
    SettingNode node0;
    SettingNode node1;
    SettingNode node2;
    SettingNode node3;
    
    /**
     * Static, so the id given to the activity's constructor call stays set even if the fragment is
     * later recreated through the no-argument constructor, which does not touch it.
     */
    public static String id = "0";

    public SetupEditTimingMainFragment() {
    }

    public SetupEditTimingMainFragment(String timingId) {
        id = timingId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Sub-pages change the title and hide the save button, so resuming here restores both.
        SetupEditTimingActivity.setFragmentTitle(R.string.timing_setup_timing);
        SetupEditTimingActivity.showActionbarStyle(true);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // With no container no view is inflated and myView stays as it was.
        if (container == null) {
            return null;
        } else {
            myView = inflater.inflate(R.layout.setup_timing_play_main_fragment, container, false);
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The list is built here, after onCreateView has set myView.
        ShowDeviceList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SetupEditTimingActivity.setFragmentTitle(R.string.timing_setup_timing);
        SetupEditTimingActivity.showActionbarStyle(true);
    }

    // 新建一个数据列表去显示各个设定项
    private void ShowDeviceList() {
        ListView mListViewMusic = (ListView) myView.findViewById(R.id.fragment_list_content);
        mItemAdapter = new SetupNodeListAdapter(myView.getContext(), getNodeItemList());
        mListViewMusic.setAdapter(mItemAdapter);
        // 给每个item加上相应的监听器，会去执行相应的动作
        mListViewMusic.setOnItemClickListener(new onMyItemClick());
    }

    // 生成各个设定项的列表
    private List<SettingNode> getNodeItemList() {
        nodeList = new ArrayList<SettingNode>();

        String showname = getString(R.string.timing_setup_timing_time);
        // All four rows are built with the same arguments apart from the label text.
        node0 = new SettingNode(5, showname, 0, false);
        showname = getString(R.string.timing_setup_alarm_speaker);
        node1 = new SettingNode(5, showname, 0, false);
        showname = getString(R.string.timing_setup_alarm_music);
        node2 = new SettingNode(5, showname, 0, false);
        showname = getString(R.string.timing_setup_alarm_volume);
        node3 = new SettingNode(5, showname, 0, false);

        nodeList.add(node0);
        nodeList.add(node1);
        nodeList.add(node2);
        nodeList.add(node3);

        return nodeList;
    }
        
    // 定义setOnItemClickListener, 这里启动进入各个子设定
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {

            Log.i(TAG, "index " + Integer.toString(index) + " is select");
            Fragment fragment;
            // index is the row position: 0 opens the time picker, 1 the speaker list and 3 the
            // volume page, each told FROM_TIMING so it edits editTimingItem; 2 (music) opens
            // nothing.
            switch (index) {
                case ITEM_TIMING:
                    fragment = new SetupEditTimePickingFragment(SetupEditTimePickingFragment.FROM_TIMING);
                    showFragment(fragment);
                    break;

                case ITEM_SPEAKER:
                    fragment = new SetupEditTimingSpeakerListFragment(SetupEditTimingSpeakerListFragment.FROM_TIMING);
                    showFragment(fragment);
                    break;

                case ITEM_MUSIC:
                    break;

                case ITEM_VOLUME:
                    fragment = new SetupEditVolumeFragment(SetupEditVolumeFragment.FROM_TIMING);
                    showFragment(fragment);
                    break;

                default:
                    break;
            }
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The new page slides in from the right on entry, and on pop it slides out to the right.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0,
                0, R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // The back-stack entry is what popStackItem's popBackStack undoes to bring this page back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    
    @Override
    public void onFragmentBackClicked() {
        Log.i(TAG, "onFragmentBackClicked");
        // Closes the activity; only the save button writes editTimingItem into TimingItemList.
        getActivity().finish();
    }

}
