/*
 * Checks a published version page for a newer app release and decides whether the app and speaker
 * protocol versions match, keeping every result in static fields shared across the app.
 * getServerVersion works on a background thread. It clears the previous server version and
 * download URL, parses the given page, falls back to the configured address if that parse fails,
 * and then sendVersionMsg compares the result with the local version and posts a Message to the
 * handler of the screen the caller named. A separate ten-second timer posts a cannot-connect
 * message unless it is cancelled first. The protocol helpers split dotted versions into master and
 * sub parts for compareVersion and checkUpgrade.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.widget.ProgressBar;

import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.setup.SetupAboutAppFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpgradeClass {

	private static final String TAG = "UpgradeClass";
	
	private static final int CONNECT_SERVER_TIME_OUT_MS = 10000;// 超时时间设为10s
	
	public static final int DIALOG_ABOUT_FEEDBACK_CHECKUPDATE = 1;	
	public static final int GET_SERVERVERSION_FINISH_MSG = 2;	
	public static final int PARSE_FAILED_FROM_HTML_MSG = 3;

	private static final boolean TAG_OPPODIGITAL = true;
	private static final boolean TAG_LOCAL_SERVER = false;

	private static String protocolMasterVersion = "23";//default
	private static String protocolSubVersion = "1028";//default

	/**
	 * Set through setLocalVersion with any leading v or V already removed, whereas serverVersion
	 * keeps whatever text the page's version div held, so it may still start with V.
	 */
	private static String localVersion = null;
	private static String serverVersion = null;
	
	/**
	 * Release-note paragraphs for the current UI language, refilled by each parse; sendVersionMsg
	 * puts this same list object into its messages, so receivers see it change when a later parse
	 * clears it.
	 */
	private static List<String> newFeatures = new ArrayList();
	private static String oppoDigitalSoftWareURL = null;		

	private static String noAppUpgradeVersion = null;
	private static String noSpeakerUpgradeVersion = null;
	
	public static boolean isNeedShowSpeakerUpgradeDialog() {
		return needShowSpeakerUpgradeDialog;
	}

	public static void setNeedShowSpeakerUpgradeDialog(
			boolean needShowSpeakerUpgradeDialog) {
		UpgradeClass.needShowSpeakerUpgradeDialog = needShowSpeakerUpgradeDialog;
	}

	/**
	 * Starts true and is set back to true each time the connect timer starts.
	 */
	private static boolean needShowSpeakerUpgradeDialog = true;	
	
	/**
	 * Guarded by the class lock; holds the pending timeout timer, or null when none is pending.
	 */
	private static Timer checkCannotConnectServerTimer = null;

	/**
	 * Cancelling before the ten seconds pass keeps the cannot-connect message from being posted;
	 * does nothing when no timer is pending.
	 */
	public static synchronized void cancelConnectServerTimer(){
		Log.i(TAG,"<cancelConnectServerTimer> start");		
		if (checkCannotConnectServerTimer != null) {
			checkCannotConnectServerTimer.cancel();
			checkCannotConnectServerTimer = null;
		}
	}
	/**
	 * Any earlier timer is cancelled first, so at most one timeout is pending; the new Timer runs
	 * its task once on its own thread after CONNECT_SERVER_TIME_OUT_MS.
	 */
	public static synchronized void startCannotConnectServerTimer(final ProgressBar progressBar){
		Log.i(TAG,"<startCannotConnectServerTimer> start");		
		setNeedShowSpeakerUpgradeDialog(true);
		if (checkCannotConnectServerTimer != null) {
			checkCannotConnectServerTimer.cancel();			
		}		
		final Timer timer = new Timer();
		checkCannotConnectServerTimer = timer;
		timer.schedule(new TimerTask(){
			@Override
			public void run() {							
				// Cancelling ends the Timer's thread once this one-shot task has run. The field is
				// cleared only if it still refers to this timer, so a timer started in the
				// meantime is not lost.
				timer.cancel();
				synchronized (UpgradeClass.class) {
					if (checkCannotConnectServerTimer == timer) {
						checkCannotConnectServerTimer = null;
					}
				}
				
				Message msg = new Message();
				// server check timed out
				msg.what = SpeakerBaseActivity.UPGRADE_CANNOT_CANNECT_SERVER;
				
				// Hands the caller's progress bar to the handler as msg.obj;
				// SpeakerBaseActivity.mHander must be non-null when the task fires.
				msg.obj = progressBar;
				SpeakerBaseActivity.mHander.sendMessage(msg);				
			}

		}, CONNECT_SERVER_TIME_OUT_MS);
		
	}


	/**
	 * Returns at once, with the fetch, parse and message posting running on a new thread. Type
	 * "auto" routes by from, and any other type reports to the about-app screen; both arguments
	 * must be non-null because sendVersionMsg calls equals on them.
	 */
	public static void getServerVersion(final String urlString, 
			final String type, final String from) {		
		new Thread(new Runnable() {	
			
			@Override
			public void run() {
				Log.i(TAG,"getServerVersion");
				// Clearing first means a failed fetch leaves serverVersion null, which
				// sendVersionMsg treats as no result instead of reporting a stale version.
				setServerVersion(null);
				setOppoDigitalSoftWareURL(null);
				
				// A false return (bad URL, unreachable page or malformed XML) triggers one retry
				// with the configured version page; the retry's result is ignored and the message
				// is sent either way.
				if (!parseVersionUrl(urlString)) {
					String stringNet = getCheckVersionAddress();					
					parseVersionUrl(stringNet);
				}
				
				sendVersionMsg(type, from);
				
			}
		}).start();
	}

	/**
	 * Returns true once the whole document parses, even when no version div was found, so callers
	 * must check serverVersion and not this result. Fields set before a parse error keep their
	 * values.
	 */
	private static boolean parseVersionUrl(String strUrl) {
		Log.i(TAG,"<parseVersionHtml> strUrl = " + strUrl);
		if (strUrl == null) {
			Log.w(TAG,"<parseVersionHtml> strUrl is null");
			return false;
		}
		URL url = null;
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		InputStream is = null;
		try {
			is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Cleared only after the stream opens, so a fetch that fails earlier leaves the previous
		// notes in place.
		newFeatures.clear();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");// 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			String text = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Only div elements are inspected, matched by their id attribute; a
					// release-note div counts only when ApplicationManager reports the matching UI
					// language.
					if (parser.getName().equalsIgnoreCase("div")) {
						if ("Android_softwareVersion".equals(parser.getAttributeValue(null, "id"))) {
							serverVersion = parser.nextText();
							Log.i(TAG,"<parseVersionUrl> serverVersion = " + serverVersion);
						} else if ("Android_softwareURL".equals(parser.getAttributeValue(null, "id"))) {
							oppoDigitalSoftWareURL = parser.nextText();
							Log.i(TAG,"<parseVersionUrl> oppoDigitalSoftWareURL = " + oppoDigitalSoftWareURL);
						} else if (("Android_releaseNotes_eng".equals(parser.getAttributeValue(null, "id"))) && ApplicationManager.isENLanguage()) {
							// nextTag skips whitespace and stops on the next tag, and each p
							// child's text is appended until a non-p tag or an end tag ends the
							// run. Non-whitespace text between tags makes nextTag throw, which
							// ends the parse with false. Example: a div holding two p elements
							// adds two entries, and the loop stops on the div's end tag, which
							// parser.next() below moves past.
							eventType = parser.nextTag();
							while ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("p"))) {
								text = parser.nextText();
								newFeatures.add(text);
								Log.i(TAG,"<parseVersionUrl> text = " + text);
								eventType = parser.nextTag();
							}
						} else if (("Android_releaseNotes_chinese".equals(parser.getAttributeValue(null, "id"))) && ApplicationManager.isZhCNLanguage() ) {
							eventType = parser.nextTag();
							while ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("p"))) {
								text = parser.nextText();
								newFeatures.add(text);
								Log.i(TAG,"<parseVersionUrl> text = " + text);
								eventType = parser.nextTag();
							}
						} else if (("Android_releaseNotes_Japanese".equals(parser.getAttributeValue(null, "id"))) && ApplicationManager.isJPLanguage()) {
							eventType = parser.nextTag();
							while ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("p"))) {
								text = parser.nextText();
								newFeatures.add(text);
								Log.i(TAG,"<parseVersionUrl> text = " + text);
								eventType = parser.nextTag();
							}
						} else if (("Android_releaseNotes_Russian".equals(parser.getAttributeValue(null, "id"))) && ApplicationManager.isRULanguage()) {
							eventType = parser.nextTag();
							while ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("p"))) {
								text = parser.nextText();
								newFeatures.add(text);
								Log.i(TAG,"<parseVersionUrl> text = " + text);
								eventType = parser.nextTag();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path after it opened, including parse errors.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		return true;
	}

	/**
	 * With type "auto" from SpeakerBaseActivity, a newer server version posts the update dialog,
	 * and otherwise (older, equal or missing) the code moves on to
	 * UpgradeControl.sendAppProtocolVersionCommand; the two app-upgrade sources are sent the
	 * download URL, which may be null. Any other type reports to the about-app fragment: update
	 * dialog, up to date, or parse failure when no version was read.
	 */
	private static void sendVersionMsg(String type, String from) {
		Log.d(TAG,"type = " + type);
		Log.d(TAG,"from = " + from);
		if (type.equals("auto")) {
			if (from.equals("SpeakerBaseActivity")) {
				if (SpeakerBaseActivity.mHander != null) {
					if (getServerVersion() != null) {
						Message msg = new Message();
						// A result below zero means the server is newer, e.g. local 1.3.5 against
						// server 1.4 returns -1 at the second part. A null local version also
						// compares as older whenever a server version exists.
						if (compareFullVersion(getLocalVersion(), serverVersion) < 0) {
							// The payload keys are type, version with a V prefix, and the shared
							// feature list.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type", type);
							map.put("version", "V" + serverVersion);
							map.put("features", newFeatures);
							msg.obj = map;
							msg.what = SpeakerBaseActivity.DIALOG_ABOUT_FEEDBACK_CHECKUPDATE;
							SpeakerBaseActivity.mHander.sendMessage(msg);
						} else {
							Log.d(TAG,"6666666666666666666");
							UpgradeControl.sendAppProtocolVersionCommand();
						}
					} else {
						UpgradeControl.sendAppProtocolVersionCommand();
					}
				}
			} else if (from.equals("AppNeedUpgradeActivity")) {
				if (AppNeedUpgradeActivity.mHander != null) {
					Message msg = new Message();
					msg.obj = oppoDigitalSoftWareURL;
					msg.what = AppNeedUpgradeActivity.UPGRADE_MSG;
					AppNeedUpgradeActivity.mHander.sendMessage(msg);
				}
			} else if (from.equals("AppNeedUpgradeBeforeUsbDialog")) {
				Message msg = new Message();
				msg.obj = oppoDigitalSoftWareURL;
				msg.what = SpeakerBaseActivity.MSG_APP_NEED_UPGRADE;
				SpeakerBaseActivity.mHander.sendMessage(msg);
			}
		} else if (SetupAboutAppFragment.mAboutVesionCheckMsgHandler != null) {
			if (getServerVersion() != null) {
				Message msg = new Message();
				if (compareFullVersion(getLocalVersion(), serverVersion) < 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", type);
					map.put("version", "V" + serverVersion);
					map.put("features", newFeatures);
					msg.obj = map;
					msg.what = SetupAboutAppFragment.DIALOG_ABOUT_FEEDBACK_CHECKUPDATE;
				} else {
					msg.what = SetupAboutAppFragment.GET_SERVERVERSION_FINISH_MSG;
				}
				SetupAboutAppFragment.mAboutVesionCheckMsgHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = SetupAboutAppFragment.PARSE_FAILED_FROM_HTML_MSG;
				SetupAboutAppFragment.mAboutVesionCheckMsgHandler.sendMessage(msg);
			}
		}
	}

	// compares dotted versions part by part; 1 if first is newer, -1 if older, 0 if equal or unparsable
	public static int compareFullVersion(String version1, String version2) {
		// Each pass takes the text before the first dot of both strings (the whole string when
		// there is none), compares it as an int, and strips it along with its dot. Example: 1.10
		// against 1.9 compares 1 with 1, then 10 with 9, returning 1, so parts compare as numbers
		// and not as text. When one string runs out first the longer one wins: 1.2 against 1.2.0
		// returns -1. A null argument counts as the shorter string, and a leading dot leaves the
		// whole text to parseInt, which fails and gives 0.
		while (version1 != null && version2 != null) {
			String part1 = version1.substring(0, version1.indexOf(46)>0?version1.indexOf(46):version1.length());
			String part2 = version2.substring(0, version2.indexOf(46)>0?version2.indexOf(46):version2.length());
			int number1;
			int number2;
			try {
				number1 = Integer.parseInt(part1);
				number2 = Integer.parseInt(part2);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			if (number1 > number2) {
				return 1;
			}
			if (number1 < number2) {
				return -1;
			}
			if (version1.length() > part1.length()) {
				version1 = version1.substring(part1.length() + 1);
			} else {
				version1 = null;
			}
			if (version2.length() > part2.length()) {
				version2 = version2.substring(part2.length() + 1);
			} else {
				version2 = null;
			}
		}
		if (version1 != null) {
			return 1;
		}
		if (version2 != null) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * One-shot: returns the download URL from the last page parse as a Uri and clears it, so a
	 * second call returns null until getServerVersion reads the page again.
	 */
	public static Uri getDownloadAddress() {
		Uri dataUri = null;
		if (oppoDigitalSoftWareURL != null) {
			dataUri = Uri.parse(oppoDigitalSoftWareURL);
			setOppoDigitalSoftWareURL(null);
		}
		return dataUri;
	}
	/**
	 * Maps a store constant to a fixed page address; any value other than the two store constants,
	 * including SERVER_TYPE_OPPO, gives the vendor support page.
	 */
	public static Uri getDownloadAddress(int serverType) {
		Uri dataUri = null;
		String str = "";
		Log.i(TAG,"<getDownloadAddress> serverType = " + serverType);
		switch (serverType)
	    {
	        case SERVER_TYPE_GOOGLE_PLAY:
	            str = "https://play.google.com/store/apps/details?id=com.oppo.swpcontrol";
	            break;
	        case SERVER_TYPE_AMAZON:
	            str = "https://www.amazon.com/dp/B01HY2GLMW/ref=sr_1_3?s=mobile-apps&ie=UTF8&qid=1479352822&sr=1-3&keywords=sonica";
	            break;
	        case SERVER_TYPE_OPPO:
	        default:
	            str = "https://www.speakervendor.example/sonica/sonica-WiFi-Speaker-Support.aspx";
	            break;
	    }
		dataUri = Uri.parse(str);
		return dataUri;
	}

	public static String getOppoDigitalSoftWareURL() {
		return oppoDigitalSoftWareURL;
	}

	public static void setOppoDigitalSoftWareURL(String oppoDigitalSoftWareURL) {
		UpgradeClass.oppoDigitalSoftWareURL = oppoDigitalSoftWareURL;
	}

	public static String getLocalVersion() {
		return localVersion;
	}

	/**
	 * The argument must be non-null and non-empty, since charAt(0) is read unguarded. Example:
	 * V1.3.5 and v1.3.5 are both stored as 1.3.5, and other text is stored unchanged.
	 */
	public static void setLocalVersion(String localVersion) {		
		UpgradeClass.localVersion = localVersion.substring((localVersion.charAt(0) == 'V' || localVersion.charAt(0) == 'v') ? 1 : 0);//去掉开头的v或V

		Log.i(TAG,"localVersion = " + UpgradeClass.localVersion);		
	}

	public static String getServerVersion() {
		return serverVersion;
	}

	public static void setServerVersion(String serverVersion) {
		UpgradeClass.serverVersion = serverVersion;
	}
	
	public static String getProtocolMasterVersion() {
		return protocolMasterVersion;
	}
	
	public static void setProtocolMasterVersion(String protocolMasterVersion) {		
		UpgradeClass.protocolMasterVersion = protocolMasterVersion;
	}
	
	public static String getProtocolSubVersion() {
		return protocolSubVersion;
	}
	
	public static void setProtocolSubVersion(String protocolSubVersion) {		
		UpgradeClass.protocolSubVersion = protocolSubVersion;
	}

	/**
	 * Requires a local version to be set. Takes the text before the first dot, starting past a V
	 * if one is present, though setLocalVersion has already stripped a leading one. Example: 1.3.5
	 * gives 1, and 7 with no dot gives 7.
	 */
	public static String getLocalMasterVersion(){
		int position1;
		int position2;
		String localMasterVersion;

		//v1.3.5
		position1 = getLocalVersion().indexOf('V')>=0?getLocalVersion().indexOf('V')+1:0;
		position2 = getLocalVersion().indexOf(46)>0?getLocalVersion().indexOf(46):getLocalVersion().length();
		localMasterVersion = getLocalVersion().substring(position1,position2);

		Log.i(TAG,"localMasterVersion = " + localMasterVersion);
		
		if (localMasterVersion != null)
			return localMasterVersion;
		else 
			return null;		
	}
	
	/**
	 * Takes the part between the first and second dots. Example: 1.3.5 gives 3; with no dot the
	 * whole string is used, so 7 gives 7, the same as the master part.
	 */
	public static String getLocalSubVersion(){
		int position;		
		String localSubVersion;
		
		Log.i(TAG,"getLocalVersion() == "+ getLocalVersion());

		//v1.3.5
		position = getLocalVersion().indexOf(46)>=0?getLocalVersion().indexOf(46)+1:0;
		String aaa = getLocalVersion().substring(position);
		if (aaa == null) {
			return null;
		}else{
			localSubVersion = aaa.substring(0, aaa.indexOf(46)>0?aaa.indexOf(46):aaa.length());
		}		
		
		Log.i(TAG,"localSubVersion = " + localSubVersion);
		
		if (localSubVersion != null)
			return localSubVersion;
		else 
			return null;		
	}	

	/**
	 * Uses the same split as the local master part, but serverVersion keeps any V from the page,
	 * so the V search matters here: V2.4.1 gives 2, the text between the V and the first dot.
	 */
	public static String getServerMasterVersion(){
		int position1;
		int position2;
		String serverMasterVersion;

		//v1.3.5
		position1 = getServerVersion().indexOf('V')>=0?getServerVersion().indexOf('V')+1:0;
		position2 = getServerVersion().indexOf(46)>0?getServerVersion().indexOf(46):getServerVersion().length();
		serverMasterVersion = getServerVersion().substring(position1,position2);
		
		Log.i(TAG,"serverMasterVersion = " + serverMasterVersion);
		
		if (serverMasterVersion != null)
			return serverMasterVersion;
		else 
			return null;		
	}	

	/**
	 * Starts one character past the first dot, or at index 1 when there is no dot, dropping the
	 * first character, e.g. V2 gives 2. Example: V2.4.1 gives 4.
	 */
	public static String getServerSubVersion() {
		int position;
		String serverSubVersion;

		//v1.3.5
		position = (getServerVersion().indexOf(46)>0?getServerVersion().indexOf(46):0)+1;
		String aaa = getServerVersion().substring(position);
		if (aaa == null) {
			return null;
		}else{
			serverSubVersion = aaa.substring(0, aaa.indexOf(46)>0?aaa.indexOf(46):aaa.length());
		}		
		
		Log.i(TAG,"serverSubVersion = " + aaa);
		
		if (serverSubVersion != null)
			return serverSubVersion;
		else 
			return null;		
	}

	/**
	 * The parameters shadow the static protocol fields, so callers pass the versions to test, and
	 * a local version must be set. Returns -1 when the local master part is higher, 1 when it is
	 * lower or the masters match and the local sub part is lower, and 0 otherwise. Example: local
	 * 1.3.5 against (1, 4) ties on 1, then 3 is below 4, giving 1.
	 */
	public static int compareVersion(String protocolMasterVersion , String protocolSubVersion){
		int result;
		
		Log.i("","getLocalMasterVersion()=" + getLocalMasterVersion());
		Log.i("","getLocalSubVersion()=" + getLocalSubVersion());
		Log.i("","protocolMasterVersion=" + protocolMasterVersion);	
		Log.i("","protocolSubVersion=" + protocolSubVersion);	
		
		if(compareFullVersion(UpgradeClass.getLocalMasterVersion(), protocolMasterVersion) > 0){
			//high version
			result = -1;
		} else if(compareFullVersion(UpgradeClass.getLocalMasterVersion(), protocolMasterVersion) < 0){
			//low version
			result = 1;
		} else if(compareFullVersion(UpgradeClass.getLocalSubVersion(), protocolSubVersion) >= 0){
			//high version
			result = 0;
		} else {
			//low version
			result = 1;
		}

		return result;
	}
	
	/**
	 * Walks the list in order and stops at the first entry whose compareVersion result is
	 * non-zero: 1 makes the result true, -1 makes it false. Entries returning 0 are passed over,
	 * so a null or empty list, or one where every entry matches, gives false.
	 */
	public static boolean checkUpgrade(List<UpgradeProtocolInfo> list) {
		boolean result = false;
		if (list == null) {
			return result;
		}	
		
		Iterator iter = list.iterator();
		while (iter.hasNext()) {	
			UpgradeProtocolInfo info = (UpgradeProtocolInfo) iter.next();	
			String speakerProtocolMasterVersion = info.getSpeakerProtocolMasterVersion();
			String speakerProtocolSubVersion = info.getSpeakerProtocolSubVersion();
	
			if (UpgradeClass.compareVersion(speakerProtocolMasterVersion , speakerProtocolSubVersion) > 0) {
				Log.i(TAG,"<checkUpgrade> (" 
						+ speakerProtocolMasterVersion + ", "
						+ speakerProtocolSubVersion + ")");					
				result = true;
				break;					
			} else if (UpgradeClass.compareVersion(speakerProtocolMasterVersion , speakerProtocolSubVersion) < 0) {				
				break;
			} 					
		}			
		return result;		
	}	
	
	public final static int SERVER_TYPE = UpgradeClass.SERVER_TYPE_OPPO;//change to 0 for Google Play, change to 1 for Amazon App Store, change to 2 for upgrade
	private static final int SERVER_TYPE_GOOGLE_PLAY = 0;
	private static final int SERVER_TYPE_AMAZON = 1;
	private static final int SERVER_TYPE_OPPO = 2;	
	
	public final static boolean CONFIG_SUPPORT_AUTO_DOWNLOAD = false;
	
	public static String getNoAppUpgradeVersion() {
		return noAppUpgradeVersion;
	}
	public static void setNoAppUpgradeVersion(String _noAppUpgradeVersion) {
		noAppUpgradeVersion = _noAppUpgradeVersion;
	}
	public static String getNoSpeakerUpgradeVersion() {
		return noSpeakerUpgradeVersion;
	}
	public static void setNoSpeakerUpgradeVersion(String _noSpeakerUpgradeVersion) {
		noSpeakerUpgradeVersion = _noSpeakerUpgradeVersion;
	}
	
	private final static String oppoDigitalSoftWareHtmlAddress = "https://www.speakervendor.example/Download/controlapp_sonica/appver_sonica.html";
	// The version page's address is a setting (system property swpcontrol.versionPageUrl), the
	// vendor's page by default.
	public static String getCheckVersionAddress() {
		return System.getProperty("swpcontrol.versionPageUrl", oppoDigitalSoftWareHtmlAddress);
	}

}
