/*
 * Plays audio through PlayerThread objects that run one at a time on a single-thread executor, and
 * reports events to listeners through a Handler on the constructing thread's looper or the main
 * looper. setDataSource checks and queues a path, then playNext either releases the current
 * PlayerThread, letting onReleaseCallBack build the next one, or builds it directly. initPlayer
 * submits the new thread, and openInput hands it the newest queued path. Playback controls forward
 * to the current PlayerThread, and release tears down the listeners, the player and the executor.
 */
package com.selvanix.audio;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.exceptions.InitPlayerThreadException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * (自定义)音频播放器
 */
public class MediaPlayer implements PlayerThread.OnReleaseCallBackListener
{
    public static final String TAG = "FFMediaPlayer";
    
    /**
     * This field and the two download fields below are read only in initPlayer, so changes to them
     * take effect with the next PlayerThread.
     */
    private int streamtype = AudioManager.STREAM_MUSIC; 
    private boolean autoDownload = false;
    /**
     * When true, neither playNext nor the release callback builds a new player.
     */
    private boolean forceStop;
    private String autoDownloadFilePath ;
    
    private ExecutorService mExecutorService ;
    
    /**
     * Paths waiting for a player. openInput takes only the last one and clears the rest; for
     * example, queuing A then B before a player opens plays B and drops A.
     */
    private ArrayList<String> pathQueue = new ArrayList<String>();
    private PlayerThread player ;
    private EventHandler eventHandler;
    
    private final Object mLocker = new Object();

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener;
    
    // 支持的格式列表
    private static final String[] SUPPORT_LIST = { ".mp3", ".wma", ".aac", ".m4a", ".amr", ".wav", ".flac", ".ogg", ".ape" };

