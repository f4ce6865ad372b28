package com.dranelio.launcher.free;

/**
 * Runs sendLikeOrDownload off the calling thread for one theme id, passing flag through unchanged.
 */
class ThemeDetailDownloadThread extends Thread {
	
	final ThemeDetailActivity activity;
	final boolean flag;
	final String themeId;
	
	ThemeDetailDownloadThread(ThemeDetailActivity activity,String themeId,boolean flag) {
		this.activity = activity;
		this.themeId = themeId;
		this.flag = flag;
	}

	@Override
	public void run() {
		activity.sendLikeOrDownload(activity,themeId, flag);
		if (flag) {
			// Queued after a success's message, so only a like that failed can be tried again.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.likeEnabled = true;
				}
			});
		}
	}
}
