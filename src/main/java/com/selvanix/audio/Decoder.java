/*
 * Exposes a native audio decoder and player to subclasses and to classes in this package. Loading
 * the class loads two native libraries and initialises the native context before any instance
 * exists. Each instance holds three listener fields, which the private on* methods forward events
 * to when they are set. release closes the native player unless asked to keep it.
 */
package com.selvanix.audio;

import android.util.Log;

public class Decoder {

    static {    	
    	// Both libraries must be loaded before the native initNativeContext can be called. If
    	// either load fails, the class cannot initialise.
    	System.loadLibrary("audiokernelplus");
    	System.loadLibrary("mediaapiplus");    	
        initNativeContext();
    }

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected Decoder() {
    }

    private OnAudioBufferingUpdateListener mOnAudioBufferingUpdateListener;
    private OnNativeCrashedListener mOnNativeCrashedListener;
    private OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener;

    /**
     * Static, so one value is shared by every decoder in the process.
     */
    protected static String sAutoCachePath = null;


    protected native int getAudioFormat();
    
    protected native int getSamplerate();
    
    protected native int getChannel();
    
    protected native int initAudioPlayer();
    
    private native void closeAudioPlayer();
    
    protected native int openInput(String inputString, String autoDownloadFile, boolean isDownload);
    
    protected native int isDownloadOver();
    
    protected native void seekTo(long val);
    
    protected native double getCurrentPosition();

    protected native void forceStopDownloading();
    
    protected native void stopDownloading();
    
    protected native void stopImmediately();
    
    protected native int getAudioBuf(byte[] buf, int size);
    
    protected native int getCachePercent();

    protected native boolean isInited();

    protected native long getDuration();

    /**
     * Static natives like this one need no instance, so they do not depend on an open player.
     */
    protected static native double processSampleData(byte[] value, int len);
    
    protected static native byte[] getTagAPIC(String strSourceApic);
    
    protected static native byte[] getTagInfo(String strSourceLrc);
    
    protected static native String getABI();
    
    private native static void initNativeContext();
    
    protected static native void startEqualizerByEqName(String eqName);
    
    protected static native void doFFT(int N, double x[], int x_offset, double y[], int y_offset, double RealOut[], int RealOut_offset, double ImagOut[], int ImagOut_offset);
	
	protected static native void initEqualizerConfig(byte[] buffer, String eqConfigName);
	
	protected static native void getEqBandValuesByName(String eqName,float[] valueBuff,int length);
	
	protected static native String getEqBandValuesByIndex(int index);

	protected static native void setBandValues(String key, float[] array, int length, String eqConfigName);
	
	protected static native int getEqSize();

	protected static native int mixAudio(String instrumentalPath,String vocalPath);
	
    protected static native void setAutoDownloadCachePath(String sAutoCachePath);
    
    /**
     * Logs the signal number, then forwards it; with no listener set, the event is only logged.
     */
    private void onNativeCrashed(int signo) {
    	Log.d("NativeDecoder" , "crashed signal:"+signo);
        if (mOnNativeCrashedListener != null)
            mOnNativeCrashedListener.onNativeCrashed(signo);
    }
    
    /**
     * Dropped silently when no listener is set.
     */
    private void onAudioBufferingUpdate(int position) {
        if (mOnAudioBufferingUpdateListener != null)
            mOnAudioBufferingUpdateListener.onAudioBufferingUpdate(position);
    }
    
    private void onAutoDownloadComplete(String path) {
        if (mOnAutoDownloadCompleteListener != null)
            mOnAutoDownloadCompleteListener.onAutoDownloadComplete(path);
    }

    /**
     * Same as release(false), so the native player is closed.
     */
    protected void release() {
        release(false);
    }

    /**
     * With keepPlayer true, the native player stays open and only the crash and buffering
     * listeners are detached. The auto-download listener stays set in either case.
     */
    protected void release(boolean keepPlayer) {
        
        if(!keepPlayer) {
            closeAudioPlayer();
        }
        mOnNativeCrashedListener = null;
        mOnAudioBufferingUpdateListener = null;
    }

    protected void setOnAudioBufferingUpdateListener(
            OnAudioBufferingUpdateListener mOnAudioBufferingUpdateListener) {
        this.mOnAudioBufferingUpdateListener = mOnAudioBufferingUpdateListener;
    }
    
    protected void setOnNativeCrashedListener(OnNativeCrashedListener mOnNativeCrashedListener) {
        this.mOnNativeCrashedListener = mOnNativeCrashedListener;
    }

    protected void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener) {
        this.mOnAutoDownloadCompleteListener = mOnAutoDownloadCompleteListener;
    }
    
    /**
     * The listener interfaces are protected, so only subclasses and classes in this package can
     * implement them.
     */
    protected interface OnAudioBufferingUpdateListener {
        void onAudioBufferingUpdate(int position);
    }
    
    protected interface OnAutoDownloadCompleteListener {
        void onAutoDownloadComplete(String path);
    }

    protected interface OnNativeCrashedListener {
        void onNativeCrashed(int signo);
    }

}
