package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Runs the wallpaper grid's UI updates on the handler's thread. Only message codes 4, 8 and 10
 * are acted on; others are ignored.
 */
class WallpaperFallHandler extends Handler {
	private final WallpaperFallActivity activity;

	WallpaperFallHandler(WallpaperFallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:// 壁纸加载完成
			if (activity.loadingBar != null) {
				activity.loadingBar.setVisibility(View.INVISIBLE);
			}
			activity.errorImage.setVisibility(View.INVISIBLE);
			activity.adapter.notifyDataSetChanged();
			// Pull-to-refresh is ended in both cases.
			activity.refreshView.onRefreshComplete();
			break;
		case 8:// no wallpapers on the page asked for
			activity.refreshView.onRefreshComplete();
			if (activity.loadingBar != null) {
				activity.loadingBar.setVisibility(View.INVISIBLE);
			}
			Toast.makeText(activity, activity.wallpapers.isEmpty() ? R.string.wallpaper_none
					: R.string.wallpaper_no_more, Toast.LENGTH_SHORT).show();
			break;
		case 10:// 壁纸加载出错
			activity.refreshView.onRefreshComplete();
			// The error image replaces the spinner only while the spinner is still showing. A
			// failure after the grid has content leaves it as is.
			if (activity.loadingBar != null
					&& activity.loadingBar.getVisibility() == View.VISIBLE) {
				activity.loadingBar.setVisibility(View.INVISIBLE);
				activity.errorImage.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
