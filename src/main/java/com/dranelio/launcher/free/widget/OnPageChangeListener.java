package com.dranelio.launcher.free.widget;

public interface OnPageChangeListener {
	/**
	 * Told the index of the page that a swipe of PageContainerX lands on.
	 */
	public void onPageChange(int page);
}
