/*
 * Click listener that closes the touch guide by finishing its activity.
 */
package com.dranelio.launcher.free;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {

	GuideCloseListener(final GuideTouchActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

	final GuideTouchActivity activity;
}
