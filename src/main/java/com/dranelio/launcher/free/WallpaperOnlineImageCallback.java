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
				final String fileName = (String)pic.getTag();
				// The tag check drops a bitmap whose view has since been recycled for another URL.
				if(fileName.equals(url)){
					pic.setImageBitmap(bitmap);
					// report the ad impression once, when its image is shown
					if(activity.hasMore == false){
						if(activity.wallpaperData != null){
							if(fileName.equals(activity.wallpaperData.screenshotsUrl)){
								InMobiHelper.sendTracking(activity.userAgent, activity.wallpaperData, 18);
								Log.e("InmobiHelper", fileName+"||"+activity.wallpaperData.landingPage);
								activity.hasMore = true;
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
