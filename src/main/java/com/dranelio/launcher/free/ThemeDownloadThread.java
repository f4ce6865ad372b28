/*
 * Calls ThemeDetailActivity.downloadFile on this thread's own thread once start() is called.
 */
package com.dranelio.launcher.free;

class ThemeDownloadThread extends Thread {
	
	final ThemeDetailActivity activity;
	
	ThemeDownloadThread(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		activity.downloadFile();
	}
}
