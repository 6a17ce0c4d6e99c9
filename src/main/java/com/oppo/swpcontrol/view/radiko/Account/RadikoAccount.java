/*
 * Keeps the Radiko user name and password in static fields and mirrors them into a private
 * SharedPreferences file, encrypting them with EncryptAES on save and decrypting them on load.
 * isUserExist restores the in-memory pair from storage when either cached value is empty, so it
 * should be called before getUserName is relied on after a restart. A separate static flag records
 * whether the last login succeeded, and it is not persisted.
 */
package com.oppo.swpcontrol.view.radiko.Account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.EncryptAES;

public class RadikoAccount {
	
	/**
	 * Name of the private preferences file used by saveUser, deleteUser and isUserExist; the keys
	 * inside it are userName and userPwd.
	 */
	private static final String RadikoSharedPreferences = "swpcontrol_radiko";
	
	private static final String TAG = "LoginInfo";
	private static String userName ="";
	private static String userPwd ="";
	
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String name) {
		userName = name;
	}
	public static String getUserPwd() {
		return userPwd;
	}
	public static void setUserPwd(String pwd) {
		userPwd = pwd;
	}
	
	//save user name && pwd
	public static void saveUser(String name, String pwd){
		// The static fields keep the plain values; only the copies written to preferences go
		// through the encryptor.
		setUserName(name);
		setUserPwd(pwd);
		
		try {
			//add encrypt
			EncryptAES encryptAES = EncryptAES.getInstance();
			name = encryptAES.Encrytor(name);
			pwd = encryptAES.Encrytor(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences preferences = ApplicationManager.getInstance().getSharedPreferences(RadikoSharedPreferences, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("userName", name);
        editor.putString("userPwd", pwd);
        editor.commit();
	}
	
	//delete user
	public static void deleteUser(){
		setUserName("");
		setUserPwd("");
		SharedPreferences preferences = ApplicationManager.getInstance().getSharedPreferences(RadikoSharedPreferences, Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
        editor.putString("userName", "");
        editor.putString("userPwd", "");
        editor.commit();
	}
	
	public static boolean isUserExist(){
		String name = getUserName();
		String pwd = getUserPwd();
		
		// Preferences are read only when the cached name or password is empty, for example after
		// the process restarts with a saved pair.
		if(name.length() <= 0 || pwd.length() <=0){
			SharedPreferences preferences = ApplicationManager.getInstance().getSharedPreferences(RadikoSharedPreferences, Activity.MODE_PRIVATE);
			name = preferences.getString("userName", "");
			pwd = preferences.getString("userPwd", "");
			try {
				//add decrypt
				EncryptAES encryptAES = EncryptAES.getInstance();
				name = encryptAES.Decryptor(name);
				pwd = encryptAES.Decryptor(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return true;
		}
		
		// Both values must be non-empty for the account to count as existing; a successful load is
		// cached, so later calls return true without reading preferences.
		if(name.length() > 0 && pwd.length() > 0){
			setUserName(name);
			setUserPwd(pwd);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Kept only in memory, so it starts false each time the class loads; RadikoLoginFragment sets
	 * it from the login and logout results.
	 */
	private static boolean isLoginSuccess = false;
	public static void setLoginSuccess(boolean t){
		isLoginSuccess = t;
	}
	
	public static boolean isLoginSuccess(){
		return isLoginSuccess;
	}
}
