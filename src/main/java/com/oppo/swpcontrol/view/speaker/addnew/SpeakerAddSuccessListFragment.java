/*
 * Shows the outcome of adding the speakers that were checked on the previous speaker list. A
 * speaker counts as added when the speaker manager knows its IP address. onActivityCreated runs
 * showView, which sets up the host activity's shared buttons, builds two parallel lists (speakers
 * and success flags) and attaches the adapter. Each row shows a success or failed icon, plus a
 * test button that rings the speaker. The Finish button and the host's Next callback both return
 * to HomeActivity and request protocol versions. Next first sends SetSpeakerToElian to every
 * speaker that failed.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAddSuccessListFragment extends Fragment implements
        SpeakerAddFirstActivity.OnSpeakerAddClicked {
    private static final String TAG = SpeakerAddSuccessListFragment.class
            .getSimpleName();
    View myView = null;
    List<Integer> IsCheckList;
    List<SpeakerClass> mSpeakerlist;
    List<Integer> successlist;
    ListView speakerListView;
    MySpeakerListAdapter mSpeakerListAdapter;
    /**
     * Stored by the one-argument constructor; the no-argument constructor leaves it at 0.
     */
    int type = 0;

    public SpeakerAddSuccessListFragment(int type) {
        this.type = type;
    }

    public SpeakerAddSuccessListFragment() {
        this.type = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // With no container nothing is inflated, so myView stays null and showView would fail on
        // it later.
        if (container == null) {
            return null;
        }
        if (ApplicationManager.getInstance().isTablet()) {
            myView = inflater.inflate(
                    R.layout.fragment_addspeakersucess_speaker_list_pad,
                    container, false);
        } else {
            myView = inflater.inflate(
                    R.layout.fragment_addspeakersucess_speaker_list, container,
                    false);
        }
        // The top margin is applied to the freshly inflated view, and applied again on tablets in
        // onConfigurationChanged.
        SpeakerAddFirstActivity.fitTopMargin(myView);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The title depends on the host activity's static isAddDAC flag, so that flag must already
        // be set when this view is created.
        if (SpeakerAddFirstActivity.isAddDAC) {
            SpeakerAddFirstActivity
                    .setFragmentTitle(R.string.add_device_choose_adddac);

        } else {
            SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);

        }

    }

    /**
     * This runs from onActivityCreated, so myView is already inflated. getSpeakerList must come
     * before the adapter is created, because getCount reads mSpeakerlist.
     */
    private void showView() {
        // These buttons are static fields shared by every page of the host activity, so each page
        // sets their state again when it shows.
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.GONE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext
                .setText(R.string.addspeaker_confirm);
        getSpeakerList();
        // Copies the current scan result into the activity's temp result, overwriting whatever was
        // there.
        SpeakerAddFirstActivity.setmTempResult(SpeakerAddFirstActivity
                .getmScanResult());
        Log.i(TAG, "setmTempResult: " + SpeakerAddFirstActivity.getmTempResult());

        speakerListView = (ListView) myView
                .findViewById(R.id.fragment_list_content);
        mSpeakerListAdapter = new MySpeakerListAdapter(getActivity());
        speakerListView.setAdapter(mSpeakerListAdapter);

        myView.findViewById(R.id.finish).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Finish leaves the add flow. It opens HomeActivity, closes the host
                        // activity, clears the manual upgrade check flag and then asks the
                        // speakers for their protocol version.
                        Intent intent = new Intent(getActivity()
                                .getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        SetupAboutFragment.manual_speaker_upgrade_check_flag = false;
                        UpgradeControl.getSpeakerProtocolVersionCommand();
                    }
                });
    }

    /**
     * Builds mSpeakerlist and successlist in step, so index i in both lists always refers to the
     * same speaker. For example, IsCheckList [1,0,1] with three source speakers, where the manager
     * knows only the first IP, gives mSpeakerlist [s0,s2] and successlist [1,0].
     */
    private void getSpeakerList() {
        // This shares the check list of SpeakerListFragment rather than copying it, so both
        // fragments see the same list object.
        IsCheckList = SpeakerListFragment.IsCheckList;

        mSpeakerlist = new ArrayList<SpeakerClass>();
        successlist = new ArrayList<Integer>();

        SpeakerClass sc;

        // a checked speaker counts as added once its IP is known to the speaker manager
        for (int i = 0; i < IsCheckList.size()
                && i < SpeakerListFragment.mSpeakerlist.size(); i++) {
            // Unchecked entries are skipped entirely, so the result lists can be shorter than the
            // source list.
            if (IsCheckList.get(i) == 1) {
                boolean isAdded = false;

                sc = SpeakerListFragment.mSpeakerlist.get(i);
                SpeakerManager.getInstance();
                List<SpeakerClass> list = SpeakerManager.getAllSpeakerList();
                // This is a linear search by IP string equality. The first match ends the search,
                // so duplicate IPs in the manager list make no difference.
                for (SpeakerClass speaker : list) {
                    if (speaker.getIp_addr().equals(sc.getIp_addr())) {
                        isAdded = true;
                        break;
                    }
                }
                // Checked speakers are listed whether or not they were found. Only the flag
                // differs: 1 for added, 0 for failed.
                if (isAdded) {
                    successlist.add(1);
                    mSpeakerlist.add(sc);
                    Log.d(TAG, "the speaker add to list " + sc.getIp_addr());
                } else {
                    successlist.add(0);
                    mSpeakerlist.add(sc);
                }
            }
        }
    }

    @Override
    public void onNextClicked() {
        Log.d(TAG, "on next clicked called");

        for (int i = 0; i < successlist.size()
                && i < SpeakerListFragment.mSpeakerlist.size(); i++) {
            // Only entries flagged 0 are sent to SetSpeakerToElian, by IP. With successlist [1,0],
            // only mSpeakerlist.get(1) is sent.
            if (successlist.get(i) != 1) {
                SpeakerAddnewControl.SetSpeakerToElian(mSpeakerlist.get(i)
                        .getIp_addr());
            }
        }
        // After the failed speakers are handled, this ends the flow the same way the Finish button
        // does.
        Intent intent = new Intent(getActivity().getApplicationContext(),
                HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
        SetupAboutFragment.manual_speaker_upgrade_check_flag = false;
        UpgradeControl.getSpeakerProtocolVersionCommand();

    }

    /**
     * Replaces the page in fragment_container, slides the new page in from the right and adds the
     * change to the back stack, so Back returns here.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_in_right, 0, 0, 0);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Renders mSpeakerlist. The row count follows that list, and each row's state comes from
     * successlist at the same index.
     */
    public class MySpeakerListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MySpeakerListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mSpeakerlist.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            SpeakerViewHolder holder;
            // This is the view-holder pattern. A new row inflates the layout and caches its child
            // views in the tag, and a recycled row reuses the cached holder.
            if (convertView == null) {
                holder = new SpeakerViewHolder();
                convertView = mInflater.inflate(
                        R.layout.list_speakeraddsucess_item, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.ItemName);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.ItemTypeIcon);
                holder.listselected = (ImageView) convertView
                        .findViewById(R.id.listselected);
                holder.test_speaker = (ImageView) convertView
                        .findViewById(R.id.test_speaker);
                convertView.setTag(holder);
            } else {
                holder = (SpeakerViewHolder) convertView.getTag();
            }

            holder.name
                    .setText(mSpeakerlist.get(position).getSpeakerNickName());
            // Success shows the success icon and a visible test button. A failure shows the failed
            // icon and hides the test button, though it still takes up layout space.
            if (successlist != null && successlist.get(position) == 1) {

                holder.icon.setImageResource(R.drawable.success_icon);
                holder.test_speaker.setVisibility(View.VISIBLE);
            } else {

                holder.icon.setImageResource(R.drawable.failed_icon);
                holder.test_speaker.setVisibility(View.INVISIBLE);
            }

            // In DAC mode the test button is hidden even for successful rows.
            if (SpeakerAddFirstActivity.isAddDAC) {
                holder.test_speaker.setVisibility(View.INVISIBLE);
            }

            // A new listener is attached on every bind, so a recycled row rings the speaker at its
            // current position rather than its old one.
            holder.test_speaker
                    .setOnClickListener(new OnClickTestSpeakerListener(position));
            return convertView;
        }

    }

    public class SpeakerViewHolder {
        public TextView name;
        public ImageView icon;
        public ImageView listselected;
        public ImageView test_speaker;
    }

    /**
     * Rings one speaker and plays a tone animation on the tapped icon. The icon goes back to its
     * static image after 3.8 seconds.
     */
    class OnClickTestSpeakerListener implements View.OnClickListener {
        int pos = 0;

        public OnClickTestSpeakerListener(int mPos) {
            pos = mPos;
        }

        @Override
        public void onClick(final View v) {
            Log.d(TAG, "the test speaker mac is "
                    + mSpeakerlist.get(pos).getMac_addr());
            Log.d(TAG, "the test speaker ip is "
                    + mSpeakerlist.get(pos).getIp_addr());
            Log.d(TAG, "the test speaker name is "
                    + mSpeakerlist.get(pos).getSpeakerNickName());
            // The ring command is sent by IP before the animation starts. The animation is a local
            // effect only.
            SpeakerAddnewControl.SpeakerTestRing(mSpeakerlist.get(pos)
                    .getIp_addr());
            ((ImageView) v).setImageResource(R.anim.test_speaker_tone);
            ((AnimationDrawable) ((ImageView) v).getDrawable()).start();

            // The Handler is created on the click thread, which is the UI thread, so the delayed
            // reset runs on the UI thread as the view calls require.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // If the drawable is no longer an AnimationDrawable, the cast throws. The
                    // catch makes sure the static icon is still restored below.
                    try {
                        ((AnimationDrawable) ((ImageView) v).getDrawable())
                                .stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((ImageView) v).setImageResource(R.drawable.test_speaker);
                }
            }, 3800L);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets re-apply the top margin after a configuration change.
        if (ApplicationManager.getInstance().isTablet()) {
            SpeakerAddFirstActivity.fitTopMargin(myView);
        }
    }
}
