/*
 * Lets the user pick one of two auxiliary-input options for the speaker chosen in
 * SelectedSetupSpeaker, and keeps a check mark on the chosen row. onCreateView reads that speaker
 * and its current auxin input into static state, onViewCreated sends a query for the current
 * setting, and onActivityCreated fills the list through initViews. A click stores the row index in
 * selectedNum and sends it with SetupAuxinControl. SetupAuxinHandler, reached through the static
 * mHandler, reloads selectedNum from the speaker's setup data when an update message arrives. Both
 * paths then refresh the adapter, whose getView compares each position against selectedNum.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupAuxinControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.ArrayList;
import java.util.List;

public class SetupAdvancedAuxinSettingFragment extends Fragment implements SetupActivity.IOnBackClicked {

    private String title = "";
    private AuxinSettingListAdapter mAdapter;
    private static final String TAG = "SetupAdvancedAuxinSettingFragment";

    /**
     * Set in onCreate and cleared after the first onCreateView, so the slide-in animation plays
     * once per fragment creation and not each time the view is rebuilt.
     */
    private boolean isCreate = false; // 创建标记
    View myView = null;
    ListView auxinList = null;
    /**
     * Index of the checked row, which is also the value sent to and read from the speaker's auxin
     * input setting. It is static so the handler, the click listener and the adapter all read one
     * value.
     */
    private static int selectedNum = 0;

    public static int getSelectedNum() {
        return selectedNum;
    }

    public static void setSelectedNum(int selectedNum) {
        SetupAdvancedAuxinSettingFragment.selectedNum = selectedNum;
    }

    /**
     * Set in each onCreateView from SelectedSetupSpeaker and shared, as static state, with the
     * click listener and the handler.
     */
    private static SpeakerClass selectedSpeaker;

    public static final int MSG_SETUP_AUXIN_INPUT_DEVICE_UPDATE = 0;

    /**
     * Created anew in each onCreateView and set back to null in onDetach, so anything posting to
     * it from outside sees null once the fragment has detached.
     */
    public static SetupAuxinHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Reapplies the title when the fragment returns to the front. title is filled in
        // onViewCreated, which runs before the first onResume.
        SetupActivity.setFragmentTitle(title);// 显示fragment对应的标题
        SetupActivity.showActionbarStyle(true);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Without a container there is nothing to attach to, so no view is created, and initViews
        // later finds myView still null.
        if (container == null) {
            return null;
        }
        selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
        // With no selected speaker no view is built either, so the fragment shows nothing.
        if (selectedSpeaker == null)
            return null;
        // Seeds the check mark with the value the speaker data already holds, until the query sent
        // in onViewCreated is answered through the handler.
        selectedNum = selectedSpeaker.getSetupData().getAuxinInput();
        mHandler = new SetupAuxinHandler();
        myView = inflater.inflate(R.layout.setup_advanced_auxin_setting_fragment, null);

        final LinearLayout layout = (LinearLayout) myView.findViewById(R.id.fragment_Page_Right);
        RelativeLayout RelativeLayout1 = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
        // 添加动画特效
        if (isCreate) {
            // Slides the left and right page panels in; guarded by isCreate so the animation only
            // runs on the first view after onCreate.
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), RelativeLayout1, layout);
            isCreate = false;
        }
        return myView;
    }
    
    @Override
    public void onViewCreated(View view , Bundle savedInstanceState)
    {   
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // set fragment title
        title = getString(R.string.advanced_auxin_input_setting);
        SetupActivity.setFragmentTitle(title);// 显示fragment对应的标题
        SetupActivity.showActionbarStyle(true);
        /**
         * get current audio input signal's type
         */
        SetupAuxinControl.getSpeakerAuxinInputCommand(selectedSpeaker);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        // Drops the shared handler so that update messages are no longer routed to this fragment's
        // adapter.
        mHandler = null;
        super.onDetach();

    }

    public static SpeakerClass getSelectedSpeaker() {
        if (selectedSpeaker == null)
            Log.w(TAG, "selectedSpeaker == null");
        return selectedSpeaker;
    }

    private void initViews() {
        if (myView == null)
            return;
        auxinList = (ListView) myView.findViewById(R.id.setup_auxin_list);
        // List order defines the mapping between rows and setting values: position 0 is the first
        // string and position 1 the second, and that position is what gets sent to the speaker.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.advanced_auxin_input_avcd));
        list.add(getString(R.string.advanced_auxin_input_phone));
        mAdapter = new AuxinSettingListAdapter(getActivity(), list);
        auxinList.setAdapter(mAdapter);
        // 设置对ListView中每一个item的点击listener
        auxinList.setOnItemClickListener(new OnMyItemClickListener());
    }

    /**
     * Returns false for every action, so it consumes no touch and the view's own handling still
     * runs.
     */
    public class OnMyTouchListner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;

                default:
                    break;
            }
            return false;
        }

    }

    public class OnMyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "position: " + position + " is clicked.");

            // The clicked position becomes the new input value directly; for example, tapping the
            // second row sends 1. The check mark moves at once, without waiting for a reply.
            selectedNum = position;
            SetupAuxinControl.setSpeakerAuxinInputCommand(selectedSpeaker, selectedNum);// TODO: null
            mAdapter.notifyDataSetChanged();
        }
    }

    public class AuxinSettingListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<String> mList;

        public AuxinSettingListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setList(List<String> list) {
            mList = list;
        }

        public List<String> getList() {
            return mList;
        }

        public AuxinSettingListAdapter(Context context, List<String> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        @Override
        public int getCount() {
            // Always 2 here, because initViews builds the list with two entries.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so the id passed to onItemClick equals position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Reuses recycled rows: a new row is inflated and its child views are cached in a
            // ViewHolder tag, while a recycled row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.setup_advanced_auxin_setting_item, null);// 从定义好的XML文件读取组件样式

                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.select = (ImageView) convertView.findViewById(R.id.item_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position));

            // Only the row whose position equals selectedNum shows the check; the others use
            // INVISIBLE, which hides the image but keeps its space in the row.
            if (position == selectedNum) {
                Log.i(TAG, "speaker: " + mList.get(position) + " is select");
                holder.select.setVisibility(View.VISIBLE);
            } else {
                holder.select.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public class ViewHolder {

            public TextView name;
            public ImageView select;
        }

    }

    private void showFragment(Fragment selfFragment) {
        // Shows the given fragment over whatever is on top of SetupActivity's fragment stack.
        FragmentSlideClass.showFragment(SetupActivity.peekStackItem(), selfFragment);
    }

    @Override
    public void onFragmentBackClicked() {
        // Back simply pops this page off SetupActivity's stack.
        SetupActivity.popStackItem();
    }
    
    /**
     * Created with no looper argument in onCreateView, so it runs on the main thread and may touch
     * the adapter directly.
     */
    public class SetupAuxinHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SETUP_AUXIN_INPUT_DEVICE_UPDATE:
                // Reloads the value from the speaker's setup data rather than from the message, so
                // the check mark follows whatever the speaker data holds after the update.
                selectedNum = selectedSpeaker.getSetupData().getAuxinInput();// TODO: null
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }
}
