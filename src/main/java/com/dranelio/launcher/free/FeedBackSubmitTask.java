/*
 * Submits one feedback message on a worker thread. It URL-encodes the text and device model into a
 * GET query along with the screen info, then parses the JSON reply. A reply of OK appends the text
 * as a user row on the main thread and then sends message 0. A null response, malformed JSON, a
 * missing data or message field, or any message other than OK sends -1.
 */
package com.dranelio.launcher.free;

import android.util.Log;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class FeedBackSubmitTask implements Runnable {
	FeedBackSubmitTask(final FeedBackActivity ctx, final String content) {
		this.activity = ctx;
		this.content = content;
	}

	@Override
	public void run() {
		// loading is cleared only once a non-null response arrives; a null response leaves it set.
		activity.loading = true;

		String devmodel = "unknown";
		String content = "unknown";

		// If encoding fails, the affected value stays the literal unknown; content is encoded
		// first, so a failure there leaves both values unknown.
		try {
			content = URLEncoder.encode(this.content, "utf-8");
			devmodel = URLEncoder.encode(PrefsUtil.getDeviceModel(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = ApiUrls.getFeedbackUrl() + "?screen="
				+ PrefsUtil.getScreenInfo(activity) + "&content=" + content
				+ "&devmodel=" + devmodel;
		Log.e(activity.className, "getUserFeedbackUrl  result=" + url);
		String result = HttpUtils.httpGet(url);
		Log.e(activity.className, "getUserFeedbackUrl  result=" + result);
		if (result == null) {
			activity.handler.sendEmptyMessage(-1);
		} else {
			activity.loading = false;
			try {
				JSONObject root = new JSONObject(result);
				// Expects data to be a JSON string holding an object with a message field. Any
				// missing step or another message is a failure.
				if (!root.has("data")) {
					activity.handler.sendEmptyMessage(-1);
					return;
				}

				String feedbackString = root.getString("data");
				if (feedbackString == null) {
					return;
				}

				JSONObject feedbackObject = new JSONObject(feedbackString);
				if (!feedbackObject.has("message")) {
					activity.handler.sendEmptyMessage(-1);
					return;
				}

				String message = feedbackObject.getString("message");
				if (message == null) {
					return;
				}

				if (message.equals("OK")) {
					final FeedBackItem item = new FeedBackItem(activity);
					// The row keeps the raw text from the field, not the URL-encoded local copy
					// that shadows it.
					item.content = this.content;
					item.type = 0;
					item.time = System.currentTimeMillis();
					// Added on the main thread, which the list view reads the rows from.
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.replies.add(item);
						}
					});
				} else {
					activity.handler.sendEmptyMessage(-1);
					return;
				}

			} catch (JSONException e) {
				activity.handler.sendEmptyMessage(-1);
				e.printStackTrace();
				return;
			}
			// Reached only after an OK reply, and queued after the runnable that adds the row, so
			// the refresh sees the new row.
			activity.handler.sendEmptyMessage(0);
		}
	}

	final FeedBackActivity activity;
	final String content;
}
