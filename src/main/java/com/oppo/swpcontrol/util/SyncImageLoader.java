/*
 * Loads Drawables from URLs on a new background thread per request and hands each result to an
 * OnImageLoadListener on the thread that built the loader. Decoded images are kept in a
 * soft-reference cache keyed by URL. lock() makes later requests block on a shared monitor until
 * unlock(); after that, only requests whose mt lies in the setLoadLimit range are loaded, until
 * restore() lets every request through again.
 */
package com.oppo.swpcontrol.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class SyncImageLoader {
	private static String TAG = "SyncImageLoader";

	private Object lock = new Object();

	private boolean mAllowLoad = true;

	/**
	 * True until lock(); while it is true, requests load whatever their mt is.
	 */
	private boolean firstLoad = true;

	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;

	/**
	 * Bound to the looper of the thread that constructs the loader, so every listener callback
	 * runs there.
	 */
	final Handler handler = new Handler();

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * An inverted range is ignored, so (10, 5) keeps the previous limits.
	 */
	public void setLoadLimit( int startLoadLimit, int stopLoadLimit ) {
		if ( startLoadLimit > stopLoadLimit ) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}
	/**
	 * 恢复图片加载
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}
	/**
	 * 锁定程序不加载图片
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		synchronized ( lock ) {
			mAllowLoad = true;
			// Wakes every request thread that is blocked in wait() below.
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer mt, final String mD, final String mImageUrl, final Long mId, final OnImageLoadListener listener) {
		new Thread( new Runnable() {
			public void run() {
				synchronized ( lock ) {
					if ( !mAllowLoad ) {
						try {
							lock.wait();
						} catch ( InterruptedException e ) {
							e.printStackTrace();
						}
					}
				}

				// With limits 3..8 after lock() and unlock(), mt 5 loads and mt 9 is dropped
				// without any callback.
				if ( mAllowLoad && firstLoad ) {
					loadImage( mImageUrl, mId, mt, mD, listener );
				} else if ( mAllowLoad && mt <= mStopLoadLimit  && mt>= mStartLoadLimit) {
					loadImage( mImageUrl, mId, mt, mD, listener );
				}

			}

		}).start();
	}

	private void loadImage(final String imageUrl, final Long id, final Integer mt, final String direction, final OnImageLoadListener mListener) {
		final SoftReference < Drawable > softReference;
		synchronized ( imageCache ) {
			softReference = imageCache.get( imageUrl );
		}
		if ( softReference != null ) {
			final Drawable d = softReference.get();
			if ( d != null ) {
				handler.post( new Runnable() {
					public void run() {
						// This is checked again when the post runs, so results that arrive after
						// lock() are discarded.
						if ( mAllowLoad ) {
							mListener.onImageLoad(mt, direction, d );
						}
					}
				});
				return;
			}
		}
		try {
			final Drawable d = loadImageFromUrl( imageUrl, id );
			// A null decode result is not cached, but it is still passed to onImageLoad.
			if ( d != null ) {
				synchronized ( imageCache ) {
					imageCache.put( imageUrl, new SoftReference<Drawable>( d ) );
				}
			}

			handler.post( new Runnable() {
				public void run() {
					if ( mAllowLoad ) {
						mListener.onImageLoad(mt, direction, d );
					}
				}
			} );

		} catch ( IOException e ) {
			// Errors reach the listener even while loading is locked.
			handler.post( new Runnable() {
				public void run() {
					mListener.onError(mt, direction );
				}
			} );
			e.printStackTrace();
		}
	}

	public static Drawable loadImageFromUrl(final String url, final Long id) throws IOException {
		URL imgUrl = new URL( url );
		InputStream is = ( InputStream ) imgUrl.getContent();
		try {
			return Drawable.createFromStream( is, "src" );
		} finally {
			is.close();
		}
	}

	public interface OnImageLoadListener {
		public void onImageLoad(Integer mt, String direction, Drawable d );
		public void onError(Integer mt, String direction );
	}

}
