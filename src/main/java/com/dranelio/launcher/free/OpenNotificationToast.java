/*
 * Shows a long toast, built from the open_notification_prompt template with the app name filled
 * in. NotificationCheckListener schedules it 1500 ms after the switch is turned on.
 */
package com.dranelio.launcher.free;

import android.widget.Toast;

class OpenNotificationToast implements Runnable {

    final NotificationCheckListener parent;

    OpenNotificationToast(NotificationCheckListener switchListener) {
        parent = switchListener;
    }


    @Override
    public void run() {
        String appName = parent.settingActivity.getResources().getString(R.string.app_name);
        String promptTemplate = parent.settingActivity.getResources().getString(R.string.open_notification_prompt);
        // The app name fills the template's first format argument.
        String promptString = String.format(promptTemplate, appName);
        Toast.makeText(parent.settingActivity, promptString, Toast.LENGTH_LONG).show();
    }
}
