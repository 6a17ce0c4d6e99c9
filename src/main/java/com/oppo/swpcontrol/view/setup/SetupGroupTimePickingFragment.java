/*
 * Lets the user pick hours and minutes on two wheels to start timed playback for a group, or shows
 * a countdown with a cancel button while a duration is running. mTime holds the remaining seconds
 * and selects the mode. The click listener turns the wheels into seconds, sends them through
 * SetupTimingControl and notifies SetupGroupListFragment, then initTimeLayout switches the layout.
 * In countdown mode a Timer task lowers mTime once a second on the UI thread. The static mHandler
 * takes timing-list messages and syncs mTime for this group; onViewCreated must fill the wheel
 * arrays before binding the wheels and before switching modes.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupTimingControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.OnWheelChangedListener;
import com.oppo.swpcontrol.util.OnWheelScrollListener;
import com.oppo.swpcontrol.util.StrericWheelAdapter;
import com.oppo.swpcontrol.widget.WheelView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SetupGroupTimePickingFragment extends Fragment implements SetupActivity.IOnBackClicked{

    private static final String TAG = "SetupGroupTimePickingFragment";
    /**
     * True only from onCreate until the first onCreateView, so the slide-in animation plays once
     * per creation and not again when only the view is rebuilt.
     */
    private boolean isCreate = false;
     /**
      * Static, so the last started hour and minute carry over to new instances; a first use
      * defaults to 0 h 30 min.
      */
     private static int lastMin = 30;
    private static  int lastHour = 0;
    /**
     * Set in onCreate and nulled in onDestroy, so senders must null-check it before posting
     * MSG_TIMGING_PLAY_LIST_INFO.
     */
    public static SetupGroupTimePickingHandler mHandler;
    
    public String[] hourContent = null;
    public String[] minuteContent = null;

    View myView;
    LinearLayout timeRunLayout;
    RelativeLayout timePickerLayout;
    TextView hourTxt;
    TextView timeTxt;
    WheelView hourWheel;
    WheelView minuteWheel;
    TimePicker timePicker;
    Button btnStart;
    ImageView highlightBar;
    String mTitle = "";
    String mGroupFullName = "";
    /**
     * Remaining seconds; zero or less means picker mode. Volatile because the Timer thread reads
     * it while the UI thread lowers it.
     */
    volatile int mTime = 0;
    Timer timer;
    
    public static final int MSG_TIMGING_PLAY_LIST_INFO = 0;
    
    public SetupGroupTimePickingFragment(){
    }

    /**
     * These three values are written in onSaveInstanceState and read back in onCreate, because a
     * restored fragment is built through the no-argument constructor.
     */
    public SetupGroupTimePickingFragment(String title, String groupFullName, int time){
        this.mTitle = title;
        mGroupFullName = groupFullName;
        mTime = time;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
        outState.putString("groupFullName", mGroupFullName);
        outState.putInt("time", mTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mGroupFullName = savedInstanceState.getString("groupFullName");
            mTime = savedInstanceState.getInt("time");
        }
        isCreate = true;
        mHandler = new SetupGroupTimePickingHandler();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        setActionBarStyle();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // With no container, no view is returned and onViewCreated does not run.
        if(container == null){
            return null;
        }
        myView = inflater.inflate(R.layout.setup_timing_alarm_time_picker, container, false);
        LinearLayout animLayout = (LinearLayout)myView.findViewById(R.id.content_layout);
        RelativeLayout relativeLayout = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
        if(isCreate){
            FragmentSlideClass.fragmentSlideInAnim(this.getActivity(), relativeLayout, animLayout);
            isCreate = false;
        }
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        
        super.onViewCreated(view, savedInstanceState);
                
        setActionBarStyle();
        // Order matters: the wheel adapters need the arrays built here, and initTimeLayout uses
        // the views found in initWheelView.
        initContent();//windheel时间设置信息获取
        initWheelView();
        initTimeLayout();       
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    
    @Override
    public void onDestroy() {
        mHandler = null;
        super.onDestroy();
    }

    private void setActionBarStyle(){
        SetupActivity.setFragmentTitle(mTitle);
        SetupActivity.showActionbarStyle(true);
    }
    
    public void initContent(){
        // Entries are plain unpadded numbers ("0" to "23", "0" to "59"), so the array index equals
        // the value parsed back from the wheel.
        hourContent  = new String[24];
        int maxCount = hourContent.length;
        //获取设置小时的信息24小时
        for(int i = 0 ; i < maxCount; i++)
        {
            hourContent[i] = String.valueOf(i);
            if(hourContent[i].length() < 2)
            {
                hourContent[i]=hourContent[i];
            }
        }

        minuteContent = new String[60];
        maxCount = minuteContent.length;
        //获取设置时间的信息60分钟
        for(int i = 0 ; i < maxCount; i++)
        {
            minuteContent[i] = String.valueOf(i);
            if(minuteContent[i].length() < 2)
            {
                minuteContent[i] = minuteContent[i];
            }
        }
        
    }
    
    private OnWheelChangedListener mOnWheelChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    private void initWheelView(){
        Calendar calendar = Calendar.getInstance();

        calendar.get(Calendar.HOUR_OF_DAY);

        calendar.get(Calendar.MINUTE);

        calendar.get(Calendar.SECOND);

        hourTxt = (TextView)myView.findViewById(R.id.txt_hour);
        timeTxt = (TextView)myView.findViewById(R.id.time_remaining);
        btnStart = (Button)myView.findViewById(R.id.btn_start);
        timePickerLayout = (RelativeLayout)myView.findViewById(R.id.time_picker_layout);
        // Measures the picker at its natural size and gives the countdown layout the same height,
        // so switching modes does not move the content below.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
     timePickerLayout.measure(w, h);
int height = timePickerLayout.getMeasuredHeight();
int width = timePickerLayout.getMeasuredWidth();
Log.i(TAG, "timePickerLayout height: "+height);
        timeRunLayout = (LinearLayout)myView.findViewById(R.id.time_run_layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)timeRunLayout.getLayoutParams();
        lp.height = height;
        timeRunLayout.setLayoutParams(lp);
        timeRunLayout.requestLayout();
        hourWheel = (WheelView)myView.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView)myView.findViewById(R.id.minutewheel);
        timeTxt.setText(ShowTime(mTime));
        btnStart.setOnClickListener(new OnMyClickListener());
        
        // The hour wheel stops at 0 and 23; the minute wheel wraps from 59 back to 0.
        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCyclic(false);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // Restores the last started time.
        hourWheel.setCurrentItem(lastHour);
        minuteWheel.setCurrentItem(lastMin);
        hourWheel.addChangingListener(mOnWheelChangedListener);
        minuteWheel.addChangingListener(mOnWheelChangedListener);
        
        hourWheel.addScrollingListener(mOnWheelScrollListener);
        minuteWheel.addScrollingListener(mOnWheelScrollListener);
        updateHourText(hourWheel);
    }
    
    private void initTimeLayout(){
        // mTime > 0 hides the picker, shows the countdown, turns the button into cancel and
        // restarts the timer. Otherwise the picker returns with the last started time.
        if(mTime > 0 ){
            timePickerLayout.setVisibility(View.GONE);
            timeRunLayout.setVisibility(View.VISIBLE);
            btnStart.setText(R.string.cancel);
            startTimer();
        }else{
            timePickerLayout.setVisibility(View.VISIBLE);
            timeRunLayout.setVisibility(View.GONE);
            btnStart.setText(R.string.timing_play_start);
            hourWheel.setCurrentItem(lastHour);
            minuteWheel.setCurrentItem(lastMin);
        }
    }
    
    private OnWheelScrollListener mOnWheelScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }
        public void onScrollingFinished(WheelView wheel) {
            // A zero duration is not allowed: if scrolling ends on 0 and both wheels read 0, the
            // minute wheel moves to 1, giving a one-minute minimum.
            int current = Integer.parseInt(wheel.getCurrentItemValue());
            if(current == 0){
                int hour = Integer.parseInt(hourWheel.getCurrentItemValue());
                int min = Integer.parseInt(minuteWheel.getCurrentItemValue());
                if(hour == 0 && min==0){
                    minuteWheel.setCurrentItem(1, true);
                }
            }
            updateHourText(hourWheel);
        }
    };
    
    private void updateHourText(WheelView wheel){
        // Uses the item index, which equals the hour value: 0 or 1 shows the singular label, 2 or
        // more the plural.
        int current = wheel.getCurrentItem();
        if (current <= 1) {
            hourTxt.setText(R.string.timing_play_hour);
        } else {
            hourTxt.setText(R.string.timing_play_hours);
        }
    }
    
    /**
     * Runs on the Timer thread. It does not touch views directly; view work and the decrement are
     * posted to timeTxt, so they run in order on the UI thread.
     */
    public class RemainingTimeTask extends TimerTask {
        Timer mTimer = null;

        public RemainingTimeTask(Timer timer) {
            mTimer = timer;
        }

        public void run() {
            Log.d(TAG, "timer running, groupName: " + mGroupFullName);
            if (mTime > 0) {
                if(isVisible()){
                    // 在定时中 执行
                    timeTxt.post(new Runnable() {
                        public void run() {
                            // mTime is checked again here because it may reach 0, or be reset by a
                            // cancel, between the Timer check and this run.
                            if (mTime > 0) {
                                mTime--;
                            }
                        }
                    });
                } else {
                    // When hidden, it stops its own timer. The posted initTimeLayout starts a
                    // fresh timer only if the fragment is visible again by then; otherwise
                    // onViewCreated restarts it when the view returns.
                    cancel();
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    timeTxt.post(new Runnable() {
                        public void run() {
                            if (isVisible()) {
                                initTimeLayout();
                            }
                        }
                    });
                }
            } else {
                // Time is up: stop this task and its timer, then show the picker again on the UI
                // thread.
                cancel();
                if(mTimer != null){
                    mTimer.cancel();
                    mTimer = null;
                }
                timeTxt.post(new Runnable() {//定时时间到，恢复到定时状态
                    public void run() {
                        initTimeLayout();
                    }
                });
            }
            Log.d(TAG, "remainingTime: " + mTime);
            // Posted after the decrement, so it shows the new value; for example, 61 becomes 60
            // and is shown as "01:00".
            timeTxt.post(new Runnable() {
                //更新剩余时间的显示
                public void run() {
                   timeTxt.setText(ShowTime(mTime));
                }
            });
        }
    }

    private void startTimer() {
        // Cancels any running timer so only one task counts down. The first tick comes after 500
        // ms, then one every second.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemainingTimeTask(timer), 500, 1000);
    }
    private class OnMyClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // One button does both jobs: while counting down it cancels by sending 0; otherwise it
            // starts a new duration.
            if(mTime > 0){
                //Now in timing playing, set time = 0 means cancel timing play 
                mTime = 0;
                updateTimingDuration(mTime);
            }else{
                int hour = Integer.parseInt(hourWheel.getCurrentItemValue());
                int min = Integer.parseInt(minuteWheel.getCurrentItemValue());
                // For example, 1 h 30 min gives 3600 + 1800 = 5400 seconds.
                mTime = hour*3600+min*60;
                timeTxt.setText(ShowTime(mTime));
                lastHour =hour;
                lastMin = min;
                updateTimingDuration(mTime);
            }
            // Switches the layout to match the new mTime and starts or leaves the countdown.
            initTimeLayout();
        }

    }
    /**
     * Hours appear only when above 0 and are unpadded; minutes and seconds always have two digits.
     * For example, 5400 gives "1:30:00" and 59 gives "00:59".
     */
    private String ShowTime(int secs) {
        String time = "";
        int oldsecs = secs;
        secs = secs % 60;
        int hours = oldsecs / 60 / 60;
        int minutes = (oldsecs % (3600)) / 60;

        if (hours > 0) {
            time += hours + ":";
        }

        if (minutes < 10) {
            time += "0" + minutes;
        } else {
            time += minutes;
        }

        time += ":";
        if (secs < 10) {
            time += "0" + secs;
        } else {
            time += secs;
        }

        return time;

    }
    
    /**
     * Sends the duration to the device and tells the group list the new time. arg1 reads mTime,
     * which equals duration at both call sites.
     */
    private void updateTimingDuration(int duration){
        SetupTimingControl.updateTimingPlayCommand(mGroupFullName, duration);
        Message msg = new Message();
        msg.what = SetupGroupListFragment.MSG_TIMGING_PLAY_TIME_UPDATE;
        msg.arg1 = mTime;
        msg.obj = mTitle;
        if(SetupGroupListFragment.mHandler!=null)
            SetupGroupListFragment.mHandler.sendMessage(msg);
    }
    private void showFragment(Fragment fragment){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    public void onFragmentBackClicked() {
        int hour = Integer.parseInt(hourWheel.getCurrentItemValue());
        int min = Integer.parseInt(minuteWheel.getCurrentItemValue());
        
        //返回到上一级fragment
        SetupActivity.popStackItem();
    }
    
    private void initView(){
        
    }
    
    public class SetupGroupTimePickingHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // A null map or an empty list resets to picker mode, and a null list is ignored. A
            // matching group sets the remaining time only when no local countdown is running. If
            // the loop reaches the last item without a match, the mode is reset.
            if(msg.what==MSG_TIMGING_PLAY_LIST_INFO){
                Map<String,Object> timingInfo = (Map<String, Object>)msg.obj;
                if(timingInfo==null){
                    mTime = 0;
                    initTimeLayout();
                }
                else{
                    List timingItemList = (List)timingInfo.get("timeInfo");
                    if(timingItemList==null)
                        return;
                    if(timingItemList.size()>0){
                        for(int index=0;index<timingItemList.size();index++){
                            Map item = (Map)timingItemList.get(index);
                            String groupName = (String)item.get("groupName");
                            // Missing values count as 0; values that are present are cast to
                            // Double and truncated to whole seconds.
                            int remainingTime = item.get("remainingTime")==null?0:((Double)item.get("remainingTime")).intValue();
                            int duration =item.get("duration")==null?0: ((Double)item.get("duration")).intValue();
                            if(mGroupFullName.equals(groupName)){
                                if(mTime==0){
                                    mTime = remainingTime;
                                    // Shows the full duration until the first timer tick, 500 ms
                                    // later, replaces it with the remaining time.
                                    timeTxt.setText(ShowTime(duration));
                                    initTimeLayout();
                                }
                                break;
                            }else if(timingItemList.size()==index+1) {
                                mTime = 0;
                                initTimeLayout();
                            }
                        }
                    }else{
                        mTime=0;
                        initTimeLayout();
                    }
                }
            }
        }
        
    }
    
    
}
