/*
 * Handles a tap on the wallpaper list's ad row using the InMobiAd stored in the row's
 * WallpaperAdHolder. It sends a tracking call with code 8, logs AD_WALLPAPER_BANNER, opens the
 * ad's landing page with ACTION_VIEW, then asks the adapter to refresh. A row without a holder or
 * an ad is ignored.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dranelio.launcher.free.data.InMobiHelper;
import com.dranelio.launcher.free.utils.AdClickTracker;

class WallpaperAdClickListener implements View.OnClickListener {
	
	final WallpaperActivityOnline activity;
	
	WallpaperAdClickListener(WallpaperActivityOnline activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WallpaperAdHolder holder = (WallpaperAdHolder)v.getTag();
		if(holder != null && holder.ad != null){
			InMobiHelper.sendTracking(activity.userAgent, holder.ad, 8);
            AdClickTracker.logEvent("AD_WALLPAPER_BANNER");
			Uri uri=Uri.parse(holder.ad.landingPage);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
