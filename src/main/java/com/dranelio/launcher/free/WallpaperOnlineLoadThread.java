package com.dranelio.launcher.free;

import android.content.Context;

import com.dranelio.launcher.free.data.InMobiAd;
import com.dranelio.launcher.free.data.InMobiHelper;

import java.util.ArrayList;

/**
 * Background thread that fetches wallpapers with the given context.
 */
class WallpaperOnlineLoadThread extends Thread {
	
	final WallpaperActivityOnline activity;
	
	final Context context; 
	
	WallpaperOnlineLoadThread(WallpaperActivityOnline activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

    @Override
    public void run() {
    	// The ad row's ad is asked for once, with the first page. It is set on the main thread,
    	// which the list counts its rows on.
    	if (activity.bannerAd == null && activity.page == 1) {
    		ArrayList ads = InMobiHelper.requestAds(activity.userAgent, "YOUR_AD_PLACEMENT_ID",
    				context.getPackageName(), 1);
    		if (ads != null && ads.size() > 0) {
    			final InMobiAd ad = (InMobiAd) ads.get(0);
    			activity.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					activity.bannerAd = ad;
    				}
    			});
    			InMobiHelper.sendTracking(activity.userAgent, ad, 120);
    		}
    	}
    	activity.fetchWallpapers(context);
    }
}
