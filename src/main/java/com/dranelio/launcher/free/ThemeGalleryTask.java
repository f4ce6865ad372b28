/*
 * Wraps ThemeDetailActivity.loadGallery as a Runnable, which runs on whatever thread executes it.
 */
package com.dranelio.launcher.free;

class ThemeGalleryTask implements Runnable {
	
	final ThemeDetailActivity activity;
	
	ThemeGalleryTask(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadGallery();
	}
}
