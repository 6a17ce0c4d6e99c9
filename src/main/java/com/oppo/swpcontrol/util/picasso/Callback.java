package com.oppo.swpcontrol.util.picasso;

/**
 * A callback to be invoked when an image has been loaded.
 */
public interface Callback {
	/** A callback indicating the image could not be successfully loaded. */
	void onError();

	/** A callback indicating the image was successfully loaded. */
	void onSuccess();

	/**
	 * Implementation that ignores both outcomes.
	 */
	static class EmptyCallback implements Callback {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
		}
	}
}
