package com.dranelio.launcher.free.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dranelio.launcher.free.LaucherApplication;

/**
 * Facts about the device that the home-chooser rows depend on.
 */
public class DeviceUtil {
	/**
	 * Whether the platform's own chooser (android/com.android.internal.app.ResolverActivity)
	 * answers HOME; where it doesn't, the app's own ResolverActivity is shown.
	 */
	public static boolean isResolverSupported() {
		PackageManager pm = LaucherApplication.getInstance().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
		return pm.resolveActivity(intent, 0) != null;
	}
}
