/*
 * Keeps the current user id, session id, country code and username in static fields that the whole
 * process shares. clearAccountInfo resets all of them, setting the id to 0 and the rest to null.
 */
package com.oppo.swpcontrol.tidal.utils;

public class Account {
	private static Integer userId;
	private static String sessionId;
	private static String countryCode;
	public static Integer getUserId() {
		// An id that was never set reads as 0, the same value clearAccountInfo stores, so callers
		// see no difference between the two.
		return userId==null?0:userId;
	}
	public static void setUserId(Integer userId) {
		Account.userId = userId;
	}
	public static String getSessionId() {
		return sessionId;
	}
	public static void setSessionId(String sessionId) {
		Account.sessionId = sessionId;
	}
	public static String getCountryCode() {
		return countryCode;
	}
	public static void setCountryCode(String countryCode) {
		Account.countryCode = countryCode;
	}
	private static String username;
	public static void clearAccountInfo(){
		Account.setUsername(null);
		Account.setUserId(0);
		Account.setSessionId(null);
		Account.setCountryCode(null);
	}
	public static String getUsername() {
		return username;
	}
	public static void setUsername(String username) {
		Account.username = username;
	}
}
