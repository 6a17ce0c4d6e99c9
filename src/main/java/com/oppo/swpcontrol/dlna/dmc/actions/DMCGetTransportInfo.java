/*
 * Reads the selected renderer's transport state, status and speed with the AVTransport
 * GetTransportInfo action, either once on a new thread or repeatedly on a shared Timer. Each query
 * runs under mQueryLock, because GetTransportInfo resets and then writes the static isSuccess and
 * err. The caller copies both before releasing the lock. A failed request cancels the repeating
 * task, so polling stops until it is restarted.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetTransportInfo {
	
	private final static CommonLog log = LogFactory.createLog();
	
	/**
	 * Single Timer thread for every repeating transport query. This class declares its own Timer
	 * and lock, separate from the position query's.
	 */
	private static Timer mTimer = new Timer();
	
	/**
	 * Puts every query in order, whether it comes from the Timer or a one-shot thread, so the
	 * shared result fields describe the query that just ran.
	 */
	private static final Object mQueryLock = new Object();
	
	/**
	 * Non-null while a repeating query is scheduled. Only the synchronized static methods read or
	 * change it.
	 */
	private static GetTransportInfoTimerTask mTimerTask;
	
	/**
	 * Runs the full blocking query on the Timer thread each period. After a slow response,
	 * fixed-rate scheduling runs the late ticks back to back.
	 */
	public static class GetTransportInfoTimerTask extends TimerTask
	{
		Context mContext;
		TransportInfoRequestCallback mCallback;
		int mInstanceID;
		
		GetTransportInfoTimerTask(Context context, int instanceID, TransportInfoRequestCallback callback)
		{
			mContext = context;
			mCallback = callback;
			mInstanceID = instanceID;
		}
		
		@Override
		public void run()
		{
			TransportInfo ret = new TransportInfo();
			boolean success;
			UPnPStatus status;
			synchronized (mQueryLock) {
				try {
					ret = GetTransportInfo(mContext, mInstanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				success = isSuccess;
				status = err;
			}
			// ret is null after a failure that did not throw. The callback is made outside the
			// lock.
			if(mCallback != null) {
				mCallback.onGetTransportInfo(success, status, ret);
			}
		}
	}
	
	/**
	 * Written only by GetTransportInfo. Read it only while holding mQueryLock.
	 */
	private static boolean isSuccess = false;
	
	private static UPnPStatus err;

	/**
	 * Raw, unparsed GetTransportInfo output strings. All are null until set.
	 */
	public static class TransportInfo
	{
		private String mCurrentTransportState = null;
		private String mCurrentTransportStatus = null;
		private String mCurrentSpeed = null;
		
		TransportInfo() {}
		
		public void setCurrentTransportState(String currentTransportState) {
			mCurrentTransportState = currentTransportState;
		}
		
		public void setCurrentTransportStatus(String currentTransportStatus) {
			mCurrentTransportStatus = currentTransportStatus;
		}
		
		public void setCurrentSpeed(String currentSpeed) {
			mCurrentSpeed = currentSpeed;
		}
		
		public String getCurrentTransportState() {
			return mCurrentTransportState;
		}
		
		public String getCurrentTransportStatus() {
			return mCurrentTransportStatus;
		}
		
		public String getCurrentSpeed() {
			return mCurrentSpeed;
		}
		
	}
	
	public interface TransportInfoRequestCallback
	{
		/**
		 * Called on the worker or Timer thread. When isSuccess is false, status holds the device
		 * error, or code -1 if no renderer is selected.
		 */
		void onGetTransportInfo(boolean isSuccess, UPnPStatus status, TransportInfo info);
	}

	/**
	 * Starts a thread and returns. The class lock covers only the start.
	 */
	public synchronized static void syncGetTransportInfo(final Context context, final int instanceID, final TransportInfoRequestCallback callback) {
		
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				TransportInfo ret = new TransportInfo();
				boolean success;
				UPnPStatus status;
				synchronized (mQueryLock) {
					try {
						ret = GetTransportInfo(context, instanceID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				if(callback != null) {
					callback.onGetTransportInfo(success, status, ret);
				}
			}
		};
		
		if(!thread.isAlive()){
			thread.start();
		}		
	}

	public synchronized static void syncGetTransportInfo(final Context context, final TransportInfoRequestCallback callback) {
		syncGetTransportInfo(context, 0, callback);
	}

	/**
	 * Does nothing while a task is scheduled, even with new arguments; stop first to change them.
	 * The first query runs at once, then every milliSecond ms. Timer rejects a period of zero or
	 * less.
	 */
	public synchronized static void syncGetTransportInfoRepeat(final Context context, final int instanceID, final TransportInfoRequestCallback callback, final long milliSecond)
	{
		if(mTimerTask != null) {
			return;
		}
		mTimerTask = new GetTransportInfoTimerTask(context, instanceID, callback);
		mTimer.scheduleAtFixedRate(mTimerTask, 0, milliSecond);
	}
	
	/**
	 * Same as above, with instance 0.
	 */
	public synchronized static void syncGetTransportInfoRepeat(final Context context,  final TransportInfoRequestCallback callback, final long milliSecond)
	{
		if(mTimerTask != null) {
			return;
		}
		mTimerTask = new GetTransportInfoTimerTask(context, 0, callback);
		mTimer.scheduleAtFixedRate(mTimerTask, 0, milliSecond);
	}
	
	/**
	 * Leaves the Timer alive for later scheduling. A query already running still completes and
	 * reports.
	 */
	public synchronized static void stopGetTransportInfoRepeat() {
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * The caller must hold mQueryLock. Resetting the results first makes every early return report
	 * failure. Only a missing device sets code -1; a missing service or action leaves the fresh
	 * status with no code set.
	 */
	private static TransportInfo GetTransportInfo(Context context, int instanceID) throws Exception {
		log.e("Action: GetTransportInfo is invoked.");
		
		isSuccess = false;
		err = new UPnPStatus();
		
		ControlProxy manager = ControlProxy.getInstance(context);
		Device selDevice = manager.getDMRSelectedDevice();
		if(selDevice == null)
		{
			log.e("no selDMRDevice!!!");
			err.setCode(-1);
			return null;
		}
		
		String service_Type = "urn:schemas-upnp-org:service:AVTransport:1";
		Service service = selDevice.getService(service_Type);
		
		if(service == null)
		{
			log.e("no service for AVTransport!!!");
			return null;
		}
		
		String action_name = "GetTransportInfo";
		Action action = service.getAction(action_name);
		
		if(action == null)
		{
			log.e("action for GetTransportInfo is null!!!");
			return null;
		}
	
		ArgumentList inputArgList = action.getArgumentList();
		Argument curInstanceID = inputArgList.getArgument("InstanceID");
		curInstanceID.setValue(instanceID);
		
		if(action.postControlAction()) {
			ArgumentList outputArgList = action.getOutputArgumentList();
			Argument argTransportState = outputArgList.getArgument("CurrentTransportState");
			Argument argTransportStatus = outputArgList.getArgument("CurrentTransportStatus");
			Argument argTransportSpeed = outputArgList.getArgument("CurrentSpeed");
			
			log.d("CurrentTransportState value = \n" + argTransportState.getValue());
			log.d("CurrentTransportStatus value = \n" + argTransportStatus.getValue());
			log.d("CurrentSpeed value = \n" + argTransportSpeed.getValue());
			
			TransportInfo result = new TransportInfo();
			result.setCurrentTransportState(argTransportState.getValue());
			result.setCurrentTransportStatus(argTransportStatus.getValue());
			result.setCurrentSpeed(argTransportSpeed.getValue());
			
			// isSuccess is set only after all three values have been copied.
			isSuccess = true;
			
			return result;
		}
		else {
			err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());
            // Any device error stops repeat polling, including when this call came from the
            // one-shot thread.
            stopGetTransportInfoRepeat();
		}
		return null;
	}

}
