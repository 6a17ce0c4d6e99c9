/*
 * Shows the description text held by TracksFragment in a scrolling TextView, or a fallback message
 * when there is none. onCreateView fills the view once from TracksFragment.getDescription().
 * setDescription repeats the same logic on the existing views when the static handler receives
 * MSG_SET_DESCRIPTION, so other code can refresh the text by posting to mhandler after the view
 * exists. The fallback wording depends on TracksFragment.wherefrom: album, EP and single, and
 * appears-on sources get the album message, and every other source gets the playlist message. The
 * handler reaches the fragment only through a weak reference.
 */
package com.oppo.swpcontrol.tidal.track;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;

import java.lang.ref.WeakReference;

public class TracksdescriptionFragment extends Fragment {

    private static final String TAG = "TracksdescriptionFragment";
    /**
     * Static, so other classes can post to it without holding the fragment. It stays null until
     * the first onCreate, and each onCreate replaces it, so it targets the most recently created
     * instance.
     */
    public static MyHandler mhandler;
    /**
     * This is the only message code MyHandler acts on; other codes are dropped.
     */
    public static final int MSG_SET_DESCRIPTION = 0;

    private View view;
    private TextView description;
    private ScrollView mScrollView;

    public TracksdescriptionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before the view exists, but it still needs onCreateView to have
        // run, because setDescription writes to the description and mScrollView fields.
        mhandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_tidal_track_description, null);

        description = (TextView) view.findViewById(R.id.tidal_track_description);
        mScrollView = (ScrollView) view.findViewById(R.id.tidal_description_scrollview);

        Log.d(TAG, "Description1 is:"+TracksFragment.getDescription());
        // A null, empty or single-space description counts as missing, while two spaces are shown
        // as text. When the description is missing, the scroll view is centred and a
        // source-specific message is shown instead.
        if (TracksFragment.getDescription() == null || TracksFragment.getDescription().length() == 0
                || TracksFragment.getDescription().equals(" ")) {
            Log.d(TAG, "Description1 is:"+TracksFragment.getDescription());
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; centring the scroll view
            // keeps a one-line fallback message in the middle of the parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.tidal_description);
            mScrollView.setLayoutParams(params);
            description.setGravity(Gravity.CENTER);
            // Playlist sources and any unrecognised source fall through to the playlist message,
            // so a new source value needs its own case to get different wording.
            switch (TracksFragment.wherefrom) {
                case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
                    description.setText(getActivity().getResources().
                            getString(R.string.tidal_track_no_description_playlist));
                    break;
                case TracksFromWhichFragmentClass.FROM_ALBUMS:
                case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
                case TracksFromWhichFragmentClass.FROM_APPEARSON:
                    description.setText(getActivity().getResources().
                            getString(R.string.tidal_track_no_description_album));
                    break;
                default:
                    description.setText(getActivity().getResources().
                            getString(R.string.tidal_track_no_description_playlist));
                    break;
            }
        } else {
            Log.d(TAG, "Description1 is:"+TracksFragment.getDescription());
            // With real text, the scroll view is pinned to the parent's top, so long descriptions
            // start at their first line and scroll down.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.tidal_description);
            mScrollView.setLayoutParams(params);
            description.setGravity(Gravity.CENTER);
            Log.d(TAG, "TracksFragment.getDescription() size is " + TracksFragment.getDescription().length());
            description.setText(TracksFragment.getDescription());

        }
        return view;
    }

    /**
     * Same decision as onCreateView, but applied to views that already exist; it is reached from
     * MyHandler on the handler's thread. It needs onCreateView to have set description and
     * mScrollView. The fallback branch also needs getActivity() to be non-null to load the string
     * resources.
     */
    public void setDescription() {
        Log.d(TAG, "Description1 is:"+TracksFragment.getDescription());
        if (TracksFragment.getDescription() == null || TracksFragment.getDescription().length() == 0
                || TracksFragment.getDescription().equals(" ")) {
            Log.d(TAG, "Description1 is:"+TracksFragment.getDescription());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.tidal_description);
            mScrollView.setLayoutParams(params);
            description.setGravity(Gravity.CENTER);
            switch (TracksFragment.wherefrom) {
                case TracksFromWhichFragmentClass.FROM_PLAYLISTS:
                    description.setText(getActivity().getResources().
                            getString(R.string.tidal_track_no_description_playlist));
                    break;
                case TracksFromWhichFragmentClass.FROM_ALBUMS:
                case TracksFromWhichFragmentClass.FROM_EPANDSINGLES:
                case TracksFromWhichFragmentClass.FROM_APPEARSON:
                    description.setText(getActivity().getResources().
                            getString(R.string.tidal_track_no_description_album));
                    break;
                default:
                    description.setText(getActivity().getResources().
                            getString(R.string.tidal_track_no_description_playlist));
                    break;
            }
        } else {
            Log.d(TAG, "TracksFragment.getDescription() size is " + TracksFragment.getDescription().length());
            Log.d(TAG, "Description1 is:"+TracksFragment.getDescription());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.tidal_description);
            mScrollView.setLayoutParams(params);
            description.setGravity(Gravity.CENTER);
            description.setText(TracksFragment.getDescription());
        }
    }

    @Override
    public void onResume() {
        // Lets TidalMainActivity set the bar visibility for this screen each time it returns to
        // the foreground.
        TidalMainActivity.initBarsVisibility(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A static nested class, so it keeps no implicit reference to the fragment; the WeakReference
     * lets the fragment be collected while messages are still queued.
     */
    public static class MyHandler extends Handler {
        private WeakReference<TracksdescriptionFragment> reference = null;
        private TracksdescriptionFragment fragment = null;

        public MyHandler(TracksdescriptionFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already have been collected; in that case the message is dropped
            // and only a warning is logged.
            fragment = reference.get();
            if (fragment == null) {
                Log.w(TAG, "<handleMessage> fragment = null");
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_DESCRIPTION:
                    fragment.setDescription();
                    break;
                default:
                    break;
            }
        }

    }
}
