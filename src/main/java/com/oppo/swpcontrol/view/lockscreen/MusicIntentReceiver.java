/*
 * Turns media-button broadcasts into playback commands, using the now-playing state held in
 * NowplayingFileInfo. Only key-up events act. The play, pause and play/pause keys toggle playback,
 * while the next and previous keys skip tracks unless the media type rules them out. A press of
 * previous either restarts the current track or goes back one track, and a 400 ms lock drops
 * repeated previous presses. Any exception in onReceive is caught and ignored.
 */
package com.oppo.swpcontrol.view.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.PlaybackControl;

public class MusicIntentReceiver extends BroadcastReceiver {
	private final static String TAG = MusicIntentReceiver.class.getSimpleName();
	/**
	 * Set when a previous press starts to be handled and cleared 400 ms later by a posted
	 * Runnable; only the previous key checks it.
	 */
	private boolean isNextPrevLocked = false;
	
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	Log.d(TAG, "onReceiver a mediabutton action: " + intent.getAction());
    	// A null action, missing extras or a missing key event throws here and is swallowed by the
    	// outer catch, so the broadcast is ignored.
    	try {
	    	if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
	        	KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
	        	
	        	Log.d(TAG, "the key_event keycode is " + keyEvent.getKeyCode() + " the keyevent action is " + keyEvent.getAction());
	            // A single press arrives as a down event and then an up event; acting only on
	            // ACTION_UP sends one command per press instead of two.
	            if (keyEvent.getAction() != KeyEvent.ACTION_UP ){
	            	return;
	            }
	        		
	            switch (keyEvent.getKeyCode()) {
	                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	                case KeyEvent.KEYCODE_MEDIA_PLAY:
	                case KeyEvent.KEYCODE_MEDIA_PAUSE:
	                	boolean isplay = NowplayingFileInfo.isPlay();
	                	Log.w(TAG, "the isplay is " + isplay);
	                	if (NowplayingFileInfo.getmItem() == null) return;
	                	String mediatype = NowplayingFileInfo.getMediaType();
	                					                	
	                	// Media type "0" ignores the play/pause keys completely. A null type falls
	                	// through, so it resumes when paused but sends nothing when playing,
	                	// because the inner check is skipped.
	                	if (null != mediatype)
							if (mediatype.equals("0")) {
	                			return;
							}

	                	// While playing, the listed types are stopped and every other non-null
	                	// type is paused; while not playing, play is always sent.
	                	if (isplay) {
	                		if (null != mediatype)
								if (mediatype.equals("7") || 
										mediatype.equals("15") || 
										mediatype.equals("16") || 
										mediatype.equals("17") ||  
										mediatype.equals("18")) {
									PlaybackControl.stop();
								} else if (mediatype.equals("6")) {
									PlaybackControl.pause();
								} else if (mediatype.equals("8")) {
									PlaybackControl.stop();
								} else if (mediatype.equals("9")) {
									PlaybackControl.pause();
								} else {
									PlaybackControl.pause();
								}
	                		
	                	} else {
	                		PlaybackControl.play();
	                	}
	                break;
	                case KeyEvent.KEYCODE_MEDIA_NEXT:
	                	Log.d(TAG, "next:OnClickListener");
	                	// Next is ignored for a null media type or any listed type; otherwise the
	                	// next track is requested and the loved flag is cleared for the new track.
	                	if (null == NowplayingFileInfo.getMediaType() || 
	                			NowplayingFileInfo.getMediaType().equals("7") ||  
	                			NowplayingFileInfo.getMediaType().equals("8") || 
	                			NowplayingFileInfo.getMediaType().equals("6") || 
	                			NowplayingFileInfo.getMediaType().equals("0") || 
	                			NowplayingFileInfo.getMediaType().equals("9")) {
	                		Log.d(TAG, "the media type don't need send prev/next cmd");
	                		return;
	                	}
	                	PlaybackControl.playNext();
	                	NowplayingFileInfo.setLoved(false);
	                break;
	                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	                	Log.d(TAG, "prev:OnClickListener");
	                	if (null == NowplayingFileInfo.getMediaType() || 
	                			NowplayingFileInfo.getMediaType().equals("7") ||  
	                			NowplayingFileInfo.getMediaType().equals("8") || 
	                			NowplayingFileInfo.getMediaType().equals("6") || 
	                			NowplayingFileInfo.getMediaType().equals("0") || 
	                			NowplayingFileInfo.getMediaType().equals("9")) {
	                		Log.d(TAG, "the media type don't need send prev/next cmd");
	                		return;
	                	}
	                	try {
	                		if (NowplayingFileInfo.isRadioPlaying()) {
	                			Log.i(TAG, "Radio is Playing");
	                			return;
	                		}
	                		
	                		if (isNextPrevLocked) {
	                			Log.w(TAG, "prev: NextPrevLocked");
	                			return;
		                	}
	                		isNextPrevLocked = true;
		                	// For example, a current time of 5 is more than 3, so the track
		                	// restarts: the local time and its timer are reset, the seeking flag
		                	// is set, and seek(0) is sent. At 3 or less, the previous track is
		                	// requested instead.
		                	if(NowplayingFileInfo.getCurrentTime() > 3) {
		                		NowplayingFileInfo.setCurrentTime(0);
		                		HttpServerService.resetCurTimeTimer();
		    			        NowplayingFileInfo.setSeeking(true);
		    			        PlaybackControl.seek(0);
		    			    } else {
		    			        PlaybackControl.playPrev();
		    			        NowplayingFileInfo.setLoved(false);
		    			    }
		                	// The Handler is bound to the thread running onReceive, and clearing
		                	// the flag 400 ms later lets the next previous press through.
		                	Handler handler = new Handler();
		        	        handler.postDelayed(new Runnable() {
		        	            
		        	            @Override
		        	            public void run() {
		        	            	isNextPrevLocked = false;
		        	            } 
		        	        }, 400);
		                	
	                	} catch (Exception e) {
	                		// If anything in the try block throws, a plain previous-track command
	                		// is sent instead.
	                		PlaybackControl.playPrev();
	                		NowplayingFileInfo.setLoved(false);
	                	}
	                    break;
	            }
	        }
    	} catch (Exception e) {
    		
    	} 
    }
}
