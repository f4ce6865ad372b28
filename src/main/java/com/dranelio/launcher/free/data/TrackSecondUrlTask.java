/*
 * Sends the parent ad's second event-8 url, with its timestamp filled in, using the parent's user
 * agent; it is started only when that url exists.
 */
package com.dranelio.launcher.free.data;

import com.dranelio.launcher.free.utils.HttpUtils;

class TrackSecondUrlTask implements Runnable {
	final AdTrackingTask parent;
	TrackSecondUrlTask(AdTrackingTask worker) {
        parent = worker;
    }
	public void run() {	
		HttpUtils.httpGetWithUserAgent(parent.userAgent, InMobiHelper.replaceTimestamp(parent.ad.eventUrl8Second));
	}	
}
