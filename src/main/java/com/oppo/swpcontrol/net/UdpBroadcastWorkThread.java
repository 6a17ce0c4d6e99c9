/*
 * Runs a background loop that looks for a speaker in rounds of up to three UDP broadcast attempts
 * spaced 5.5 s apart, then idles, polling every 50 ms, until awakeThread starts a new round. The
 * volatile counter is the shared state: run advances it, a found speaker jumps it to 3 to end the
 * round early, and awakeThread or exit set it back to 0. Results go to the IUdpBroadcastDone
 * callback; when no callback is set and a speaker is found, the login and app-address update calls
 * are made directly instead.
 */
package com.oppo.swpcontrol.net;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;

public class UdpBroadcastWorkThread extends Thread {
	public static final String TAG = "UdpBroadcastWorkThread";
	/**
	 * Checked once per loop pass, so exit takes effect only after the current sleep ends, which
	 * can be up to 5.5 s later.
	 */
	private volatile boolean mIsExit;
	private volatile int counter;
	private IUdpBroadcastDone mUdpBroadcastDone;
	protected static final long SEND_BROADCAST_INTERVAL = 5*1000;
	public interface IUdpBroadcastDone{
		public void onSpeakerFound();
		public void onNoSpeakerFound();
	}
	
	private Context mContext = null;
	
	public UdpBroadcastWorkThread(Context context, IUdpBroadcastDone udpBroadcastDone){
		mContext = context;
		mIsExit = false;
		counter = 0;
		mUdpBroadcastDone = udpBroadcastDone;
	}
	
	public void setmUdpBroadcastDone(IUdpBroadcastDone udpBroadcastDone){
		mUdpBroadcastDone = udpBroadcastDone;
	}
	
	public void awakeThread(){
		synchronized (this) {
			counter = 0;
			this.notifyAll();
		}
	}
	
	public void exit(){
		mIsExit = true;
		awakeThread();
	}
	
	@Override
	public void run() {
		Log.i(TAG, "UdpBroadcastWorkThread running...");

		while (!mIsExit) {
			// Values 0 to 2 mean attempts remain in this round and 3 means idle. Example: after
			// awakeThread the passes give counter 1, 2, 3, and a failed third attempt meets
			// counter >= 3 and reports onNoSpeakerFound.
			if (counter < 3) {
				counter++;
				Log.i(TAG, "counter is: " + counter);
				if (!sendUdpBroadcast()) {
					Log.i(TAG, "Speaker has found: " + SpeakerManager.getInstance().getSelectedSpeaker().getIp_addr());
					if (mUdpBroadcastDone != null) {
						mUdpBroadcastDone.onSpeakerFound();
					}else{
						LoginSpeaker.oppoServerLogin();
						PlaybackControl.updateAppIpAndPort(ApplicationManager.getInstance().getLocalAppUuid(), DlnaIpHelper.getMyDmsIpAndPort());
					}
					
					// Ends the round at once, so no further broadcasts happen until awakeThread
					// resets the counter.
					counter = 3;
					Log.i(TAG, "counter is set to 3.");
				}else{
					if (counter >= 3) {
						Log.i(TAG, "sendUdpBroadcast 3 times(15s), no speaker found.");
						if (mUdpBroadcastDone != null) {
							mUdpBroadcastDone.onNoSpeakerFound();
						}
					}
				}
				
				try {
					Log.i(TAG, "Wait 5500ms for next search.");
					sleep(SEND_BROADCAST_INTERVAL+500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns true while no speaker is selected after a broadcast, meaning the search goes on; if
	 * a speaker is already selected it returns false without broadcasting, which run treats as
	 * found.
	 */
	private boolean sendUdpBroadcast() {
		if (SpeakerManager.getInstance().getSelectedSpeaker().isNull()) {
			Log.i(TAG, "sendUdpBroadcast...5s later time out...");
			UdpBroadcast.getInstance().start();
			return SpeakerManager.getInstance().getSelectedSpeaker().isNull();
		}else{
			return false;
		}
	}
}
