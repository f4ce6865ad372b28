/*
 * Handles feedback results on the main thread: message 0 refreshes the list and scrolls to its
 * last row, and message -1 shows a send-failed toast.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FeedBackHandler extends Handler {

	FeedBackHandler(final FeedBackActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		// The button label is reset for every message, so it leaves the sending state whatever the
		// outcome.
		activity.sendButton.setText(R.string.send);
		if (msg.what == 0) {
			activity.adapter.notifyDataSetChanged();
			activity.replyList.setSelection(activity.adapter.getCount() - 1);
		} else if (msg.what == -1) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.send_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	final FeedBackActivity activity;
}
