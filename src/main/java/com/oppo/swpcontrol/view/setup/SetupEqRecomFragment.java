/*
 * Shows a setup screen that recommends an EQ preset for the selected speaker from its stored room
 * size, placement, bass-boost and voice choices, and sends that preset to the speaker once the
 * user confirms. onCreateView caches the speaker in a static field and creates the handler,
 * onViewCreated wires the switches and apply button through initView, and onActivityCreated builds
 * the two-row list whose rows open the room and position sub-screens. getRecomValue both returns
 * the label shown and stores the matching preset code in setting, which the confirm dialog then
 * sends. The speaker, the clicked row index and the handler are static and exposed through static
 * accessors.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupEqControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SetupEqRecomFragment.java 设置Eq fragment界面
 */

public class SetupEqRecomFragment extends Fragment implements SetupActivity.IOnBackClicked {
    
    private static final String TAG = "SetupEqRecomFragment";
    
    // 音箱信息
    private static SpeakerClass selectedSpeaker = null;
    
    /**
     * Stays empty unless a selected speaker exists when onViewCreated runs; onResume reuses
     * whatever value it holds.
     */
    private String title = "";
    /**
     * Set in onCreate and cleared after the first slide-in, so the animation plays only for the
     * first view built after onCreate, not when the view is rebuilt later.
     */
    private boolean isCreate = false;
    
    /**
     * Message code SetupEqHandler reacts to by redrawing the list.
     */
    public static final int MSG_SETUP_EQ_UPDATE                 = 0;
    /**
     * Static row index; seeded from the stored EQ position value in onCreateView, then overwritten
     * by the clicked row. The adapter marks this index as selected.
     */
    private static int selectedNum = 0;
    
    /**
     * Assigned in onCreateView and cleared in onDetach; the apply button posts its delayed
     * back-stack pop through it.
     */
    public static SetupEqHandler mHandler;
    public static int getSelectedNum() {
        return selectedNum;
    }
    public static void setSelectedNum(int selectedNum) {
        SetupEqRecomFragment.selectedNum = selectedNum;
    }

    // 列表信息
    List<String> eqList;
    /**
     * Built in onActivityCreated; the item click handler and SetupEqHandler both call
     * notifyDataSetChanged on it.
     */
    private EqListAdapter mItemAdapter;
    
    ListView eqListView;
    
    /**
     * Preset code last chosen by getRecomValue; this is what the confirm dialog sends, and it is 1
     * until getRecomValue first runs.
     */
    int setting = 1;
    View myView = null;
    View baseLayout = null;
    View voiceLayout = null;
    SwitchButton baseSwitch = null;
    SwitchButton voiceSwitch = null;
    TextView recomValue = null;
    ImageView img = null;
    View applyToSpeaker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true; 
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        // With no container no view is inflated; the framework then skips onViewCreated and myView
        // stays null, so onActivityCreated skips the list.
        if (container == null) {
            return null;
        }
        // Without a selected speaker nothing is inflated; every later step reads this static
        // speaker.
        selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
        if( selectedSpeaker == null ) {
            return null;
        }
        selectedNum = selectedSpeaker.getSetupData().getEqPosition();
        
