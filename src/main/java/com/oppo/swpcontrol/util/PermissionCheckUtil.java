/*
 * Asks at runtime for four permissions (fine location, external storage write and read, phone
 * state) and leaves the app if any of them is refused. A separate dialog offers to open the app's
 * settings page instead. checkPermission starts the system prompt. The answer comes back to the
 * activity, which must pass it on to onRequestPermissionsResult so the request code can be
 * matched. The dialog is stored in the one shared instance, and each of its three outcomes
 * finishes the activity.
 */
package com.oppo.swpcontrol.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.oppo.swpcontrol.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {

    /**
     * 权限请求码
     */
    private static final int REQUEST_CODE = 100;
    /**
     * 需要进行检测的权限数组
     */
    private final static String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE }
            ;

    private static volatile PermissionCheckUtil sPermissionCheckUtil;
    private AlertDialog dialog;

    private PermissionCheckUtil() {
    }

    public static PermissionCheckUtil getInstance() {
        if (sPermissionCheckUtil == null) {
            sPermissionCheckUtil = new PermissionCheckUtil();
        }
        return sPermissionCheckUtil;
    }

    /**
     * check權限的方法
     * 
     * @param activity
     */
    public void checkPermission(Activity activity) {

        // Gathers only the permissions that are not yet granted. Only the list's size is used, to
        // decide whether to prompt at all.
        List<String> needRequestPermissionList = new ArrayList<String>();
        //循环遍历判断是否需要提取权限
        for (String perssion : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, perssion) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(perssion);
            }
        }
        //提取权限
        if (needRequestPermissionList.size() > 0) {
            // The whole PERMISSIONS array is requested, not just the missing entries, so the
            // results come back for all four in array order. The call returns at once, and the
            // answer arrives later in the activity's callback.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (REQUEST_CODE == requestCode) {
            // Set when any single entry was denied. An empty grantResults array leaves it false,
            // so nothing happens.
            boolean havPermissionsResult = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    havPermissionsResult = true;
                }
            }
            if (havPermissionsResult) {
                // One refusal out of the four is enough to leave the app.
                ApplicationManager.getInstance().exitForUpgrade();
            }

        }

    }

    public void showSetPermissionDiaolog(final Activity activity) {
        String setPermissionTitle = activity.getString(R.string.settings_grant_permissions_title);
        // Each call builds a new dialog and replaces the stored one.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(setPermissionTitle)
                .setMessage(R.string.settings_grant_permissions_manually)
              .setNegativeButton(R.string.privacy_exit_string,
                                               new DialogInterface.OnClickListener() {
                                                        @Override
public void onClick(DialogInterface dialog, int which) {

                       exit(activity);
                                                 }
                                })
              .setPositiveButton(R.string.settings_goto_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's details page in system settings, then finishes the
                        // activity so it is not left behind the settings screen.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                       Uri uri=Uri.fromParts("package", activity.getPackageName(), null);
                      intent.setData(uri);
                       activity.startActivity(intent);
                       exit(activity);
               }
              })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                       // Cancelling the dialog, for example with back, also finishes the activity.
                       @Override
                                    public void onCancel(DialogInterface dialog) {
                              exit(activity);
                               }
                                }
                        ).create();
         dialog.show();
    }
    private void exit(Activity activity){
        activity.finish();
    }
}
