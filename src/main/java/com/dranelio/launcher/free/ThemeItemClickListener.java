/*
 * Opens ThemeDetailActivity for the tapped theme row, passing the theme's id under themeIdKey and
 * logging a THEME_DETAIL event. Views without a holder tag are ignored.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.view.View;

import com.dranelio.launcher.free.utils.AdClickTracker;

class ThemeItemClickListener implements View.OnClickListener {

    final ThemeActivity activity;
    ThemeItemClickListener(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        ThemeItemHolder holder = (ThemeItemHolder) v.getTag();
        if (holder != null)
        {
            Intent i = new Intent(activity, ThemeDetailActivity.class);
            i.putExtra(ThemeActivity.themeIdKey, holder.theme.themeId);
            AdClickTracker.logEvent("THEME_DETAIL");
            activity.startActivity(i);
        }
    }
}
