/*
 * Wraps the single private preferences file launcher_prefs with typed getters and setters; read,
 * save and saveBoolean are overloads that only forward to them, so every key lives in the same
 * file. The remaining methods collect device facts for server requests. Several string results go
 * through urlSafe so they can sit in a query string, where an encoding failure gives "" rather
 * than an exception; getDeviceModel, getIp and getScreenInfo return their values unencoded.
 */
package com.dranelio.launcher.free.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's one preferences file, and the device facts that the server requests carry.
 */
public class PrefsUtil {
	public static final String prefsName = "launcher_prefs";

	private static SharedPreferences prefs(Context context) {
		// Fetched on each call rather than cached; the platform hands back the same instance for a
		// given name.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply() returns before the write reaches disk, but a later read in the same process
		// already sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String read(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}

	public static boolean read(Context context, String key, boolean defValue) {
		return getBoolean(context, key, defValue);
	}

	public static void save(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void save(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	/**
	 * The Android id, URL-safe; "unknown" when the platform gives none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The raw id is encoded too; with no id the fixed "unknown" is returned unencoded.
		return id == null ? "unknown" : urlSafe(id);
	}

	/**
	 * 1 when an su binary is on the device, else 0.
	 */
	public static int getRootStatus() {
		// Checks three directories in order and returns 1 on the first su found; only existence is
		// tested, not whether it can run.
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/" }) {
			if (new File(dir + "su").exists()) {
				return 1;
			}
		}
		return 0;
	}

	public static String getSystemVersion() {
		return urlSafe(Build.VERSION.RELEASE);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		// A missing package record or a null versionName both give "", never null.
		return info == null || info.versionName == null ? "" : urlSafe(info.versionName);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 stands for "not found"; a real versionCode is not expected to be 0.
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or a mobile network all give false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The first IPv4 address of the device that is not loopback, or "" when none.
	 */
	public static String getIp() {
		try {
			// Any exception during enumeration, including a null interface list, is swallowed and
			// falls through to "".
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getLanguage(Context context) {
		return urlSafe(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * "widthxheight" in pixels.
	 */
	public static String getScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The short name of a Calendar.DAY_OF_WEEK value, such as "Mon".
	 */
	public static String getWeekdayName(int dayOfWeek) {
		// The array is indexed by Calendar constants, SUNDAY = 1 through SATURDAY = 7, so
		// Calendar.MONDAY (2) gives "Mon" in an English locale.
		return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[dayOfWeek];
	}

	/**
	 * The package of the activity that answers HOME by default, or null when the user has not
	 * chosen one.
	 */
	public static String getDefaultLauncher(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// With no default chosen, HOME resolves to the system chooser in package "android", which
		// is therefore reported as null.
		if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
			return null;
		}
		return info.activityInfo.packageName;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// Returns false for null before asking the package manager, which would otherwise throw.
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String urlSafe(String value) {
		try {
			// Encodes as form data, so "1.2 beta" becomes "1.2+beta"; a null value throws inside
			// encode and is caught, ending as "".
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
