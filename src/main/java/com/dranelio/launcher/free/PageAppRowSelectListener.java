/*
 * Saves the page row count the user picks in the display settings, then broadcasts
 * Launcher.resetAction so the home screen rebuilds with it.
 */
package com.dranelio.launcher.free;

import android.content.Intent;

import com.dranelio.launcher.free.utils.PrefsUtil;

class PageAppRowSelectListener implements SelectCallback {

    PageAppRowSelectListener(final DisplaySettingsActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onSelect(int index) {
        // An index past the options is ignored: nothing is saved and no rebuild is sent.
        if (index < activity.pageAppRowOptions.length) {
            int rows = activity.pageAppRowOptions[index];
            activity.pageAppRow = rows;
            PrefsUtil.putInt(activity, DisplaySettingsActivity.pageAppRowKey,
                    rows);
        	Intent intent = new Intent(Launcher.resetAction);
        	activity.sendBroadcast(intent);
        }
    }

    final DisplaySettingsActivity activity;
}
