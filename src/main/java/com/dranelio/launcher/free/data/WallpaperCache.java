package com.dranelio.launcher.free.data;

/**
 * Keeps the raw answer of the latest wallpaper page that parsed.
 */
public class WallpaperCache {
	private static WallpaperCache instance;

	private String data;

	public static synchronized WallpaperCache getInstance() {
		if (instance == null) {
			instance = new WallpaperCache();
		}
		return instance;
	}

	public synchronized void updateData(String rawJson) {
		data = rawJson;
	}
}
