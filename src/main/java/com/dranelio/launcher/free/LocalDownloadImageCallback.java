/*
 * Puts each loaded bitmap into the ImageView that LocalThemeAdapter registered under the same URL
 * in the activity's themeMap. A null bitmap, or a URL with no registered view, changes nothing.
 */
package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.widget.ImageView;

class LocalDownloadImageCallback implements ImageCallback {
	
	final ThemeLocalDownloadActivity activity;
	
	LocalDownloadImageCallback(ThemeLocalDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadComplete(String url, Bitmap bitmap) {
		if (bitmap != null) {
			ImageView pic = activity.themeMap.get(url);
			if(pic != null){
				pic.setImageBitmap(bitmap);
			}
		}
	}
	
	@Override
	public ImageRequest getRequest() {
		return null;
	}
}
