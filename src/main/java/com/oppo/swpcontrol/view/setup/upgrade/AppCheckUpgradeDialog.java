/*
 * Shows a dialog that announces a newer app version with a scrolling list of new features, in
 * either a "manual" or an "auto" layout, and holds static helpers for the upgrade path. Pressing
 * the upgrade button hands a download address to the system through the home activity's context.
 * The other buttons close the dialog or store the ignored version, and in auto mode also send the
 * app protocol version command. Static helpers keep the server version in shared preferences
 * across an apk download, build the install intent and decide whether a local apk must be fetched
 * again. The download listener in this package calls these helpers as a download runs. One static
 * instance is shared so that callers can reuse or dismiss the dialog.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import java.io.File;
import java.util.List;

public class AppCheckUpgradeDialog extends Dialog{
	private static final String TAG = "AppCheckUpgradeDialog";
	private Context mContext = null;
	private String type = null; // auto or manual
	private String newerVersion = null;
	private ListView mListView = null;
	private MyAdapter mAdapter = null;
	private List<String> mList = null;
	private TextView title = null;
	private Button upgradeCancel = null;
	private Button upgradeNow = null;
	private Button upgradeLater = null;
	private Button upgradeIngore = null;
	/**
	 * The shared dialog. Every constructor call sets it; a button click or dismissDialog clears
	 * it.
	 */
	private static AppCheckUpgradeDialog instance = null;
	/**
	 * cancelApkDownload does nothing while this is null.
	 */
	private static FileDownload apkDownload = null;
	private static final int HANDLER_MSG_SHOW_UPGRADE_TOAST = 0; // downloading new apk

	/**
	 * Created when the class loads, so it binds to the looper of the thread that first touches the
	 * class. The download listener posts message 0 here, so the toast is shown on that thread.
	 */
	static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if(what == HANDLER_MSG_SHOW_UPGRADE_TOAST){
				// The toast needs a context, and the message is dropped when the home activity has
				// none.
				if(HomeActivity.mContext == null){
					Log.e(TAG, "<handler.handleMessage> HomeActivity.mContext is null");
					return;
				}
				Toast.makeText(HomeActivity.mContext, R.string.downloading_new_apk, Toast.LENGTH_LONG).show();
			}
		}
		
	};
	
/**
 * The download listener clears this on both error and completion.
 */
