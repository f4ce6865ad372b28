/*
 * Applies a text-color choice made in the single-select screen. The selected index is mapped
 * through textColorValues, logged as white or black, stored on the activity and saved to
 * preferences under textColorKey.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;

class ColorSelectListener implements SelectCallback {

    final SettingActivity activity;
    ColorSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int selected) {
        // Indices past the end of textColorValues are ignored, and the current color stays as it
        // is.
        if (selected < activity.textColorValues.length) {
            int newColor = activity.textColorValues[selected];
            // Any value other than textColorWhite is logged as black.
            if (newColor == SettingActivity.textColorWhite) {
                AdClickTracker.logEvent("SETTING_TEXT_COLOR_WHITE");
            } else {
                AdClickTracker.logEvent("SETTING_TEXT_COLOR_BLACK");
            }
            activity.textColor = newColor;
            PrefsUtil.putInt(activity, SettingActivity.textColorKey, newColor);
        }
    }
}
