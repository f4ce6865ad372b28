package com.dranelio.launcher.free.data;

import com.dranelio.launcher.free.utils.HttpUtils;

/**
 * Pings the third event-8 url with the parent task's user agent.
 */
class TrackThirdUrlTask implements Runnable {
	final AdTrackingTask myWorker;
	TrackThirdUrlTask(AdTrackingTask worker) {
        myWorker = worker;
    }
	public void run() {	
		HttpUtils.httpGetWithUserAgent(myWorker.userAgent, InMobiHelper.replaceTimestamp(myWorker.ad.eventUrl8Third));
	}	
}
