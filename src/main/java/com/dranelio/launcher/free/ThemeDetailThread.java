package com.dranelio.launcher.free;

/**
 * Background thread that runs the activity's file download.
 */
class ThemeDetailThread extends Thread {
	
	final ThemeDetailActivity activity;
	
	ThemeDetailThread(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		activity.downloadFile();
	}
}
