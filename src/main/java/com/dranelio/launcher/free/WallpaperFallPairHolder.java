/*
 * Holds the two image views of a pair row, found once at inflation.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;

class WallpaperFallPairHolder  {
	ImageView image1;
	ImageView image2;
private final WallpaperFallAdapter adapter;
	WallpaperFallPairHolder(WallpaperFallAdapter adapter){
		this.adapter=adapter;
	}
}
