/*
 * On pull-to-refresh, resets theme paging to page 1 and asks the activity to check for new themes.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.widget.RefreshListener;

class ThemeRefreshListener implements RefreshListener {

    final ThemeActivity activity;
    ThemeRefreshListener(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void onRefresh()
    {
        // The page is reset first so the load that follows starts from the first page.
        activity.page = 1;
        activity.checkNewThemes(activity);
    }
}
