/*
 * Records a click on the search page's banner ad by logging an event and storing the local date,
 * formatted yyyy-MM-dd, under a preference key. The a() override has an empty body.
 */
package com.dranelio.launcher.free.widget;

import com.google.android.gms.ads.AdListener;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

class SearchBannerAdListener extends AdListener {
    SearchBannerAdListener(SearchPage searchPage) {
        page = searchPage;
    }

    @Override
    public void a()
    {
    }

    // Remembers the day the search banner was clicked
    @Override
    public void b()
    {
        AdClickTracker.logEvent("AD_SEARCH_BANNER");
        long millis = System.currentTimeMillis();
        // Without a time component, repeated clicks on one local day store an identical value.
        SimpleDateFormat daterFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateDes = daterFormat.format(new Date(millis));
        PrefsUtil.putString(page.getContext(), "ad_banner_last_click_time", dateDes);
    }

    final SearchPage page;
}
