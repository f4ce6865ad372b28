package com.dranelio.launcher.free.data;

import com.dranelio.launcher.free.utils.HttpUtils;

/**
 * Pings the second event-8 url with the parent task's user agent.
 */
class TrackSecondUrlTask implements Runnable {
	final AdTrackingTask myWorker;
	TrackSecondUrlTask(AdTrackingTask worker) {
        myWorker = worker;
    }
	public void run() {	
		HttpUtils.httpGetWithUserAgent(myWorker.userAgent, InMobiHelper.replaceTimestamp(myWorker.ad.eventUrl8Second));
	}	
}
