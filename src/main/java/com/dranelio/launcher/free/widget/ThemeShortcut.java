/*
 * A launcher icon whose click opens ThemeActivity, with its bitmap taken from ThemeManager and
 * stored on the LauncherItem. When the workspace isn't busy, a click starts the activity, applies
 * the custom transition when both animations are set, notifies the workspace, logs THEME_CLICK and
 * sets the badge count to 0.
 */
package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.ThemeActivity;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ScreenUtil;

public class ThemeShortcut extends LauncherIconView {

	public ThemeShortcut(Context context, LauncherItem item) {
		super(context, item);
		initLayout(context);
	}

	private void initLayout(Context context) {
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();
		iconBitmap = ThemeManager.getInstance().getIcon(R.drawable.app_theme);
		item.icon = iconBitmap;
	}

	@Override
	public void onClick(int touchX, int touchY) {
		// Clicks are ignored while the workspace reports busy.
		if(!workspace.isBusy()){
			Intent intent = new Intent();
			intent.setClass(context, ThemeActivity.class);
			context.startActivity(intent);
			// Both resources must be non-zero, and context must be an Activity for the cast.
			if(enterAnim != 0 && exitAnim != 0){
				((Activity) context).overridePendingTransition(enterAnim, exitAnim);
			}
			workspace.onItemClick(this);
			AdClickTracker.logEvent("THEME_CLICK");
			// Unlike the settings shortcut, this also clears its new-theme badge.
			setBadgeCount(0);
		}
	}

}
