package com.oppo.swpcontrol.util.picasso;

import android.graphics.Bitmap;

/**
 * Image transformation
 */
public interface Transformation {

	/**
	 * Transform the source bitmap into a new bitmap.
	 */
	Bitmap transform(Bitmap source);

	/**
	 * Returns a key for the transformation.
	 */
	String key();
}
