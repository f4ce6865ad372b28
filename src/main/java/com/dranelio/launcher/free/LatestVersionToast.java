/*
 * Shows a toast telling the user the app is already the latest version. UpgradeResultListener
 * posts it to the settings activity's handler.
 */
package com.dranelio.launcher.free;

import android.widget.Toast;

class LatestVersionToast implements Runnable {

    final UpgradeResultListener parent;
    LatestVersionToast(UpgradeResultListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        String hint = parent.activity.getString(R.string.setting_latest_version);
        Toast.makeText(parent.activity, hint, 2000).show();
    }
}
