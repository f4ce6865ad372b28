package com.dranelio.launcher.free.data;

import android.util.Log;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches this device's feedback messages and their replies, and caches them for the feedback
 * screen: pref feedback_content holds {"data":[{"status":int,"feedback_content":s,
 * "reply_content":s}]} (status 1: answered), feedback_content_time the fetch time in ms. When the
 * answer holds more replies than the cache did, RuleLoader.hasNewReply is set: the settings screen
 * shows its new-reply dot.
 */
class FeedbackTask implements Runnable {
	private static final String TAG = "FeedbackTask";
	static final String contentKey = "feedback_content";
	static final String timeKey = "feedback_content_time";

	final RuleLoader loader;
	final LaucherApplication app;
	final boolean forced;

	FeedbackTask(RuleLoader loader, LaucherApplication app, boolean forced) {
		this.loader = loader;
		this.app = app;
		this.forced = forced;
	}

	@Override
	public void run() {
		String result = HttpUtils.httpGet(ApiUrls.getFeedbackReplyUrl());
		if (result == null) {
			Log.e(TAG, "no answer, forced=" + forced);
			return;
		}
		try {
			int replies = countReplies(result);
			String cached = PrefsUtil.getString(app, contentKey, null);
			int cachedReplies = cached == null ? 0 : countReplies(cached);
			PrefsUtil.putString(app, contentKey, result);
			PrefsUtil.putString(app, timeKey, String.valueOf(System.currentTimeMillis()));
			if (replies > cachedReplies) {
				RuleLoader.hasNewReply = true;
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad answer: " + e.getMessage());
		}
	}

	static int countReplies(String content) throws JSONException {
		JSONArray data = new JSONObject(content).getJSONArray("data");
		int count = 0;
		for (int i = 0; i < data.length(); i++) {
			if (data.getJSONObject(i).optInt("status") == 1) {
				count++;
			}
		}
		return count;
	}
}
