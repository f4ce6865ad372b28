package com.dranelio.launcher.free.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.Telephony;
import android.telecom.TelecomManager;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that can be launched, read from the PackageManager with their titles and
 * icons; launches are counted; the page-change effect the home screen uses.
 */
public class AppDataManager {
	private static AppDataManager instance;

	/** The page-change effect, one of DisplaySettingsActivity's effect indexes. */
	public static int effectType = 0;

	public static synchronized AppDataManager getInstance() {
		if (instance == null) {
			instance = new AppDataManager();
		}
		return instance;
	}

	/**
	 * One LauncherItem for each launchable activity of another package, in the PackageManager's
	 * order.
	 */
	public ArrayList<LauncherItem> getAllApps() {
		Context context = LaucherApplication.getInstance();
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
		ArrayList<LauncherItem> apps = new ArrayList<LauncherItem>();
		String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		String dialerPackage = telecom == null ? null : telecom.getDefaultDialerPackage();
		for (ResolveInfo info : infos) {
			if (context.getPackageName().equals(info.activityInfo.packageName)) {
				continue;
			}
			LauncherItem item = new LauncherItem();
			item.packageName = info.activityInfo.packageName;
			item.activityName = info.activityInfo.name;
			CharSequence label = info.loadLabel(pm);
			item.title = label == null ? item.packageName : label.toString();
			// The messaging app's long-press menu sends messages, the phone app's lists the calls.
			if (item.packageName.equals(smsPackage)) {
				item.itemType = LauncherItem.typeApp;
			} else if (item.packageName.equals(dialerPackage)) {
				item.itemType = LauncherItem.typeShortcut;
			}
			item.icon = toBitmap(info.loadIcon(pm));
			apps.add(item);
		}
		return apps;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		int w = Math.max(1, ScreenUtil.getIconWidth());
		int h = Math.max(1, ScreenUtil.getIconHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (drawable != null) {
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	public boolean isInstalled(String packageName) {
		return PrefsUtil.isAppInstalled(LaucherApplication.getInstance(), packageName);
	}

	/**
	 * Counts one launch of the item, kept under "launch_count_" + package + "/" + activity.
	 */
	public void recordLaunch(LauncherItem item) {
		Context context = LaucherApplication.getInstance();
		String key = "launch_count_" + item.packageName + "/" + item.activityName;
		PrefsUtil.putInt(context, key, PrefsUtil.getInt(context, key, 0) + 1);
	}

	public static void setEffectType(int type) {
		effectType = type;
	}

	/** Takes the effect at once: the next page change uses it. */
	public static void applyEffectType(int type) {
		effectType = type;
	}
}
