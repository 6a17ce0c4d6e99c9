/*
 * Gives the app one SharedPreferences file, swpSetupPrefs, opened in private mode through
 * ApplicationManager the first time getSharedPreferences is called, and defines the key names
 * stored in it. The instance is created lazily under the class lock, so the file is opened once
 * and every later call returns the same object.
 */
package com.oppo.swpcontrol.view.setup.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oppo.swpcontrol.util.ApplicationManager;

public class SetupSharedPreferences {
	
	/**
	 * The suffix of each constant gives the value type to read and write under that key.
	 */
	public static final String SETUP_BLUETOOTH_SWITCH_BOOLEAN = "bluetooth_switch";
	public static final String SETUP_ADVANCED_TIME_TIMEZONE_STRING = "advanced_time_timezone";
	public static final String SETUP_ADVANCED_TIME_SWITCH_BOOLEAN = "advanced_time_switch";
	public static final String SETUP_ADVANCED_TIME_DATE_STRING = "advanced_time_date";
	public static final String SETUP_ADVANCED_TIME_TIME_STRING = "advanced_time_time";
	public static final String SETUP_BLUETOOTH_AUTO_SWITCH_BOOLEAN = "bluetooth_auto_switch";
	
	public static final String SETUP_AUXIN_AUTO_SWITCH_BOOLEAN = "auxin_auto_switch";

	private static final String TAG = "SetupSharedPreferences";
	public static final String SWP_SETUP_SHARED_PREFS_NAME = "swpSetupPrefs";
	
	private SharedPreferences sharedPreferences = null;
	
	private static SetupSharedPreferences setupSharedPreferences = null;
	private SetupSharedPreferences(){
		sharedPreferences = initSharedPreferences();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	private static synchronized SetupSharedPreferences getInstance() {
		if(setupSharedPreferences == null){
			setupSharedPreferences = new SetupSharedPreferences();
		}
		return setupSharedPreferences;
	}

	private SharedPreferences initSharedPreferences() {
		return ApplicationManager.getInstance().getSharedPreferences(SWP_SETUP_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharedPreferences() {
		return getInstance().sharedPreferences;
	}

}
