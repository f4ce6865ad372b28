/*
 * Opens ThemeDetailActivity for a tapped local theme. The theme comes from the LocalThemeHolder
 * tag on the view, and its id is passed under activity.themeIdKey after a THEME_DETAIL event is
 * logged. A view without a holder tag does nothing, while holder.theme itself must be non-null.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.view.View;

import com.dranelio.launcher.free.utils.AdClickTracker;

class LocalThemeOpenListener implements View.OnClickListener {
	
	final ThemeLocalDownloadActivity activity;
	
	LocalThemeOpenListener(ThemeLocalDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LocalThemeHolder holder = (LocalThemeHolder)v.getTag();
		if(holder != null) {
			Intent intent = new Intent(activity, ThemeDetailActivity.class);
			intent.putExtra(activity.themeIdKey, holder.theme.themeId);
            AdClickTracker.logEvent("THEME_DETAIL");
			activity.startActivity(intent);
		}
	}
}
