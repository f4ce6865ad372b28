package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.view.View;

import com.dranelio.launcher.free.utils.ScreenUtil;

class WallpaperPreviewImageCallback implements ImageCallback {

	private final WallpaperPreviewActivity activity;

	WallpaperPreviewImageCallback(WallpaperPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadComplete(String uri, Bitmap bitmap) {

		// Only the full picture URL hides the spinner, marks the bitmap ready and sets the button
		// text. Loads for any other URL only replace the shown bitmap while the full one is not shown.
		if (activity.loadingBar != null && uri.equals(activity.picUrl)) {
			activity.loadingBar.setVisibility(View.INVISIBLE);
			activity.bitmapReady = true;
			activity.setButton.setText(activity.getResources().getString(
					R.string.use));
		}
		if (bitmap != null && (uri.equals(activity.picUrl) || !activity.bitmapReady || activity.bitmap == null)) {
			activity.bitmap = bitmap;
			activity.picView.setImageBitmap(bitmap);
		}
	}

	@Override
	public ImageRequest getRequest() {
		// The image is requested at the screen's width and height.
		return new ImageRequest(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
	}
}
