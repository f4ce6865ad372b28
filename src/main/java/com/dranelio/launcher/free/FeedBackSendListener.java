/*
 * Send button handler: takes the typed text and clears the input. For non-empty text, it starts
 * the send and shows the sending label until FeedBackHandler resets it.
 */
package com.dranelio.launcher.free;

import android.text.TextUtils;
import android.view.View;

class FeedBackSendListener implements View.OnClickListener {

	FeedBackSendListener(final FeedBackActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View v) {
		String text = activity.contentInput.getText().toString();
		activity.contentInput.getEditableText().clear();
		if (!TextUtils.isEmpty(text)) {
			activity.sendFeedback(text);
			activity.sendButton.setText(R.string.sending);
		}
	}

	final FeedBackActivity activity;
}
