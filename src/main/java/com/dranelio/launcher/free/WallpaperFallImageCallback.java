/*
 * Delivers each loaded thumbnail to the grid view registered under its URL in the activity cache;
 * a null bitmap is dropped.
 */
package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.dranelio.launcher.free.data.WallpaperItem;

class WallpaperFallImageCallback implements ImageCallback {

	private final WallpaperFallActivity activity;
	
	WallpaperFallImageCallback(WallpaperFallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onLoadComplete(String uri, Bitmap bitmap) {
		if (bitmap != null) {
			ImageView imageView = activity.cache.get(uri);
			if (imageView != null) {
				// The view may have been rebound to another wallpaper since, so the bitmap is set
				// only if its tagged item still has this URL.
				if (((WallpaperItem) imageView.getTag()).smallPicUrl.equals(uri)) {
					imageView.setImageBitmap(bitmap);
				}
			} else {
				Log.e("ImageView", "imageView=null||uri=>" + uri);
			}
		}
	}

	@Override
	public ImageRequest getRequest() {
		return null;
	}
}
