/*
 * Reads the selected renderer's playback position with the AVTransport GetPositionInfo action,
 * either once on a new thread or repeatedly on a shared Timer. Both paths call GetPositionInfo
 * while holding mQueryLock. That method resets and then writes the static isSuccess and err, and
 * the caller copies both before releasing the lock, so the snapshot belongs to its own query. A
 * failed request cancels the repeating task, so polling stops until syncGetPositionInfoRepeat is
 * called again.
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

public class DMCGetPositionInfo {
	
	private final static CommonLog log = LogFactory.createLog();
	
	/**
	 * One Timer thread shared by every repeating query in this class. It is never cancelled, so a
	 * new task can be scheduled after stopGetPositionInfoRepeat.
	 */
	private static Timer mTimer = new Timer();
	
	/**
	 * Non-null while a repeating query is scheduled. Only the synchronized static methods read or
	 * change it.
	 */
	private static GetPositionInfoTimerTask mTimerTask;
	
	/**
	 * Each tick runs the full blocking query on the Timer thread. A slow device delays later
	 * ticks, and fixed-rate scheduling then runs the missed ticks back to back.
	 */
	public static class GetPositionInfoTimerTask extends TimerTask
	{
		Context mContext;
		PositionInfoRequestCallback mCallback;
		int mInstanceID;
		
		GetPositionInfoTimerTask(Context context, int instanceID, PositionInfoRequestCallback callback)
		{
			mContext = context;
			mCallback = callback;
			mInstanceID = instanceID;
		}
		
		@Override
		public void run()
		{
			PositionInfo ret = new PositionInfo();
			boolean success;
			UPnPStatus status;
			// Holding the lock across both the query and the reads stops another thread from
			// resetting isSuccess and err in between.
			synchronized (mQueryLock) {
				try {
					ret = GetPositionInfo(mContext, mInstanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				success = isSuccess;
				status = err;
			}
			// ret is null after a failure that did not throw. The callback runs outside the lock,
			// so other queries are not held up while it runs.
			if(mCallback != null) {
				mCallback.onGetPositionInfo(success, status, ret);
			}
		}
	}

	/**
	 * Result of the last GetPositionInfo call, written only inside that method. Read it only while
	 * holding mQueryLock.
	 */
	private static boolean isSuccess = false;
	
	private static UPnPStatus err;
	
	private static final Object mQueryLock = new Object();

	/**
	 * Holds the eight GetPositionInfo output strings exactly as the device returned them. Times
	 * and counts are not parsed here.
	 */
	public static class PositionInfo
	{
		private String mTrack = null;
		private String mTrackDuration = null;
		private String mTrackMetaData = null;
		private String mTrackURI = null;
		private String mRelTime = null;
		private String mAbsTime = null;
		private String mRelCount = null;
		private String mAbsCount = null;
		
		PositionInfo() {}
		
		public void setTrack(String track) {
			mTrack = track;
		}
		
		public String getTrack() {
			return mTrack;
		}
		
		public void setTrackDuration(String trackDuration) {
			mTrackDuration = trackDuration;
		}
		
		public String getTrackDuration() {
			return mTrackDuration;
		}
		
		public void setTrackMetaData(String trackMetaData) {
			mTrackMetaData = trackMetaData;
		}
		
		public String getTrackMetaData() {
			return mTrackMetaData;
		}
		
		public void setTrackURI(String trackURI) {
			mTrackURI = trackURI;
		}
		
		public String getTrackURI() {
			return mTrackURI;
		}
		
		public void setRelTime(String relTime) {
			mRelTime = relTime;
		}
		
		public String getRelTime() {
			return mRelTime;
		}
		
		public void setAbsTime(String absTime) {
			mAbsTime = absTime;
		}
		
		public String getAbsTime() {
			return mAbsTime;
		}
		
		public void setRelCount(String relCount) {
			mRelCount = relCount;
		}
		
		public String getRelCount() {
			return mRelCount;
		}
		
		public void setAbsCount(String absCount) {
			mAbsCount = absCount;
		}
		
		public String getAbsCount() {
			return mAbsCount;
		}
	}
	
	public interface PositionInfoRequestCallback
	{
		/**
		 * Called on the worker or Timer thread. When isSuccess is true, info holds the response.
		 * Otherwise status holds the device error, or code -1 when no renderer is selected.
		 */
		void onGetPositionInfo(boolean isSuccess, UPnPStatus status, PositionInfo info);
	}
	
	/**
	 * Starts a new thread and returns at once. The class lock covers only the start, while
	 * mQueryLock puts the actual queries in order one after another.
	 */
	public synchronized static void syncGetPositionInfo(final Context context, final int instanceID, final PositionInfoRequestCallback callback) {
		
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				
				PositionInfo ret = new PositionInfo();
				boolean success;
				UPnPStatus status;
				synchronized (mQueryLock) {
					try {
						ret = GetPositionInfo(context, instanceID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				if(callback != null) {
					callback.onGetPositionInfo(success, status, ret);
				}
			}
		};
		
		if(!thread.isAlive()){
			thread.start();
		}		
	}
	
	public synchronized static void syncGetPositionInfo(final Context context, final PositionInfoRequestCallback callback) {
		syncGetPositionInfo(context, 0, callback);
	}

	/**
	 * Does nothing while a task is already scheduled, even if the context, instance or period
	 * differ; call stopGetPositionInfoRepeat first to change them. The first query runs at once
	 * (delay 0), then every milliSecond ms. Timer rejects a period of zero or less.
	 */
	public synchronized static void syncGetPositionInfoRepeat(final Context context, final int instanceID, final PositionInfoRequestCallback callback, final long milliSecond)
	{
		if(mTimerTask != null) {
			return;
		}
		mTimerTask = new GetPositionInfoTimerTask(context, instanceID, callback);
		mTimer.scheduleAtFixedRate(mTimerTask, 0, milliSecond);
	}

	/**
	 * Same as above, with instance 0.
	 */
	public synchronized static void syncGetPositionInfoRepeat(final Context context,  final PositionInfoRequestCallback callback, final long milliSecond)
	{
		if(mTimerTask != null) {
			return;
		}
		mTimerTask = new GetPositionInfoTimerTask(context, 0, callback);
		mTimer.scheduleAtFixedRate(mTimerTask, 0, milliSecond);
	}
	
	/**
	 * Cancelling the task leaves the shared Timer alive. A tick that is already running still
	 * finishes and calls its callback.
	 */
	public synchronized static void stopGetPositionInfoRepeat() {
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * The caller must hold mQueryLock, because this method writes the static result fields.
	 * Resetting them first makes every early return report failure. For example, no selected
	 * device gives isSuccess false and code -1, while a missing service or action leaves the fresh
	 * status with no code set.
	 */
	private static PositionInfo GetPositionInfo(Context context, int instanceID) throws Exception {
		log.e("Action: GetPositionInfo is invoked.");
		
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
		
		String action_name = "GetPositionInfo";
		Action action = service.getAction(action_name);
		
		if(action == null)
		{
			log.e("action for GetPositionInfo is null!!!");
			return null;
		}
	
		ArgumentList inputArgList = action.getArgumentList();
		Argument curInstanceID = inputArgList.getArgument("InstanceID");
		curInstanceID.setValue(instanceID);
		
		// On success, all eight output arguments are copied into a new PositionInfo, and isSuccess
		// is set only after that.
		if(action.postControlAction()) {
			ArgumentList outputArgList = action.getOutputArgumentList();
			Argument argTrack = outputArgList.getArgument("Track");
			Argument argTrackDuration = outputArgList.getArgument("TrackDuration");
			Argument argTrackMetaData = outputArgList.getArgument("TrackMetaData");
			Argument argTrackURI = outputArgList.getArgument("TrackURI");
			Argument argRelTime = outputArgList.getArgument("RelTime");
			Argument argAbsTime = outputArgList.getArgument("AbsTime");
			Argument argRelCount = outputArgList.getArgument("RelCount");
			Argument argAbsCount = outputArgList.getArgument("AbsCount");
			
			log.d("Track value = \n" + argTrack.getValue());
			log.d("TrackDuration value = \n" + argTrackDuration.getValue());
			log.d("TrackURI value = \n" + argTrackURI.getValue());
			log.d("RelTime value = \n" + argRelTime.getValue());
			log.d("AbsTime value = \n" + argAbsTime.getValue());
			log.d("RelCount value = \n" + argRelCount.getValue());
			log.d("AbsCount value = \n" + argAbsCount.getValue());
			
			PositionInfo result = new PositionInfo();
			result.setTrack(argTrack.getValue());
			result.setTrackDuration(argTrackDuration.getValue());
			result.setTrackMetaData(argTrackMetaData.getValue());
			result.setTrackURI(argTrackURI.getValue());
			result.setRelTime(argRelTime.getValue());
			result.setAbsTime(argAbsTime.getValue());
			result.setRelCount(argRelCount.getValue());
			result.setAbsCount(argAbsCount.getValue());
			
			isSuccess = true;
			
			return result;
		}else {
			err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());
            // Any device error also cancels a scheduled repeat task, even when this call came from
            // the one-shot thread.
            stopGetPositionInfoRepeat();
		}
		return null;
	}
}
