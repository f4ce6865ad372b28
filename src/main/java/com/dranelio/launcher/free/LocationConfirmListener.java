package com.dranelio.launcher.free;

import android.content.DialogInterface;

import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.LocationInfo;
import com.dranelio.launcher.free.data.WeatherManager;

/**
 * The user takes the located city: it is saved as the current city and its weather is requested
 * (the reply comes to the Launcher as message 6).
 */
class LocationConfirmListener implements DialogInterface.OnClickListener {

	LocationConfirmListener(final Launcher ctx, String city) {
		this.activity = ctx;
		this.city = city;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LocationInfo info = LocationHelper.getInstance().getLocationInfo(activity);
		LocationHelper.getInstance().saveCurrentInfo(activity, city, info.country);
		activity.lastLocation = city;
		WeatherManager.getInstance().requestWeather(activity, activity.handler, 6);
	}

	final Launcher activity;
	final String city;
}
