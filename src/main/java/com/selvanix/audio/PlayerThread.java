/*
 * Runs one audio playback session on its own thread: the loop in run polls playerState (NONE,
 * INIT, PLAY, CLOSE, EXIT), opens a native Decoder and an AudioTrack, then copies decoded PCM into
 * the track until the stream ends or the session is closed. Other threads steer it mainly through
 * atomic fields. setInputPath moves NONE to INIT, mediaPlay, mediaPause and mediaStop record the
 * wanted track state for the loop to apply, and mediaRelease asks the loop to close. Events go
 * back as Message objects on eventHandler. When the loop ends it removes queued messages, sets
 * STATE_EXIT and calls the release callback.
 */
package com.selvanix.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.exceptions.InitPlayerThreadException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerThread implements Runnable, Decoder.OnAudioBufferingUpdateListener,
        Decoder.OnAutoDownloadCompleteListener, Decoder.OnNativeCrashedListener {

    private static final String TAG = "PlayerThread";

    // Error Code
    public static final int MEDIA_ERROR_UNKNOW = 1;
    /**
     * Sent in arg1 of a MEDIA_ERROR message: initialDecoder sends 2, openInput sends 3 and 4, and
     * readBuffer sends 1.
     */
    public static final int MEDIA_ERROR_NATIVE_INIT_FAILED = 2;
    public static final int MEDIA_ERROR_NATIVE_OPENINPUT_FAILED = 3;
    public static final int MEDIA_ERROR_AUDIOTRACK_INIT_FAILED = 4;
    public static final int MEDIA_ERROR_NATIVE_CRASHED = 5;
    public static final int MEDIA_ERROR_PATH_QUEUE_EMPTY = 6;
    public static final int MEDIA_ERROR_FILE_NOT_EXISTS = 7;
    public static final int MEDIA_ERROR_FORMAT_NOT_SUPPORT = 8;

    /**
     * Called on the player thread at the end of run, after STATE_EXIT is set and queued messages
     * are removed; the reference is dropped after the call.
     */
    protected interface OnReleaseCallBackListener {
        public void onReleaseCallBack();
    }

    // Event Code
    protected static final int MEDIA_NOP = 0;
    /**
     * Used as Message.what on eventHandler; MEDIA_BUFFERING_UPDATE carries a percentage in arg1.
     */
    protected static final int MEDIA_PREPARED = 1;
    protected static final int MEDIA_PLAYBACK_COMPLETE = 2;
    protected static final int MEDIA_BUFFERING_UPDATE = 3;
    protected static final int MEDIA_SEEK_COMPLETE = 4;
    protected static final int MEDIA_SET_VIDEO_SIZE = 5;
    protected static final int MEDIA_AUTO_DOWNLOAD_COMPLETE = 6;
    protected static final int MEDIA_TIMED_TEXT = 99;
    protected static final int MEDIA_ERROR = 100;
    protected static final int MEDIA_INFO = 200;

    // Player State Code
    protected static final int STATE_NONE = 0;
    /**
     * NONE waits for a path, INIT opens decoder and track, PLAY streams, CLOSE releases native
     * resources and ends the loop, and EXIT ends the loop without releasing anything.
     */
    protected static final int STATE_INIT = 2;
    protected static final int STATE_PLAY = 3;
    protected static final int STATE_CLOSE = 4;
    protected static final int STATE_EXIT = 5;

    // AudioTrack State Code
    protected static final int AUDIOTRACK_PLAY = 161;
    /**
     * The wanted track state, set by mediaPlay, mediaPause and mediaStop and applied by the player
     * thread in openInput and readBuffer.
     */
    protected static final int AUDIOTRACK_PAUSE = 162;
    protected static final int AUDIOTRACK_STOP = 163;

    private static final int RETRY_TIME = 5;

    private boolean autoDownload = false;
    private AtomicInteger retryTime = new AtomicInteger(RETRY_TIME);
    private AtomicInteger playerState = new AtomicInteger(STATE_NONE);
    /**
     * True while the loop in run is active; mediaRelease reads it to tell a running loop from one
     * that has not started or has ended.
     */
    private AtomicBoolean threadFlag = new AtomicBoolean(false);
    private AtomicInteger audioTrackState = new AtomicInteger(AUDIOTRACK_STOP);
    /**
     * Set when a session reaches STATE_PLAY and cleared in initialDecoder and on close;
     * mediaRelease uses it to tell an opened session from one that is still closing.
     */
    private AtomicBoolean isInitialed = new AtomicBoolean(false);
    /**
     * Start time of run, used once to log the delay to the first buffer write and then set to -1
     * so that log appears only once.
     */
    private long startPlayMillis;
    /**
     * Creation time, used as a log-tag prefix to tell instances apart.
     */
    private long THREAD_ID = System.currentTimeMillis();

    private String path;
    private Decoder mDecoder;
    private AudioTrack mAudioTrack;
    private int streamType;
    private Handler eventHandler;
    private OnReleaseCallBackListener mReleaseCallBackListener;

    private int samplerate;
    private int channel;
    private int audioformat;

    /**
     * Static, so one 524288-byte array belongs to the class rather than to each instance;
     * readBuffer asks the decoder for up to twice the track's minimum buffer size into it.
     */
    private static byte[] buffer = new byte[1024 * 512];

    /**
     * Set in openInput from AudioTrack.getMinBufferSize; mAudioBufSize is six times this and sizes
     * the track.
     */
    private int mAudioMinBufSize;
    private int mAudioBufSize;

    /**
     * Creates an idle player; run waits in STATE_NONE until setInputPath supplies a path.
     */
    protected PlayerThread(int streamType, Handler eventHandler) {
        this(streamType, eventHandler, false, null);
    }

    /**
     * Sets the path at once, so the state is already INIT and the loop opens the input on its
     * first pass.
     */
    protected PlayerThread(String path, int streamType, Handler eventHandler, boolean autoDownload) {
        this(streamType, eventHandler, autoDownload, null);
        setInputPath(path);
    }

    protected PlayerThread(
            int streamType,
            Handler eventHandler,
            boolean autoDownload,
            String downloadPath) {
        this.eventHandler = eventHandler;
        this.streamType = streamType;
        this.autoDownload = autoDownload;
        // The two shorter constructors pass null here.
        Decoder.setAutoDownloadCachePath(downloadPath);
        playerState.set(STATE_NONE);
    }

    /**
     * Returns -1 outside STATE_PLAY; otherwise the decoder value times 1000, so 12.5 becomes
     * 12500.
     */
    protected long getCurrentPosition() {
        if (getPlayerState() != STATE_PLAY || mDecoder == null) {
            return -1;
        }
        return (long) (mDecoder.getCurrentPosition() * 1000.0);
    }

    /**
     * Integer division, so a decoder value of 215499 gives 215; -1 outside STATE_PLAY.
     */
    protected long getDuration() {
        if (getPlayerState() != STATE_PLAY || mDecoder == null) {
            return -1;
        }
        return mDecoder.getDuration() / 1000;
    }

    protected int getPlayerState() {
        return playerState.get();
    }

    protected void forceStopDownloading() {
        if (mDecoder != null) {
            mDecoder.forceStopDownloading();
        }
    }

    /**
     * A null or empty path is ignored and changes no state. Other non-http paths are URL-decoded
     * as UTF-8, so "My%20Song.mp3" becomes "My Song.mp3"; if decoding throws
     * IllegalArgumentException, only "%20" is replaced with a space.
     */
    protected void setInputPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Also matches "https"; such paths are stored unchanged.
            if (path.startsWith("http")) {
                this.path = path;
            } else {
                this.path = URLDecoder.decode(path, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            this.path = path.replaceAll("%20", " ");
        }

        // A fresh player moves from NONE to INIT. A player already in INIT or PLAY is sent to
        // CLOSE instead, which ends the loop rather than switching input; CLOSE and EXIT are left
        // as they are.
        if (!playerState.compareAndSet(STATE_NONE, STATE_INIT)) {
            int state = playerState.get();
            if (state == STATE_CLOSE || state == STATE_EXIT) {
                Log.d(THREAD_ID + TAG, "wait PlayerThread exit, current state:" + state);
            } else {
                playerState.set(STATE_CLOSE);
            }
        }
        Log.d(THREAD_ID + TAG, "" + playerState.get());
    }

    /**
     * Records the request only; the player thread starts the track in openInput or on its next
     * readBuffer pass.
     */
    protected void mediaPlay() {
        audioTrackState.set(AUDIOTRACK_PLAY);
    }

    /**
     * compareAndSet ignores a pause unless play was requested, so pausing a stopped player leaves
     * it stopped.
     */
    protected void mediaPause() {
        audioTrackState.compareAndSet(AUDIOTRACK_PLAY, AUDIOTRACK_PAUSE);
    }

    protected void mediaStop() {
        audioTrackState.set(AUDIOTRACK_STOP);
    }

    protected void mediaRelease() {
        if (mDecoder != null) {
            mDecoder.stopImmediately();
        }

        Log.d(THREAD_ID + TAG,
                this + "  threadFlag:" + threadFlag.get() + "  playerState:" + playerState.get());

        // The loop has not started (or has ended): EXIT makes a later run leave its loop on the
        // first pass without opening anything.
        if (!threadFlag.get()) {
            playerState.set(STATE_EXIT);
        } else if (!isInitialed.get() && playerState.get() != STATE_PLAY
                && playerState.get() != STATE_INIT) {
            // The loop runs, the session has not opened and the state is not INIT or PLAY: from
            // NONE it can exit directly, while a CLOSE already under way is left to finish.
            if (playerState.get() == STATE_NONE) {
                playerState.set(STATE_EXIT);
            } else {
                Log.d(THREAD_ID + TAG, "wait until close finish, current state:" + playerState.get());
            }
        } else {
            // INIT, PLAY or an opened session goes to CLOSE, so the loop releases the decoder and
            // track.
            playerState.set(STATE_CLOSE);
            Log.d(THREAD_ID + TAG, "set close：" + threadFlag.get());
        }
    }

    protected void setReleaseCallBackListener(OnReleaseCallBackListener mReleaseCallBackListener) {
        this.mReleaseCallBackListener = mReleaseCallBackListener;
    }

    /**
     * Returns 0 outside STATE_PLAY; getCachePercent below returns -1 in that case.
     */
    protected int isDownloadOver() {
        if (getPlayerState() != STATE_PLAY || mDecoder == null) {
            return 0;
        }
        return mDecoder.isDownloadOver();
    }

    protected void stopDownloading() {
        if (getPlayerState() != STATE_PLAY || mDecoder == null) {
            return;
        }
        mDecoder.stopDownloading();
    }

    protected int getCachePercent() {
        if (getPlayerState() != STATE_PLAY || mDecoder == null) {
            return -1;
        }
        return mDecoder.getCachePercent();
    }

    /**
     * True only when the track reports PLAYSTATE_PLAYING and the session is in STATE_PLAY, so a
     * paused or stopped track gives false.
     */
    protected boolean isPlaying() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
                && getPlayerState() == STATE_PLAY) {
            return true;
        }
        return false;
    }

    /**
     * Throws outside STATE_PLAY. pos is multiplied by 1000 for the decoder, so seekTo(3000) passes
     * 3000000, and MEDIA_SEEK_COMPLETE is sent as soon as that call returns.
     */
    protected void seekTo(long pos) throws InitPlayerThreadException {
        if (getPlayerState() != STATE_PLAY || mDecoder == null) {
            throw new InitPlayerThreadException("InitPlayerThreadException");
        }
        mDecoder.seekTo(pos * 1000);
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(MEDIA_SEEK_COMPLETE);
        }
    }

    /**
     * Has no effect until openInput has built an initialised track.
     */
    protected void setVolume(float leftVolume, float rightVolume) {
        if (mAudioTrack != null
                && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void run() {
        // Set before the loop so mediaRelease can see the loop is running.
        threadFlag.set(true);
        startPlayMillis = System.currentTimeMillis();
        while (threadFlag.get()) {
            // Polls every 10 ms until setInputPath moves the state on.
            if (playerState.get() == STATE_NONE) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (playerState.get() == STATE_INIT) {
                Log.d(THREAD_ID + TAG, "STATE_INIT");
                // On init failure the loop releases what was opened and ends. The release callback is
                // cleared, so it is not invoked for this instance.
                if (!initPlayer()) {
                    Log.d(THREAD_ID + TAG, "STATE_INIT open error");
                    closePlayer();
                    threadFlag.set(false);
                    mReleaseCallBackListener = null;
                    continue;
                }
                Log.d(THREAD_ID + TAG, "STATE_INIT enter1");
                // Fails if another thread changed the state during init, for example mediaRelease
                // or a second setInputPath setting CLOSE; the session then goes to CLOSE so the
                // opened resources are released.
                if (playerState.compareAndSet(STATE_INIT, STATE_PLAY)) {
                    Log.d(THREAD_ID + TAG, "STATE_INIT enter2, change state to STATE_PLAY");
                    isInitialed.set(true);
                    continue;
                }
                Log.d(THREAD_ID + TAG, "STATE_INIT enter3");
                playerState.set(STATE_CLOSE);
            } else if (playerState.get() == STATE_PLAY) {
                // readBuffer returns false at end of stream or when handler, path or decoder is
                // missing; playback then closes.
                if (!readBuffer()) {
                    playerState.set(STATE_CLOSE);
                }
            } else {
                // Only CLOSE releases resources; EXIT, or any other value, just ends the loop.
                if (playerState.get() == STATE_CLOSE) {
                    Log.d(THREAD_ID + TAG, "STATE_CLOSE");
                    closePlayer();
                    isInitialed.set(false);
                }
                threadFlag.set(false);
            }
        }
        Log.d(THREAD_ID + TAG, "exit");
        // Drops queued buffering, download, completion and seek events of this session, then
        // clears the handler so later decoder callbacks send nothing.
        if (eventHandler != null) {
            eventHandler.removeMessages(MEDIA_BUFFERING_UPDATE);
            eventHandler.removeMessages(MEDIA_AUTO_DOWNLOAD_COMPLETE);
            eventHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
            eventHandler.removeMessages(MEDIA_SEEK_COMPLETE);
            eventHandler = null;
        }

        playerState.set(STATE_EXIT);
        if (mReleaseCallBackListener != null) {
            Log.d(THREAD_ID + TAG, "release callback");
            mReleaseCallBackListener.onReleaseCallBack();
            mReleaseCallBackListener = null;
        }
    }

    /**
     * Needs both a handler and a path. A decoder init failure is only reported, so success is
     * decided by openInput.
     */
    private boolean initPlayer() {
        if (eventHandler == null || path == null) {
            Log.e(THREAD_ID + TAG, "param is null");
            return false;
        }

        initialDecoder();
        return openInput();
    }

    private void initialDecoder() {
        isInitialed.set(false);
        mDecoder = new Decoder();
        mDecoder.setOnAudioBufferingUpdateListener(this);
        mDecoder.setOnNativeCrashedListener(this);
        mDecoder.setOnAutoDownloadCompleteListener(this);

        if (mDecoder.initAudioPlayer() < 0) {
            if (eventHandler != null) {
                Log.d(THREAD_ID + TAG, "initialDecoder");
                Message msg = eventHandler.obtainMessage(MEDIA_ERROR, MEDIA_ERROR_NATIVE_INIT_FAILED, 0);
                eventHandler.sendMessage(msg);
            }
        }
        // Clears any play or pause request made before init; openInput applies the state as it
        // stands after this.
        audioTrackState.set(AUDIOTRACK_STOP);
    }

    private boolean openInput() {
        if (mDecoder.openInput(path, null, autoDownload) < 0) {
            Log.d(THREAD_ID + TAG, "open input failed");
            if (eventHandler != null) {
                Log.d(THREAD_ID + TAG, "open input, send failed massage");
                Message msg = eventHandler.obtainMessage(MEDIA_ERROR, MEDIA_ERROR_NATIVE_OPENINPUT_FAILED, 0);
                eventHandler.sendMessage(msg);
            }
            return false;
        }
        samplerate = mDecoder.getSamplerate();
        channel = mDecoder.getChannel();
        audioformat = mDecoder.getAudioFormat();

        try {
            // Any channel count other than 1 is played as stereo.
            int channelConfig = channel == 1 ? AudioFormat.CHANNEL_OUT_MONO
                    : AudioFormat.CHANNEL_OUT_STEREO;
            // decoder reports 16 or 8 bits per sample; anything else is played as 16 bit
            int internalAudioFormat = audioformat == 16 ?
                    AudioFormat.ENCODING_PCM_16BIT : audioformat == 8 ?
                    AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

            mAudioMinBufSize = AudioTrack.getMinBufferSize(samplerate,
                    channelConfig,
                    internalAudioFormat);
            // For example, a minimum of 3528 bytes gives a 21168-byte track buffer.
            mAudioBufSize = mAudioMinBufSize * 6;

            Log.d("AudioPlayer", "mAudioMinBufSize = " + mAudioMinBufSize);

            // AudioTrack
            mAudioTrack = new AudioTrack(streamType, samplerate, channelConfig,
                    internalAudioFormat, mAudioBufSize, AudioTrack.MODE_STREAM);

            // Applies a play, pause or stop request made since initialDecoder reset the state to
            // STOP.
            switch (audioTrackState.get()) {
                case AUDIOTRACK_PLAY:
                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.play();
                    }
                    break;
                case AUDIOTRACK_PAUSE:
                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.pause();
                    }
                    break;
                case AUDIOTRACK_STOP:
                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.stop();
                    }
                    break;
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Failure is reported as MEDIA_ERROR_AUDIOTRACK_INIT_FAILED and makes init fail, so
            // run closes the session.
            Log.e(THREAD_ID + TAG, "AudioTrack initial failed ");
            if (eventHandler != null) {
                Log.d(THREAD_ID + TAG, "openInput12");
                Message msg = eventHandler.obtainMessage(MEDIA_ERROR,
                        MEDIA_ERROR_AUDIOTRACK_INIT_FAILED,
                        0);
                eventHandler.sendMessage(msg);
            }
            e.printStackTrace();
            return false;
        }

        // Sent only after both the decoder input and the track are ready.
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(MEDIA_PREPARED);
        }
        return true;
    }

    /**
     * One pass of the PLAY loop. With play requested it calls play on the track, reads one chunk
     * and writes it; otherwise it applies pause or stop and sleeps 50 ms so the loop does not
     * spin. With no track it returns true and does nothing.
     */
    private boolean readBuffer() {
        if (eventHandler == null || path == null) {
            Log.d(THREAD_ID + TAG, "param is null");
            return false;
        }

        if (mAudioTrack != null) {
            if (audioTrackState.get() == AUDIOTRACK_PLAY) {
                if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    mAudioTrack.play();
                }
                if (mDecoder == null) {
                    if (eventHandler != null) {
                        Log.d(THREAD_ID + TAG, "readBuffer");
                        Message msg = eventHandler.obtainMessage(MEDIA_ERROR, MEDIA_ERROR_UNKNOW, 0);
                        eventHandler.sendMessage(msg);
                    }
                    return false;
                }

                // Asks for up to twice the minimum buffer. A read of zero bytes or fewer counts
                // as end of stream. For example, with a minimum of 4096 bytes, 8192 are requested
                // and a result of 0 or less stops playback.
                int bufSize = mDecoder.getAudioBuf(buffer, mAudioMinBufSize * 2);
                if (bufSize <= 0) {
                    Log.d(THREAD_ID + TAG, "buf end, get last bufSize is " + bufSize);
                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.stop();
                    }
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(MEDIA_PLAYBACK_COMPLETE);
                    }
                    return false;
                }
                // Logs, once per run, the time from the start of run to the first audio write.
                if (startPlayMillis != -1) {
                    Log.d(TAG, String.format("playdelay:%d", System.currentTimeMillis() - startPlayMillis));
                    startPlayMillis = -1;
                }
                // In MODE_STREAM this call blocks until the track has taken the bytes, which paces
                // the loop to playback speed.
                mAudioTrack.write(buffer, 0, bufSize);
            } else {
                if (audioTrackState.get() == AUDIOTRACK_PAUSE) {
                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.pause();
                    }
                } else if (audioTrackState.get() == AUDIOTRACK_STOP) {
                    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        mAudioTrack.stop();
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Called from run on CLOSE and after a failed init; releases the track before the decoder.
     */
    private void closePlayer() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        if (mDecoder != null) {
            mDecoder.release();
        }
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {
        // The percentage travels in arg1.
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage(MEDIA_BUFFERING_UPDATE, percent, 0);
            eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void onNativeCrashed(int errorCode) {
        // Only moves the state to CLOSE; the loop releases resources on its next pass.
        Log.d(THREAD_ID + TAG, "onNativeCrashed");
        playerState.set(STATE_CLOSE);
    }

    @Override
    public void onAutoDownloadComplete(String fileName) {
        // The downloaded file name is put in the message's Bundle under the key "path".
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage(MEDIA_AUTO_DOWNLOAD_COMPLETE, 0, 0);
            Bundle data = new Bundle();
            data.putString("path", fileName);
            msg.setData(data);
            eventHandler.sendMessage(msg);
        }
    }

}
