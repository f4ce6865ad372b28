/*
 * Builds the ad click report URL, sends the ad install report and passes named events to
 * ActivityTracker. The click URL is returned to the caller. The install report is sent here
 * through HttpUtils.httpGet, which also appends the shared device and app parameters.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.ActivityTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 广告点击统计
 */
public class AdClickTracker {
	private static String statisticTag = "Statistic";

	public static String buildAdClickUrl(String targetUrl, String adId) {
		String url = null;
		try {
			targetUrl = URLEncoder.encode(targetUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("http://launcherapi.adservice.example/link/adclick/?");
		sb.append("url").append("=").append(targetUrl);
		sb.append("&").append("is_installed").append("=0");
		sb.append("&").append("channel").append("=").append(ApiUrls.CHANNEL);
		Context applicationContext = LaucherApplication.getInstance();
		sb.append("&").append("package").append("=")
				.append(applicationContext.getApplicationInfo().packageName);
		String deviceId = PrefsUtil.getDeviceId(LaucherApplication
				.getInstance());
		sb.append("&").append("deviceId").append("=").append(deviceId);
		sb.append("&").append("ad_appid").append("=").append(adId);

		url = sb.toString();

		return url;
	}

	public static void logEvent(String event) {
		ActivityTracker.track(LaucherApplication.getInstance().getApplicationContext(),
				event);
	}

	/**
	 * 广告安装成功后上报到服务器
	 * 
	 * @param adId
	 */
	public static void trackAdInstalled(String adId) {
		String urlString = TextUtils.concat(
				"http://launcherapi.adservice.example/link/adclick/?",
				"is_installed", "=1", "&", "ad_appid", "=", adId).toString();

		// 开启异步线程请求
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			new Thread(new OpenUrlTask(urlString)).start();
		} else {
			HttpUtils.httpGet(urlString);
		}
	}
}
