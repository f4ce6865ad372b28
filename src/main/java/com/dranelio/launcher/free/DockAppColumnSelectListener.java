/*
 * Applies a dock column choice by looking up a column count in pageAppColumnOptions by index. The
 * count is stored as dockAppColumn on the activity and in preferences, then the launcher reset
 * action is broadcast so the launcher can rebuild.
 */
package com.dranelio.launcher.free;

import android.content.Intent;

import com.dranelio.launcher.free.utils.PrefsUtil;

class DockAppColumnSelectListener implements SelectCallback{

    DockAppColumnSelectListener(final DisplaySettingsActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onSelect(int index) {
        // An index past the end of the options array changes nothing.
        if (index < activity.pageAppColumnOptions.length) {
            int columns = activity.pageAppColumnOptions[index];
            activity.dockAppColumn = columns;
            PrefsUtil.putInt(activity, DisplaySettingsActivity.dockAppColumnKey,
                    columns);

            Intent intent = new Intent(Launcher.resetAction);
            activity.sendBroadcast(intent);
        }
    }

    final DisplaySettingsActivity activity;
}
