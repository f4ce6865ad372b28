/*
 * Opens the preview screen for a tapped grid picture: it reads the wallpaper item the adapter
 * tagged on the view, logs a preview event, and passes the id and the small and full picture URLs
 * as extras.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.view.View;

import com.dranelio.launcher.free.data.WallpaperItem;
import com.dranelio.launcher.free.utils.AdClickTracker;

class WallpaperItemClickListener implements View.OnClickListener {
	private final WallpaperFallActivity activity;

	WallpaperItemClickListener(WallpaperFallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WallpaperItem item = (WallpaperItem) (v.getTag());
		String picId = item.picId;
		String picUrl = item.picUrl;

		// An item without an id is ignored, so no event is logged and nothing opens.
		if (picId != null) {
			AdClickTracker.logEvent("WALLPAPER_PREVIEW");
			Intent intent = new Intent();
			intent.setClass(activity, WallpaperPreviewActivity.class);
			intent.putExtra(WallpaperPreviewActivity.picIdKey, picId);
			intent.putExtra(WallpaperPreviewActivity.smallPicUrlKey, item.smallPicUrl);
			intent.putExtra(WallpaperPreviewActivity.picUrlKey, picUrl);

			activity.startActivity(intent);
		}
	}
}
