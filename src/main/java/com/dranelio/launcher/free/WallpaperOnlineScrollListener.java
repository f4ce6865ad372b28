/*
 * Asks the activity to reload when scrolling comes to rest with the last row visible. onScroll
 * does nothing.
 */
package com.dranelio.launcher.free;

import android.widget.AbsListView;

class WallpaperOnlineScrollListener implements AbsListView.OnScrollListener {
	
	final WallpaperActivityOnline activity;
	
	WallpaperOnlineScrollListener(WallpaperActivityOnline activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, with 21 rows, reload runs only if position 20 is the last visible one when
		// the list goes idle. The count includes the ad row when there is one.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount()-1) {
			activity.reload();
		}
	}
}
