package com.mediatek.elian;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for MediaTek's Elian "smart connection" SDK class (a Java wrapper over a native library of
 * the speaker's Wi-Fi chip that broadcasts the Wi-Fi SSID and password to new speakers; not available
 * here). While started, this stand-in sends the request as one plain UDP datagram,
 * "ELIAN\n<ssid>\n<password>\n<authMode>\n<custom>", about every 500 ms to the host of system property
 * swp.elian.host (default 127.0.0.1, this machine) on port swp.elian.port (default 7626), where the speaker
 * stand-in (stubs/servers) listens; it logs each call. Only the members the app calls.
 */
public class ElianNative {
	private static final String TAG = "ElianNative";
	private volatile Thread sender;
	private String ssid;

	/** The real SDK loads its native library here; nothing to load. */
	public static boolean LoadLib() {
		return true;
	}

	public int InitSmartConnection(String target, int sendV1, int sendV4) {
		Log.i(TAG, "InitSmartConnection " + target + " " + sendV1 + " " + sendV4);
		return 0;
	}

	public int startSmartConnection(String ssid, String password, String custom) {
		return startSmartConnection(ssid, password, null, custom);
	}

	public synchronized int startSmartConnection(String ssid, String password, String authMode, String custom) {
		stopSmartConnection();
		this.ssid = ssid;
		Log.i(TAG, "startSmartConnection ssid=" + ssid + " authMode=" + authMode + " custom=" + custom);
		final byte[] data = ("ELIAN\n" + ssid + "\n" + password + "\n" + (authMode == null ? "" : authMode) + "\n" + custom).getBytes();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					InetAddress host = InetAddress.getByName(System.getProperty("swp.elian.host", "127.0.0.1"));
					int port = Integer.getInteger("swp.elian.port", 7626);
					while (sender == Thread.currentThread()) {
						socket.send(new DatagramPacket(data, data.length, host, port));
						Thread.sleep(500);
					}
				} catch (Exception e) {
					// stopped, or no network
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}, TAG);
		t.setDaemon(true);
		sender = t;
		t.start();
		return 0;
	}

	public synchronized int stopSmartConnection() {
		Thread t = sender;
		sender = null;
		if (t != null) {
			t.interrupt();
		}
		Log.i(TAG, "stopSmartConnection ssid=" + ssid);
		return 0;
	}
}