static boolean isDownloadingApk = false;
	
	/**
	 * Registers itself as the shared instance even when called directly, which replaces any
	 * earlier dialog.
	 */
	public AppCheckUpgradeDialog(Context context, int theme, String type, String newerVersion, List<String> mList) {
		super(context, theme);
		mContext = context;
		this.type = type;
		this.newerVersion = newerVersion;
		this.mList = mList;
		instance = this;
	}
	
    /**
     * Reuses the existing dialog only while it is showing, and then the new arguments are ignored.
     * For example, if a manual dialog is on screen, a request for an auto one returns that manual
     * dialog.
     */
    public static AppCheckUpgradeDialog getInstance(Context context, int theme, String type, String newerVersion, List<String> mList) {
        if (instance == null || !instance.isShowing()) {
            instance = new AppCheckUpgradeDialog(context, theme, type, newerVersion, mList);
        }
        return instance;
    }
    
    /**
     * May return null before any dialog exists or after one has been closed.
     */
    public static AppCheckUpgradeDialog getInstance(){
    	return instance;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);  
		initDialogView();
	}
	
	/**
	 * Both branches build the same header and list. They differ in the title, in the second
	 * button's label and style, and in whether the third button is shown. A type other than the
	 * two leaves the buttons without listeners, and a null type throws at equals.
	 */
	void initDialogView(){
		Log.i(TAG, "type = "+type);
		if(type.equals("manual")){
			Log.i(TAG, "1111111111111111111111111");

			mListView = (ListView) findViewById(R.id.newfeatures);
			View headerView = LayoutInflater.from(mContext).inflate(R.layout.version_new_feature_header, null);
			// swallow touches on the header
			headerView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// The header is added before setAdapter, which older platform releases require.
			mListView.addHeaderView(headerView);
			mAdapter = new MyAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
			// Replaces every "***" in the hint with the version, so a hint "v***" with version
			// "2.1" becomes "v2.1". A null version throws here.
			String mNewVersion = mContext.getResources().getString(R.string.app_version_new_find_hint).replace("***", newerVersion);
			TextView mNewVersionTextView = (TextView)headerView.findViewById(R.id.version_new_hint);
			mNewVersionTextView.setText(mNewVersion);
			TextView follow = (TextView)headerView.findViewById(R.id.upgrade_follows);
			String mFollow = mContext.getResources().getString(R.string.app_version_new_feature);
			follow.setText(mFollow);
			title = (TextView)findViewById(R.id.subject);
			title.setText(mContext.getResources().getString(R.string.app_upgrade));
			upgradeNow = (Button)findViewById(R.id.id1);
			upgradeLater = (Button)findViewById(R.id.id2);
			// In manual mode the second button is relabeled as a cancel with a negative style. The
			// third button is hidden, so only two listeners are set.
			upgradeLater.setText(R.string.speaker_version_upgrade_cancel);
			upgradeLater.setBackgroundResource(R.drawable.dialog_negative_btn_selector);
			upgradeIngore = (Button)findViewById(R.id.id3);
			upgradeIngore.setVisibility(View.GONE);
			upgradeNow.setOnClickListener(mOnClickListener);
			upgradeLater.setOnClickListener(mOnClickListener);
		}else if(type.equals("auto")){
			Log.i(TAG, "22222222222222222222222222");
			mListView = (ListView) findViewById(R.id.newfeatures);
			View headerView = LayoutInflater.from(mContext).inflate(R.layout.version_new_feature_header, null);
			headerView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			mListView.addHeaderView(headerView);
			mAdapter = new MyAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
			
			String mNewVersion = mContext.getResources().getString(R.string.app_version_new_find_hint).replace("***", newerVersion);
			TextView mNewVersionTextView = (TextView)headerView.findViewById(R.id.version_new_hint);
			mNewVersionTextView.setText(mNewVersion);
			TextView follow = (TextView)headerView.findViewById(R.id.upgrade_follows);
			String mFollow = mContext.getResources().getString(R.string.app_version_new_feature);
			follow.setText(mFollow);
			title = (TextView)findViewById(R.id.subject);
			// The auto layout uses a different title and keeps the layout's own label on the
			// second button.
			title.setText(mContext.getResources().getString(R.string.app_version_upgrade));
			upgradeNow = (Button)findViewById(R.id.id1);
			upgradeLater = (Button)findViewById(R.id.id2);
			upgradeIngore = (Button)findViewById(R.id.id3);
			upgradeNow.setOnClickListener(mOnClickListener);
			upgradeLater.setOnClickListener(mOnClickListener);
			upgradeIngore.setOnClickListener(mOnClickListener);
		}
	}
	
	/**
	 * Whatever button is pressed, the listener clears the show flag first, then clears the shared
	 * instance and dismisses the dialog.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Log.i(TAG, "<mOnClickListener:onClick >"+v.getId());
			
			UpgradeState.setNeedShowAppUpgradeDialog(false);
			
			switch(v.getId()){
			case R.id.id1:
				AppCheckUpgradeDialog.upgrade();
				break;

			case R.id.id2:
				// Only the auto flow sends the protocol version command after the user declines;
				// manual mode just closes.
				if(type.equals("auto")){
					UpgradeControl.sendAppProtocolVersionCommand();
				}
				break;

			case R.id.id3:
				// remember the ignored version
				SharedPreferences sp = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("noAppUpgrade", newerVersion);
				edit.commit();
				if(type.equals("auto")){
					UpgradeControl.sendAppProtocolVersionCommand();
				}
				break;

			default:
				break;
			}
			// Cleared before dismiss so that the next getInstance builds a fresh dialog.
			instance = null;
			dismiss();
		}
		
	};
	
    /**
     * Returns the text after the last slash: "a/b/swp.apk" gives "swp.apk", a trailing slash gives
     * "", and no slash gives null.
     */
    private static String getFileNameFromUrl(String url){
    	if(url == null){
    		return null;
    	}
    	
    	int index = url.lastIndexOf('/');
    	if(index < 0){
    		Log.e(TAG, "<getFileNameFromUrl> " + url + " is not valid url");
    		return null;
    	}
    	String fileName = url.substring(index + 1);
    	return fileName;
    }
    
	/**
	 * Synchronized on the class. It does nothing without the home activity context; otherwise it
	 * opens the address from UpgradeClass with ACTION_VIEW and lets the system choose the handler.
	 */
	public synchronized static void upgrade() {
		
		Log.i(TAG, "<upgrade> start");
		if(HomeActivity.mContext == null){
			Log.e(TAG, "<upgrade> HomeActivity.mContext is null");
			return;
		}
		
		Uri uri = UpgradeClass.getDownloadAddress(2);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		HomeActivity.mContext.startActivity(intent);

	}
	
	public static void cancelApkDownload(){
		Log.i(TAG, "<cancelApkDownload> start");
		if(apkDownload == null){
			return;
		}
		// Ends the download through its own stop method.
		apkDownload.stop();
	}
	
	/**
	 * Asks the system package installer to open the apk at the given absolute path.
	 */
	static void installApk(String apkFullName){

		Log.i(TAG, "<installApk> apkFullName = " + apkFullName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the ApplicationManager context instead of an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String path = "file://" + apkFullName;
        intent.setDataAndType(Uri.parse(path),
                "application/vnd.android.package-archive");
        ApplicationManager.getInstance().startActivity(intent);
	}
	
	/**
	 * Records which server version the downloaded apk belongs to. The listener calls it on
	 * completion. A null version leaves the stored value as it was.
	 */
	static void saveAppServerVersion(){
		String serverVersion = UpgradeClass.getServerVersion();
		if(serverVersion == null){
			Log.e(TAG, "<saveAppServerVersion> serverVersion is null");
			return;
		}
		Log.i(TAG, "<saveAppServerVersion> serverVersion = " + serverVersion);
		
		SharedPreferences sp = ApplicationManager.getInstance().getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		String SERVER_VERSION = "SERVER_VERSION";
		edit.putString(SERVER_VERSION, serverVersion);
		edit.commit();
	}
	
	/**
	 * Writes "" instead of removing the key. Called at download start, it makes an unfinished
	 * download fail the version match in needDownloadApk.
	 */
	static void freeSavedAppServerVersion(){
		Log.i(TAG, "<freeSavedAppServerVersion> start");
		SharedPreferences sp = ApplicationManager.getInstance().getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		String SERVER_VERSION = "SERVER_VERSION";
		edit.putString(SERVER_VERSION, "");
		edit.commit();
	}
	
	/**
	 * Returns null when the key was never written, and "" after freeSavedAppServerVersion.
	 */
	private static String getLocalSavedAppServerVersion(){
		String ret = null;
		SharedPreferences sp = ApplicationManager.getInstance().getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE);
		
		if(sp == null){
			Log.e(TAG, "<getLocalSavedAppServerVersion> sp is null");
			return ret;
		}
		
		String SERVER_VERSION = "SERVER_VERSION";
		ret = sp.getString(SERVER_VERSION, null);
		
		return ret;
	}
	
	/**
	 * Asks for a download when the apk is missing or too small, when either version is null, or
	 * when they differ. For example, saved "" and server "1.2" differ, so it returns true. It
	 * returns false only for an apk of at least 1000 bytes with equal versions.
	 */
	private static boolean needDownloadApk(){
		
		boolean ret = false;
		
		String localSavedServerVersion = getLocalSavedAppServerVersion();
		String appNewServerVersion = UpgradeClass.getServerVersion();
		Log.i(TAG, "<needDownloadApk> (" + localSavedServerVersion + ", " + appNewServerVersion + ")");
		
		
		String localApkDir = "/opposwpcontrol/";
		String localFileName = "swp.apk";
		String localFileFullName = Environment.getExternalStorageDirectory() + localApkDir + localFileName;
		
		if(!isFileExist(localFileFullName)){
			Log.i(TAG, "<needDownloadApk> apk not exist");
			return true;
		}
		if(localSavedServerVersion == null){
			return true;
		}
		if(appNewServerVersion == null){
			return true;
		}
		if(!localSavedServerVersion.equals(appNewServerVersion)){
			return true;
		}

		return ret;
	}
	
	/**
	 * Treats files under 1000 bytes as absent: 999 bytes gives false and 1000 gives true.
	 */
	private static boolean isFileExist(String fullName){
		if(fullName == null){
			return false;
		}
		File file;
		try{
			file = new File(fullName);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		if(file.exists()){
			if(file.length() < 1000){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Clears the instance only while it is showing; a dialog that was built but never shown stays
	 * as the shared instance.
	 */
	public static void dismissDialog(){
		Log.i(TAG, "<dismissDialog> start");
		if(instance != null){
			if(instance.isShowing()){
				instance.dismiss();
				instance = null;
			}
		}
	}

	/**
	 * Feeds the feature strings to the list. getItem and getItemId return placeholders, and every
	 * row is disabled, so rows cannot be clicked or selected.
	 */
	private class MyAdapter extends BaseAdapter {
		Context mContext;
		List<String> mList;
		LayoutInflater inflater;
		
		class ItemInfo {
			TextView mNewFeatureTextView;
		}
		
		MyAdapter(Context context, List<String> list){
			mContext = context;
			mList = list;
		}
		
		@Override
		public int getCount() {
			// A null list shows zero rows.
			return mList !=null? mList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemInfo info = null;
			View view = null;
			inflater = LayoutInflater.from(mContext);
			// New rows are inflated with a holder stored in the tag; recycled rows reuse that
			// holder and skip findViewById.
			if(convertView == null){
				info = new ItemInfo();
				view = inflater.inflate(R.layout.upgrade_feature_or_speakers, parent, false);
				info.mNewFeatureTextView = (TextView)view.findViewById(R.id.feature);
				view.setTag(info);
			}else {
				info = (ItemInfo)convertView.getTag();
				view = convertView;
			}
			info.mNewFeatureTextView.setText(mList.get(position));
			return view;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

	}
}
