package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dranelio.launcher.free.data.ThemeInfo;

import java.util.ArrayList;

class ThemeHandler extends Handler {

    final ThemeActivity activity;
    ThemeHandler(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what)
        {
            // Message 1 is sent by ThemeAdLoader when loading ends, whether or not ads were
            // returned.
            case 1:
                // A page of themes from loadOnlineThemes; arg1 is 1 for the first page.
                if (msg.obj != null) {
                    if (msg.arg1 == 1)
                        activity.themes.clear();
                    activity.themes.addAll((ArrayList<ThemeInfo>) msg.obj);
                }
                if (activity.loadingProgress != null && activity.dataLoaded)
                {
                    activity.loadingProgress.setVisibility(View.INVISIBLE);
                    // The adapter is attached only when page is 2.
                    if (activity.page == 2)
                        activity.themeList.setAdapter(activity.themeAdapter);
                }

                // The error image is hidden only when no load is pending and a page has loaded.
                if (!activity.loadPending && activity.dataLoaded)
                    activity.errorImage.setVisibility(View.INVISIBLE);

                activity.refreshList();
                activity.refreshableView.onRefreshComplete();
                break;
            // Message 2 always ends the refresh animation. The error image appears only if the
            // spinner was still visible.
            case 2:
                activity.refreshableView.onRefreshComplete();
                if (activity.loadingProgress != null && activity.loadingProgress.getVisibility() == View.VISIBLE)
                {
                    activity.loadingProgress.setVisibility(View.INVISIBLE);
                    activity.errorImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
