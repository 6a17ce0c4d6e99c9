package com.oppo.swpcontrol.util.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A callback for loading arbitrary bitmaps.
 */
public interface Target {
	/**
	 * Callback when an image has been successfully loaded.
	 */
	void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

	/**
	 * Callback indicating the image could not be successfully loaded.
	 */
	void onBitmapFailed(Drawable errorDrawable);

	/**
	 * Callback invoked right before your request is submitted.
	 */
	void onPrepareLoad(Drawable placeHolderDrawable);
}
