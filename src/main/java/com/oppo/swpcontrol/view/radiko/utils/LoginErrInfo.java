package com.oppo.swpcontrol.view.radiko.utils;

import org.json.JSONObject;

/**
 * Result of a login: the HTTP status as error code (200 on success) and, for a failure, the
 * message of the error body {"status", "message"}.
 */
public class LoginErrInfo {
	private static final String TAG = "LoginErrInfo";

	private int errCode = 0;
	private String message = null;

	public LoginErrInfo() {
	}

	public LoginErrInfo(JSONObject json) {
		if (null == json)
			return;
		errCode = json.optInt("status", 0);
		message = json.optString("message", null);
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
}
