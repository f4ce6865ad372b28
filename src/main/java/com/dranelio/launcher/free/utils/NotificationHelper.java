/*
 * Decides whether to broadcast a notify request for the settings entry to
 * NotificationListenService. notifyListenerIfNeeded only delegates to sendListenerBroadcast, which
 * holds all the checks.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dranelio.launcher.free.data.AppIds;
import com.dranelio.launcher.free.data.StatCounter;
import com.dranelio.launcher.free.service.NotificationListenService;

/**
 * 通知帮助类
 */
public class NotificationHelper {
	/**
	 * 按条件向通知监听程序发送广播
	 */
	public static void notifyListenerIfNeeded(Context context) {
		sendListenerBroadcast(context);
	}
	
	// 版本号为16、系统API>=18、计数为0且未读取过时发送广播
	private static void sendListenerBroadcast(Context context) {
		int versionCode = PrefsUtil.getVersionCode(context);
		if (versionCode == 16) {
			if (Build.VERSION.SDK_INT >= 18) {// 通知监听需要API 18
				boolean notificationRead = PrefsUtil.getBoolean(
						context, "setting_notification_read", false);
				long times = StatCounter.getInstance().getTotal(AppIds.settingsId);
				if (times == 0 && !notificationRead) {
					// Type 1 and the settings id travel as extras. No package is set, so any
					// receiver registered for this action gets the broadcast.
					Intent intent = new Intent(NotificationListenService.ACTION_NOTIFY);
					intent.putExtra(NotificationListenService.EXTRA_TYPE, 1);
					intent.putExtra(NotificationListenService.EXTRA_ID, AppIds.settingsId);
					context.sendBroadcast(intent);
				}
			}
		}
	}
}
