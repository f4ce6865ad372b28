package com.dranelio.launcher.free;

/**
 * Runnable that loads the detail gallery on whichever thread runs it.
 */
class ThemeDetailTask implements Runnable {
	
	final ThemeDetailActivity activity;
	
	ThemeDetailTask(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadGallery();
	}
}
