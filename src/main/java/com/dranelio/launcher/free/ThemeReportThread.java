package com.dranelio.launcher.free;

/**
 * Runs sendLikeOrDownload off the calling thread for one theme id, passing like through unchanged.
 */
class ThemeReportThread extends Thread {
	
	final ThemeDetailActivity activity;
	final boolean like;
	final String themeId;
	
	ThemeReportThread(ThemeDetailActivity activity,String themeId,boolean like) {
		this.activity = activity;
		this.themeId = themeId;
		this.like = like;
	}

	@Override
	public void run() {
		activity.sendLikeOrDownload(activity,themeId, like);
		if (like) {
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
