/*
 * Runs the account login off the main thread and turns the server's JSON reply into the current
 * user. customLogin calls CustomAccountServer.login on a new thread and posts the raw reply to the
 * static handler, which parses it on the thread that built the manager. parseCustomMsg then fills
 * the shared static crrCustom, requests the scene list and notifies whichever login screen
 * matches. The other static parse methods fill crrCustom from later replies, so they need a
 * successful login first.
 */
package com.oppo.swpcontrol.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.service.account.CustomAccountServer;

import java.util.ArrayList;
import java.util.Map;

public class CustomManager {

	/**
	 * Shared current user; stays null until a reply passes the resultCode check.
	 */
	public static CustomClass crrCustom;
	public static final String TAG = "CustomDataManager";
	/**
	 * The login thread posts every reply with this code, success or not; parseCustomMsg decides
	 * the outcome from resultCode.
	 */
	public static final int MSG_CUSTOM_LOGIN_SUCCESS = 0;
	public static final int MSG_CUSTOM_LOGIN_FAIL = 1;
	/**
	 * Static, and every constructor replaces it, so the login thread posts to the handler of the
	 * most recently built manager.
	 */
	public static Handler mHandler;
	private Context mContext;

	public CustomManager(Context context) {
		mContext = context;
		// A no-argument Handler binds to the calling thread's Looper. A manager must therefore be
		// built on a thread that has one, such as the main thread, and parsing and toasts then run
		// there.
		mHandler = new CustomHandler();
	}

	public void customLogin(String strName, final String strPwd) {
		// A null or empty name becomes the fixed name swp_test; the password is passed on as
		// given, even when empty.
		if (strName == null || strName.length() == 0) {
			strName = "swp_test";
		}
		if ((strName != null && strName.length() > 0)) {
			Log.i("customLogin", "CustomName:" + strName);
			final String name = strName;
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// The account server's reply goes to the handler as the raw String it parses.
					mHandler.obtainMessage(MSG_CUSTOM_LOGIN_SUCCESS, CustomAccountServer.login(name, strPwd)).sendToTarget();
				}
			};
			// A plain thread with no cancellation; its reply is posted even if the screen that
			// started it has closed.
			new Thread(r).start();
		}
	}

	private void parseCustomMsg(String strMsg) {

		Gson gson = new Gson();
		Map<String, Object> map = null;
		String resultCode = null;
		String resultMsg = null;
		String userName = null;

		// Malformed JSON is printed and reported to the user with a toast.
		try {
			// Gson fills a Map in which nested objects become maps and every JSON number becomes a
			// Double.
			map = gson.fromJson(strMsg,
					new TypeToken<Map<String, Object>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Login failed", Toast.LENGTH_SHORT).show();
			return;
		}

		resultCode = map.get("resultCode").toString();
		resultMsg = map.get("resultMsg").toString();
		Log.i("CustomManager", "resultCode:" + resultCode + " resultMsg:"
				+ resultMsg);

		// The code must arrive as a JSON string. A bare number would become the Double 1001.0,
		// print as "1001.0" and fail this comparison.
		if (resultCode.equals("1001")) {
			userName = map.get("userName").toString();
			crrCustom = new CustomClass();
			crrCustom.setCustomName(userName);
			initCrrCustomData(mContext);
			SpeakerGroupControl.getSceneListCommand(userName);
			// The top screen is the last entry of the activity list, matched below by substring of
			// its string form.
			String curActivity = ApplicationManager.getActivityList()
					.get(ApplicationManager.getActivityList().size() - 1)
					.toString();
			Log.i("CustomManager", "last activity:" + curActivity);
			// Order matters. The launch login screen wins if it is on top. Otherwise the dialog
			// gets the message whenever its handler is set, even when CustomLoginActivity is on
			// top. "CustomLuanchLoginActivity" does not contain "CustomLoginActivity", so the
			// first and third tests cannot both match.
			if (curActivity.contains("CustomLuanchLoginActivity")
					&& CustomLuanchLoginActivity.mHandler != null) {
				Log.d(TAG, "11111111111111111111111111111");
				CustomLuanchLoginActivity.mHandler
						.sendEmptyMessage(CustomManager.MSG_CUSTOM_LOGIN_SUCCESS);
			} else if (CustomLoginDialog.mHandler != null) {
				Log.d(TAG, "22222222222222222222222222222");
				CustomLoginDialog.mHandler
						.sendEmptyMessage(CustomManager.MSG_CUSTOM_LOGIN_SUCCESS);
			} else if (curActivity.contains("CustomLoginActivity")
					&& CustomLoginActivity.mHandler != null) {
				Log.d(TAG, "33333333333333333333333333333");
				CustomLoginActivity.mHandler
						.sendEmptyMessage(CustomManager.MSG_CUSTOM_LOGIN_SUCCESS);
			}
		} else {
			Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each login starts with empty scene, recent and all-favourite music lists, and setFavList
	 * receives the context.
	 */
	private static void initCrrCustomData(Context context) {
		crrCustom.setSceneList(new ArrayList<SceneClass>());
		crrCustom.setRecentMusic(new ArrayList<SyncMediaItem>());
		crrCustom.setFavList(context);
		crrCustom.setAllFavMusic(new ArrayList<SyncMediaItem>());
	}

	private class CustomHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("CustomHandler", "msg:" + msg);
			if (msg.what == MSG_CUSTOM_LOGIN_SUCCESS) {
				parseCustomMsg((String) msg.obj);
			}
			super.handleMessage(msg);
		}
	}

	public static CustomClass getCrrCustom() {
		return crrCustom;
	}

	public static void setCrrCustom(CustomClass crrCustom) {
		CustomManager.crrCustom = crrCustom;
	}

	@Deprecated
	public static void parseCustomSceneList(Map<String, Object> resultMap) {
		crrCustom.setSceneList(CustomClass.parseSceneList(resultMap));
		SceneClass scene;
		GroupClass group;
		for (int i = 0; i < crrCustom.getSceneList().size(); i++) {
			scene = crrCustom.getSceneList().get(i);
			Log.i(TAG, "scene " + i + " name:" + scene.getSceneName());
			for (int j = 0; j < scene.getGroupList().size(); j++) {
				group = scene.getGroupList().get(j);
				Log.i(TAG, "group " + j + " name:" + group.getGroupFullName());
				Log.i(TAG,
						"group " + j + " media number:"
								+ group.getMediaNumber());
				Log.i(TAG,
						"group " + j + " speakerList:"
								+ group.getSpeakerList());
			}
		}
	}

	/**
	 * Replaces the current media items from a reply map and logs the name, artist and album of
	 * each; crrCustom must already be set.
	 */
	public static void parseSpeakerSceneSongList(Map<String, Object> resultMap) {
		crrCustom.setMediaItem(CustomClass.parseSongList(resultMap));
		SyncMediaItem songItem;
		for (int i = 0; i < crrCustom.getMediaItem().size(); i++) {
			songItem = crrCustom.getMediaItem().get(i);
			Log.i(TAG, "song " + i + " name: " + songItem.getName());
			Log.i(TAG, "song" + i + " artist: " + songItem.getArtist());
			Log.i(TAG, "song" + i + " album: " + songItem.getAlbum());
		}
	}

}
