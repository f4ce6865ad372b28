/*
 * Dispatches launcher messages on the main thread. Message 1 finishes app loading and 2 updates a
 * notification badge from a StatResult. Messages 3 and 6 refresh the workspace or the weather
 * tile. Message 4 marks a theme switch and recreates the activity, 5 reconciles the saved city
 * with the detected location, 7 opens the touch guide once, and 8 announces new themes.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.LocationInfo;
import com.dranelio.launcher.free.data.StatResult;
import com.dranelio.launcher.free.data.WeatherManager;
import com.dranelio.launcher.free.utils.PrefsUtil;

class LauncherHandler extends Handler {

	LauncherHandler(final Launcher ctx) {
		this.activity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.onLoadAppComplete();
			break;
		case 2:
			// msg.obj must be a StatResult; its key is passed as the badge target and its total as
			// the count.
			StatResult result = (StatResult) msg.obj;
			Log.e(activity.tag, "MSG_NOTIFICATION_UPDATE  pkg=" + result.key
					+ ", count=" + result.total);
			activity.workspace
					.updateNotificationCount(result.total, result.key);
			break;
		case 3:
			activity.workspace.refreshAll();
			// Back on the home screen: the weather tile shows the saved unit and the current city.
			activity.workspace.refreshWeather();
			break;
		case 4:
			LaucherApplication.getInstance().setThemeSwitched(true);
			activity.recreate();
			break;
		case 5:
			LocationInfo current = LocationHelper.getInstance()
					.getCurrentInfo(activity);
			LocationInfo info = LocationHelper.getInstance().getLocationInfo(
					activity);
			Log.e("Location", "Launcher Current " + "city=" + current.city
					+ "||country=" + current.country);
			Log.e("Location", "Launcher location " + "city=" + info.city
					+ "||country=" + info.country);

			// When no city is saved yet and a full location was detected, that location is saved
			// and used as the current one.
			if ((current.city == null) && (info.city != null)
					&& (info.country != null)) {
				LocationHelper.getInstance().saveCurrentInfo(activity,
						info.city, info.country);
				current.city = new String(info.city);
				current.country = new String(info.country);
			}
			if (current.city != null) {
				activity.lastLocation = new String(current.city);
			}
			// Weather is requested on every message 5, passing this handler and code 6, the code
			// this handler treats as a weather refresh.
			WeatherManager.getInstance().requestWeather(activity,
					activity.handler, 6);
			// Example: saved Paris and detected Lyon are both known and differ, so
			// showLocationDialog receives Lyon.
			if ((current.city != null) && (!current.city.equals("Unknown"))
					&& (info.city != null) && !info.city.equals("Unknown")
					&& !current.city.equals(info.city)) {
				activity.showLocationDialog(info.city);
			} else if ((current.city != null) && (current.city.equals("Unknown"))
					&& (info.city != null) && !current.city.equals(info.city)) {
				// A saved city of Unknown is replaced by the detected one without a dialog, and
				// location is requested again under code 5.
				LocationHelper.getInstance().saveCurrentInfo(activity,
						info.city, info.country);
				LocationHelper.getInstance().requestLocation(activity.handler,
						5);
			}
			activity.checkSwitchOs9Theme();
			break;
		case 6:
			activity.workspace.refreshWeather();
			break;
		case 7:
			// The GuideTouch preference makes the guide open only on the first message 7 ever
			// handled.
			if (!PrefsUtil.getBoolean(activity, "GuideTouch", false)) {
				activity.startActivity(new Intent(activity,
						GuideTouchActivity.class));
				PrefsUtil.putBoolean(activity, "GuideTouch", true);
			}
			break;
		case 8:
			if (ThemeActivity.hasNewTheme()) {
				activity.sendNotificationBroadcasts();
			}
			break;
		default:
			break;
		}
	}

	final Launcher activity;
}
