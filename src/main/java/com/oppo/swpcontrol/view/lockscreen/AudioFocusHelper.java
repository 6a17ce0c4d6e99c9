/*
 * Connects the system AudioManager to a MusicFocusable, so that changes in audio focus on the
 * music stream reach that callback. The helper is itself the focus listener and passes this to
 * both requestAudioFocus and abandonFocus, so focus must be released through the same instance
 * that requested it.
 */
package com.oppo.swpcontrol.view.lockscreen;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	
	private final static String TAG = AudioFocusHelper.class.getSimpleName();

	AudioManager audioManager;

	MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	public boolean requestAudioFocus() {
		Log.d(TAG, "requestAudioFocus");
		int result = audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// Asks for lasting focus on the music stream and returns true only when the result is
		// granted; any other result code gives false.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == 
			audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (mFocusable == null) return;
		
		Log.d(TAG, "the onAudioFocusChange focuschange is " + focusChange);
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			mFocusable.onLostAudioFocus(true);
			break;
		// Any other code, including transient losses and transient gains, is reported as a loss
		// with false.
		default:
			mFocusable.onLostAudioFocus(false);
			break;
		}
	}
}
