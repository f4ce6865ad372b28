package com.dranelio.launcher.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the home screen when the display settings or the hidden apps change
 * (Launcher.resetAction) and when an app is installed or removed.
 */
class LauncherReceiver extends BroadcastReceiver {

	LauncherReceiver(final Launcher ctx) {
		this.activity = ctx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reload();
	}

	final Launcher activity;
}
