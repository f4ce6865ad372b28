package com.dranelio.launcher.free;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Kept as the row view's tag so recycled rows skip findViewById.
 */
class CityViewHolder2 {
    public TextView cityText;
    public ImageView deleteButton;

    final SettingWeatherActivity activity;
    CityViewHolder2(SettingWeatherActivity host) {
        activity = host;
    }

}
