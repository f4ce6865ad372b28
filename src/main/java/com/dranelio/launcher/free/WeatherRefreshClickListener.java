/*
 * Starts a new weather request for its page when the refresh icon is tapped; the icon spins until
 * the result arrives.
 */
package com.dranelio.launcher.free;

import android.view.View;

class WeatherRefreshClickListener implements View.OnClickListener {
    final private WeatherPageView weatherView;

    WeatherRefreshClickListener(WeatherPageView weatherPageView) {
        weatherView = weatherPageView;
    }

    @Override
    public void onClick(View view) {
        weatherView.requestWeather();
    }

}
