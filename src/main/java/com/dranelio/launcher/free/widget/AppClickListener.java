/*
 * Launches the app behind a tapped search-result row, reading the LauncherItem from the row's tag
 * and ignoring rows without one. Each launch is logged and recorded with AppDataManager before
 * anything starts. Fixed items go through LauncherItem.launchItem with the page's launcher; all
 * others start their named activity directly.
 */
package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.AdClickTracker;

class AppClickListener implements OnClickListener {
    AppClickListener(SearchPage searchPage) {
        page = searchPage;
    }

    @Override
	public void onClick(View view) {
        LauncherItem launcherItem = (LauncherItem) view.getTag();
        if (launcherItem == null) {
            return;
        }
        AdClickTracker.logEvent("APP_SEARCH");
        // Recording happens before either launch path, so an item is counted even if starting it
        // later fails.
        AppDataManager.getInstance().recordLaunch(launcherItem);
        Intent intent = new Intent();
        if (launcherItem.isFixed) {
            LauncherItem.launchItem(page.launcher, launcherItem);
            return;
        } else {
            intent.setClassName(launcherItem.packageName, launcherItem.activityName);
            // The new-task flag lets startActivity work even when the page's context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent != null)
            	page.getContext().startActivity(intent);
            return;
        }
    }

    final SearchPage page;
}
