/*
 * Holds the process-wide application singleton and starts shared setup when the process is
 * created. onCreate stores instance first, so getInstance returns null until onCreate runs. It
 * then sets up API URLs, storage directories and screen metrics before starting the city database
 * load, the rule fetch, the wallpaper update and the popup check.
 */
package com.dranelio.launcher.free;

import android.app.Application;
import android.util.Log;

import com.dranelio.launcher.free.data.CityDbLoader;
import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.data.WallpaperConfig;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.ScreenUtil;

public class LaucherApplication extends Application {
	static LaucherApplication instance;
	boolean themeSwitched;

	public static LaucherApplication getInstance() {
		return instance;
	}

	/**
	 * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
	 */
	public void setThemeSwitched(Boolean switched) {
		themeSwitched = switched;
	}

	public boolean isThemeSwitched() {
		return themeSwitched;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ApiUrls.init(this);
		AppStorageDirs.createDirectories();
		ScreenUtil.init(getApplicationContext());
		CityDbLoader.getInstance().loadCityDb(instance);
		RuleLoader.getInstance().fetchRules(instance);
		WallpaperConfig.startUpdate();
		HttpUtils.startPopupCheck();
		Log.d("Activity", getClass().getName().toString());
	}
}
