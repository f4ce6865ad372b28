/*
 * Receives downloaded images for the theme screen. Each image goes into the ImageView registered
 * for its URL in activity.themeMap, but only if that view's tag still equals the URL. When the
 * image is the banner ad's screenshot, it also reports tracking code 18, once per activity,
 * guarded by adImpressionSent.
 */
package com.dranelio.launcher.free;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dranelio.launcher.free.data.InMobiHelper;

class ThemeImageCallback implements ImageCallback {

    final ThemeActivity activity;

    ThemeImageCallback(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete(String imageUrl, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView holder = (ImageView) activity.themeMap.get(imageUrl);
            if (holder != null) {
                String key = (String) holder.getTag();
                // The tag check drops an image that arrives for a view since rebound to another
                // URL.
                if (key != null && key.equals(imageUrl)) {
                    holder.setImageBitmap(bitmap);

                    // report the banner ad as shown once its image is displayed
                    if (!activity.adImpressionSent
                            && activity.bannerAd != null
                            && key.equals(activity.bannerAd.screenshotsUrl)) {
                        InMobiHelper.sendTracking(activity.deviceId, activity.bannerAd, 18);
                        // Set after sending, so later loads of the same screenshot report nothing
                        // more.
                        activity.adImpressionSent = true;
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
