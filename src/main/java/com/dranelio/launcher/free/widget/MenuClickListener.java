/*
 * Runs the action of one touch-menu entry when it is clicked, by branching on the entry's
 * MenuAction and either calling back into the owning Touch3DLayer or starting an activity. After
 * the branch, each path that doesn't return early hides the layer, logs a click event and reports
 * the package name with the action name; actions without a branch, such as using_time, still get
 * that. A null item, or a set_theme entry with null data, returns before hiding or reporting.
 */
package com.dranelio.launcher.free.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dranelio.launcher.free.FeedBackActivity;
import com.dranelio.launcher.free.HideAppActivity;
import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.AppStorageDirs;

import java.io.File;

class MenuClickListener implements View.OnClickListener {
	final Touch3DLayer layer;
	private MenuItem item;

	public MenuClickListener(Touch3DLayer layer, MenuItem item) {
		this.layer = layer;
		this.item = item;
	}

	public void onClick(View v) {
		if (item == null) {
			return;
		}

		if (item.action == MenuAction.app_detail) {
			// Both this branch and the final report read layer.selectItem, so a selected item must
			// exist when the menu is clicked.
			layer.showAppDetail(layer.selectItem.getItemInfo().packageName);
		} else if (item.action == MenuAction.change_name) {
			layer.showRenameDialog();
		} else if (item.action == MenuAction.using_time) {
			// no action for this entry
		} else if (item.action == MenuAction.set_alarm) {
			layer.setAlarm();
		} else if (item.action == MenuAction.add_calender_event) {
			layer.addCalendarEvent();
		} else if (item.action == MenuAction.send_sms) {
			layer.sendSms(null);
		} else if (item.action == MenuAction.sms_list) {
			layer.sendSms(item.data);
		} else if (item.action == MenuAction.contact_record) {
			// contact_record dials the number held in text, while contacter below dials the one
			// held in data.
			Uri uri = Uri.parse("tel:" + item.text);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			layer.getContext().startActivity(intent);
		} else if (item.action == MenuAction.contacter) {
			Uri uri = Uri.parse("tel:" + item.data);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			layer.getContext().startActivity(intent);
		} else if (item.action == MenuAction.set_default_app) {
			layer.goHome();
		} else if (item.action == MenuAction.set_hide_app) {
			//start set hide app activity
			Intent intent = new Intent(layer.getContext(),
					HideAppActivity.class);
			layer.getContext().startActivity(intent);
		} else if (item.action == MenuAction.focus_us) {
			layer.showShareDialog();
		} else if (item.action == MenuAction.praise_us) {
			//look for app in market
			AdClickTracker.logEvent("SETTING_RATE");
			// With the store app installed, the market URI is pinned to that package; otherwise a
			// web page for this package opens in whatever app handles ACTION_VIEW.
			if (AppDataManager.getInstance().isInstalled(ApiUrls.marketPackage)) {
				Uri uri = Uri.parse("market://details?id="
						+ layer.getContext().getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setPackage(ApiUrls.marketPackage);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				layer.getContext().startActivity(it);
			} else {
				Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + layer.getContext().getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				layer.getContext().startActivity(it);
			}
		} else if (item.action == MenuAction.set_theme) {
			if (item.data == null) {
				return;
			}
			// E.g. data "blue" gives <temp dir>/blue.theme, where the theme screens keep the file.
			String path = AppStorageDirs.getTempDir() + File.separator + item.data + ".theme";
			// The theme file is installed before it is applied; a false result from applyTheme
			// shows the loading toast instead of the success toast.
			ThemeManager.getInstance().installTheme(path, item.data);
			boolean success = ThemeManager.getInstance().applyTheme(LaucherApplication.getInstance(), item.data);
			if(success){
				Toast.makeText(layer.getContext(), R.string.set_theme_success, Toast.LENGTH_SHORT).show();
				AdClickTracker.logEvent("THEME_USE");
			}else{
				Toast.makeText(layer.getContext(), R.string.loading, Toast.LENGTH_LONG).show();
			}
		} else if (item.action == MenuAction.feedback) {
			layer.getContext().startActivity(new Intent(layer.getContext(), FeedBackActivity.class));
		}

		//hide menu after user clicked
		layer.hide();
		
		AdClickTracker.logEvent("3D_TOUCH_CLICK");

		// The reported value is the enum constant's name, e.g. "set_theme".
		layer.reportMenuClick(layer.selectItem.getItemInfo().packageName, item.action.name());
	}
}
