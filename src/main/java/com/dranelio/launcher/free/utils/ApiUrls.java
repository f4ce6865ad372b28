/*
 * Builds each server address at call time by appending a fixed path to getBaseUrl(), so a changed
 * server_base_url preference applies to the next request without a restart. init must run before
 * any method that reads the stored context; until then context is null and getBaseUrl or
 * getDeviceId fail with a NullPointerException. The class also holds package-name constants and
 * two fixed alpha values that read no state.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;

import com.dranelio.launcher.free.R;

/**
 * Every address of the app's servers, built from one base address: the string resource
 * server_base_url, which the preference of the same name overrides.
 */
public class ApiUrls {
	public static final String serverBaseUrlKey = "server_base_url";

	public static final String CHANNEL = "free";
	public static final String os9PackageName = "com.dranelio.launcher.os9";
	public static final String i9PackageName = "com.dranelio.launcher.i9";
	public static final String i10PackageName = "com.dranelio.launcher.i10";
	public static final String marketPackage = "com.android.vending";

	/**
	 * Holds the application context rather than the one passed in, so this static field never
	 * keeps an activity alive.
	 */
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * The base address, always ending in "/".
	 */
	public static String getBaseUrl() {
		// The preference wins when set; otherwise the bundled string resource is the default, read
		// again on every call.
		String base = PrefsUtil.getString(context, serverBaseUrlKey, context.getString(R.string.server_base_url));
		// A base "x/v1" becomes "x/v1/", so getWeatherUrl returns "x/v1/api/weather"; without the
		// slash the paths would run into the last segment as "x/v1api/weather".
		return base.endsWith("/") ? base : base + "/";
	}

	public static String getDeviceId() {
		// Delegates to PrefsUtil, so the id arrives URL-encoded, or as "unknown" when the platform
		// has none.
		return PrefsUtil.getDeviceId(context);
	}

	/**
	 * Alpha (0-255) of a folder icon's background.
	 */
	public static int getFolderAlpha() {
		// A constant, not a setting: 160 of 255 is about 63% opaque.
		return 160;
	}

	/**
	 * Alpha (0-255) of the dimmed screen behind an open folder.
	 */
	public static int getBackgroundAlpha() {
		// Also constant: 200 of 255 is about 78% opaque.
		return 200;
	}

	public static String getCityDbUrl() {
		return getBaseUrl() + "api/citydb";
	}

	public static String getGeocodeUrl() {
		return getBaseUrl() + "api/geocode";
	}

	public static String getHttpLocationUrl() {
		return getBaseUrl() + "api/location";
	}

	public static String getWeatherUrl() {
		// WeatherManager.load appends "?q=" and the URL-encoded "city,country" code to this
		// address.
		return getBaseUrl() + "api/weather";
	}

	public static String getCheckUpdateUrl() {
		return getBaseUrl() + "api/update";
	}

	public static String getFeedbackUrl() {
		return getBaseUrl() + "api/feedback";
	}

	public static String getFeedbackReplyUrl() {
		return getBaseUrl() + "api/feedback/replies";
	}

	public static String getMenuReportUrl() {
		return getBaseUrl() + "api/menu/report";
	}

	public static String getThemeListUrl() {
		return getBaseUrl() + "api/theme/list";
	}

	public static String getThemeDetailUrl() {
		return getBaseUrl() + "api/theme/detail";
	}

	public static String getWallpaperCategoryUrl() {
		return getBaseUrl() + "api/wallpaper/category";
	}

	public static String getWallpaperListUrl() {
		return getBaseUrl() + "api/wallpaper/list";
	}

	public static String getPromoteUrl() {
		return getBaseUrl() + "api/promote";
	}

	public static String getInnerAppInfoUrl() {
		return getBaseUrl() + "api/innerapp";
	}

	public static String getAdServerUrl() {
		return getBaseUrl() + "api/ad";
	}

	public static String getRuleUrl() {
		return getBaseUrl() + "api/rules";
	}

	public static String getPopupUrl() {
		return getBaseUrl() + "api/popup";
	}

	public static String getWebUrl() {
		return getBaseUrl() + "web/index.html";
	}

	public static String getLink1Url() {
		return getBaseUrl() + "web/link1.html";
	}

	public static String getLink2Url() {
		return getBaseUrl() + "web/link2.html";
	}

	public static String getLink3Url() {
		return getBaseUrl() + "web/link3.html";
	}

	public static String getForumUrl() {
		return getBaseUrl() + "web/forum.html";
	}

	public static String getFacebookUrl() {
		return getBaseUrl() + "web/facebook.html";
	}

	public static String getTwitterUrl() {
		return getBaseUrl() + "web/twitter.html";
	}

	public static String getGooglePlusUrl() {
		return getBaseUrl() + "web/googleplus.html";
	}
}
