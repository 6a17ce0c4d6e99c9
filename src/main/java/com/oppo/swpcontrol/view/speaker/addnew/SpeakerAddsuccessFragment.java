/*
 * Shows the success step of the first-time add-speaker flow. In onResume it shows the selected
 * speaker's name and sets the shared Prev/Next buttons to offer Finish. Reading the name also
 * stores the selected speaker in SpeakerAddFirstActivity.mSpeaker, which the rename row then uses
 * to pass its mac and nickname to SpeakerRenameActivity. Finish opens HomeActivity and closes the
 * add flow.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.HomeActivity;

public class SpeakerAddsuccessFragment extends Fragment implements
        SpeakerAddFirstActivity.OnSpeakerAddClicked {
    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_addsuccess,
                container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerAddsuccessFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The content is filled in onResume rather than here, so the name is reread each time the
        // fragment comes back, for example after returning from the rename screen.
        SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
    }

    /**
     * Prev is made invisible, so the user cannot go back from the success step.
     */
    private void showView() {
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.INVISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setText(R.string.addspeaker_finish);
        TextView speakername = (TextView) myView
                .findViewById(R.id.addspeaker_speakername);

        // getSpkName must run before the click listener uses mSpeaker, since it is what assigns
        // that field.
        speakername.setText(getSpkName());

        LinearLayout llshowname = ((LinearLayout) myView
                .findViewById(R.id.addspeaker_gotospeakername));
        // Tapping the name row opens the rename screen for the current speaker, with a "tag" extra
        // naming this fragment.
        llshowname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Context mContext = getActivity().getApplicationContext();
                Intent intent = new Intent(mContext,
                        SpeakerRenameActivity.class);
                intent.putExtra("tag", "SpeakerAddsuccessFragment");
                intent.putExtra("mac",
                        SpeakerAddFirstActivity.mSpeaker.getMac_addr());
                intent.putExtra("name",
                        SpeakerAddFirstActivity.mSpeaker.getSpeakerNickName());
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the nickname of the currently selected speaker and also stores that speaker in the
     * activity's shared field.
     */
    private String getSpkName() {
        SpeakerAddFirstActivity.mSpeaker = SpeakerManager.getSelectedSpeaker();
        String name = SpeakerAddFirstActivity.mSpeaker.getSpeakerNickName();
        // A null or empty nickname is replaced by "1" for display, and that value is also written
        // as the speaker's full name.
        if (name == null || name.length() == 0) {
            name = "1";
            SpeakerAddFirstActivity.mSpeaker.setSpeakerFullName(name);
        }
        Log.i("SpeakerAddsuccessFragment", "name:" + name + " length:"
                + name.length());
        return name;
    }

    @Override
    public View getView() {
        Log.i("SpeakerAddsuccessFragment", "getView");
        return super.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i("SpeakerAddsuccessFragment", "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        Log.i("SpeakerAddsuccessFragment", "onResume");
        // Called before super.onResume so that the buttons and name are set on every resume, not
        // only on first creation.
        showView();
        super.onResume();
    }

    /**
     * Opens HomeActivity through the application context and then finishes the add-speaker
     * activity, so Back does not return to the flow.
     */
    @Override
    public void onNextClicked() {
        startActivity(new Intent(getActivity().getApplicationContext(),
                HomeActivity.class));
        getActivity().finish();
    }

}
