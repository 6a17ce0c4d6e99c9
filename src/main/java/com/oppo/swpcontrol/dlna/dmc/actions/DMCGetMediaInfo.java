/*
 * Fetches what the selected renderer is currently set to play through the AVTransport:1
 * GetMediaInfo action and copies its nine output values into a MediaInfo holder. syncGetMediaInfo
 * runs the request on a new thread and calls the callback from that thread; the two-argument form
 * queries instance 0. No value is parsed, so NrTracks and MediaDuration stay the text the renderer
 * sent.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetMediaInfo {
	private static final CommonLog log = LogFactory.createLog();

	public interface MediaInfoRequestCallback {
		public void onGetMediaInfo(MediaInfo mediaInfo);
	}

	/**
	 * Mutable holder whose fields mirror GetMediaInfo's output arguments one to one; every field
	 * starts null and GetMediaInfo fills each from a successful reply.
	 */
	public static class MediaInfo {
		private String mNrTracks = null;
		private String mMediaDuration = null;
		private String mCurrentURI = null;
		private String mCurrentURIMetaData = null;
		private String mNextURI = null;
		private String mNextURIMetaData = null;
		private String mPlayMedium = null;
		private String mRecordMedium = null;
		private String mWriteStatus = null;

		/**
		 * Package-private, so only code in this package creates instances; outside callers receive
		 * them through the callback.
		 */
		MediaInfo() {

		}

		public void setNrTracks(String s) {
			mNrTracks = s;
		}
		
		public String getNrTracks() {
			return mNrTracks;
		}

		public void setMediaDuration(String s) {
			mMediaDuration = s;
		}
		
		public String getMediaDuration() {
			return mMediaDuration;
		}

		public void setCurrentURI(String s) {
			mCurrentURI = s;
		}
		
		public String getCurrentURI() {
			return mCurrentURI;
		}

		public void setCurrentURIMetaData(String s) {
			mCurrentURIMetaData = s;
		}
		
		public String getCurrentURIMetaData() {
			return mCurrentURIMetaData;
		}

		public void setNextURI(String s) {
			mNextURI = s;
		}
		
		public String getNextURI() {
			return mNextURI;
		}

		public void setNextURIMetaData(String s) {
			mNextURIMetaData = s;
		}
		
		public String getNextURIMetaData() {
			return mNextURIMetaData;
		}

		public void setPlayMedium(String s) {
			mPlayMedium = s;
		}
		
		public String getPlayMedium() {
			return mPlayMedium;
		}

		public void setRecordMedium(String s) {
			mRecordMedium = s;
		}

		public String getRecordMedium() {
			return mRecordMedium;
		}

		public void setWriteStatus(String s) {
			mWriteStatus = s;
		}
		
		public String getWriteStatus() {
			return mWriteStatus;
		}
	}

	public static void syncGetMediaInfo(final Context context, final int instanceID, final MediaInfoRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This blank holder is kept only when GetMediaInfo throws; a failure it detects
				// returns null, so the callback can see either null or a MediaInfo whose fields
				// are all null.
				MediaInfo mediaInfo = new MediaInfo();
				try {
					mediaInfo = GetMediaInfo(context, instanceID);
				} catch(Exception e) {
					e.printStackTrace();
				}

				if(callback != null) {
					callback.onGetMediaInfo(mediaInfo);
				}
			}
		}).start();
	}

	public static void syncGetMediaInfo(final Context context, MediaInfoRequestCallback callback) {
		syncGetMediaInfo(context, 0, callback);
	}

	/**
	 * Returns null when no renderer is selected, the service or action is missing, or the post
	 * fails, in which case the control status is only logged.
	 */
	private static MediaInfo GetMediaInfo(Context context, int instanceID) throws Exception {

		log.e("Action: MediaInfo is invoked.");
		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if(selDMRDevice == null){
			log.e("no selDMRDevice!!!");
			return null;
		}

		// Only version 1 of AVTransport is tried here, with no fallback to another version.
		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if(service == null){
			log.e("no service for AVTransport!!!");
			return null;
		}

		Action action = service.getAction("GetMediaInfo");
		if(action == null){
			log.e("action for GetMediaInfo is null!!!");
			return null;
		}
		ArgumentList argumentList = action.getArgumentList();
		// The instance number is sent as decimal text through the int overload of setValue; the
		// caller's value is not range-checked.
		argumentList.getArgument("InstanceID").setValue(instanceID);

		// postControlAction blocks this worker thread until the renderer answers; true means the
		// output list below now holds the reply's values.
		if (action.postControlAction()){
			ArgumentList ag = action.getOutputArgumentList();
			Argument argNrTracks = ag.getArgument("NrTracks");
			Argument argMediaDuration = ag.getArgument("MediaDuration");
			Argument argCurrentURI = ag.getArgument("CurrentURI");
			Argument argCurrentURIMetaData = ag.getArgument("CurrentURIMetaData");
			Argument argNextURI = ag.getArgument("NextURI");
			Argument argNextURIMetaData = ag.getArgument("NextURIMetaData");
			Argument argPlayMedium = ag.getArgument("PlayMedium");
			Argument argRecordMedium = ag.getArgument("RecordMedium");
			Argument argWriteStatus = ag.getArgument("WriteStatus");
			log.d("NrTracks value = \n" + argNrTracks.getValue());
			log.d("MediaDuration value = \n" + argMediaDuration.getValue());
			log.d("CurrentURI value = \n" + argCurrentURI.getValue());
			log.d("CurrentURIMetaData value = \n" + argCurrentURIMetaData.getValue());
			log.d("NextURI value = \n" + argNextURI.getValue());
			log.d("NextURIMetaData value = \n" + argNextURIMetaData.getValue());
			log.d("RecordMedium value = \n" + argRecordMedium.getValue());
			log.d("PlayMedium value = \n" + argPlayMedium.getValue());
			log.d("WriteStatus value = \n" + argWriteStatus.getValue());

			// A new holder is returned; the placeholder created in syncGetMediaInfo is discarded
			// by the assignment there.
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setNrTracks(argNrTracks.getValue());
			mediaInfo.setMediaDuration(argMediaDuration.getValue());
			mediaInfo.setCurrentURI(argCurrentURI.getValue());
			mediaInfo.setCurrentURIMetaData(argCurrentURIMetaData.getValue());
			mediaInfo.setNextURI(argNextURI.getValue());
			mediaInfo.setNextURIMetaData(argNextURIMetaData.getValue());
			mediaInfo.setRecordMedium(argRecordMedium.getValue());
			mediaInfo.setPlayMedium(argPlayMedium.getValue());
			mediaInfo.setWriteStatus(argWriteStatus.getValue());
			return mediaInfo;
		}
		else{
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
			return null;
		}
	}

}
