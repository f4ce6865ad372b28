/*
 * Turns checkbox changes into hidden-app edits. Checking hides the row's app and dims its marker.
 * Unchecking unhides the app and then either reloads the hidden list or shows the marker again.
 * Changes made while updating is false are ignored, and each accepted change sets the activity's
 * changed flag.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.widget.CompoundButton;

import com.dranelio.launcher.free.data.HiddenAppManager;

class HideAppCheckListener implements CompoundButton.OnCheckedChangeListener {

	HideAppCheckListener(final HideAppActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.updating) {
			HideAppViewHolder holder = (HideAppViewHolder) buttonView.getTag();
			if (isChecked) {
				HiddenAppManager.getInstance().addHiddenApp(holder.appInfo);
				holder.visibleIcon.setVisibility(View.INVISIBLE);
			} else {
				HiddenAppManager.getInstance().removeHiddenApp(holder.appInfo);
				if (activity.showHidden) {
					activity.loadHiddenApps();
				} else {
					holder.visibleIcon.setVisibility(View.VISIBLE);
				}
			}
			activity.changed = true;
		}
	}

	final HideAppActivity activity;
}
