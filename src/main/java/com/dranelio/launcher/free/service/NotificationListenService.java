package com.dranelio.launcher.free.service;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dranelio.launcher.free.data.StatCounter;

/**
 * Counts the notifications of each package while the user grants notification access: a posted
 * notification is a hit and a removed one a miss of its package in StatCounter, whose totals are
 * the home screen's badges.
 */
public class NotificationListenService extends NotificationListenerService {
	/** Asks for a badge: EXTRA_TYPE is the kind counted, EXTRA_ID the key it is counted under. */
	public static final String ACTION_NOTIFY = "com.dranelio.launcher.free.NOTIFY";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ID = "id";
	/** Sent when notification access was switched off: every badge goes. */
	public static final String ACTION_CLEAR_NOTIFICATIONS = "com.dranelio.launcher.free.CLEAR_NOTIFICATIONS";

	/** The kind under which notifications of other apps are counted. */
	public static final int kindNotification = 0;

	/**
	 * Whether the user has granted this app notification access in the system settings.
	 */
	public static boolean isEnabled(Context context) {
		String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		String name = new ComponentName(context, NotificationListenService.class).flattenToString();
		if (enabled != null) {
			for (String listener : enabled.split(":")) {
				if (name.equals(listener)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		StatCounter.getInstance().recordHit(kindNotification, sbn.getPackageName());
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		StatCounter.getInstance().recordMiss(kindNotification, sbn.getPackageName());
	}
}
