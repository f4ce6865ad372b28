/*
 * On reloadMessage, replaces the contents of activity.cities with WeatherManager's current cities
 * and tells the city adapter to redraw.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;

import com.dranelio.launcher.free.data.WeatherManager;

class SavedCityHandler extends Handler {
    final SettingWeatherActivity activity;

    SavedCityHandler(SettingWeatherActivity host) {
        activity = host;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        if (msg.what == activity.reloadMessage)
        {
            // The same list object is cleared and refilled, so the adapter, which reads
            // activity.cities directly, sees the new data.
            activity.cities.clear();
            activity.cities.addAll(WeatherManager.getInstance().getCities());
            activity.cityAdapter.notifyDataSetChanged();
        }
    }
};
