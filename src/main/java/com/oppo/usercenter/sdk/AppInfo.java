/*
 * Holds the app code, package name and secreKey that are handed to the account apps as a JSON
 * string; fromGson and toJson convert between the object and that JSON. AccountHelper.getAppInfo
 * builds instances, and the launch code serializes them into intent extras.
 */
package com.oppo.usercenter.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public String appCode;
	public String packageName;
	public String secreKey;
	
	public String getAppCode() {
		return appCode;
	}
	
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	
	public String getSecreKey() {
		return secreKey;
	}
	
	public void setSecreKey(String secreKey) {
		this.secreKey = secreKey;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Returns null for an empty string or malformed JSON. A key that is absent or JSON null leaves
	 * its field null, so a partial object still comes back.
	 */
	public static AppInfo fromGson(String str){
		if(TextUtils.isEmpty(str)){
			return null;
		}else{
			AppInfo appInfo = new AppInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				if(!(jsonObject.isNull("appCode") || jsonObject.get("appCode") == JSONObject.NULL)){
					appInfo.setAppCode(jsonObject.getString("appCode"));
				}
				if(!(jsonObject.isNull("secreKey") || jsonObject.get("secreKey") == JSONObject.NULL)){
					appInfo.setSecreKey(jsonObject.getString("secreKey"));
				}
				if(!(jsonObject.isNull("packageName") || jsonObject.get("packageName") == JSONObject.NULL)){
					appInfo.setPackageName(jsonObject.getString("packageName"));
				}
				return appInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Returns null for a null argument. org.json's put removes the key when the value is null, so
	 * null fields are left out of the output, as with the secreKey from getAppInfo.
	 */
	public static String toJson(AppInfo appInfo){
		if(null != appInfo){
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("appCode", appInfo.getAppCode());
				jObject.put("secreKey",appInfo.getSecreKey());
				jObject.put("packageName",appInfo.getPackageName());
				return jObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
	}

}
