/*
 * Holds the three image views of a triple row, found once when the row is inflated.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;

class WallpaperFallTripleHolder {
	ImageView image1;
	ImageView image2;
	ImageView image3;
	private final WallpaperFallAdapter adapter;
	WallpaperFallTripleHolder(WallpaperFallAdapter adapter){
		this.adapter=adapter;
	}
}
