/*
 * Opens the app behind a tapped search result. The view's tag supplies the LauncherItem, and the
 * launch is logged and recorded. Fixed items then go through LauncherItem.launchItem with the
 * search page's launcher; all others start their activity by package and class name.
 */
package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.view.View;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.AdClickTracker;

class DragAppClickListener implements View.OnClickListener {
	final SearchPageDragView searchPage;

	DragAppClickListener(SearchPageDragView searchPage) {
		this.searchPage = searchPage;
	}

	@Override
	public void onClick(View v) {
		LauncherItem item = (LauncherItem) v.getTag();
		// Views without a tag are ignored.
		if (item != null) {
			AdClickTracker.logEvent("APP_SEARCH");
			AppDataManager.getInstance().recordLaunch(item);
			Intent intent = new Intent();
			if (item.isFixed) {
				LauncherItem.launchItem(searchPage.launcher, item);
			} else {
				intent.setClassName(item.packageName, item.activityName);
				// The activity is started from the view's context rather than from an Activity, so
				// the new-task flag is set.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent != null) {
					searchPage.getContext().startActivity(intent);
				}
			}
		}
	}

}
