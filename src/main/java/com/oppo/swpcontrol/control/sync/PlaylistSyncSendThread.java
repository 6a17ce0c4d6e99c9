/*
 * Sends one group's playlist to its speakers in chunks of up to 100 items: a "new" command carries
 * the first chunk, then "add" commands carry each later chunk at the position reached so far.
 * sendIndex tracks progress through syncList, an ArrayList copied from the playlist in paras at
 * construction. The send loop stops when cancelSync is set, by a caller or by the idle timer, and
 * then reports to the IPlaylistSyncSendDone callback.
 */
package com.oppo.swpcontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.PlaylistControl;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PlaylistSyncSendThread extends Thread {
	private String groupName = "";

	private int sendIndex = 0;
	private PlayAndSyncMusic.PlaySyncParas paras = null;
	private List<SyncMediaItem> syncList = null;
	private IPlaylistSyncSendDone sendDone = null;
	/**
	 * Allows one retry of the "new" command; after a second failure it is set back to true and the
	 * send ends.
	 */
	private boolean resendNewChunk = true;
	/**
	 * Guarded by this thread object's monitor: started when nothing is left to send, cancelled as
	 * soon as another chunk goes out.
	 */
	private Timer timer = null;
	/**
	 * Volatile because cancelSync() is called from other threads and from the timer thread while
	 * the send loop reads it.
	 */
	private volatile boolean cancelSync = false;
	private Context mContext = ApplicationManager.getInstance();

	public interface IPlaylistSyncSendDone {
		public void onPlaylistSyncSendDone(PlaylistSyncSendThread playlistSyncSendThread);
	}

	public PlaylistSyncSendThread(String groupName, PlayAndSyncMusic.PlaySyncParas paras, IPlaylistSyncSendDone sendDone) {
		this.groupName = groupName;
		this.paras = paras;
		this.syncList = new ArrayList<SyncMediaItem>(this.paras.getPlaylist());
		this.sendDone = sendDone;
	}

	public String getGroupName() {
		return groupName;
	}

	private String TAG() {
		return "PSSThread:" + groupName;
	}

	public void cancelSync() {
		this.cancelSync = true;
	}

	public boolean isCurrentGroup() {
        if(SpeakerManager.getCurrGroup()==null){
            Log.w(TAG(), "current group is NULL, return.");
            return false;
        }

		if (groupName.equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns a subList view of syncList, not a copy, and moves sendIndex to its end. With 250
	 * items, start 200 gives items 200 to 249 and sendIndex 250. Returns an empty list once start
	 * reaches the size.
	 */
	public List<SyncMediaItem> getNextSyncList(int start) {
		List<SyncMediaItem> syncList = new ArrayList<SyncMediaItem>();

		Log.i(TAG(), "startIndex = " + start);

		if (start >= this.syncList.size()) {
			Log.w(TAG(), "getNextSyncList: startIndex >= syncPlaylist.size()");
			return syncList;
		}

		int end = start + 100;
		if (end >= this.syncList.size()) {
			end = this.syncList.size();
		}

		Log.i(TAG(), "endIndex = " + end);

		syncList = this.syncList.subList(start, end);

		// Only the currently selected group publishes its progress to IndexCal.
		if (isCurrentGroup()) {
			IndexCal.setSendIndex(end);
		}

		sendIndex = end;

		return syncList;
	}

	@Override
	public void run() {
		Runnable entTask = new Runnable() {
			@Override
			public void run() {
				try {
					// On a fresh thread sendIndex is 0, so this sends the first chunk and moves
					// sendIndex past it.
					Future future = PlaylistControl.newTracks(getNextSyncList(sendIndex), paras);
					if (future != null) {
						Object response = future.get(3000, TimeUnit.MILLISECONDS);
						Log.i(TAG(), "Command new response is: " + response.toString());

						if (response.toString().contains("HTTP/1.1 200 OK")) {
							Log.i(TAG(), "Command 'new' receive HTTP response OK.");
						} else {
							Log.e(TAG(), "Command 'new' NOT receive HTTP response OK.");

							if (resendNewChunk) {
								resendNewChunk = false;
								Log.e(TAG(), "Resend Command 'new'.");
								// Rewinds so the retry sends the first chunk again.
								sendIndex = 0;
								// Re-runs this task from the start, which ends with its own done
								// callback.
								run();
								return;
							} else {
								resendNewChunk = true;
								sendDone.onPlaylistSyncSendDone(PlaylistSyncSendThread.this);
								return;
							}
						}
					}

					// Exceptions, including future timeouts, end the task at the done callback.
					// The early returns call it themselves.
					while (!cancelSync) {
						int start = sendIndex;
						// The position for the add equals the number of items already sent.
						paras.setPosition(start);

						List<SyncMediaItem> addList = getNextSyncList(start);

						if (addList.size() > 0) {
							synchronized (PlaylistSyncSendThread.this) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}

							Future addFuture = PlaylistControl.addTracks(addList, paras);
							if (addFuture != null) {
								Object response = addFuture.get(5000, TimeUnit.MILLISECONDS);

								if (response.toString().contains("HTTP/1.1 200 OK")) {
									Log.i(TAG(), "Command 'add' response ok: " + response.toString() + ", position is: " + paras.getPosition());
								} else {
									Log.e(TAG(), "Command 'add' NOT receive HTTP response OK, break to stop sync");
									sendDone.onPlaylistSyncSendDone(PlaylistSyncSendThread.this);
									return;
								}
							}
						} else {
							// nothing left to send: stop the sync if no new items arrive within 5 seconds.
							synchronized (PlaylistSyncSendThread.this) {
								if (timer == null) {
									final Timer newTimer = new Timer();
									timer = newTimer;
									newTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											Log.w(TAG(), "Auto synchronizing is finished, set copy playlsit and break.");
											cancelSync();

											newTimer.cancel();
											synchronized (PlaylistSyncSendThread.this) {
												// Clears the field only if no newer timer has
												// replaced this one.
												if (timer == newTimer) {
													timer = null;
												}
											}
										}
									}, 5000);
								}
							}

							// While idle the loop polls every half second until the timer cancels
							// it.
							Thread.sleep(500);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				sendDone.onPlaylistSyncSendDone(PlaylistSyncSendThread.this);
			}
		};

		// The current group's task goes to the shared work queue, created lazily under the class
		// lock. Other groups run the task directly on this thread.
		if (isCurrentGroup()) {
			synchronized (PlaylistSyncCenter.class) {
				if (PlaylistSyncCenter.workQueue == null) {
					PlaylistSyncCenter.workQueue = new WorkQueue(20);
				}
			}
			PlaylistSyncCenter.workQueue.execute(entTask);
		} else {
			entTask.run();
		}
	}
}
