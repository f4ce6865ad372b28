/*
 * Opens the home-app chooser when the home switch in settings is turned on while updatingHomeCheck
 * is set. Turning the switch off, or any change while the flag is clear, does nothing.
 */
package com.dranelio.launcher.free;

import android.widget.CompoundButton;

class SetHomeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity settingActivity;

    SetHomeCheckListener(SettingActivity activity) {
        settingActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (settingActivity.updatingHomeCheck) {
            if (isChecked)
                settingActivity.openHomeChooser();
        }
    }
}
