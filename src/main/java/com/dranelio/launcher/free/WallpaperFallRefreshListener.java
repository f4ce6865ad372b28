/*
 * Handles a refresh by setting the activity's page to 1 and then starting a background load, so
 * loading restarts from the first page.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.widget.RefreshListener;

class WallpaperFallRefreshListener implements RefreshListener {

	private final WallpaperFallActivity activity;

	WallpaperFallRefreshListener(WallpaperFallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		activity.loadInBackground(activity);

	}
}
