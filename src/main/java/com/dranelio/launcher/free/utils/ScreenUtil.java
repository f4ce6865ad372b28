package com.dranelio.launcher.free.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and grid geometry, from the display and the saved display settings (rows, columns, dock
 * columns, icon and label size). init reads them once; refresh reads them again after a change.
 */
public class ScreenUtil {
	/** Values stored under icon_size and label_size. */
	public static int sizeSmall = 0, sizeMiddle = 1, sizeBig = 2;

	public static int defaultPageAppRow = 5;
	public static int defaultPageAppColumn = 4;
	public static int defaultDockAppColumn = 4;

	private static Context context;
	private static float density = 1f;
	private static int screenWidth, screenHeight;
	private static int pageAppRow, pageAppColumn, dockAppColumn, iconSize, labelSize;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		refresh();
	}

	public static void refresh() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		pageAppRow = PrefsUtil.getInt(context, "page_app_row", defaultPageAppRow);
		pageAppColumn = PrefsUtil.getInt(context, "page_app_column", defaultPageAppColumn);
		dockAppColumn = PrefsUtil.getInt(context, "dock_app_column", defaultDockAppColumn);
		iconSize = PrefsUtil.getInt(context, "icon_size", sizeMiddle);
		labelSize = PrefsUtil.getInt(context, "label_size", sizeMiddle);
	}

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context ctx, int dp) {
		return dip2px(ctx, dp);
	}

	private static int dp(float value) {
		return (int) (value * density + 0.5f);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getPageAppRow() {
		return pageAppRow;
	}

	public static int getPageAppColumn() {
		return pageAppColumn;
	}

	public static int getDockAppColumn() {
		return dockAppColumn;
	}

	public static int getStatusBarHeight() {
		return dp(24);
	}

	/** Width of one grid cell. */
	public static int getItemWidth() {
		return screenWidth / pageAppColumn;
	}

	/** Height of one grid cell. */
	public static int getItemHeight() {
		return (screenHeight - getStatusBarHeight() - screenHeight / (pageAppRow + 1)) / pageAppRow;
	}

	/** Space between two icons of one row. */
	public static int getItemGap() {
		return getItemWidth() - getIconWidth();
	}

	public static int getIconWidth() {
		float[] share = { 0.55f, 0.65f, 0.75f };
		int index = iconSize >= sizeSmall && iconSize <= sizeBig ? iconSize : sizeMiddle;
		return (int) (Math.min(screenWidth / pageAppColumn, screenWidth / 4) * share[index]);
	}

	public static int getIconHeight() {
		return getIconWidth();
	}

	public static int getBadgeSize() {
		return getIconWidth() / 3;
	}

	public static int getCornerRadius() {
		return getIconWidth() / 5;
	}

	/** Text size in pixels of an icon's label. */
	public static int getLabelTextSize() {
		int[] sp = { 10, 12, 14 };
		int index = labelSize >= sizeSmall && labelSize <= sizeBig ? labelSize : sizeMiddle;
		return (int) (sp[index] * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** The home grid's area, which a folder preview shrinks onto the folder icon. */
	public static int getWorkingWidth() {
		return screenWidth;
	}

	public static int getWorkingHeight() {
		return getItemHeight() * 3;
	}

	public static int getFolderPreviewWidth() {
		return getIconWidth();
	}

	public static int getFolderPreviewHeight() {
		return getIconHeight();
	}

	public static int getFolderCornerRadius() {
		return getCornerRadius();
	}

	/** The open folder's page: three cells wide and high. */
	public static int getFirstScreenWidth() {
		return getItemWidth() * 3 + dp(24);
	}

	public static int getFirstScreenHeight() {
		return getItemHeight() * 3 + dp(24);
	}

	/** The open folder's title. */
	public static int getTitleWidth() {
		return getFirstScreenWidth();
	}

	public static int getTitleHeight() {
		return dp(48);
	}

	/** Widths of the guide's text bubbles. */
	public static int getTextAreaWidth() {
		return screenWidth * 7 / 10;
	}

	public static int getHintAreaWidth() {
		return screenWidth * 6 / 10;
	}

	/** The long-press menu. */
	public static int get3DTouchWidth() {
		return screenWidth * 6 / 10;
	}

	public static int getMenuItemHeight() {
		return dp(48);
	}

	public static int getMenuTopOffset() {
		return getItemHeight() - getIconHeight();
	}

	public static int getWallpaperWidth() {
		return screenWidth * 2;
	}

	public static int getWallpaperHeight() {
		return screenHeight;
	}
}
