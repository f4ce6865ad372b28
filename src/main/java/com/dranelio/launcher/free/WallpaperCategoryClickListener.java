/*
 * Opens WallpaperFallActivity for a tapped category row, passing the category id and name from the
 * row's WallpaperCategoryHolder. It logs WALLPAPER_LIST before starting the activity. Nothing
 * happens when the tag has no holder or the category id is null, while holder.category itself must
 * be non-null.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.view.View;

import com.dranelio.launcher.free.utils.AdClickTracker;

class WallpaperCategoryClickListener implements View.OnClickListener {
	
	final WallpaperActivityOnline activity;
	
	WallpaperCategoryClickListener(WallpaperActivityOnline activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WallpaperCategoryHolder holder = (WallpaperCategoryHolder)v.getTag();
		if(holder != null){
			String categoryId = holder.category.categoryId;
			if(categoryId != null){
				Intent intent = new Intent();
				intent.setClass(activity, WallpaperFallActivity.class);
				intent.putExtra(WallpaperFallActivity.categoryIdKey, categoryId);
				intent.putExtra(WallpaperFallActivity.categoryNameKey, holder.category.categoryName);
                AdClickTracker.logEvent("WALLPAPER_LIST");
				activity.startActivity(intent);
			}
		}
	}
}
