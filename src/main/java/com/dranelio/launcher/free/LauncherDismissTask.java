/*
 * Cleans up the theme manager and dismisses the theme-switch dialog if one exists, then clears the
 * field so a later run does not dismiss it again.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.data.ThemeManager;

class LauncherDismissTask implements Runnable {

	LauncherDismissTask(final Launcher ctx) {
		this.activity = ctx;
	}

	@Override
	public void run() {
		ThemeManager.getInstance().cleanup();
		if (activity.switchThemeDialog != null) {
			activity.switchThemeDialog.dismiss();
		}
		activity.switchThemeDialog = null;
	}

	final Launcher activity;
}
