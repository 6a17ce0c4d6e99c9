/*
 * Passes download callbacks to a notification and to the dialog's static helpers. Start posts the
 * toast message and clears the saved server version, progress updates the notification, and error
 * or completion closes the notification and clears the downloading flag. Only completion saves the
 * server version and launches the installer for the stored path.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.util.Log;

final class AppCheckUpgradeDialogDownloadListener implements OnDownloadStateChangedListener {

	final DownloadNotification downloadNotification;
	final String localFileFullName;

	AppCheckUpgradeDialogDownloadListener(DownloadNotification downloadNotification, String localFileFullName){

		this.downloadNotification = downloadNotification;
		this.localFileFullName = localFileFullName;
	}

	@Override
	public void OnDownloadStart(int fileSize) {
		Log.i("AppCheckUpgradeDialog", "<OnDownloadStart> fileSize = " + fileSize);
		// 0 matches HANDLER_MSG_SHOW_UPGRADE_TOAST.
		AppCheckUpgradeDialog.handler.sendEmptyMessage(0);
		
		// Cleared before any data arrives, so a download that breaks off never matches the server
		// version later.
		AppCheckUpgradeDialog.freeSavedAppServerVersion();
		
		this.downloadNotification.setMaxProgress(fileSize);
	}

	@Override
	public void OnDownloadProgressChanged(int completeSize) {
		Log.i("AppCheckUpgradeDialog", "<OnDownloadProgressChanged> progress = " + completeSize);
		this.downloadNotification.updateProgress(completeSize);
	}

	@Override
	public void OnDownloadErr(int error) {
		Log.e("AppCheckUpgradeDialog", "<OnDownloadErr> errCode = " + error);
		this.downloadNotification.finish();
		AppCheckUpgradeDialog.isDownloadingApk = false;
	}

	@Override
	public void OnDownloadComplete() {
		Log.i("AppCheckUpgradeDialog", "<OnDownloadComplete> start");
		this.downloadNotification.finish();
		AppCheckUpgradeDialog.isDownloadingApk = false;
		
		AppCheckUpgradeDialog.saveAppServerVersion();
		
		AppCheckUpgradeDialog.installApk(localFileFullName);
	}

}
