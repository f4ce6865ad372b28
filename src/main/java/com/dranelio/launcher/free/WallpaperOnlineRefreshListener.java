/*
 * Handles a pull-to-refresh on WallpaperActivityOnline by resetting its page counter, then calling
 * its background load with the activity itself.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.widget.RefreshListener;

class WallpaperOnlineRefreshListener implements RefreshListener {
	
	final WallpaperActivityOnline activity;
	
	WallpaperOnlineRefreshListener(WallpaperActivityOnline activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		// A refresh restarts paging at page 1 before loading.
		activity.page = 1;
		activity.loadInBackground(activity);
	}
}
