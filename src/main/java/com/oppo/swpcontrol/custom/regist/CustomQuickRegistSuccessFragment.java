/*
 * Shows the final registration screen, with a name label and a login button that closes the
 * activity and ends the whole flow. Like the earlier screens, it sets its title on view creation
 * and on each resume.
 */
package com.oppo.swpcontrol.custom.regist;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class CustomQuickRegistSuccessFragment extends Fragment {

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
        myView = inflater.inflate(R.layout.fragment_custom_regist_success,
                container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wires the widgets after onCreateView has set myView.
        ShowView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(getTag(), "onResume");
        // Uses the finish title, replacing the password-screen title still shown in the action
        // bar.
        CustomQuickRegistActivity.setFragmentTitle(R.string.custom_regist_finish);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i(getTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        CustomQuickRegistActivity.setFragmentTitle(R.string.custom_regist_finish);
    }

    private void ShowView() {

        TextView name = (TextView) myView.findViewById(R.id.regist_name);
        // The label is the resource prefix followed by a fixed literal suffix.
        name.setText(getResources().getString(R.string.custom_regist_name)+"U9527V587");
        Button login = (Button) myView.findViewById(R.id.regist_login);
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(getTag(), "custom login");

                // Finishing the activity drops all the stacked screens at once instead of popping
                // them one by one.
                getActivity().finish();
            }
        });
    }
}
