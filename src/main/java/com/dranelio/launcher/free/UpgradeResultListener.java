/*
 * Handles the result of an upgrade check. Only STATUS_LATEST is acted on, by posting a
 * LatestVersionToast to the settings activity's handler.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.utils.UpgradeCallback;
import com.dranelio.launcher.free.utils.UpgradeChecker;

class UpgradeResultListener implements UpgradeCallback {

    final SettingActivity activity;
    UpgradeResultListener(SettingActivity host) {
        activity = host;
    }


    @Override
    public void onUpgradeResult(int result) {
        if (result == UpgradeChecker.STATUS_LATEST) {
            // The toast is posted through the handler, so it is made on the handler's thread
            // rather than the thread that delivers the callback.
            activity.handler.post(new LatestVersionToast(this));
        }
    }
}
