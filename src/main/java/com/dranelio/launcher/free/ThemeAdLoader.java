package com.dranelio.launcher.free;

import com.dranelio.launcher.free.data.InMobiAd;
import com.dranelio.launcher.free.data.InMobiHelper;

import java.util.ArrayList;
import java.util.Random;

class ThemeAdLoader implements Runnable {

    final ThemeActivity activity;
    ThemeAdLoader(ThemeActivity host) {
        activity = host;
    }

    @Override
    public void run() {

        // The list is cleared before the request, so a failed or empty response leaves it empty.
        activity.ads.clear();
        ArrayList ads = InMobiHelper.requestAds(activity.deviceId,
                "YOUR_AD_PLACEMENT_ID",
                "com.dranelio.launcher.free",
                10);

        // With no ads, bannerAd keeps whatever it held before.
        if (ads != null && ads.size() > 0)
        {
            activity.ads.addAll(ads);
            if (activity.ads.size() > 0)
            {
                // pick one random ad for the banner
                Random random = new Random();
                // With three ads, index is 0, 1 or 2.
                int index = random.nextInt(activity.ads.size());
                final InMobiAd ad = (InMobiAd) activity.ads.get(index);
                // The ad row counts in the list, so it is set on the main thread the list reads on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.bannerAd = ad;
                    }
                });
                InMobiHelper.sendTracking(activity.deviceId, ad, 120);
            }
        }
        // Cleared and signalled even on failure, so the UI always leaves the loading state.
        activity.loading = false;
        activity.handler.sendEmptyMessage(1);
    }
}
