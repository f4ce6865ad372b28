package com.dranelio.launcher.free.widget;

import android.content.Context;

import com.dranelio.launcher.free.data.LauncherItem;

/**
 * Base of the shortcut icons that open one of the app's own screens.
 */
public class LauncherIconView extends ItemView {

	public LauncherIconView(Context context, LauncherItem item) {
		super(context, item);
	}
}
