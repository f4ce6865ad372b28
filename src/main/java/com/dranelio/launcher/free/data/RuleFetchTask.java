package com.dranelio.launcher.free.data;

import android.content.Context;
import android.util.Log;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server's rules, {"data":{"theme_ad":{"show":bool,"position":int},"wallpaper_ad":{...}}},
 * into RuleLoader.ruleSet: whether the theme list and the wallpaper categories show their ad row,
 * and where. A failed fetch or a bad answer keeps the rules held before.
 */
final class RuleFetchTask implements Runnable {
	final RuleLoader loader;
	final Context context;

	RuleFetchTask(RuleLoader loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	public void run() {
		String result = HttpUtils.httpGet(ApiUrls.getRuleUrl());
		if (result == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			JSONObject themeAd = data.getJSONObject("theme_ad");
			JSONObject wallpaperAd = data.getJSONObject("wallpaper_ad");
			RuleSet rules = new RuleSet();
			rules.themeAdEnabled = themeAd.getBoolean("show");
			rules.themeAdPosition = themeAd.getInt("position");
			rules.wallpaperAdEnabled = wallpaperAd.getBoolean("show");
			rules.wallpaperAdPosition = wallpaperAd.getInt("position");
			RuleLoader.ruleSet = rules;
		} catch (JSONException e) {
			Log.e(loader.loaderTag, "bad rules: " + e.getMessage());
		}
	}
}
