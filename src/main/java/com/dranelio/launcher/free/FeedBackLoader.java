/*
 * Rebuilds the feedback conversation from JSON cached in preferences under feedback_content. Each
 * data entry that has a status becomes a user row of type 0. When the status is 1 and the entry
 * has reply_content, a reply row of type 1 follows. The rows replace replies on the main thread,
 * and message 0 then refreshes the list.
 */
package com.dranelio.launcher.free;

import android.util.Log;

import com.dranelio.launcher.free.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class FeedBackLoader implements Runnable {
	FeedBackLoader(final FeedBackActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void run() {
		String result = PrefsUtil.getString(activity.context,
				"feedback_content", null);
		Log.e("feedback", "result=" + result);
		// When nothing is cached, no message is sent and the list stays as it is.
		if (result != null) {
			ArrayList<FeedBackItem> loaded = null;
			try {
				JSONObject root = new JSONObject(result);
				if (root == null || !root.has("data")) {
					return;
				}

				JSONArray dataArray = root.getJSONArray("data");
				if (dataArray == null) {
					return;
				}
				// Replaced only after a data array is found, so a cache without data keeps the old
				// list.
				loaded = new ArrayList<FeedBackItem>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = (JSONObject) dataArray.get(i);
					if (!object.has("status")) {
						continue;
					}

					FeedBackItem reply = new FeedBackItem(activity);
					reply.content = object.getString("feedback_content");
					reply.type = 0;
					loaded.add(reply);

					int status = object.getInt("status");
					if (status == 1) {
						// If an entry has status 1 but no reply_content key, only its user row is
						// added.
						if (object.optString("reply_content", null) == null) {
							continue;
						}
						FeedBackItem resp = new FeedBackItem(activity);
						resp.content = object.getString("reply_content");
						resp.type = 1;
						loaded.add(resp);
					}
				}
			} catch (JSONException e) {
				// On a parse error, the rows read so far are still shown; loaded is still null if
				// the error came before the data array was read.
				show(loaded);
				e.printStackTrace();
				return;
			}
			show(loaded);
		}
	}

	/** The list view reads the rows on the main thread, so they change there. */
	private void show(final ArrayList<FeedBackItem> loaded) {
		if (loaded != null) {
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.replies.clear();
					activity.replies.addAll(loaded);
				}
			});
		}
		// This message is queued after the swap runnable on the same handler, so the refresh runs
		// once the rows are in place.
		activity.handler.sendEmptyMessage(0);
	}

	final FeedBackActivity activity;
}
