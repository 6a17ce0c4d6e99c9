/*
 * Shows the password screen, with a checkbox that switches the field between hidden and plain text
 * and a Next button that moves on to the success screen. ShowView wires both listeners once the
 * activity is created, when myView holds the inflated layout. Next replaces this fragment through
 * a back-stack transaction, so Back from the success screen returns here.
 */
package com.oppo.swpcontrol.custom.regist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.oppo.swpcontrol.R;

public class CustomQuickRegistPwdFragment extends Fragment {

    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null)
            return null;
        myView = inflater.inflate(R.layout.fragment_custom_regist_pwd,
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
        // This title differs from the earlier screens; setting it on resume restores it after Back
        // from the success screen.
        CustomQuickRegistActivity.setFragmentTitle(R.string.custom_pwd_set);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i(getTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        CustomQuickRegistActivity.setFragmentTitle(R.string.custom_pwd_set);
    }

    private void ShowView() {

        final EditText pwd = (EditText) myView.findViewById(R.id.regist_pwd);
        CheckBox visible = (CheckBox) myView.findViewById(R.id.regist_pwdvisble);
        visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Checked shows the characters as typed; unchecked masks them again.
                if(isChecked)
                 pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the display mode changes, so
                // typing continues after the last character.
                pwd.setSelection(pwd.getText().length());
            }
        });
        
        Button next = (Button) myView.findViewById(R.id.regist_next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwdstr = pwd.getText().toString();
                // Only the length is logged; the password is neither stored nor sent here.
                Log.i(getTag(), "custom password length:" + pwdstr.length());

                showFragment(new CustomQuickRegistSuccessFragment());

            }
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses the same slide-in and slide-out animations as the earlier screens, so moving
        // forward and going Back look the same across the flow.
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
                R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment,
                fragment.getClass().getSimpleName());
        // Back pops this entry through the activity's popStackItem.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
