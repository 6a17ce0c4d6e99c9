/*
 * Shows the first registration screen, where the user enters a phone number and must tick the
 * agreement box before asking for a PIN. The get-PIN click checks the input, then replaces this
 * fragment with the PIN screen through a back-stack transaction, which the activity pops again on
 * Back. The action-bar title is set when the view is created and again on every resume, so it
 * comes back after returning from a later screen.
 */
package com.oppo.swpcontrol.custom.regist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;

public class CustomQuickRegistPhoneNumberFragment extends Fragment {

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
        myView = inflater.inflate(R.layout.fragment_custom_regist_phonenumber,
                container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so myView is already inflated when ShowView looks up its
        // widgets.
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
        final EditText phone = (EditText) myView
                .findViewById(R.id.regist_phonenumber);
        final CheckBox check = (CheckBox) myView
                .findViewById(R.id.regist_agree);
        TextView protocol = (TextView) myView
                .findViewById(R.id.regist_protocol);
        protocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        Button getpin = (Button) myView.findViewById(R.id.regist_getpin);
        getpin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the agreement box is unchecked the click is ignored, with no message
                // shown.
                if(check.isChecked() == false)
                    return;
                String phoneStr = phone.getText().toString();
                Log.i(getTag(), "custom phone number:" + phoneStr);
                // An empty field (length 0) shows a toast and stays on this screen; any non-empty
                // text, even just spaces, moves on.
                if (phoneStr == null || phoneStr.length() <= 0) {
                    Toast.makeText(getActivity(), "Please enter a phone number", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showFragment(new CustomQuickRegistPinFragment());
                }
            }
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The new screen slides in from the right, exit and pop-enter have no animation, and on
        // Back the popped screen slides out to the right.
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
                R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment,
                fragment.getClass().getSimpleName());
        // Recording the transaction lets the activity's popStackItem undo it, which brings this
        // screen back.
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
