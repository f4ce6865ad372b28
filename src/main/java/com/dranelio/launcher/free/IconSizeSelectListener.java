/*
 * Applies an icon size choice by mapping the picker index to a size from iconSizeOptions. The size
 * is stored on the activity and in preferences, then the launcher reset action is broadcast so the
 * new size is picked up. An index past the end does nothing.
 */
package com.dranelio.launcher.free;

import android.content.Intent;

import com.dranelio.launcher.free.utils.PrefsUtil;

class IconSizeSelectListener implements SelectCallback {

    IconSizeSelectListener(final DisplaySettingsActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onSelect(int index) {
        if (index < activity.iconSizeOptions.length) {
            int size = activity.iconSizeOptions[index];
        	activity.iconSize = size;
            PrefsUtil.putInt(activity, DisplaySettingsActivity.iconSizeKey,
                    size);
            Intent intent = new Intent(Launcher.resetAction);
            activity.sendBroadcast(intent);
        }
    }

    final DisplaySettingsActivity activity;
}
