package com.dranelio.launcher.free.data;

/**
 * One wallpaper of a category: its id, the full image URL and the thumbnail URL.
 */
public class WallpaperItem {
	public String picId;
	public String picUrl;
	public String smallPicUrl;
}
