/*
 * Caches the ad row's image and caption views plus the InMobiAd bound to it, which
 * WallpaperAdClickListener reads from the row's tag.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.InMobiAd;

class WallpaperAdHolder {
	
	final WallpaperActivityOnline activity;
	
	ImageView image;
	TextView name;
	InMobiAd ad;
	
	WallpaperAdHolder(WallpaperActivityOnline activity) {
		this.activity = activity;
	}
}
