/*
 * Holds the ad row's image and caption views so ThemeListAdapter can rebind a recycled ad row.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.TextView;

class ThemeAdHolder {
	
	final ThemeActivity activity;
	
	ImageView image;
	TextView name;

	ThemeAdHolder(ThemeActivity activity) {
		this.activity = activity;
	}
}
