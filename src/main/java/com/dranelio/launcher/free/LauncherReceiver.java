package com.dranelio.launcher.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranelio.launcher.free.data.StatCounter;
import com.dranelio.launcher.free.service.NotificationListenService;

/**
 * Rebuilds the home screen when the display settings or the hidden apps change
 * (Launcher.resetAction), when an app is installed or removed, and when the badges are cleared
 * (ACTION_CLEAR_NOTIFICATIONS: the new icons have none). ACTION_NOTIFY counts a badge for its id.
 */
class LauncherReceiver extends BroadcastReceiver {

	LauncherReceiver(final Launcher ctx) {
		this.activity = ctx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NotificationListenService.ACTION_NOTIFY.equals(intent.getAction())) {
			StatCounter.getInstance().recordHit(intent.getIntExtra(NotificationListenService.EXTRA_TYPE, 0),
					intent.getStringExtra(NotificationListenService.EXTRA_ID));
		} else {
			activity.reload();
		}
	}

	final Launcher activity;
}
