package com.dranelio.launcher.free;

import android.content.Context;

/**
 * Background thread that fetches wallpapers with the given context.
 */
class WallpaperOnlineLoadThread extends Thread {
	
	final WallpaperActivityOnline activity;
	
	final Context context; 
	
	WallpaperOnlineLoadThread(WallpaperActivityOnline activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

    @Override
    public void run() {
    	activity.fetchWallpapers(context);
    }
}
