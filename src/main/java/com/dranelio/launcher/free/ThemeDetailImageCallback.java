/*
 * Sets a loaded bitmap on the single ImageView given at construction, ignoring the URL, so each
 * instance serves one image. A null bitmap leaves the view unchanged.
 */
package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ThemeDetailImageCallback implements ImageCallback {
	
	final ThemeDetailActivity activity;
	
	final ImageView image;
	
	ThemeDetailImageCallback(ThemeDetailActivity activity, ImageView image) {
		this.activity = activity;
		this.image = image;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadComplete(String url, Bitmap bitmap) {
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
	}

	@Override
	public ImageRequest getRequest() {
		return null;
	}
}
