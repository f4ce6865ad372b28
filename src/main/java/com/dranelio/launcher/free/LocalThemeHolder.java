/*
 * Caches one local-theme cell's child views and the ThemeInfo it shows, so a recycled cell can be
 * rebound without findViewById. LocalThemeAdapter fills the fields, and LocalThemeOpenListener
 * reads theme from the cell's tag.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranelio.launcher.free.data.ThemeInfo;

class LocalThemeHolder {
	
	final ThemeLocalDownloadActivity activity;
	
	LocalThemeHolder(ThemeLocalDownloadActivity activity) {
		this.activity = activity;
	}
	
	public ThemeInfo theme;
	public ImageView image;
	public RelativeLayout imageLayout;
	public RelativeLayout buttonLayout;
	public RelativeLayout useButton;
	public RelativeLayout usingButton;

}
