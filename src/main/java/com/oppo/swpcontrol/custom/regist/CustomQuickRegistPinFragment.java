/*
 * Shows the PIN screen, with a resend button that counts down from 60 seconds and a Next button
 * that moves to the password screen. The countdown is a Runnable that reposts itself on handler
 * once a second. It shares the time field with the resend click, which restarts the countdown only
 * after time has reached zero. Next cancels the pending tick and shows the password fragment
 * through a back-stack transaction.
 */
package com.oppo.swpcontrol.custom.regist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.oppo.swpcontrol.R;

public class CustomQuickRegistPinFragment extends Fragment {

    View myView = null;
    Button btnTime;
    /**
     * Seconds left on the countdown; the resend button restarts it only when this is zero or less.
     */
    int time = 60;
    /**
     * Created along with the fragment, so ticks run on the thread that built it and can update its
     * views from there.
     */
    Handler handler = new Handler();
    // Counts the resend button down once per second while the fragment is visible
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time--;
            // Example: the first tick drops 60 to 59 and shows 59 followed by the suffix text;
            // after 59 more ticks time reaches 0 and the label switches to the resend text.
            if (time > 0) {
                // If the fragment is not visible, the tick returns without reposting and the
                // countdown stops at its current value.
                if(!CustomQuickRegistPinFragment.this.isVisible())
                    return;
                btnTime.setText(time+getResources().getString(R.string.custom_pin_time));
                handler.postDelayed(this, 1000);
            } else {
                if(!CustomQuickRegistPinFragment.this.isVisible())
                    return;
                btnTime.setText(getResources().getString(R.string.custom_get_pin_again));
                handler.removeCallbacks(runnable);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null)
            return null;
        myView = inflater.inflate(R.layout.fragment_custom_regist_pin,
                container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ShowView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(getTag(), "onResume");
        CustomQuickRegistActivity.setFragmentTitle(R.string.custom_regist);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i(getTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        CustomQuickRegistActivity.setFragmentTitle(R.string.custom_regist);
    }

    private void ShowView() {

        final EditText pinCode = (EditText) myView
                .findViewById(R.id.regist_enter_pin);
        btnTime = (Button) myView.findViewById(R.id.regist_pin_time);
        
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignored while the countdown runs; at zero it resets to 60 and posts a tick at
                // once, so the label first shows 59.
                if(time <= 0) {
                    time = 60;
                    handler.post(runnable);
                }
            }
        });
        
        Button next = (Button) myView.findViewById(R.id.regist_next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pin = pinCode.getText().toString();
                // Only the PIN's length is logged; the value itself is not used here.
                Log.i(getTag(), "custom pin length:" + pin.length());
                btnTime.setText(getResources().getString(R.string.custom_get_pin_again));
                // Cancels the queued tick so it does not fire while the next screen is shown.
                handler.removeCallbacks(runnable);
                showFragment(new CustomQuickRegistPwdFragment());
            }
        });
        // Starts the countdown as soon as the widgets are wired up.
        handler.post(runnable);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
                R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment,
                fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
