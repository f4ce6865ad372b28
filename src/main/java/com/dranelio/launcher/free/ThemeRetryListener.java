package com.dranelio.launcher.free;

import com.dranelio.launcher.free.widget.RefreshListener;

class ThemeRetryListener implements RefreshListener {

    final ThemeActivity activity;
    ThemeRetryListener(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void onRefresh()
    {
        // Resets to the first page before reloading, so a pull-to-refresh starts over.
        activity.page = 1;
        activity.checkNewThemes(activity);
    }
}
