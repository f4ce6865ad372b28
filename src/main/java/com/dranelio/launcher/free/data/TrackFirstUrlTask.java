package com.dranelio.launcher.free.data;

import com.dranelio.launcher.free.utils.HttpUtils;

/**
 * Pings the first event-8 url with the parent task's user agent.
 */
class TrackFirstUrlTask implements Runnable {
	final AdTrackingTask myWorker;
	TrackFirstUrlTask(AdTrackingTask worker) {
        myWorker = worker;
    }
	public void run() {	
		HttpUtils.httpGetWithUserAgent(myWorker.userAgent, InMobiHelper.replaceTimestamp(myWorker.ad.eventUrl8First));
	}
}
