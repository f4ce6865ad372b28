/*
 * Handles a finished weather request for one page: code 4, the request code WeatherPageView sends,
 * stops the icon's spin, reloads the city's weather from the manager and redraws.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;

import com.dranelio.launcher.free.data.WeatherManager;

class WeatherPageHandler extends Handler {

	private final WeatherPageView weatherView;

	WeatherPageHandler(WeatherPageView weatherPageView) {
		this.weatherView = weatherPageView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			weatherView.refreshIcon.clearAnimation();
			String city = weatherView.weather.cityName;
			String code = weatherView.weather.cityCode;
			weatherView.weather = WeatherManager.getInstance().getWeather(
					city, code);
			// With no temperature, the city name and code are put back into the new object so a
			// later request still targets this city.
			if (weatherView.weather.todayTemp == null) {
				weatherView.weather.cityName = city;
				weatherView.weather.cityCode = code;
				weatherView.todayTemp.setText("0");
				weatherView.todayTempScale
						.setText(R.string.weather_no_source);
			} else {
				weatherView.refreshViews();
				weatherView.rootView.invalidate();
			}
			break;
		}
	}
}
