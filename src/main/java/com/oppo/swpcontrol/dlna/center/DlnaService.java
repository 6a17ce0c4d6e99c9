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
import org.cybergarage.util.CommonLog;

/**
 * Finds DLNA media servers and renderers with a CyberLink ControlPoint and hands every device
 * found or lost to ControlProxy. Started by "com.oppo.swpcontrol.dlna.search_device" (start or
 * search again) and "com.oppo.swpcontrol.dlna.reset_search_device" (restart the control point).
 * The system property "swpcontrol.dlna.interface" (an address) limits the search to one interface.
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
		String iface = System.getProperty("swpcontrol.dlna.interface");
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
		return mStarted;
	}

	@Override
	public boolean stopEngine() {
		mStarted = false;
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

	@Override
	public void deviceAdded(Device dev) {
		ControlProxy.getInstance(this).addDevice(dev);
	}

	@Override
	public void deviceRemoved(Device dev) {
		ControlProxy.getInstance(this).removeDevice(dev);
	}
}
