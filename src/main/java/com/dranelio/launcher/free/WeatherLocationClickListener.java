/*
 * Opens CityListActivity from the weather settings and closes the settings screen, but only once
 * CityDatabase reports that its city data is ready. Before that, taps do nothing.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.view.View;

import com.dranelio.launcher.free.data.CityDatabase;
import com.dranelio.launcher.free.utils.AdClickTracker;

class WeatherLocationClickListener implements View.OnClickListener {

    final SettingWeatherActivity activity;
    WeatherLocationClickListener(SettingWeatherActivity host) {
        activity = host;
    }


    @Override
    public void onClick(View view) {
        CityDatabase cd = CityDatabase.getInstance();
        if(!cd.isCityDbReady()) {
            return;
        }
        Intent i = new Intent(activity,CityListActivity.class);

        AdClickTracker.logEvent("SETTING_WEATHER_LOCATION");
        activity.startActivity(i);
        // Finishing here means the settings screen is not kept behind the city list.
        activity.finish();
    }
}
