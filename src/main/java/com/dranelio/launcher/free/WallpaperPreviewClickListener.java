/*
 * Opens WallpaperPreviewActivity for a tapped wallpaper whose local file path is in the view's
 * tag, logging WALLPAPER_PREVIEW first. A view without a path does nothing.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dranelio.launcher.free.utils.AdClickTracker;

import java.io.File;

class WallpaperPreviewClickListener implements View.OnClickListener {
	
	final WallpaperActivity activity;
	
	WallpaperPreviewClickListener(WallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String filePath = (String)v.getTag();
		if(filePath != null){
            AdClickTracker.logEvent("WALLPAPER_PREVIEW");
			Intent intent = new Intent();
			intent.setClass(activity, WallpaperPreviewActivity.class);
			intent.putExtra(WallpaperPreviewActivity.picIdKey, filePath);
			// The preview loads its pictures from these URLs; the file is both.
			String url = Uri.fromFile(new File(filePath)).toString();
			intent.putExtra(WallpaperPreviewActivity.smallPicUrlKey, url);
			intent.putExtra(WallpaperPreviewActivity.picUrlKey, url);
			activity.startActivity(intent);
		}
	}
}
