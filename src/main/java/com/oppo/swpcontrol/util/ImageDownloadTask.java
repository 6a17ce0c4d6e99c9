/*
 * Downloads images from URLs and passes them to an OnImageLoadListener on the thread that built
 * the task. doInBackground calls the public loadImage, which may block on a static lock while
 * loading is paused by lock() and then filters by position. The private loadImage serves a
 * soft-referenced drawable cached by URL, or downloads one with loadImageFromUrl, and posts the
 * result or an error through the handler. The static flags and limits are shared by all instances.
 */
package com.oppo.swpcontrol.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import org.cybergarage.upnp.Device;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	private String TAG = "ImageDownloadTask";

	private IIconDownloadListener mIconDownloadListener;

	private ImageView bmImage;
	private Device mDevice;

	/**
	 * Monitor shared by every instance; loadImage waits on it while loading is paused, and
	 * unlock() wakes all waiters.
	 */
	private static Object lock = new Object();

	private static boolean mAllowLoad = true;
	private static boolean firstLoad = true;
	/**
	 * Inclusive position range applied once firstLoad is cleared; both start at 0, so only
	 * position 0 passes until setLoadLimit is called.
	 */
	private static int mStartLoadLimit = 0;
	private static int mStopLoadLimit = 0;

	private String url = null;
	private String direction = null;
	private int position = 0;
	private Long id = 0L;
	private int viewId = 0;
	private int picWidth = 0;
	private int picHigh = 0;
	private float outerRadiusRat = 0;

	/**
	 * Bound to the Looper of the thread that constructs the task, so listener callbacks run there
	 * and not on the background thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Cache keyed by URL and held per instance; an entry whose drawable was reclaimed falls
	 * through to a fresh download.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private OnImageLoadListener listener;

	public ImageDownloadTask() {
		super();

		bmImage = null;
		mDevice = null;
	}

	public ImageDownloadTask(Device mDevice) {
		super();

		this.mDevice = mDevice;
		bmImage = null;
	}

	public void setListener(IIconDownloadListener listener) {
		mIconDownloadListener = listener;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}

	/**
	 * A reversed range is ignored and the old limits stay; for example, setLoadLimit(5, 10) lets
	 * position 7 load and skips 12.
	 */
	public static void setLoadLimit(int begin, int end) {
		if (begin > end) {
			return;
		}

		mStartLoadLimit = begin;
		mStopLoadLimit = end;
	}

	public static void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * Pauses loading so later calls block in loadImage; because firstLoad is also cleared, after
	 * unlock() only positions within the load limits load.
	 */
	public static void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public static void unlock() {
		synchronized (lock) {
			mAllowLoad = true;
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer position, final String direction,
			final String url, final Long id,
			final OnImageLoadListener listener) {
		Log.i("", "public loadImage");
		// Waits at most once; after a notify or an interrupt it goes on and rechecks mAllowLoad
		// below, skipping the load if loading is still paused.
		synchronized (lock) {
			if (!mAllowLoad) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// While firstLoad is set, every position loads whatever the range, once.
		if (mAllowLoad && firstLoad) {
			loadImage(url, id, position, direction, listener);
		} else if (mAllowLoad) {
			if ((position <= mStopLoadLimit) && (position >= mStartLoadLimit)) {
				loadImage(url, id, position, direction, listener);
			}
		}

	}

	private void loadImage(final String url, final Long id,
			final Integer position, final String direction,
			final OnImageLoadListener listener) {
		Log.i("", "private loadImage");
		if (imageCache.containsKey(url)) {
			SoftReference<Drawable> softReference = imageCache.get(url);
			final Drawable d = softReference.get();
			if (d != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result if loading was paused after the post.
						if (mAllowLoad) {
							listener.onImageLoad(position, direction, d);
						}
					}
				});
				return;
			}
		}

		try {
			final Drawable d = loadImageFromUrl(url, id);
			// A null decode result is not cached, but the listener is still called with null.
			if (d != null) {
				imageCache.put(url, new SoftReference<Drawable>(d));
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad) {
						listener.onImageLoad(position, direction, d);
					}

				}
			});

		} catch (IOException e) {
			// A malformed URL or a failed read lands here; onError is posted without checking
			// mAllowLoad.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(position, direction);
				}
			});
			e.printStackTrace();
		}
	}

	public static Drawable loadImageFromUrl(String url, Long id)
			throws IOException {
		Log.i("", "loadImageFromUrl");
		URL imageUrl = new URL(url);
		InputStream stream = (InputStream) imageUrl.getContent();
		try {
			return Drawable.createFromStream(stream, "src");
		} finally {
			// Runs whether decoding succeeds or throws.
			stream.close();
		}
	}

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, String direction, Drawable drawable);

		public void onError(Integer t, String direction);
	}

	// Use AsyncTask
	public ImageDownloadTask(Integer position, String direction, Long id,
			int picWidth, int picHigh, float outerRadiusRat,
			OnImageLoadListener listener) {
		super();
		Log.i("", "ImageDownloadTask init");
		this.position = position.intValue();
		this.id = id;
		this.direction = direction;
		this.picWidth = picWidth;
		this.picHigh = picHigh;
		this.outerRadiusRat = outerRadiusRat;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Log.i("download asynctask ", "doinbackground");
		// Only the first parameter is used as the URL; the image reaches the caller through the
		// listener, not through the return value.
		url = params[0];
		Log.i(TAG, "position = " + position);
		loadImage(position, direction, url, id, listener);

		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (bmImage != null && result != null) {
			bmImage.setImageBitmap(result);
		}
		Log.i("download asynctask ", "onPostExecute");
		if (mIconDownloadListener != null) {
			mIconDownloadListener.onIconDownloaded(result);
		}
	}

	public interface IIconDownloadListener {
		public void onIconDownloaded(Bitmap result);
	}
}
