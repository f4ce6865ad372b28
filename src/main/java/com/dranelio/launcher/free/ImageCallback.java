package com.dranelio.launcher.free;

import android.graphics.Bitmap;

/**
 * Told by ImageLoader about one image, on the main thread.
 */
public interface ImageCallback {
	/** Called when the load is asked for. */
	void onLoadStart();

	/** The image for url, or null when it could not be had. */
	void onLoadComplete(String url, Bitmap bitmap);

	/** The size to scale the image down to, or null for its full size. */
	ImageRequest getRequest();
}
