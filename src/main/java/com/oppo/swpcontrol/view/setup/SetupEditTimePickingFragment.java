/*
 * Lets the user pick a time on hour, minute and second wheels and stores it in either the alarm
 * item or the timing item being edited, depending on the type passed to the constructor. That type
 * decides the action bar title, where the wheels start (the current clock time for an alarm, the
 * timing item's saved time otherwise), whether the second wheel is shown, and which item and
 * activity receive the result. onViewCreated fills the static label arrays before the wheels are
 * built on them, and onActivityCreated then hides or shows the seconds. The wheel labels are
 * parsed back into numbers and saved when back is clicked, and then the owning activity's stack is
 * popped.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.StrericWheelAdapter;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.TimingItem;
import com.oppo.swpcontrol.widget.WheelView;

import java.util.Calendar;

public class SetupEditTimePickingFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupEditTimePickingFragment";
    public static final int FROM_ALARM = 0;
    public static final int FROM_TIMING = 1;
    TimePicker timePicker;
    /**
     * -1 matches neither constant, so every check against FROM_ALARM treats an unset type as the
     * timing case.
     */
    int type = -1;
    private TextView second;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    /**
     * Set in onCreate and cleared after the first inflation, so the slide-in animation runs only
     * once per instance.
     */
    private boolean isCreate = false;
    View myView;

    /**
     * Android recreates fragments through the no-argument constructor, so type is also kept in the
     * saved state and restored in onCreate.
     */
    public SetupEditTimePickingFragment() {
    }

    public SetupEditTimePickingFragment(int t) {
        this.type = t;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the fallback when the bundle has no "type" key.
            type = savedInstanceState.getInt("type", type);
        }
        isCreate = true;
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
    	
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.setup_timing_alarm_time_picker, container,
                false);
        
        if(isCreate){
            LinearLayout listfragment=(LinearLayout)myView.findViewById(R.id.content_layout);
        	RelativeLayout backview=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);    		
    		FragmentSlideClass.fragmentSlideInAnim(this.getActivity(),backview,listfragment);
        	isCreate = false;
        }

        return myView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        setActionBarStyle();
        // initContent must run first because initWheelView builds the wheel adapters on the static
        // label arrays that it fills.
        initContent();
        initWheelView();
    }

    /**
     * Shared by all instances and rebuilt each time a view is created; each entry is a two-digit
     * label whose index equals its number.
     */
    public static String hourContent[];
    public static String minuteContent[];
    public static String secondContent[];

    private void initWheelView() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minuter = c.get(Calendar.MINUTE);
        int seconder = c.get(Calendar.SECOND);
        second = (TextView) myView.findViewById(R.id.second);
        hourWheel = (WheelView) myView.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) myView.findViewById(R.id.minutewheel);
        secondWheel = (WheelView) myView.findViewById(R.id.secondwheel);

        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // For an alarm the wheels open at the current clock time, so 14:05:09 selects items 14, 5
        // and 9, because each label's index equals its value.
        if (type == FROM_ALARM) {
            hourWheel.setCurrentItem(hour);
            minuteWheel.setCurrentItem(minuter);
            secondWheel.setCurrentItem(seconder);
        } else {
            hourWheel.setCurrentItem(SetupEditTimingActivity.editTimingItem
                    .getTime().getHour());
            minuteWheel.setCurrentItem(SetupEditTimingActivity.editTimingItem
                    .getTime().getMinute());
            secondWheel.setCurrentItem(SetupEditTimingActivity.editTimingItem
                    .getTime().getSecond());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // initView uses second and secondWheel, which initWheelView assigned during onViewCreated;
        // Android calls onViewCreated before onActivityCreated.
        initView();
    }

    /**
     * Get and set view
     */
    private void initView() {
        // Alarms store only hour and minute, so the seconds label and wheel are hidden for them
        // and shown for timing.
        if (type == FROM_ALARM) {
            second.setVisibility(View.GONE);
            secondWheel.setVisibility(View.GONE);
        } else {
            second.setVisibility(View.VISIBLE);
            secondWheel.setVisibility(View.VISIBLE);
        }
    }

    private void setActionBarStyle() {
        if (type == FROM_ALARM) {
            SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_time);
            SetupEditAlarmActivity.showActionbarStyle(false);
        } else {
            SetupEditTimingActivity.setFragmentTitle(R.string.timing_setup_timing_time);
            SetupEditTimingActivity.showActionbarStyle(false);
        }
    }

    public void initContent() {
        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.valueOf(i);
            // Pads single digits, so 7 becomes "07" and every label is two characters.
            if (hourContent[i].length() < 2) {
                hourContent[i] = "0" + hourContent[i];
            }
        }
        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.valueOf(i);
            if (minuteContent[i].length() < 2) {
                minuteContent[i] = "0" + minuteContent[i];
            }
        }
        secondContent = new String[60];
        for (int i = 0; i < 60; i++) {
            secondContent[i] = String.valueOf(i);
            if (secondContent[i].length() < 2) {
                secondContent[i] = "0" + secondContent[i];
            }
        }

    }

    /**
     * Replaces fragment_container with the given fragment using right-side slide animations and
     * adds the step to the back stack.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    private class OnMyTimeChangeListener implements TimePicker.OnTimeChangedListener {
        @Override
        public void onTimeChanged(TimePicker view,int hourOfDay,int minute) {
        }
        
    }
	@Override
	public void onFragmentBackClicked() {
        if (type == FROM_ALARM) {
            // Wheel labels are parsed back into numbers, so "07" becomes 7; only hour and minute
            // are stored for an alarm, which matches the hidden seconds wheel.
            int hour = Integer.parseInt(hourWheel.getCurrentItemValue());
            int minute = Integer
                    .parseInt(minuteWheel.getCurrentItemValue());
            SetupEditAlarmActivity.editAlarmItem
                    .setTime(new AlarmItem.AlarmTime(hour, minute));

            SetupEditAlarmActivity.popStackItem();
        } else {
            // The timing path stores all three wheel values in a new TimingTime before popping the
            // timing activity's stack.
            int hour = Integer.parseInt(hourWheel.getCurrentItemValue());
            int minute = Integer
                    .parseInt(minuteWheel.getCurrentItemValue());
            int second = Integer
                    .parseInt(secondWheel.getCurrentItemValue());

            SetupEditTimingActivity.editTimingItem
                    .setTime(new TimingItem.TimingTime(hour, minute, second));

            SetupEditTimingActivity.popStackItem();
        }
	}



}
