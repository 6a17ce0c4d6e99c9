package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;

/** Created by SpeakerActivity and kept in a field; it shows nothing of its own. */
public class SpeakerEditSpeakersFragment extends Fragment {
}
