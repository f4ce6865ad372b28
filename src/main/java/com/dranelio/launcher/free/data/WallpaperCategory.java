package com.dranelio.launcher.free.data;

/**
 * One wallpaper category of the server's list: its id, name, picture URL and wallpaper count.
 */
public class WallpaperCategory {
	public String categoryId;
	public String categoryName;
	public String imageUrl;
	public String amountText;
}
