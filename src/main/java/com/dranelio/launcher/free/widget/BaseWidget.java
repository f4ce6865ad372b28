package com.dranelio.launcher.free.widget;

import android.content.Context;

import com.dranelio.launcher.free.data.LauncherItem;

/**
 * Base of the tiles that draw their own content (memory, clock, wallpaper, markets); as it is, it
 * draws the item's stored icon and label, as in a folder preview.
 */
public class BaseWidget extends ItemView {
	protected int screenWidth, screenHeight;

	public BaseWidget(Context context, LauncherItem item) {
		super(context, item);
	}
}
