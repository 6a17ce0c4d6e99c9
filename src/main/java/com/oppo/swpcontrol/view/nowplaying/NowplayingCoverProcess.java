package com.oppo.swpcontrol.view.nowplaying;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Cover helpers of the now-playing screens: decodes a cover (file path or http URL) at a bounded
 * size, scales the stored cover and makes the blurred background from it.
 */
public class NowplayingCoverProcess {
	private static final String TAG = "NowplayingCoverProcess";
	/** Longest side a decoded or stored cover keeps. */
	private static final int MAX_COVER_SIDE = 640;
	/** Side the background is shrunk to before blurring. */
	private static final int BLUR_SIDE = 120;
	private static final int BLUR_RADIUS = 6;
	private static final int BLUR_PASSES = 3;

	/** Power-of-two sample size that brings the bounds in options down to MAX_COVER_SIDE. */
	public static int computeSampleSize(BitmapFactory.Options options) {
		int w = options.outWidth;
		int h = options.outHeight;
		int sample = 1;
		while (w > 0 && h > 0 && Math.max(w, h) / sample > MAX_COVER_SIDE) {
			sample *= 2;
		}
		return sample;
	}

	/** Decodes a cover from a local path or an http(s) URL; null when it can't be read. */
	public static Bitmap decodeFile(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			byte[] data = null;
			if (path.startsWith("http://") || path.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = null;
				try {
					in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					data = out.toByteArray();
				} finally {
					if (in != null) {
						in.close();
					}
					conn.disconnect();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (data != null) {
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} else {
				BitmapFactory.decodeFile(path, options);
			}
			options.inSampleSize = computeSampleSize(options);
			options.inJustDecodeBounds = false;
			if (data != null) {
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			Log.w(TAG, "decodeFile " + path + ": " + e);
			return null;
		}
	}

	/** The cover bounded to MAX_COVER_SIDE (the same bitmap when it is small enough). */
	public static Bitmap getScaledBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		if (max <= MAX_COVER_SIDE) {
			return bitmap;
		}
		float scale = (float) MAX_COVER_SIDE / max;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
	}

	/** A blurred copy of the bitmap (repeated box blur on a shrunk copy); null for null. */
	public static Bitmap BoxBlurFilter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = Math.min(1f, (float) BLUR_SIDE / Math.max(w, h));
		int sw = Math.max(1, (int) (w * scale));
		int sh = Math.max(1, (int) (h * scale));
		Bitmap small = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		int[] in = new int[sw * sh];
		int[] out = new int[sw * sh];
		small.getPixels(in, 0, sw, 0, 0, sw, sh);
		for (int i = 0; i < BLUR_PASSES; i++) {
			blur(in, out, sw, sh, BLUR_RADIUS);
			blur(out, in, sh, sw, BLUR_RADIUS);
		}
		return Bitmap.createBitmap(in, sw, sh, Bitmap.Config.ARGB_8888);
	}

	/** One horizontal box-blur pass; writes the result transposed so a second call blurs columns. */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int div = radius * 2 + 1;
		for (int y = 0; y < height; y++) {
			int a = 0, r = 0, g = 0, b = 0;
			int row = y * width;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + clamp(i, width)];
				a += (p >>> 24); r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int pOut = in[row + clamp(x - radius, width)];
				int pIn = in[row + clamp(x + radius + 1, width)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int n) {
		return i < 0 ? 0 : (i >= n ? n - 1 : i);
	}
}
