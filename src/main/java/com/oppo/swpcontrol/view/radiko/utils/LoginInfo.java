/*
 * Keeps the logged-in account's state in static fields shared by the whole process.
 * Parser.parseLogin writes them from a login JSON response, and any caller reads them through the
 * static getters. clear() puts every field back to the value its initializer gives, so after
 * clear() the state matches a fresh start.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.util.List;

public class LoginInfo {
	private static final String TAG = "LoginInfo";
	private static int areafree = 1;
	private static String radikoSession = null;
	private static String memberUkey = null;
	private static String twitterName = null;
	private static String facebookName = null;
	/**
	 * The setter stores the given list itself and the getter returns that same reference, so
	 * changes through either are visible to every reader.
	 */
	private static List<String> privileges = null;
	/**
	 * Stays -1 until parseLogin stores a parsed paid_member value or clear() resets it.
	 */
	private static int paidMember = -1;
	private static int unpaid = 1;
	/**
	 * parseLogin writes this only when unpaid parses to 1; for any other value it keeps whatever
	 * it held before.
	 */
	private static String unpaidMessage = null;
	
	public static int getAreafree() {
		return areafree;
	}
	public static void setAreafree(int areafree) {
		LoginInfo.areafree = areafree;
	}
	public static String getRadikoSession() {
		return radikoSession;
	}
	public static void setRadikoSession(String radikoSession) {
		LoginInfo.radikoSession = radikoSession;
	}
	public static String getMemberUkey() {
		return memberUkey;
	}
	public static void setMemberUkey(String memberUkey) {
		LoginInfo.memberUkey = memberUkey;
	}
	public static String getTwitterName() {
		return twitterName;
	}
	public static void setTwitterName(String twitterName) {
		LoginInfo.twitterName = twitterName;
	}
	public static String getFacebookName() {
		return facebookName;
	}
	public static void setFacebookName(String facebookName) {
		LoginInfo.facebookName = facebookName;
	}
	public static List<String> getPrivileges() {
		return privileges;
	}
	public static void setPrivileges(List<String> privileges) {
		LoginInfo.privileges = privileges;
	}
	public static int getPaidMember() {
		return paidMember;
	}
	public static void setPaidMember(int paidMember) {
		LoginInfo.paidMember = paidMember;
	}
	public static int getUnpaid() {
		return unpaid;
	}
	public static void setUnpaid(int unpaid) {
		LoginInfo.unpaid = unpaid;
	}
	public static String getUnpaidMessage() {
		return unpaidMessage;
	}
	public static void setUnpaidMessage(String unpaidMessage) {
		LoginInfo.unpaidMessage = unpaidMessage;
	}
	/**
	 * Because the fields are static, values last until this runs; the values set here must stay in
	 * step with the field initializers above.
	 */
	public static void clear() {
		Log.i(TAG, "<clear> start");
		areafree = 1;
		radikoSession = null;
		memberUkey = null;
		twitterName = null;
		facebookName = null;
		privileges = null;
		paidMember = -1;
		unpaid = 1;
		unpaidMessage = null;
	}
}
