/*
 * Click listener that closes the feedback screen by finishing its activity.
 */
package com.dranelio.launcher.free;

import android.view.View;

class FeedBackCloseListener implements View.OnClickListener {

	FeedBackCloseListener(final FeedBackActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

	final FeedBackActivity activity;
}
