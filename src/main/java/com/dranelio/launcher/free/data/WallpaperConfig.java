/*
 * Reads the wallpaper package saved by InnerAppUpdater, with a fixed package name as the default,
 * and starts that updater.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.PrefsUtil;

public class WallpaperConfig {
	static final String TAG = WallpaperConfig.class.getSimpleName();
	
	public static String getWallpaperPackage() {
		Context c = LaucherApplication.getInstance();
		String defaultPackage = "com.vsun.oswallpaperhd";
		return PrefsUtil.getString(c, "wallpaper_pkg", defaultPackage);
	}
	
	/**
	 * Returns immediately, and getWallpaperPackage keeps giving the earlier or default value until
	 * the update saves a new one.
	 */
	public static void startUpdate() {
		InnerAppUpdater updater = new InnerAppUpdater();
		updater.start();
	}
}
