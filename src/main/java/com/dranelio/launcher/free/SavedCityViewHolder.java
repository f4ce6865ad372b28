/*
 * Holds the name text and delete button of one saved-city row. SavedCityAdapter attaches it as the
 * row view's tag.
 */
package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.TextView;

class SavedCityViewHolder {
    public TextView cityText;
    public ImageView deleteButton;

    final SettingWeatherActivity activity;
    SavedCityViewHolder(SettingWeatherActivity host) {
        activity = host;
    }

}
