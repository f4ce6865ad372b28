/*
 * Applies a text color choice by mapping the index to a color index and logging an event through
 * AdClickTracker. It then stores the value on the activity and in preferences; unlike the size
 * pickers, it sends no reset broadcast.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;

class TextColorSelectListener implements SelectCallback {

    TextColorSelectListener(final DisplaySettingsActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onSelect(int index) {
        if (index < activity.textColorIndexes.length) {
            int selectId = activity.textColorIndexes[index];
			// Only the default index logs the white event; every other index logs the black one.
			if (selectId == DisplaySettingsActivity.defaultTextColorIndex){
				AdClickTracker.logEvent("SETTING_TEXT_COLOR_WHITE");
			}else{
				AdClickTracker.logEvent("SETTING_TEXT_COLOR_BLACK");
			}
            activity.textColorIndex = selectId;
            PrefsUtil.putInt(activity, DisplaySettingsActivity.textColorKey,
                    selectId);
        }
    }

    final DisplaySettingsActivity activity;
}
