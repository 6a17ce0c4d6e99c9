/*
 * Shows a dialog offering a new speaker firmware version. It lists up to three of the affected
 * speakers and offers upgrade-now, later and ignore buttons. A static reference tracks the most
 * recently constructed dialog: getInstance reuses it, while a button click or dismissDialog clears
 * it. initDialogView picks the hint text and which buttons are wired from the upgrade type,
 * whether every listed speaker is compatible, and SetupAboutFragment's manual-check flag, which it
 * then resets. A click sets the app-upgrade-dialog flag, sends an upgrade or cancel command
 * through UpgradeControl, clears the static reference and dismisses.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerUpgradeDialog extends Dialog{
    private final static String TAG = "SpeakerUpgradeDialog";
    /**
     * Used for inflating views, reading string resources, building the info dialog and opening
     * shared preferences.
     */
    private Context mContext;

    /**
     * Handed to MyAdapter once, in initDialogView, so a later setmList does not change the rows
     * already shown. It must be non-null when the type is 0, 1 or 2, because isCompatibleUpgrade
     * iterates it.
     */
    private List<UpgradeSpeakInfo> mList = null;

    /**
     * Substituted for "***" in the header hint, and stored in preferences when the user picks
     * ignore.
     */
    private String newVersion = null;

    private ListView mListView = null;
    private MyAdapter mAdapter = null;

    private Button upgradeNow = null;
    private Button upgradeLater = null;
    private Button upgradeIngore = null;

    /**
     * Maximum number of speaker rows; extra speakers are summarised as a count on the last row.
     */
    private int rowLimit = 3;

    /**
     * Only 0, 1 and 2 are handled in initDialogView; any other value leaves the header text unset
     * and no button listener attached.
     */
    private int mUpgradeType = -1;

    /**
     * Overwritten by every constructor call, so it always points at the newest dialog, not
     * necessarily the one on screen.
     */
    private static SpeakerUpgradeDialog instance;

    /**
     * With a null version, the name is built from the protocol versions, e.g. master 3 and sub 12
     * give "Sonica-3-12".
     */
    public SpeakerUpgradeDialog(Context context, int theme, int upgradeType,
                                List<UpgradeSpeakInfo> list, String version) {
        super(context, theme);
        mContext = context;
        mUpgradeType = upgradeType;
        mList = list;
        if (version != null) {
            newVersion = version;
        } else {
            newVersion = "Sonica-" + UpgradeClass.getProtocolMasterVersion() + "-" +UpgradeClass.getProtocolSubVersion();
        }
        instance = this;
    }

    /**
     * Arguments are ignored when a dialog already exists, so a caller can get a dialog with a
     * different list or type than it passed.
     */
    public static SpeakerUpgradeDialog getInstance(Context context, int theme, int upgradeType, List<UpgradeSpeakInfo> list, String version) {
        if (instance == null) {
            instance = new SpeakerUpgradeDialog(context, theme, upgradeType, list, version);
        }
        return instance;
    }

    public static void setInstance(SpeakerUpgradeDialog instance) {
        SpeakerUpgradeDialog.instance = instance;
    }

    /**
     * Returns null after a click or dismissDialog has cleared the reference.
     */
    public static SpeakerUpgradeDialog getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initDialogView();
    }

    void initDialogView() {

        mListView = (ListView) findViewById(R.id.newfeatures);
        View headView = null;
        headView = LayoutInflater.from(mContext).inflate(R.layout.version_new_feature_header, null);
        // Returning true consumes every touch on the header, so the header row never reacts as a
        // list item.
        headView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Added before setAdapter, which older Android releases require for header views.
        mListView.addHeaderView(headView);


        mAdapter = new MyAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        Log.i(TAG, "initDialogView()");
        // Type 0 uses the normal "new version found" hint; the compatible and incompatible
        // branches set up the same text and buttons.
        if (mUpgradeType == 0) {
            if (isCompatibleUpgrade()) {
                String hintString = mContext.getResources()
                        .getString(R.string.speaker_version_new_find_hint)
                        .replace("***", newVersion);
                ((TextView) headView.findViewById(R.id.version_new_hint)).setText(hintString);
                ((TextView) headView.findViewById(R.id.upgrade_follows)).setText(mContext.getResources().
                        getString(R.string.speaker_upgrade_follows));

                upgradeNow = (Button) findViewById(R.id.id1);
                upgradeLater = (Button) findViewById(R.id.id2);
                upgradeIngore = (Button) findViewById(R.id.id3);

                // When the user started the check by hand, "later" becomes a cancel button and
                // "ignore" is hidden.
                if(SetupAboutFragment.isManualCheckSpeakerUpgrade){
                    upgradeLater.setText(R.string.speaker_version_upgrade_cancel);
                    upgradeLater.setBackgroundResource(R.drawable.dialog_negative_btn_selector);
                    upgradeIngore.setVisibility(View.GONE);
                }

                upgradeNow.setOnClickListener(mOnClickListener);
                upgradeLater.setOnClickListener(mOnClickListener);
                upgradeIngore.setOnClickListener(mOnClickListener);

            } else {
                // Any incompatible speaker triggers message what=3 to the speaker main fragment,
                // carrying the list, the version and the type in arg1. It is skipped when that
                // handler is null.
                if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                    Message msg = new Message();
                    msg.what = 3; // speaker can not upgrade
                    Map<String, Object> param = new HashMap<>();
                    param.put("List<UpgradeSpeakInfo>", mList);
                    param.put("speakerNewVersion", newVersion);
                    msg.arg1 = mUpgradeType;
                    msg.obj = param;
                    SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                }

                String hintString = mContext.getResources()
                        .getString(R.string.speaker_version_new_find_hint)
                        .replace("***", newVersion);
                ((TextView) headView.findViewById(R.id.version_new_hint)).setText(hintString);
                ((TextView) headView.findViewById(R.id.upgrade_follows)).setText(mContext.getResources().
                        getString(R.string.speaker_upgrade_follows));

                upgradeNow = (Button) findViewById(R.id.id1);
                upgradeLater = (Button) findViewById(R.id.id2);
                upgradeIngore = (Button) findViewById(R.id.id3);

                if(SetupAboutFragment.isManualCheckSpeakerUpgrade){
                    upgradeLater.setText(R.string.speaker_version_upgrade_cancel);
                    upgradeLater.setBackgroundResource(R.drawable.dialog_negative_btn_selector);
                    upgradeIngore.setVisibility(View.GONE);
                }

                upgradeNow.setOnClickListener(mOnClickListener);

                upgradeLater.setOnClickListener(mOnClickListener);

                upgradeIngore.setOnClickListener(mOnClickListener);
            }
        } else if(mUpgradeType == 1){
            if (isCompatibleUpgrade()) {

                String hintString = mContext.getResources()
                    .getString(R.string.speaker_version_new_find_in_usb_hint)
                    .replace("***", newVersion);
                ((TextView) headView.findViewById(R.id.version_new_hint)).setText(hintString);

                ((TextView) headView.findViewById(R.id.upgrade_follows)).setText(mContext.getResources().
                    getString(R.string.speaker_upgrade_follows));

                upgradeNow = (Button) findViewById(R.id.id1);
                upgradeLater = (Button) findViewById(R.id.id2);

                upgradeLater.setText(R.string.speaker_version_upgrade_cancel);
                upgradeLater.setBackgroundResource(R.drawable.dialog_negative_btn_selector);

                upgradeIngore = (Button) findViewById(R.id.id3);
                // The hidden ignore button gets no listener in either type 1 branch.
                upgradeIngore.setVisibility(View.GONE);

                upgradeNow.setOnClickListener(mOnClickListener);

                upgradeLater.setOnClickListener(mOnClickListener);

            } else {
                String hintString = mContext.getResources()
                    .getString(R.string.speaker_version_new_find_in_usb_hint)
                    .replace("***", newVersion);
                ((TextView) headView.findViewById(R.id.version_new_hint)).setText(hintString);

                ((TextView) headView.findViewById(R.id.upgrade_follows)).setText(mContext.getResources().
                    getString(R.string.speaker_upgrade_follows));

                upgradeNow = (Button) findViewById(R.id.id1);
                upgradeLater = (Button) findViewById(R.id.id2);
                upgradeLater.setText(R.string.speaker_version_upgrade_cancel);
                upgradeLater.setBackgroundResource(R.drawable.dialog_negative_btn_selector);
                upgradeIngore = (Button) findViewById(R.id.id3);
                upgradeIngore.setVisibility(View.GONE);

                upgradeNow.setOnClickListener(mOnClickListener);

                upgradeLater.setOnClickListener(mOnClickListener);

            }

        } else if(mUpgradeType == 2){
            if (!isCompatibleUpgrade()) {
                if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                    Message msg = new Message();
                    msg.what = 3; // speaker can not upgrade
                    Map<String, Object> param = new HashMap<>();
                    param.put("List<UpgradeSpeakInfo>", mList);
                    param.put("speakerNewVersion", newVersion);
                    msg.arg1 = mUpgradeType;
                    msg.obj = param;
                    SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                }

                String hintString = mContext.getResources()
                    .getString(R.string.speaker_version_new_find_hint)
                    .replace("***", newVersion);
                ((TextView) headView.findViewById(R.id.version_new_hint)).setText(hintString);
                ((TextView) headView.findViewById(R.id.upgrade_follows)).setText(mContext.getResources().
                    getString(R.string.speaker_upgrade_follows));

                upgradeNow = (Button) findViewById(R.id.id1);
                upgradeLater = (Button) findViewById(R.id.id2);
                upgradeIngore = (Button) findViewById(R.id.id3);

                upgradeNow.setOnClickListener(mOnClickListener);

                upgradeLater.setOnClickListener(mOnClickListener);

                upgradeIngore.setOnClickListener(mOnClickListener);

            } else {
                String hintString = mContext.getResources()
                    .getString(R.string.speaker_version_new_find_hint)
                    .replace("***", newVersion);
                ((TextView) headView.findViewById(R.id.version_new_hint)).setText(hintString);

                ((TextView) headView.findViewById(R.id.upgrade_follows)).setText(mContext.getResources().
                    getString(R.string.speaker_upgrade_follows));

                upgradeNow = (Button) findViewById(R.id.id1);
                upgradeLater = (Button) findViewById(R.id.id2);
                upgradeIngore = (Button) findViewById(R.id.id3);

                upgradeNow.setOnClickListener(mOnClickListener);

                upgradeLater.setOnClickListener(mOnClickListener);

                upgradeIngore.setOnClickListener(mOnClickListener);

            }
        }

        // Reset after any branch, so the next automatically shown dialog gets the full
        // three-button layout again.
        SetupAboutFragment.isManualCheckSpeakerUpgrade = false;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Log.i(TAG, "<mOnClickListener:onClick >"+v.getId());
            //whether need upgrade the speaker or not,should show app upgrade dialog
            UpgradeState.setNeedShowAppUpgradeDialog(true);
            switch (v.getId()) {
            case R.id.id1:
                // While speakers are synchronizing, only an info dialog is shown and no command is
                // sent. This dialog is still dismissed after the switch.
                if(SpeakerMainFragment.isSpeakerIsSynchronizing()){
                    Log.d(TAG, "isSpeakerIsSynchronizing");
                    final SwpDialogClass swpDialog = new SwpDialogClass(mContext);
                    swpDialog.setTitleVisible(false);
                    swpDialog.setBtnType(SwpDialogClass.BUTTON_TYPE_POSITIVE);
                    swpDialog.setContent(mContext.getResources().
                            getString(R.string.speaker_upgrade_synchronizing_hint));
                    swpDialog.setCanceledOnTouchOutside(false);
                    swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swpDialog.dismiss();
                        }
                    });
                    swpDialog.show();
                }else{
                    Log.i(TAG, "UpgradeControl.sendSpeakerUpgradeCommand()");
                    UpgradeControl.sendSpeakerUpgradeCommand();

                }
                break;
            case R.id.id2:
                Log.i(TAG, "UpgradeControl.sendSpeakerUpgradeCancelCommand()");
                // Argument 0 marks "later"; argument 1 below marks "ignore".
                UpgradeControl.sendSpeakerUpgradeCancelCommand(0);

                break;

            case R.id.id3:
                Log.i(TAG, "UpgradeControl.sendSpeakerUpgradeCancelCommand()");
                // Ignore also records the offered version under "noSpeakerUpgrade" in the
                // "swpcontrol" preferences. commit writes synchronously before the dialog closes.
                UpgradeControl.sendSpeakerUpgradeCancelCommand(1);
                SharedPreferences.Editor editor = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE).edit();
                Log.i(TAG, "newVersion = " + newVersion);
                editor.putString("noSpeakerUpgrade", newVersion);
                editor.commit();
                break;

            default:
                break;
            }
            Log.i(TAG, "setInstance(null)");
            // Cleared before dismiss so the next getInstance call builds a fresh dialog instead of
            // returning this closed one.
            setInstance(null);
            dismiss();
        }
    };

    /**
     * Shows one speaker nickname per row, capped at rowLimit rows.
     */
    private class MyAdapter extends BaseAdapter {

        Context mContext;

        LayoutInflater inflater;

        List<UpgradeSpeakInfo> mList;

        MyAdapter(Context context, List<UpgradeSpeakInfo> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Together with isEnabled, marks every row as disabled, so rows cannot be clicked or
         * selected.
         */
        @Override
        public boolean areAllItemsEnabled() {

            return false;
        }

        @Override
        public boolean isEnabled(int position) {

            return false;
        }

        /**
         * Caps the row count, e.g. 5 speakers with rowLimit 3 give 3; a null list gives 0.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (mList != null) {
                count = (mList.size() <= rowLimit) ? mList.size() : rowLimit ;
            }
            return count;
        }

        /**
         * Rows are built straight from mList in getView, so getItem and getItemId are not used to
         * look them up.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemInfo item;
            inflater = LayoutInflater.from(mContext);

            // A new row is inflated and its holder stored as the tag only when there is no
            // recycled view. Otherwise the holder is read back from the tag.
            if (convertView == null) {
                item = new ItemInfo();
                convertView = inflater.inflate(R.layout.upgrade_feature_or_speakers, parent, false);
                item.mNewFeatureTextView = (TextView) convertView.findViewById(R.id.feature);
                convertView.setTag(item);
            } else {
                item = (ItemInfo) convertView.getTag();
            }

            String fullName = mList.get(position).getSpeakerName();
            Log.d("", "fullName = " + fullName);

            // The row shows the nickname derived from the full name held in UpgradeSpeakInfo.
            String nickName =
                    SpeakerClass.getSpeakerNickNameFromFullName(fullName);

            // The last visible row appends the remaining count, e.g. 5 speakers and rowLimit 3:
            // row 2 gets the hint with "xxx" replaced by 2. replaceAll treats "xxx" as a regex,
            // which matches it literally.
            if(position == rowLimit - 1 && mList.size() > rowLimit){
                String hint = mContext.getResources().getString(R.string.speakerUpgradeRemain);
                hint = hint.replaceAll("xxx", (mList.size() - rowLimit) + "");
                item.mNewFeatureTextView.setText(nickName + hint);
            }else{
                item.mNewFeatureTextView.setText(nickName);
            }

            return convertView;
        }
    }

    /**
     * View holder that keeps the row's TextView so recycled rows skip findViewById.
     */
    private class ItemInfo {
        TextView mNewFeatureTextView;

    }

    public List<UpgradeSpeakInfo> getmList() {
        return mList;
    }

    /**
     * Updates only the dialog's list; an adapter created earlier keeps the old one.
     */
    public void setmList(List<UpgradeSpeakInfo> mList) {
        this.mList = mList;
    }

    /**
     * True only when no speaker reports isCompatible() == 0, so an empty list counts as
     * compatible. A null list throws NullPointerException.
     */
    private boolean isCompatibleUpgrade(){
        boolean isChangeAllCompatibleState = true;
        for(UpgradeSpeakInfo speakInfo : mList){
            if(speakInfo.isCompatible() == 0){
                isChangeAllCompatibleState = false;
                break;
            }
        }
        return isChangeAllCompatibleState;
    }

    /**
     * Does nothing when there is no dialog or it is not showing, so a hidden instance keeps its
     * reference.
     */
    public static void dismissDialog(){
        Log.i(TAG, "<dismissDialog> start");
        if (instance != null && instance.isShowing()) {
            try {
                // A failed dismiss is logged, and the reference is still dropped in the catch
                // block.
                instance.dismiss();
                // The reference is cleared whether or not dismiss() throws.
                instance = null;
            } catch (Exception e){
                e.printStackTrace();
                instance = null;
            }
        }
    }

    /**
     * Lets callers tell which flow (0, 1 or 2) the open dialog was built for.
     */
    public int getUpgradeType() {
        return mUpgradeType;
    }
}
