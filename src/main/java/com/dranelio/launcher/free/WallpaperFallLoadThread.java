/*
 * Runs the activity's wallpaper fetch off the main thread, using the context given at
 * construction.
 */
package com.dranelio.launcher.free;

import android.content.Context;

class WallpaperFallLoadThread extends Thread {

	private final Context context;
	private final WallpaperFallActivity activity;

	WallpaperFallLoadThread(WallpaperFallActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		activity.fetchWallpapers(context);
	}
}
