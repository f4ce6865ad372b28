/*
 * Reacts to the notification switch in settings. While updatingNotificationCheck is set, any
 * change opens the notification settings, and turning the switch on also posts a prompt toast
 * after 1500 ms.
 */
package com.dranelio.launcher.free;

import android.widget.CompoundButton;

class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity settingActivity;

    NotificationCheckListener(SettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes that happen while the flag is clear are ignored entirely.
        if (settingActivity.updatingNotificationCheck) {
            settingActivity.openNotificationSettings();
            if (isChecked) {
                settingActivity.handler.postDelayed(new OpenNotificationToast(this), 1500);
            }
        }
    }
}
