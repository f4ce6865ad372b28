/*
 * Sends the tracking requests for one ad event on a worker thread, using the given user agent.
 * Type 120 or 18 sends that event's single url. Type 8 starts one more thread for each non-null
 * url of its three, and any other type sends nothing.
 */
package com.dranelio.launcher.free.data;

import com.dranelio.launcher.free.utils.HttpUtils;

final class AdTrackingTask implements Runnable {
	final String userAgent;
    final InMobiAd ad;
    final int eventType;
    AdTrackingTask(int type,String ua,InMobiAd a) {
        eventType = type;
        userAgent = ua;
        ad = a;
    }
    public void run() {
    	if(eventType == 120) {
    		HttpUtils.httpGetWithUserAgent(userAgent, InMobiHelper.replaceTimestamp(ad.eventUrl120));
    	} else if(eventType == 18) {
    		HttpUtils.httpGetWithUserAgent(userAgent, InMobiHelper.replaceTimestamp(ad.eventUrl18));
    	} else if(eventType == 8) {    		
    		if(ad.eventUrl8First != null) {
    			// Each child task reads the ad and the user agent back through this object, so
    			// both must already be set here.
    			Thread task = new Thread(new TrackFirstUrlTask(this));
    	    	task.start();
    		}
    		if(ad.eventUrl8Second != null) {
    			Thread task = new Thread(new TrackSecondUrlTask(this));
    	    	task.start();
    		}
    		if(ad.eventUrl8Third != null) {
    			Thread task = new Thread(new TrackThirdUrlTask(this));
    	    	task.start();
    		}    		
    	} 
    }
}
