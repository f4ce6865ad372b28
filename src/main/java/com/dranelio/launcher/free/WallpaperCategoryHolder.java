/*
 * Caches a wallpaper category row's image, name and count views together with the
 * WallpaperCategory shown, which the click listener reads from the row's tag.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.WallpaperCategory;

class WallpaperCategoryHolder {
	
	final WallpaperActivityOnline activity;
	
	WallpaperCategoryHolder(WallpaperActivityOnline activity) {
		this.activity = activity;
	}
	
	ImageView image;
	TextView name;
	TextView amount;
	WallpaperCategory category;
}
