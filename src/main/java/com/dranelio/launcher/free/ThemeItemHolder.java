/*
 * Caches one theme list row's views and the ThemeInfo it shows, so ThemeListAdapter can rebind a
 * recycled row without findViewById.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.ThemeInfo;

class ThemeItemHolder {
	
	final ThemeActivity activity;
	
	ThemeItemHolder(ThemeActivity activity) {
		this.activity = activity;
	}

	public ThemeInfo theme;
	public ImageView pic;
	public TextView title;
	public TextView heart;
	public TextView download;
}
