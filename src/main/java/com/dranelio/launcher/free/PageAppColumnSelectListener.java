/*
 * Applies a page column choice by mapping the picker index to a column count from
 * pageAppColumnOptions. The count is kept as pageAppColumn on the activity and in preferences,
 * then the launcher reset action is broadcast. An index past the end changes nothing.
 */
package com.dranelio.launcher.free;

import android.content.Intent;

import com.dranelio.launcher.free.utils.PrefsUtil;

class PageAppColumnSelectListener implements SelectCallback{

    PageAppColumnSelectListener(final DisplaySettingsActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onSelect(int index) {
        if (index < activity.pageAppColumnOptions.length) {
            int columns = activity.pageAppColumnOptions[index];
            activity.pageAppColumn = columns;
            PrefsUtil.putInt(activity, DisplaySettingsActivity.pageAppColumnKey,
                    columns);

            Intent intent = new Intent(Launcher.resetAction);
            activity.sendBroadcast(intent);
        }
    }

    final DisplaySettingsActivity activity;
}
