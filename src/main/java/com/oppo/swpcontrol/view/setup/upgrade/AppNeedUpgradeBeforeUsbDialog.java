/*
 * Modal dialog, kept as a single static instance, telling the user that a new speaker version was
 * found on USB and that the app must be upgraded first. The constructor derives both version
 * strings from the first list entry, onCreate builds the view, and the adapter lists up to three
 * speaker nicknames. Either button clears the pending app-upgrade prompt flag, sends a command
 * through UpgradeControl, drops the static instance and dismisses the dialog. The upgrade-now
 * button also starts a server version check and raises a static flag that stays readable after the
 * dialog is gone.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.UpgradeControl;

import java.util.List;

public class AppNeedUpgradeBeforeUsbDialog extends Dialog {

    private final static String TAG = "AppNeedUpgradeBeforeUsbDialog";
    /**
     * Speakers covered by the upgrade; must hold at least one entry, since the constructor reads
     * index 0.
     */
    private List<UpgradeProtocolInfo> mList = null;
    private Context mContext;
    private ListView mListView = null;
    private String newSpeakerVersion = null;
    private String newAppVersion = null;
    private MyAdapter mAdapter = null;
    private Button upgradeNow = null;
    private Button upgradeCancel = null;
    /**
     * Maximum number of rows the list shows; any further speakers are summarized on the last row.
     */
    private int rowLimit = 3;
    /**
     * The single live dialog: set by the constructor, cleared by a button click or by
     * dismissDialog.
     */
    private static AppNeedUpgradeBeforeUsbDialog instance = null;
    /**
     * Static so it outlives the dialog; only the upgrade-now button here sets it to true.
     */
    private static boolean appAndSpeakerUpgradeSimultaneously = false;
    private static final String SHARED_PREFERENCES_NAME = "APP_PARAM";
    private static final String SPEAKER_AUTO_UPGRADE_STATE = "SPEAKER_AUTO_UPGRADE_STATE";

    /**
     * Read-only adapter over the speaker list; every row is disabled, so nothing in it can be
     * tapped.
     */
    private class MyAdapter extends BaseAdapter {
        Context mContext;

        List<UpgradeProtocolInfo> mList;

        LayoutInflater inflater;


        MyAdapter(Context context, List<UpgradeProtocolInfo> list) {
            this.mContext = context;
            this.mList = list;
        }


        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }


        /**
         * Caps the row count at rowLimit: 2 speakers give 2 rows, 5 speakers give 3.
         */
        @Override
        public int getCount() {
            if (null != mList) {
                if (mList.size() <= rowLimit) {
                    return mList.size();
                } else {
                    return rowLimit;
                }
            }
            return 0;
        }


        @Override
        public Object getItem(int arg0) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public boolean isEnabled(int arg0) {
            return false;
        }


        /**
         * Reuses a recycled row through the ItemInfo stored as its tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemInfo itemInfo;
            inflater = LayoutInflater.from(mContext);
            if (null == convertView) {
                itemInfo = new ItemInfo();
                convertView = inflater.inflate(R.layout.upgrade_feature_or_speakers, parent, false);
                itemInfo.mNewFeatureTextView = (TextView)convertView.findViewById(R.id.feature);

                convertView.setTag(itemInfo);
            } else {
                itemInfo = (ItemInfo)convertView.getTag();
            }

            String fullName = mList.get(position).getSpeakerName();
            Log.d("", "fullName = " + fullName);
            String speakerNick = SpeakerClass.getSpeakerNickNameFromFullName(fullName);
            // the last visible row also tells how many speakers are not listed
            if (position == rowLimit - 1 && mList.size() > rowLimit) {
                // With 5 speakers and rowLimit 3, row 2 gets the resource text, with "xxx"
                // replaced by 2, appended to its nickname.
                String remains = mContext.getResources().getString(R.string.speakerUpgradeRemain)
                        .replaceAll("xxx", String.valueOf(mList.size() - rowLimit));
                itemInfo.mNewFeatureTextView.setText(speakerNick + remains);
            } else {
                itemInfo.mNewFeatureTextView.setText(speakerNick);
            }
            return convertView;
        }
    }

    private class ItemInfo {
        TextView mNewFeatureTextView;
    }

    /**
     * Returns the live dialog if there is one and ignores the arguments; otherwise builds a new
     * one, which registers itself as the instance.
     */
    public static AppNeedUpgradeBeforeUsbDialog getInstance(Context context, int res,
            List<UpgradeProtocolInfo> list, String newSpeakerVersion) {
        if (null == instance) {
            instance = new AppNeedUpgradeBeforeUsbDialog(context, res, list, newSpeakerVersion);
        }
        return instance;
    }

    /**
     * Returns null when no dialog has been built or the last one was closed.
     */
    public static AppNeedUpgradeBeforeUsbDialog getInstance() {
        return instance;
    }

    public AppNeedUpgradeBeforeUsbDialog(Context context, int themesId,
            List<UpgradeProtocolInfo> list, String newVersion) {
        super(context, themesId);
        this.mContext = context;
        this.mList = list;
        this.newSpeakerVersion = newVersion;
        // Master and sub version of the first entry joined by a dot, e.g. master 2 and sub 5 give
        // "2.5"; an empty list throws here.
        this.newAppVersion = mList.get(0).getSpeakerProtocolMasterVersion() + "."
                + mList.get(0).getSpeakerProtocolSubVersion();
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_need_upgrade_before_usb_layout);
        // A transparent window background lets the layout's own background define the visible
        // shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initDialogView();
    }

    void initDialogView() {
        mListView = (ListView)findViewById(R.id.newfeatures);

        TextView findNewSpeakerVersion = (TextView)findViewById(R.id.find_new_speaker_version);
        String findNewSpekerVerText = mContext.getResources().getString(
                R.string.find_new_speaker_version_in_usb);
        // The resource holds the literal placeholder "XXX", filled with the "V"-prefixed version,
        // e.g. "V2.5".
        findNewSpekerVerText = findNewSpekerVerText.replace("XXX", getFirstSpeakerVersion());
        findNewSpeakerVersion.setText(findNewSpekerVerText);

        TextView upgradeFollows = (TextView)findViewById(R.id.upgrade_follows);
        String followsStr = mContext.getResources().getString(R.string.speaker_upgrade_follows);
        upgradeFollows.setText(followsStr);

        TextView upgradeOrnot = (TextView)findViewById(R.id.upgradeornothint);
        String upgradeOrnotStr = mContext.getResources().getString(
                R.string.should_update_app_before_update_speaker);
        // This resource is a format string; its specifier receives the app version without the
        // "V", e.g. "2.5".
        upgradeOrnotStr = String.format(upgradeOrnotStr, newAppVersion);
        upgradeOrnot.setText(upgradeOrnotStr);

        mAdapter = new MyAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        upgradeNow = (Button)findViewById(R.id.id1);
        upgradeCancel = (Button)findViewById(R.id.id2);

        upgradeNow.setOnClickListener(mOnClickListener);
        upgradeCancel.setOnClickListener(mOnClickListener);
    }

    /**
     * Builds "V" plus the master and sub version of the first entry; returns null when the list or
     * that entry is null.
     */
    private String getFirstSpeakerVersion() {

        if (mList == null) {
            Log.e(TAG, "<getFirstSpeakerVersion> mList is null");
            return null;
        }

        UpgradeProtocolInfo speakerInfo = mList.get(0);
        if (speakerInfo == null) {
            Log.e(TAG, "<getFirstSpeakerVersion> speakerInfo is null");
            return null;
        }

        return "V" + speakerInfo.getSpeakerProtocolMasterVersion() + "."
                + speakerInfo.getSpeakerProtocolSubVersion();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "<mOnClickListener:onClick >" + v.getId());

            // Cleared before the switch, so the prompt is not shown again whichever button was
            // pressed.
            UpgradeState.setNeedShowAppUpgradeDialog(false);
            switch (v.getId()) {
            case R.id.id1:
                UpgradeClass.getServerVersion(UpgradeClass.getCheckVersionAddress(), "auto",
                        "AppNeedUpgradeBeforeUsbDialog");
                UpgradeControl.sendAppProtocolVersionCommand();
                setAppAndSpeakerUpgradeSimultaneously(true);
                break;
            case R.id.id2:
                UpgradeControl.sendSpeakerUpgradeCancelCommand(0);
                break;
            default:
                break;
            }
            // Clearing the instance makes the next getInstance call build a fresh dialog with new
            // data.
            instance = null;
            dismiss();
        }
    };

    /**
     * Only a showing dialog is dismissed and forgotten; an instance that was built but never shown
     * is left in place.
     */
    public static void dismissDialog() {
        Log.i(TAG, "<dismissDialog> start");
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
    }

    public static boolean isAppAndSpeakerUpgradeSimultaneously() {
        return appAndSpeakerUpgradeSimultaneously;
    }

    public static void setAppAndSpeakerUpgradeSimultaneously(
            boolean appAndSpeakerUpgradeSimultaneously) {
        AppNeedUpgradeBeforeUsbDialog.appAndSpeakerUpgradeSimultaneously = appAndSpeakerUpgradeSimultaneously;
    }
}
