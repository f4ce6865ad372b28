/*
 * Per-row state for the hide-app list: its views and the LauncherItem the row currently shows,
 * which the check listener reads through the checkbox tag.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.launcher.free.data.LauncherItem;

class HideAppViewHolder {

	HideAppViewHolder(final HideAppActivity ctx) {
		this.activity = ctx;
	}

	public CheckBox checkBox;
	public ImageView iconView;
	public TextView titleView;
	public View visibleIcon;

	public LauncherItem appInfo;

	final HideAppActivity activity;
}
