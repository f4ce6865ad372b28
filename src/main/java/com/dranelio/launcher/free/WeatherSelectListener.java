/*
 * Applies a temperature unit chosen in the single-select screen. The index is mapped through
 * unitValues, stored on the activity and saved under temperatureUnitKey.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.utils.PrefsUtil;

class WeatherSelectListener implements SelectCallback {

    final SettingWeatherActivity activity;
    WeatherSelectListener(SettingWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int selected) {

        // Indices at or past the end of unitValues are ignored, and the current unit stays as it
        // is.
        if (selected < activity.unitValues.length)
        {
            int value = activity.unitValues[selected];
            activity.temperatureUnit = value;
            PrefsUtil.putInt(activity, SettingWeatherActivity.temperatureUnitKey, value);
        }
    }
}
