/*
 * Starts a weather request for its page when the page's main layout is tapped, the same action as
 * the refresh icon.
 */
package com.dranelio.launcher.free;

import android.view.View;

class WeatherMainClickListener implements View.OnClickListener {

	private final WeatherPageView weatherView;

	WeatherMainClickListener(WeatherPageView weatherPageView) {
		this.weatherView = weatherPageView;
	}

	@Override
	public final void onClick(View view) {
		weatherView.requestWeather();
	}

}
