package com.oppo.swpcontrol.dlna.center;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.ST;
import org.cybergarage.upnp.ssdp.SSDPSearchRequest;
import org.cybergarage.upnp.ssdp.SSDPSearchResponseSocket;
import org.cybergarage.util.CommonLog;

/**
 * Finds DLNA media servers and renderers with a CyberLink ControlPoint and hands every device
 * found or lost to ControlProxy. Started by "com.oppo.swpcontrol.dlna.search_device" (start or
 * search again) and "com.oppo.swpcontrol.dlna.reset_search_device" (restart the control point).
 * Settings (system properties) for hosts without a multicast LAN, e.g. tests on loopback:
 * "swp.dlna.interface" (an address) limits the control point to one interface, and
 * "swp.dlna.search" ("host:port,...") also sends each search as a unicast M-SEARCH to those hosts.
 */
public class DlnaService extends Service implements IBaseEngine, DeviceChangeListener {
	public static final String SEARCH_DEVICES = "com.oppo.swpcontrol.dlna.search_device";
	public static final String RESET_SEARCH_DEVICES = "com.oppo.swpcontrol.dlna.reset_search_device";
	private static final CommonLog log = LogFactory.createLog();

	/** A ControlPoint whose removeDevice is open to the app (a user drops a dead server). */
	public static class DlnaControlPoint extends ControlPoint {
		@Override
		public void removeDevice(Device dev) {
			super.removeDevice(dev);
		}
	}

	private static DlnaControlPoint mControlPoint;
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private boolean mStarted;
	private SSDPSearchResponseSocket mUnicastSocket;

	public static synchronized DlnaControlPoint getControlPoint() {
		if (mControlPoint == null) {
			mControlPoint = new DlnaControlPoint();
		}
		return mControlPoint;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String iface = System.getProperty("swp.dlna.interface");
		if (iface != null && iface.length() > 0) {
			HostInterface.setInterface(iface);
		}
		getControlPoint().addDeviceChangeListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent != null ? intent.getAction() : null;
		log.i("DlnaService onStartCommand " + action);
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (RESET_SEARCH_DEVICES.equals(action)) {
					restartEngine();
				} else if (!mStarted) {
					startEngine();
				} else {
					getControlPoint().search();
					searchUnicast();
				}
			}
		});
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getControlPoint().removeDeviceChangeListener(this);
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				stopEngine();
			}
		});
		mWorker.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean startEngine() {
		mStarted = getControlPoint().start();
		log.i("control point started: " + mStarted);
		searchUnicast();
		return mStarted;
	}

	@Override
	public boolean stopEngine() {
		mStarted = false;
		if (mUnicastSocket != null) {
			mUnicastSocket.stop();
			mUnicastSocket.close();
			mUnicastSocket = null;
		}
		boolean stopped = getControlPoint().stop();
		// The control point keeps what it found across a stop; forget it so a new search finds it again.
		DeviceList devices = getControlPoint().getDeviceList();
		for (int i = 0; i < devices.size(); i++) {
			getControlPoint().removeDevice(devices.getDevice(i));
		}
		return stopped;
	}

	@Override
	public boolean restartEngine() {
		stopEngine();
		return startEngine();
	}

	/** Sends the unicast M-SEARCHes the "swp.dlna.search" setting names; replies go to the control point. */
	private void searchUnicast() {
		String targets = System.getProperty("swp.dlna.search");
		if (targets == null || targets.length() == 0) {
			return;
		}
		if (mUnicastSocket == null) {
			String iface = System.getProperty("swp.dlna.interface");
			mUnicastSocket = new SSDPSearchResponseSocket(iface != null && iface.length() > 0 ? iface : "0.0.0.0", 0);
			mUnicastSocket.setControlPoint(getControlPoint());
			mUnicastSocket.start();
		}
		for (String target : targets.split(",")) {
			int colon = target.lastIndexOf(':');
			mUnicastSocket.post(target.substring(0, colon).trim(), Integer.parseInt(target.substring(colon + 1).trim()),
					new SSDPSearchRequest(ST.ROOT_DEVICE, 1));
		}
	}

	@Override
	public void deviceAdded(Device dev) {
		ControlProxy.getInstance(this).addDevice(dev);
	}

	@Override
	public void deviceRemoved(Device dev) {
		ControlProxy.getInstance(this).removeDevice(dev);
	}
}
