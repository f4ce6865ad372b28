/*
 * Sends one HTTP GET off the calling thread to the menu-report URL, with package_name and
 * menu_type appended as given; the response is not used.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;

class MenuReportThread extends Thread {
	final Touch3DLayer layer;
	final String packageName;
	final String menuType;

	MenuReportThread(Touch3DLayer layer, String packageName, String menuType) {
		this.layer = layer;
		this.packageName = packageName;
		this.menuType = menuType;
	}

	@Override
	public void run() {
		HttpUtils.httpGet(ApiUrls.getMenuReportUrl() + "?package_name=" + packageName
				+ "&menu_type=" + menuType);
	}
}
