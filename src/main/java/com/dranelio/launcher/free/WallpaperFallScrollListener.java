/*
 * Asks the activity to reload only when scrolling comes to rest with the last row on screen;
 * onScroll does nothing, so no load starts while the list moves.
 */
package com.dranelio.launcher.free;

import android.widget.AbsListView;

class WallpaperFallScrollListener implements AbsListView.OnScrollListener {

	private final WallpaperFallActivity activity;

	WallpaperFallScrollListener(WallpaperFallActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			int lastItem = view.getLastVisiblePosition();
			// Any other resting position leaves the list unchanged.
			if (lastItem == view.getCount() - 1) {
				activity.reload();
			}
			break;
		}
	}

}
