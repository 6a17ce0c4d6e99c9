/*
 * Profile screen that shows the user's name and picture from TidalMainActivity's static fields and
 * embeds a MymusicFragment as a child in the tidal_user_fragment container. The static
 * mCurrentItemIndex carries the child's selected item across view rebuilds. onCreate resets it to
 * 0, onResume copies a non-zero index back from the child, and newFragment hands it to each new
 * child built by onCreateView. Orientation changes are forwarded to that child.
 */
package com.oppo.swpcontrol.tidal.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.mymusic.MymusicFragment;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.CircleImageView;
import com.squareup.picasso.Picasso;

public class UserFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {
    private static final String TAG = UserFragment.class.getSimpleName();
    View myView = null;
    /**
     * Static, so every UserFragment instance shares one value; a new fragment instance starts from
     * 0 because onCreate resets it.
     */
    public static int mCurrentItemIndex = 0;
    MymusicFragment sf;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no place in a layout, so no view is built and
        // showView never runs.
        if (container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.tidal_fragment_user, container, false);
        Log.d(TAG, "oncreateview mCurrentItemIndex is "+mCurrentItemIndex);
        // The cast requires the host to be TidalMainActivity; any other host throws
        // ClassCastException here.
        TidalMainActivity mainActivity = ((TidalMainActivity) getActivity());
        mainActivity.showTitle(getResources().getString(R.string.tidal_myprofile));
        mainActivity.hidePlayListCreate();
        showView();
        return myView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate mCurrentItemIndex is "+mCurrentItemIndex);
        mCurrentItemIndex = 0;
    }

    @Override
    public void onResume() {
        TidalMainActivity.initBarsVisibility(this);
        // Only a non-zero child index is copied back. For example, if the stored index is 2 and
        // the child reports 0, the stored value stays 2.
        if (sf != null && sf.currentItemindex != 0) {
            Log.d(TAG, "onresume called mymusic currentItemindex is "+sf.currentItemindex);
            mCurrentItemIndex = sf.currentItemindex;
        }
        Log.d(TAG, "onResume mCurrentItemIndex is "+mCurrentItemIndex+":"+(sf != null ? String.valueOf(sf.currentItemindex) : "null"));
        super.onResume();
    }

    private void showView() {
        CircleImageView icon = (CircleImageView) myView
                .findViewById(R.id.tidal_user_title_photo);
        TextView titleId = (TextView)myView.findViewById(R.id.tidal_user_title_id);
        Log.i(TAG, "TidalMainActivity.userName = " + TidalMainActivity.userName);
        Log.i(TAG, "Account.getUsername() = " + Account.getUsername());

        // Falls back to the generic username string when the activity has no name;
        // Account.getUsername() is logged but not used for display.
        if (null != TidalMainActivity.userName) {
            titleId.setText(TidalMainActivity.userName);
        } else {
            titleId.setText(getResources().getString(R.string.tidal_username));
        }

        // With no picture URL, the image view keeps whatever its layout gives it. Tagging the
        // request with the activity groups this Picasso request under that tag.
        if (null != TidalMainActivity.userPic) {
            Picasso.with(getActivity())
                .load(TidalMainActivity.userPic)
                .placeholder(R.drawable.tidal_user_default)
                .error(R.drawable.tidal_user_default)
                .tag(getActivity())
                .into(icon);
        }

        // A fresh child is built on every onCreateView, so the previous child in the container is
        // replaced, not reused.
        Fragment f = newFragment();
        changeToFragment(f);
    }

    private void changeToFragment(Fragment f) {
        FragmentTransaction ft = getChildFragmentManager()
                .beginTransaction();
        // Uses this fragment's child fragment manager. The replace removes whatever currently sits in the
        // container.
        ft.replace(R.id.tidal_user_fragment, f);
        ft.commit();
    }

    private Fragment newFragment() {
        sf = new MymusicFragment();
        // A static call, so the flag is held by the MymusicFragment class rather than by this
        // child instance.
        MymusicFragment.setIsUserFragment(true);
        Log.d(TAG, "newFragment mCurrentItemIndex is "+mCurrentItemIndex);
        sf.setCurrentItemIndex(mCurrentItemIndex);
        Bundle bundle = new Bundle();
        bundle.putString("key", "user");
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause mCurrentItemIndex is "+mCurrentItemIndex);
        super.onPause();
    }

    @Override
    public void onOrientationChanged() {
        Log.i(TAG, "onOrientationChanged");
        // Relies on onCreateView having run showView, because sf is assigned only in newFragment.
        sf.onOrientationChanged();
    }
}
