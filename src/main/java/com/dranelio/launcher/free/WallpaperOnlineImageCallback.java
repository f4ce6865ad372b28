/*
 * Delivers loaded bitmaps to the wallpaper list. The target view is found in cacheMap by URL and
 * set only when the view's tag still holds that URL, since the adapter retags recycled views. When
 * the bitmap shown is the ad's screenshot, one impression tracking call with code 18 is sent.
 * adImpressionSent then stops that call from repeating.
 */
package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.dranelio.launcher.free.data.InMobiHelper;

class WallpaperOnlineImageCallback implements ImageCallback {
	
	final WallpaperActivityOnline activity;
	
	WallpaperOnlineImageCallback(WallpaperActivityOnline activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadComplete(String url, Bitmap bitmap) {
		if (bitmap != null) {
			ImageView pic = activity.cacheMap.get(url);
			if(pic != null){
				// The adapter sets this tag to the URL the view should currently show.
				final String fileName = (String)pic.getTag();
				if(fileName.equals(url)){
					pic.setImageBitmap(bitmap);
					// report the ad impression once, when its image is shown
					if(activity.adImpressionSent == false){
						if(activity.bannerAd != null){
							if(fileName.equals(activity.bannerAd.screenshotsUrl)){
								InMobiHelper.sendTracking(activity.userAgent, activity.bannerAd, 18);
								// Logs the screenshot and landing page URLs at error level under
								// the InmobiHelper tag.
								Log.e("InmobiHelper", fileName+"||"+activity.bannerAd.landingPage);
								activity.adImpressionSent = true;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public ImageRequest getRequest() {
		return null;
	}
}
