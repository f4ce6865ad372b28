/*
 * Shows and hides one guide overlay for the whole process through static state. show stores the
 * hint strings, gets the application context and window manager on first use, places both guide
 * steps on a shared GuideLayer, and adds it as an overlay window. isShowing blocks a second add
 * until hide removes the view. The layer is created once and reused by later shows.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.dranelio.launcher.free.LaucherApplication;
import com.dranelio.launcher.free.service.GuidingService;

public class GuidingWindow {
	/**
	 * 用于展示Guide面板的窗口
	 */
	static WindowManager windowManager;

	static Context appContext;
	/**
	 * 是否正在被展示的一个变量
	 */
	static boolean isShowing;
	/**
	 * This is for step one text Guide
	 */
	static String hintTitle;
	/**
	 * This is for step two text Guide
	 */
	static String hintText;

	
	/**
	 * Guide窗口
	 */
	private static GuideLayer guideView;

	/**
	 * 获取系统状态棒高度
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		// Looks up the platform dimension by name and returns 0 if it is not found; appContext
		// must already be set, which show does through initContext before reaching here.
		int resourceId = appContext.getResources()
				.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = appContext.getResources().getDimensionPixelSize(
					resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * Position the Guide views picked up
	 */
	private static void positionViews(int x, int y, int w, int h, int x1,
			int y1, int w1, int h1) {

		if (guideView == null) {
			guideView = new GuideLayer(appContext);
		}
		int statusBarHeight = getStatusBarHeight();

		// Positions are shifted up by the status bar height; a target at y 300 with a 75 px bar is
		// placed at 225.
		guideView.showStepOne(x, y - statusBarHeight, w, h);
		guideView.showStepTwo(x1, y1 - statusBarHeight, w1, h1);
	}

	/**
	 * show Guide
	 */
	public static void show(String title, int x, int y, int w, int h,
			String text, int x1, int y1, int w1, int h1) {

		// While a guide is showing, later calls are ignored, including their new text and
		// positions.
		if (!isShowing) {
			initContext();

			hintTitle = title;
			hintText = text;

			positionViews(x, y, w, h, x1, y1, w1, h1);
			addViewToWindow();
		}
	}

	/**
	 * hide Guide
	 */
	public static void hide() {
		// The steps are hidden before the view is removed, and isShowing is cleared only when a
		// removal took place.
		if (isShowing && guideView != null) {
			guideView.hideSteps();
			windowManager.removeView(guideView);
			isShowing = false;
		}
	}

	/**
	 * return if is Guide showing
	 */
	public static boolean isShown() {
		return isShowing;
	}

	/**
	 * 此方法用来开启后台服务
	 */
	public static void startGuidingService() {
		Context context = LaucherApplication
				.getInstance();
		Intent intent = new Intent();

		intent.setClass(context, GuidingService.class);
		context.startService(intent);
	}

	private static void initContext() {
		if (appContext == null) {
			appContext = LaucherApplication
					.getInstance();
		}

		if (windowManager == null) {
			windowManager = (WindowManager) appContext
					.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	/**
	 * Adds the guide layer as a full-screen overlay that takes no input.
	 */
	private static void addViewToWindow() {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// This window type needs the system alert window permission. The three flags leave focus
		// and all touches to the windows below.
		param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		param.flags = 0;
		param.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		param.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		param.format = PixelFormat.TRANSLUCENT;

		param.width = WindowManager.LayoutParams.FILL_PARENT;
		param.height = WindowManager.LayoutParams.FILL_PARENT;

		// isShowing becomes true only after the view has actually been added.
		if (guideView != null) {
			windowManager.addView(guideView, param);
			guideView.setFocusableInTouchMode(false);
			isShowing = true;
		}
	}
}
