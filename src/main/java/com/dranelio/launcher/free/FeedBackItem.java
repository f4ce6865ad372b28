/*
 * One feedback row: type 1 is a developer reply and 0 is the user's message.
 */
package com.dranelio.launcher.free;

class FeedBackItem {

	FeedBackItem(final FeedBackActivity ctx) {
		this.activity = ctx;
	}

	int type;
	String content;
	long time;

	final FeedBackActivity activity;
}
