/*
 * Keeps process-wide upgrade state in two layers. One lazily created instance holds an upgrade
 * type string and a list of per-speaker UpgradeStateInfo entries. Two static flags record whether
 * the app and speaker upgrade dialogs should still be shown; they belong to the class itself, so
 * they can be read and set without calling getInstance.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.util.Log;

import java.util.ArrayList;

public class UpgradeState {

    private String upgradeType;
    /**
     * Null until setUpgradeStateInfoList is called. The getter returns this same list object, so
     * changes a caller makes to it change the shared state.
     */
    private ArrayList<UpgradeStateInfo> UpgradeStateInfoList;
    private static UpgradeState instance = null;

    public static boolean isNeedShowAppUpgradeDialog() {
        return needShowAppUpgradeDialog;
    }

    /**
     * Each change of the app-dialog flag is logged; the speaker-dialog setter below does not log.
     */
    public static void setNeedShowAppUpgradeDialog(boolean needShowAppUpgradeDialog) {
        Log.i(TAG,"<setNeedShowAppUpgradeDialog> needShowAppUpgradeDialog = "+needShowAppUpgradeDialog);
        UpgradeState.needShowAppUpgradeDialog = needShowAppUpgradeDialog;
    }

    public static boolean isNeedShowSpeakerUpgradeDialog() {
        return needShowSpeakerUpgradeDialog;
    }

    public static void setNeedShowSpeakerUpgradeDialog(boolean needShowSpeakerUpgradeDialog) {
        UpgradeState.needShowSpeakerUpgradeDialog = needShowSpeakerUpgradeDialog;
    }

    /**
     * Both flags start true, so each dialog counts as needed until a caller clears its flag.
     */
    private static boolean needShowAppUpgradeDialog = true;
    private static boolean needShowSpeakerUpgradeDialog = true;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static UpgradeState getInstance() {
        if (instance == null){
            instance = new UpgradeState();
        }
        return instance;
    }

    private UpgradeState(){
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public ArrayList<UpgradeStateInfo> getUpgradeStateInfoList() {
        return UpgradeStateInfoList;
    }

    public void setUpgradeStateInfoList(ArrayList<UpgradeStateInfo> UpgradeStateInfoList) {
        this.UpgradeStateInfoList = UpgradeStateInfoList;
    }
    private static final String TAG = "UpgradeState";
}