    public MediaPlayer()
    {
        // One worker thread, so a newly submitted PlayerThread does not start running until the
        // previous one's run returns.
        mExecutorService = Executors.newSingleThreadExecutor() ;

        Looper looper;
        // Events go to this thread's looper when it has one, otherwise to the main looper, and
        // listeners run on that looper's thread.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            // without a looper no events can be delivered
            eventHandler = null;
        }

    }
    
    private synchronized void initPlayer() {
    	if(player != null) {	        
	        Log.d(TAG,"initPlayer, threadState:"+player.getPlayerState());	        
    	}    	
        player = new PlayerThread(streamtype, eventHandler,autoDownload,autoDownloadFilePath);        
		// Registering this object lets onReleaseCallBack build the following player.
		player.setReleaseCallBackListener(this);
        
        if( mExecutorService != null) {
        	synchronized (mLocker) {
        		// Once release has shut the executor down, the new player is released and dropped
        		// instead of submitted, which leaves player null.
        		if(mExecutorService.isShutdown()) {
        			player.mediaRelease();
        			Log.d(TAG,"exe shut down");
        			player.setReleaseCallBackListener(null);
        			player = null;
        			return;
        		}
        		
        		mExecutorService.submit(player);
			}
        	
        	// Runs after submit, so the path is handed to a thread that is already queued on the
        	// executor.
        	openInput();
        }else {
        	player.mediaRelease();
        	Log.d(TAG,"exe null");
        	player.setReleaseCallBackListener(null);
        	player = null;        	
        }

    }
    
    private boolean isDecoderSupport(File f) {
		boolean isSupported = false;
		// The name is lower-cased first, so matching ignores case; for example, Track.MP3 matches
		// .mp3.
		String fName = f.getName().toLowerCase();
		for (String extension : SUPPORT_LIST) {
			if (fName.endsWith(extension)) {
				isSupported = true;
				break;
			}
		}

		return isSupported;
	}

    private synchronized void openInput() {
    	// With no queued path, this reports error 100 with arg1 6 through the handler and leaves
    	// the new player without input.
    	if(pathQueue.isEmpty()) {
    		Message msg = eventHandler.obtainMessage(100, 6, 0);
            eventHandler.sendMessage(msg);
    		return;
    	}
    	
    	String path = pathQueue.get(pathQueue.size()-1);    	
    	pathQueue.clear();
    	
    	player.setInputPath(path);
    }

    private static class EventHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep the MediaPlayer alive. Messages that
         * arrive after it has been collected are ignored.
         */
        private final WeakReference<MediaPlayer> mMediaPlayer;

        public EventHandler(MediaPlayer mediaPlayer, Looper looper) {
            super(looper);
            mMediaPlayer = new WeakReference<MediaPlayer>(mediaPlayer);
        }

        @Override
        public void handleMessage(Message msg)
        {
            MediaPlayer ffmpeg = mMediaPlayer.get();
            
            if (ffmpeg == null) {
                return;
            }
            ArrayList<String> queue = ffmpeg.pathQueue;
            PlayerThread player = ffmpeg.player;
            
            switch (msg.what) {
            case 0:

                break;
            // Prepared event. If another path was queued in the meantime, the prepared player is
            // replaced through playNext instead of notifying the listener.
            case 1: 
            	if(queue.isEmpty()) {
            		if (ffmpeg.mOnPreparedListener != null) {
                		ffmpeg.mOnPreparedListener.onPrepared(ffmpeg);
                	}
            	} else {
            		ffmpeg.playNext();            		
            		Log.d(TAG, "prepared queue empty play next");         		
            	}            	
                break;
            case 2:
                if (ffmpeg.mOnCompletionListener != null) {
                    ffmpeg.mOnCompletionListener.onCompletion(ffmpeg);
                }
                break;
            case 3:
                if(ffmpeg.mOnBufferingUpdateListener != null) {
                    // arg1 carries the buffering value.
                    ffmpeg.mOnBufferingUpdateListener.onBufferingUpdate(ffmpeg, msg.arg1);
                }
                break;
            case 4:
                if(ffmpeg.mOnSeekCompleteListener!= null)
                    ffmpeg.mOnSeekCompleteListener.onSeekComplete(ffmpeg);
                break;
                
            case 6:
                if(ffmpeg.mOnAutoDownloadCompleteListener!= null) {
                    // The downloaded file's path arrives in the message bundle under "path".
                    String path = msg.getData().getString("path");
                    ffmpeg.mOnAutoDownloadCompleteListener.onAutoDownloadComplete(path);
                    }
                break;
                
            // Error event. arg1 and arg2 go to the error listener, and the completion listener is
            // also called only if that listener returns true.
            case 100:
                Log.w(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                boolean error_was_handled = false;
                if (ffmpeg.mOnErrorListener != null) {
                    error_was_handled = ffmpeg.mOnErrorListener.onError(ffmpeg, msg.arg1, msg.arg2);
                }
                if (ffmpeg.mOnCompletionListener != null && error_was_handled) {
                    ffmpeg.mOnCompletionListener.onCompletion(ffmpeg);
                }
                break;
            default:
                Log.d(TAG, "Unknown message type " + msg.what);
            }
        }
    }
    
    /**
     * 
     * @param streamtype the audio stream type as described in {@link AudioManager}, for example
     *   {@link AudioManager#STREAM_MUSIC}.
     */
    public void setAudioStreamType(int streamtype) {
        this.streamtype = streamtype;
    }

    protected void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }


    public void setAutoDownloadFilePath(String autoDownloadFilePath) {
        this.autoDownloadFilePath = autoDownloadFilePath;
    }
    
    /**
     * Like most controls below, this is a no-op when no PlayerThread exists.
     */
    public void forceStopDownloading() {
        if(player != null)
        player.forceStopDownloading();
    }
    
    public void setDataSource(String httpStream) throws IOException, IllegalArgumentException, SecurityException{
	    // An empty or null path is reported as error 100 with arg1 7 and is not queued.
	    if (TextUtils.isEmpty(httpStream)) {
	        Log.e(TAG,"setDataSource, path empty");      
	        Message msg = eventHandler.obtainMessage(100, 7, 0);
	        eventHandler.sendMessage(msg);
	        return;
	    }
	    
	    // Only paths starting with the file separator are treated as local files and checked; any
	    // other path is queued unchecked.
	    if (httpStream.startsWith(File.separator)) {
	        String fileName = null;
	        try {
	            // Decoded only for the file checks; for example, /music/My%20Song.mp3 is checked
	            // as /music/My Song.mp3. If decoding throws, only the %20 sequences are replaced.
	            fileName = URLDecoder.decode(httpStream, "UTF-8");
	        } catch (UnsupportedEncodingException e1) {
	            e1.printStackTrace();
	            fileName = httpStream.replaceAll("%20", " ");
	        } catch (IllegalArgumentException e2) {
	            e2.printStackTrace();
	            fileName = httpStream.replaceAll("%20", " ");
	        }
	        File f = new File(fileName);

	        // A missing file is reported with arg1 7, the same code as an empty path.
	        if (!f.exists()) {
	        	Log.e(TAG,"setDataSource, file not exists");    
                Message msg = eventHandler.obtainMessage(100, 7, 0);
                eventHandler.sendMessage(msg);
	        	return;
	        }

	        // A file whose extension is not in SUPPORT_LIST is reported with arg1 8.
	        if (!isDecoderSupport(f)) {
	        	Log.e(TAG,"setDataSource, file format not support");
                Message msg = eventHandler.obtainMessage(100, 8, 0);
                eventHandler.sendMessage(msg);
	        	return;
	        }        
	    } 
	    
	    synchronized (this) {
	        // The original, undecoded string is what gets queued and later given to the player.
	        pathQueue.add(httpStream);
	    }
	    playNext();
    }    
    
    protected void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public void start() throws InitPlayerThreadException
    {        
        // Unlike pause, start and stop throw when no player exists yet.
        if (player == null) {            
            throw new InitPlayerThreadException("start failed, player = null");
        }
        
        player.mediaPlay();
    }
    
    public void stop() throws InitPlayerThreadException
    {
        if (player == null) {
            throw new InitPlayerThreadException("stop failed, player = null");
        }
        
        player.mediaStop();
    }
    
    public void pause()
    {
        if(player != null){
            player.mediaPause();
        } else {
            Log.w(TAG, "pause failed, player = null");
        }
    }
    
    /**
     * With no player, the seek is silently skipped.
     */
    public synchronized void seekTo(long msec) throws InitPlayerThreadException
    {
        if(player != null){
            player.seekTo(msec);
        }
    }
    
    public long getCurrentPositionMS()
    {
        if(player != null)
            return player.getCurrentPosition();
        else
        {
            // A return of -1 here, in getCachePercent and in getDurationMS means there is no
            // player.
            return -1;
        }
    }
    
    public int getCachePercent()
    {
        if (player != null) {
            return player.getCachePercent();
        } else {
            return -1;
        }
    }

    public long getDurationMS()
    {
        try {
            // A null player makes this throw NullPointerException, which is caught so the method
            // returns -1.
            return player.getDuration();
        } catch (NullPointerException e) {
        }
        return -1;
    }

    public boolean isDownloadOver()
    {
        // The PlayerThread reports a finished download as the int 1; any other value counts as not
        // finished.
        if (player != null && player.isDownloadOver() == 1) {
            return true;
        }
        return false;
    }
    
    public boolean isPlaying()
    {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }
    
    private void readyInitPlayer() {
        // A new player is built only when none exists or the current one reports state 5;
        // otherwise nothing happens.
        if((player != null && player.getPlayerState() == 5) || (player == null)) {
            initPlayer();
        }
    }
    
    private synchronized void playNext()
    {
    	// A player whose state is not 5 is released first, and the next one is built from
    	// onReleaseCallBack. With no player, or a player in state 5, the next one is built here
    	// unless forceStop is set.
    	if(player != null && player.getPlayerState() != 5) {
    		Log.d(TAG, "player release");
    		player.mediaRelease();
    	} else {
    	    if(forceStop){
    	        return;
    	    }
    		readyInitPlayer();
    	}
    }

    @Override
    public synchronized void onReleaseCallBack()
    {
        Log.d(TAG,"onReleaseCallBack");
        // forceStop blocks the rebuild here as well as in playNext.
        if(forceStop){
            return;
        }
        readyInitPlayer();  
    }

    public synchronized void release()
    {
        Log.d(TAG,"ffMediaPlayer release");
    	
        // The listener fields are cleared so that events the handler still receives find no
        // prepared, completion, buffering, seek or error listener.
        eventHandler=null;
        mOnBufferingUpdateListener=null;
        mOnCompletionListener=null;
        mOnErrorListener=null;
        mOnPreparedListener=null;
        mOnSeekCompleteListener=null;
        
        if(player != null)
        	{
        	player.mediaRelease();
        	player.setReleaseCallBackListener(null);
        	}
        if(pathQueue!=null){
        	pathQueue.clear();
        }
        
        // After shutdownNow, any later initPlayer releases its new player instead of submitting
        // it.
        mExecutorService.shutdownNow();
    }

    public void setOnPreparedListener(OnPreparedListener listener)
    {
        mOnPreparedListener = listener;
    }
    public void setOnCompletionListener(OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }
    protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
    {
        mOnBufferingUpdateListener = listener;
    }
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        mOnSeekCompleteListener = listener;
    }
    public void setOnErrorListener(OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }
    protected void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener) {
        mOnAutoDownloadCompleteListener = listener;
    }
    
    public File getAutoDownloadTempFile()
    {
        // A File is returned only when a path was set, and its existence is not checked.
        if (autoDownloadFilePath != null) {
            return new File(autoDownloadFilePath);
        }
        return null;
    }
    
    public void reset()
    {
    	try {
    		// With no player, the resulting NullPointerException is caught and nothing happens.
    		player.mediaRelease();
    	} catch(NullPointerException e) {
    		
    	} 
    }
    
    public interface OnCompletionListener
    {
        /**
         * Called when the end of a media source has been reached during playback.
         * 
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPreparedListener
    {
        /**
         * Called when the media file is ready for playback.
         * 
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(MediaPlayer mp);
    }
    
    public interface OnBufferingUpdateListener
    {
        /**
         * Called to update status in buffering a media stream.
         * 
         * @param percent the buffering progress reported by the player
         */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
    
    public interface OnSeekCompleteListener 
    {
        /**
         * Called to indicate the completion of a seek operation.
         * 
         * @param mp the MediaPlayer that issued the seek operation
         */
        public void onSeekComplete(MediaPlayer mp);
    }
    
    public interface OnErrorListener
    {
        /**
         * Called to indicate an error.
         * 
         * @return True if the method handled the error, false if it didn't.
         *         Returning true causes the OnCompletionListener to be called.
         */
        boolean onError(MediaPlayer mp, int what, int extra);
    }
    
    public interface OnAutoDownloadCompleteListener {
        void onAutoDownloadComplete(String path);
    }   
    
    public void stopDownloading() {
        if(player != null)
            player.stopDownloading();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if(player != null)
            player.setVolume(leftVolume,rightVolume);
    }
}
