/*
 * Handles taps on the theme list's ad banner row. When the tapped view carries a holder and the
 * activity has a banner ad, it logs the click, reports tracking code 8 for that ad, opens the ad's
 * landing page in a viewing activity and refreshes the theme list.
 */
package com.dranelio.launcher.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dranelio.launcher.free.data.InMobiHelper;
import com.dranelio.launcher.free.utils.AdClickTracker;

class AdBannerClickListener implements View.OnClickListener {

    final ThemeActivity activity;
    AdBannerClickListener(ThemeActivity host) {
        activity = host;
    }
    @Override
    public void onClick(View v)
    {
        ThemeAdHolder holder = (ThemeAdHolder) v.getTag();
        if (holder != null)
        {
            AdClickTracker.logEvent("AD_THEME_BANNER");
            // With no banner ad loaded, a tap only logs the event.
            if (activity.bannerAd != null)
            {
                InMobiHelper.sendTracking(activity.deviceId, activity.bannerAd, 8);
                Uri referUri = Uri.parse(activity.bannerAd.landingPage);
                Intent clickIntent = new Intent(Intent.ACTION_VIEW, referUri);
                activity.startActivity(clickIntent);
                activity.themeAdapter.notifyDataSetChanged();
            }
        }
    }
}
