/*
 * Applies a chosen transition effect by mapping the picker index to an effect type id, keeping it
 * on the activity and saving it in preferences. It then hands the id to AppDataManager directly,
 * without the reset broadcast that the size and column pickers send.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.utils.PrefsUtil;

class EffectTypeSelectListener implements SelectCallback {

    EffectTypeSelectListener(final DisplaySettingsActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onSelect(int index) {
        if (index < activity.effectTypeOptions.length) {
            int typeId = activity.effectTypeOptions[index];
            activity.effectType = typeId;
            PrefsUtil.putInt(activity, DisplaySettingsActivity.effectTypeKey,
                    typeId);
            AppDataManager.applyEffectType(typeId);
        }
    }

    final DisplaySettingsActivity activity;
}
