/*
 * Lets the user choose the speaker for an entry being edited, either an alarm or a timed-play
 * entry, as chosen by type. It lists all speakers from SpeakerManager with a check box for each,
 * plus a footer check box for group play. Both controls write a SpeakerInfo into the static
 * working item of the matching activity. onViewCreated reads mSpeakerInfo from that item before
 * onActivityCreated builds the adapter, because the adapter's check marks compare against its MAC
 * address. Back pops this page through the matching activity's stack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SpeakerInfo;

import java.util.HashMap;
import java.util.List;

public class SetupEditTimingSpeakerListFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupEditTimingSpeakerListFragment";

    List<SettingNode> nodeList;
    ListView speakerList;

    private SpeakerListAdapter mItemAdapter;

    public final static int FROM_ALARM = 0;
    public final static int FROM_TIMING = 1;
    /**
     * Starts at -1. Every branch that only tests FROM_ALARM treats any other value as the timing
     * case, while the two setter listeners require FROM_TIMING exactly.
     */
    int type = -1;
    
    private SpeakerInfo mSpeakerInfo;

    public SetupEditTimingSpeakerListFragment() {
    }

    public SetupEditTimingSpeakerListFragment(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // type is saved because restoring uses the no-argument constructor, which leaves it at -1.
        outState.putInt("type", type);
    }

    private boolean isCreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent.
            type = savedInstanceState.getInt("type", type);
        }
        // Marks a fresh creation so the slide-in animation in onCreateView runs once, not again
        // when the same instance rebuilds its view.
        isCreate = true;
    }

    View myView = null;
    View footer = null;
    CheckBox isGroup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        if (container == null)
            return null;

        myView = inflater.inflate(R.layout.fragment_list, container, false);

        if (isCreate) {
            RelativeLayout myContent = (RelativeLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout myPageLeft = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);

            FragmentSlideClass.fragmentSlideInAnim(getActivity(), myPageLeft, myContent);

            isCreate = false;
        }
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        
        // Sets the title and hides the save button, as onResume does again.
        setActionBarStyle();
        initSpeakerInfo();
    }
    
    private void initSpeakerInfo() {
        // Takes the working item's SpeakerInfo. The group-play listener later changes this object
        // and stores it back on the item.
        if(type == FROM_ALARM)
            mSpeakerInfo = SetupEditAlarmActivity.editAlarmItem.getSpeaker();
        else
            mSpeakerInfo = SetupEditTimingActivity.editTimingItem.getSpeaker();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        ShowDeviceList();
    }
    
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        setActionBarStyle();
        super.onResume();
    }
    
    private void setActionBarStyle() {
        if (type == FROM_ALARM) {
            SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_speaker);
            SetupEditAlarmActivity.showActionbarStyle(false);
        } else {
          SetupEditTimingActivity.setFragmentTitle(R.string.timing_setup_alarm_speaker);
          SetupEditTimingActivity.showActionbarStyle(false);
        }
    }

    // 新建一个数据列表去显示各个设备
    private void ShowDeviceList() {
        speakerList = (ListView) myView.findViewById(R.id.fragment_list_content);
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.setup_timing_speaker_list_footer, null);
        isGroup = (CheckBox) footer.findViewById(R.id.is_group_checkbox);
        isGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The footer is added before setAdapter, which ListView required before API 19.
        speakerList.addFooterView(footer);
        mItemAdapter = new SpeakerListAdapter(myView.getContext(), SpeakerManager.getAllSpeakerList());
        speakerList.setAdapter(mItemAdapter);
        // 给每个item加上相应的监听器，会去执行相应的动作
        speakerList.setOnItemClickListener(new onMyItemClick());
        
        // If the stored group flag is true, setChecked fires mOnCheckedChangeListener, which was
        // already attached, and that writes the same value back to the item.
        initGroupChecked();
    }
    
    private void initGroupChecked() {
        if(type == FROM_ALARM) {
            isGroup.setChecked(SetupEditAlarmActivity.editAlarmItem.getSpeaker().getGroupPlay());
        }
        else {
            isGroup.setChecked(SetupEditTimingActivity.editTimingItem.getSpeaker().getGroupPlay());
        }
    }

    /**
     * Ignored while mSpeakerInfo is null. Otherwise it sets group play on the current SpeakerInfo
     * and stores it on the working item for this type.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.is_group_checkbox:
                    if (mSpeakerInfo != null) {
                        mSpeakerInfo.setGroupPlay(isChecked);
                        if (type == FROM_ALARM)
                            SetupEditAlarmActivity.editAlarmItem.setSpeaker(mSpeakerInfo);
                        else if(type == FROM_TIMING)
                            SetupEditTimingActivity.editTimingItem.setSpeaker(mSpeakerInfo);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    // 定义setOnItemClickListener, 这里启动进入各个子设定
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {

            Log.i(TAG, "index " + Integer.toString(index) + " is select");

            if (type == FROM_ALARM) {

            } else {

            }
        }
    }

    /**
     * Adapter over all speakers. isSelected maps each row position to whether that speaker's MAC
     * equals mSpeakerInfo's, and getView shows this flag in the row's check box.
     */
    public class SpeakerListAdapter extends BaseAdapter {
        private static final String TAG = "SpeakerListAdapter";
        public Context mContext = null;
        List<SpeakerClass> mList = null;

        private boolean isEditView = false;;
        private HashMap<Integer, Boolean> isSelected;

        public SpeakerListAdapter(Context c, List<SpeakerClass> list) {
            this.mContext = c;
            setList(list);
            isSelected = new HashMap<Integer, Boolean>();
            resetIsSelected();
        }

        public List<SpeakerClass> getList() {
            return mList;
        }

        public void setList(List<SpeakerClass> mList) {
            this.mList = mList;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        // 初始化isSelected的数据
        public void resetIsSelected() {
            if (mList == null)
                return;
            for (int i = 0; i < mList.size(); i++) {
                if (mSpeakerInfo.getSpeakerMac().equals(mList.get(i).getMac_addr())) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
        }

        /**
         * Marks every row selected without changing mSpeakerInfo or the working item.
         */
        public void selecteAll() {
            if (mList == null)
                return;
            for (int i = 0; i < mList.size(); i++) {
                isSelected.put(i, true);
            }
            return;
        }

        /**
         * A null list gives false, while an empty list gives true because the loop never runs.
         */
        public boolean isAllSelected() {
            if (mList == null)
                return false;
            for (int i = 0; i < mList.size(); i++) {
                if (!isSelected.get(i))
                    return false;
            }
            return true;
        }

        @Override
        public int getCount() {
            if (mList == null)
                return 0;
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mList == null)
                return null;
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean isEditView() {
            return isEditView;
        }

        public void setEditView(boolean isEditView) {
            this.isEditView = isEditView;
        }

        public class ViewHolder {
            TextView nameText = null;
            CheckBox checkBox = null;
            RelativeLayout itemLayout = null;
        }

        /**
         * Rows are reused through ViewHolder. The row layout carries its position as a tag so
         * OnMyClickListener can find the speaker, and a new click listener is set on each bind.
         */
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            Log.i(TAG, "getView: " + arg0);
            SpeakerClass sc = mList.get(arg0);
            View v = arg1;
            ViewHolder holder;
            if (arg1 == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.setup_timing_speaker_list_item, null);
                holder.nameText = (TextView) v.findViewById(R.id.alarm_name);
                holder.checkBox = (CheckBox) v.findViewById(R.id.alarm_checkbox);
                holder.itemLayout = (RelativeLayout) v.findViewById(R.id.week_item_rl);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            Log.i(TAG, "get convertView: " + arg0);
            if (sc != null) {
                holder.nameText.setText(sc.getSpeakerNickName());
                holder.checkBox.setChecked(this.isSelected.get(arg0));
            }
            holder.itemLayout.setTag(Integer.valueOf(arg0));
            holder.itemLayout.setOnClickListener(new OnMyClickListener());
            return v;
        }

    }

    /**
     * getView attaches this listener only to row layouts; a tap with the check-box id would take
     * the same path.
     */
    private class OnMyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.alarm_checkbox:
                case R.id.week_item_rl:
                    int index = (Integer) v.getTag();
                    SpeakerClass speaker = mItemAdapter.getList().get(index);
    
                    // Builds a new SpeakerInfo from the tapped speaker, keeps the footer's
                    // group-play state, and replaces the speaker on the item. Later footer changes
                    // act on this new object.
                    mSpeakerInfo = new SpeakerInfo(speaker.getSpeakerFullName(), speaker.getMac_addr(), isGroup.isChecked());
                    if (type == FROM_ALARM)
                        SetupEditAlarmActivity.editAlarmItem.setSpeaker(mSpeakerInfo);
                    else if(type == FROM_TIMING)
                        SetupEditTimingActivity.editTimingItem.setSpeaker(mSpeakerInfo);
                    
                    // Recomputes the flags against the new mSpeakerInfo and redraws, which clears
                    // the old check mark.
                    mItemAdapter.resetIsSelected();
                    mItemAdapter.notifyDataSetChanged();
                    break;
                    
                default:
                    break;
            }
            
        }
    }

    @Override
    public void onFragmentBackClicked() {
        // Pops through the matching activity, which also pops the fragment manager's back stack.
        if (type == FROM_ALARM) {
            SetupEditAlarmActivity.popStackItem();
        } else {
            SetupEditTimingActivity.popStackItem();
        }
    }

}