        // A new handler for each view creation, so it is bound to the current fragment instance.
        mHandler = new SetupEqHandler();
        myView = inflater.inflate(R.layout.setup_eq_recom_fragment,
                container, false);
        // Only the first view after onCreate slides in from the left page layout.
        if (isCreate) {
            View contentLayout = myView.findViewById(R.id.content_layout);
            RelativeLayout leftLayout = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftLayout, contentLayout);
            isCreate = false;
        }
        return myView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG,"onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The title is filled only when a speaker is selected; otherwise the empty string is
        // pushed to the activity.
        if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null) {
            title = this.getString(R.string.setup_eq_guide_me);
        }
        SetupActivity.setFragmentTitle(title);
        SetupActivity.showActionbarStyle(true);
        // Must run after onCreateView has inflated myView and set selectedSpeaker, both of which
        // initView reads directly.
        initView();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // myView is null when onCreateView returned early, and the list views it holds would not
        // exist.
        if (myView != null) {
            ShowDeviceList();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG,"onResume");
        // Re-applies the title and action bar style on return, since the activity's title is
        // shared with the screens pushed over this one.
        SetupActivity.setFragmentTitle(title);
        SetupActivity.showActionbarStyle(true);
        super.onResume();
    }

    @Override
    public void onDetach() {
        Log.i(TAG,"onDetach");
        // Drops the static handler reference once this fragment leaves its activity.
        mHandler = null;
        super.onDetach();
    }
    
    /**
     * 获取 SpeakerClass对象
     * @return 扬声器
     */
    public static SpeakerClass getSelectedSpeaker() {
        // Only logs; null is still returned to the caller.
        if( null == selectedSpeaker ) {
            Log.w(TAG,"selectedSpeaker == null");
        }
        return selectedSpeaker;
    }
    
    /** 
     * 初始化 view 
     */
    private void initView() {
        img = (ImageView) myView.findViewById(R.id.eq_img);
        eqListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        baseLayout = myView.findViewById(R.id.base_switch);
        voiceLayout = myView.findViewById(R.id.voice_switch);
        baseSwitch = (SwitchButton) myView.findViewById(R.id.item_switch);
        voiceSwitch = (SwitchButton) myView.findViewById(R.id.voice_item_switch);
        recomValue = (TextView) myView.findViewById(R.id.item_value);
        applyToSpeaker = myView.findViewById(R.id.apply_to_speaker_rl);
        // 初始化开关与文字信息
        baseSwitch.setChecked(selectedSpeaker.getSetupData().isEqBaseBoost());
        voiceSwitch.setChecked(selectedSpeaker.getSetupData().isEqVoice());
        // Besides returning the label, this call also sets setting to the matching preset code.
        recomValue.setText(getRecomValue());
        baseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Writes the new bass-boost flag straight into the speaker's setup data, then
                // recomputes both label and setting.
                selectedSpeaker.getSetupData().setEqBaseBoost(isChecked);
                recomValue.setText(getRecomValue());
            }
        });
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                selectedSpeaker.getSetupData().setEqVoice(isChecked);
                recomValue.setText(getRecomValue());
                // The voice flag decides whether the list and bass row stay usable, so enable
                // state is refreshed after each toggle.
                configRecomendEnable();
            }
        });
        // 应用EQ
        applyToSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"applyToSpeaker on click");
                final SwpDialogClass dialog = new SwpDialogClass(getActivity());
                dialog.setTitleVisible(false);
                // Calling getRecomValue here formats the current label into the prompt and sets
                // setting again from the same data, so the value sent matches the text the user
                // confirms.
                dialog.setContent(String.format(SetupEqRecomFragment.this.getResources().getString(R.string.setup_eq_confirm_to_apply),getRecomValue()));
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the preset to the speaker first, then records it as the speaker's
                        // applied EQ.
                        SetupEqControl.setEqCommand(selectedSpeaker, setting);
                        selectedSpeaker.getSetupData().setEqSet(setting);
                        // Leaves this screen 400 ms later, giving the dialog time to close before
                        // the back stack is popped.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SetupActivity.popStackItem();
                            }
                        }, 400);
                        dialog.dismiss();
                        return;
                    }
                });
                dialog.show();
            }
        });

        // The voice option is offered only when the app language is Simplified Chinese; elsewhere
        // its row is hidden.
        if (ApplicationManager.isZhCNLanguage()) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        // Sets the initial enable state from the stored voice flag.
        configRecomendEnable(); 
    }
    
    /**
     * When the voice option applies (Chinese UI and voice on), the list and bass row are disabled
     * and dimmed to 40% alpha, because getRecomValue then ignores room, position and bass;
     * otherwise all are enabled at full alpha.
     */
    private void configRecomendEnable() {
        boolean eqVoice = selectedSpeaker.getSetupData().isEqVoice();
        if (ApplicationManager.isZhCNLanguage() && eqVoice) {
            eqListView.setEnabled(false);
            baseLayout.setEnabled(false);
            baseSwitch.setEnabled(false);
            eqListView.setAlpha(0.4f);
            baseLayout.setAlpha(0.4f);
        } else {
            eqListView.setEnabled(true);
            baseLayout.setEnabled(true);
            baseSwitch.setEnabled(true);
            eqListView.setAlpha(1.0f);
            baseLayout.setAlpha(1.0f);
        }
   }
    
    /**
     * 根据选项确定推荐的预设模式
     */
    private String getRecomValue() {
        // Reads the four stored inputs; the voice check comes first, then a 3x3 room-by-position
        // table picked by the bass flag.
        int room = selectedSpeaker.getSetupData().getEqRoom();
        int position = selectedSpeaker.getSetupData().getEqPosition();
        boolean base = selectedSpeaker.getSetupData().isEqBaseBoost();
        boolean voice = selectedSpeaker.getSetupData().isEqVoice();
        Log.i(TAG,"getRecomValue: " + room + ", " + position + ", " + base);
        // Voice overrides everything, but only under the Chinese UI; with another language the
        // voice flag is ignored and the tables decide.
        if (ApplicationManager.isZhCNLanguage() && voice) {
            setting = SetupData.EQ_DEFAULT;
            return  this.getString(R.string.setup_eq_default);
        } else if (base) {
            if (room == SetupData.EQ_ROOM_SMALL) {
                if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                    setting = SetupData.EQ_PRESET_2;
                    return  this.getString(R.string.setup_eq_preset_2);
                } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                    setting = SetupData.EQ_PRESET_2;
                    return  this.getString(R.string.setup_eq_preset_2);
                } else if (position == SetupData.EQ_POSITION_CORNER) {
                    setting = SetupData.EQ_PRESET_3;
                    return  this.getString(R.string.setup_eq_preset_3);
                }
            } else if (room == SetupData.EQ_ROOM_MED) {
                if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                    setting = SetupData.EQ_PRESET_1;
                    return  this.getString(R.string.setup_eq_preset_1);
                } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                    setting = SetupData.EQ_PRESET_2;
                    return  this.getString(R.string.setup_eq_preset_2);
                } else if (position == SetupData.EQ_POSITION_CORNER) {
                    setting = SetupData.EQ_PRESET_3;
                    return  this.getString(R.string.setup_eq_preset_3);
                }
            } else if (room == SetupData.EQ_ROOM_LARGE) {
                if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                    // The only cell that yields EQ_SUPER_BASE: large room, free placement, bass
                    // boost on.
                    setting = SetupData.EQ_SUPER_BASE;
                    return this.getString(R.string.setup_eq_super_base);
                } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                    setting = SetupData.EQ_PRESET_1;
                    return  this.getString(R.string.setup_eq_preset_1);
                } else if (position == SetupData.EQ_POSITION_CORNER) {
                    setting = SetupData.EQ_PRESET_2;
                    return  this.getString(R.string.setup_eq_preset_2);
                }
            }
        } else {
            // Without bass boost each cell's preset number is one higher than in the bass table,
            // except large room free placement, which gives EQ_PRESET_1 here instead of
            // EQ_SUPER_BASE.
            if (room == SetupData.EQ_ROOM_SMALL) {
                if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                    setting = SetupData.EQ_PRESET_3;
                    return  this.getString(R.string.setup_eq_preset_3);
                } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                    setting = SetupData.EQ_PRESET_3;
                    return  this.getString(R.string.setup_eq_preset_3);
                } else if (position == SetupData.EQ_POSITION_CORNER) {
                    setting = SetupData.EQ_PRESET_4;
                    return  this.getString(R.string.setup_eq_preset_4);
                }
            } else if (room == SetupData.EQ_ROOM_MED) {
                if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                    setting = SetupData.EQ_PRESET_2;
                    return  this.getString(R.string.setup_eq_preset_2);
                } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                    setting = SetupData.EQ_PRESET_3;
                    return  this.getString(R.string.setup_eq_preset_3);
                } else if (position == SetupData.EQ_POSITION_CORNER) {
                    setting = SetupData.EQ_PRESET_4;
                    return  this.getString(R.string.setup_eq_preset_4);
                }
            } else if (room == SetupData.EQ_ROOM_LARGE) {
                if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                    setting = SetupData.EQ_PRESET_1;
                    return  this.getString(R.string.setup_eq_preset_1);
                } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                    setting = SetupData.EQ_PRESET_2;
                    return  this.getString(R.string.setup_eq_preset_2);
                } else if (position == SetupData.EQ_POSITION_CORNER) {
                    setting = SetupData.EQ_PRESET_3;
                    return  this.getString(R.string.setup_eq_preset_3);
                }
            }
        }
        // Any room or position value matching none of the constants above falls through to
        // EQ_PRESET_1.
        setting = SetupData.EQ_PRESET_1;
        return  this.getString(R.string.setup_eq_preset_1);
    }
    
    /** 刷新图片 */
    public void updateEqImg() {
        // Maps the nine room and position pairs to the nine images in order, small to large; any
        // other value leaves the current image unchanged.
        int room = selectedSpeaker.getSetupData().getEqRoom();
        int position = selectedSpeaker.getSetupData().getEqPosition();
        if (room == SetupData.EQ_ROOM_SMALL) {
            if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                img.setImageResource(R.drawable.eq_img_1);
            } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                img.setImageResource(R.drawable.eq_img_2);
            } else if (position == SetupData.EQ_POSITION_CORNER) {
                img.setImageResource(R.drawable.eq_img_3);
            }
        } else if (room == SetupData.EQ_ROOM_MED) {
            if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                img.setImageResource(R.drawable.eq_img_4);
            } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                img.setImageResource(R.drawable.eq_img_5);
            } else if (position == SetupData.EQ_POSITION_CORNER) {
                img.setImageResource(R.drawable.eq_img_6);
            }
        } else if (room == SetupData.EQ_ROOM_LARGE) {
            if (position == SetupData.EQ_POSITION_FREE_PLACE) {
                img.setImageResource(R.drawable.eq_img_7);
            } else if (position == SetupData.EQ_POSITION_AGAINST_WALL) {
                img.setImageResource(R.drawable.eq_img_8);
            } else if (position == SetupData.EQ_POSITION_CORNER) {
                img.setImageResource(R.drawable.eq_img_9);
            }
        }
    }

    /** 列表数据生成 */
    private void ShowDeviceList() {
        // 列表信息
        eqList = new ArrayList<String>();  
        // Row order matters: onMyItemClick and getView both treat index 0 as room size and index 1
        // as position.
        eqList.add(this.getString(R.string.setup_eq_room_size));
        eqList.add(this.getString(R.string.setup_eq_position));
        // The adapter reads selectedNum when constructed, so the shared row index must already be
        // set.
        mItemAdapter = new EqListAdapter(myView.getContext(), eqList);
        eqListView.setAdapter(mItemAdapter);
        eqListView.setOnItemClickListener(new onMyItemClick());
    }
    
    /** 获取指定值的所有列表数据 */
    private List<String> getStringList(String[] list) {
        // Copies the array elements in order into a new list; an empty array gives an empty list.
        List<String>list1 = new ArrayList<String>();
        for (int i = 0; i < list.length; i++) {
            list1.add(list[i]); //得到新的集合
        }
        return list1;
    }
    
    /** fragment 跳转管理 */
    private void showFragment(Fragment fragment) {
    	// Transitions from the fragment on top of the activity's stack to the given one.
    	FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), fragment);
    }
    
    /** 列表项点击事件 */
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            Log.i(TAG, "position: " + position + " is clicked.");
            // Records the clicked row in the shared index before opening its sub-screen.
            selectedNum = position;
            switch (position) {
                case 0:
                    showFragment(new SetupEqRoomFragment());
                    break;
                case 1:
                    showFragment(new SetupEqPositionFragment());
                    break;
                default:
                    break;
            }
            // Redraws the rows so their setting text reflects the speaker's current data.
            mItemAdapter.notifyDataSetChanged();
        }
    }
    
    /** 列表项适配器 */
    public class EqListAdapter extends BaseAdapter{
        private static final String TAG = "EqListAdapter";
        public Context mContext = null;
        List<String> mList = null;
        private boolean isEditView = false;
        /**
         * Row index to selected flag, rebuilt from selectedNum by resetIsSelected.
         */
        private HashMap<Integer, Boolean> isSelected;

        public EqListAdapter(Context mContext, List<String> List) {
            this.mContext = mContext;
            // The list must be set before resetIsSelected, which walks it; a null list leaves the
            // map empty.
            this.setList(List);
            isSelected = new HashMap<Integer, Boolean>();
            resetIsSelected();
        }

        public List<String> getList() {
            return mList;
        }

        public void setList(List<String> mList) {
            this.mList = mList;
        }

        public HashMap<Integer, Boolean> getIsSelected(){
            return isSelected;
        }

        public void resetIsSelected(){
            if (mList == null){
                return;
            }
            // Example: selectedNum 1 with two rows gives {0: false, 1: true}; an index outside the
            // list marks every row false.
            int index = SetupEqRecomFragment.getSelectedNum();
            for (int i = 0; i < mList.size(); i++){
                if (i == index) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
        }

        public void selecteAll(){
            if (mList == null){
                return;
            }
            // Overwrites every row's flag with true without touching selectedNum.
            for (int i = 0; i < mList.size(); i++){
                isSelected.put(i, true);
            }
        }

        public boolean isAllSelected(){
            // Returns false for a null list, and for a list whose row flags are not all true.
            if (mList == null){
                return false;
            }
            for (int i = 0; i < mList.size(); i++){
                if (!isSelected.get(i)) {
                    return false;
                }
            }
            return true;
        }
        
        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }
        
        @Override
        public Object getItem(int item) {
            if (mList == null) {
                return null;
            }
            return mList.get(item);
        }
        
        @Override
        public long getItemId(int id) {
            // The row position doubles as its id.
            return id;
        }

        public boolean isEditView() {
            return isEditView;
        }
        
        public void setEditView(boolean isEDit) {
            this.isEditView = isEDit;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
    
            String text = mList.get(position);
            ViewHolder viewHolder = null;
            // Reuses a recycled row when given one; the ViewHolder tag saves repeating the
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflated without a parent, so the row layout's own root sizing rules decide its
                // size.
                convertView = inflater.inflate(R.layout.setup_eq_setting_item, null);
    
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.settingText = (TextView) convertView.findViewById(R.id.item_setting);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
    
            if (text != null) {
                viewHolder.nameText.setText(text);
                if (position == 0) {
                    // The stored room value is used directly as an index into the eq_room string
                    // array, so it must be within that array's bounds.
                    viewHolder.settingText.setText(getResources().getStringArray(R.array.eq_room)[selectedSpeaker.getSetupData().getEqRoom()]);
                } else if (position == 1) {
                    // Likewise the stored position value must be a valid index into eq_position.
                    viewHolder.settingText.setText(getResources().getStringArray(R.array.eq_position)[selectedSpeaker.getSetupData().getEqPosition()]);
                }
            }
            return convertView;
        }
        
        public class ViewHolder {
            TextView nameText = null;
            TextView settingText = null;
            RelativeLayout itemLayout = null;
        }
    };

    /** 配置EQ模式处理 */
    public class SetupEqHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SETUP_EQ_UPDATE:
                Log.i(TAG, "handleMessage MSG_SETUP_EQ_UPDATE");
                // Redraws the two rows so values changed on a sub-screen show here; it needs
                // mItemAdapter, which onActivityCreated creates.
                mItemAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    }
    
    @Override
    public void onFragmentBackClicked() {
        // Back simply pops this screen; nothing is sent to the speaker unless the apply dialog was
        // confirmed.
        SetupActivity.popStackItem();
    }

}
