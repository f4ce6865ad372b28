package com.dranelio.launcher.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.StatCounter;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.service.NotificationListenService;
import com.dranelio.launcher.free.utils.NotificationHelper;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.SearchPage;
import com.dranelio.launcher.free.widget.SearchPageDragView;
import com.dranelio.launcher.free.widget.Touch3DLayer;
import com.dranelio.launcher.free.widget.WorkSpace;

import java.util.ArrayList;

/**
 * The home screen.
 */
public class Launcher extends Activity {
	/** Broadcast after a display setting or the hidden apps change: the home screen rebuilds. */
	public static String resetAction = "com.dranelio.launcher.free.RESET";

	String tag = "Launcher";
	public WorkSpace workspace;
	public Handler handler = new LauncherHandler(this);
	/** Shown while the home screen switches to a new theme. */
	Dialog switchThemeDialog;
	String lastLocation;
	BackgroundWorker worker;
	LauncherReceiver receiver;
	/** The theme the home screen was built with. */
	String themeId;
	/** A swipe right on the first page opens searchPage; a swipe down pulls searchDragView down. */
	public SearchPage searchPage;
	public SearchPageDragView searchDragView;
	private float downX, downY;
	private int downPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		// The page-change effect chosen in the display settings.
		AppDataManager.setEffectType(PrefsUtil.getInt(this, DisplaySettingsActivity.effectTypeKey,
				DisplaySettingsActivity.defaultEffectIndex));
		workspace = (WorkSpace) findViewById(R.id.workspace);
		workspace.touchLayer = (Touch3DLayer) findViewById(R.id.touch_layer);
		workspace.touchLayer.setWorkspace(workspace);
		searchPage = new SearchPage(this);
		addContentView(searchPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		searchDragView = new SearchPageDragView(this);
		addContentView(searchDragView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		workspace.setSearchPanel(searchDragView);
		themeId = ThemeManager.getInstance().getCurrentThemeId();
		worker = new BackgroundWorker(this);
		receiver = new LauncherReceiver(this);
		IntentFilter own = new IntentFilter(resetAction);
		own.addAction(NotificationListenService.ACTION_NOTIFY);
		own.addAction(NotificationListenService.ACTION_CLEAR_NOTIFICATIONS);
		register(own, RECEIVER_NOT_EXPORTED);
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addDataScheme("package");
		register(packages, RECEIVER_EXPORTED);
		StatCounter.getInstance().init(this, handler, 2);
		worker.load();
		LocationHelper.getInstance().requestLocation(handler, 5);
		handler.sendEmptyMessage(7);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPage = workspace.pageContainer.getFocusIndex();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !workspace.editMode && searchPage.getVisibility() != View.VISIBLE
				&& searchDragView.getVisibility() != View.VISIBLE && workspace.touchLayer.getVisibility() != View.VISIBLE
				&& workspace.folderView.getVisibility() != View.VISIBLE) {
			float dx = ev.getX() - downX, dy = ev.getY() - downY, min = workspace.getHeight() / 8f;
			if (dy > min && dy > 2 * Math.abs(dx)) {
				searchDragView.show();
			} else if (dx > min && dx > 2 * Math.abs(dy) && downPage == 0) {
				searchPage.open();
			}
		}
		return handled;
	}

	/** Android 13 and later ask whether other apps may send to a receiver. */
	private void register(IntentFilter filter, int exported) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, exported);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/** Builds the home screen again from the saved display settings, hidden apps and layout. */
	void reload() {
		ScreenUtil.refresh();
		worker.load();
	}

	/** The home screen's items outside folders, as last loaded; their tiles draw their icons. */
	public ArrayList<LauncherItem> getItems() {
		return worker.items;
	}

	void onLoadAppComplete() {
		workspace.bindItems(worker.items, worker.folders);
		handler.sendEmptyMessage(8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
		checkSwitchOs9Theme();
		handler.sendEmptyMessage(3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		worker.quit();
		super.onDestroy();
	}

	/** Back closes an open search page, search panel or folder, or leaves edit mode; the home screen itself stays. */
	@Override
	public void onBackPressed() {
		if (searchPage.getVisibility() == View.VISIBLE) {
			searchPage.setVisibility(View.GONE);
		} else if (searchDragView.getVisibility() == View.VISIBLE) {
			searchDragView.close();
		} else if (workspace.folderItem != null) {
			workspace.closeFolder();
		} else {
			workspace.setEditMode(false);
		}
	}

	/** Asks whether the weather should follow the city the device was located in. */
	void showLocationDialog(final String city) {
		new AlertDialog.Builder(this).setMessage(getString(R.string.location_changed, city))
				.setPositiveButton(android.R.string.ok, new LocationConfirmListener(this, city))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * When a new theme was applied since the home screen was built, shows the switch dialog and
	 * builds the home screen again with it (message 4).
	 */
	void checkSwitchOs9Theme() {
		String current = ThemeManager.getInstance().getCurrentThemeId();
		if (current != null && !current.equals(themeId)) {
			themeId = current;
			switchThemeDialog = ProgressDialog.show(this, null, getString(R.string.switching_theme));
			handler.post(new LauncherDismissTask(this));
			handler.sendEmptyMessage(4);
		}
	}

	/** A new theme is out: the theme item shows a badge, and the listener is nudged. */
	void sendNotificationBroadcasts() {
		NotificationHelper.notifyListenerIfNeeded(this);
		workspace.updateNotificationCount(1, LauncherItem.themeId);
	}
}
