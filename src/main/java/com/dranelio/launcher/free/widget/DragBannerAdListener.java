/*
 * Records a click on the drag view's search banner ad by logging an event and storing the local
 * date, formatted yyyy-MM-dd, under a preference key. The a() override has an empty body.
 */
package com.dranelio.launcher.free.widget;

import com.google.android.gms.ads.AdListener;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

class DragBannerAdListener extends AdListener {
    DragBannerAdListener(SearchPageDragView searchpagedragview) {
        searchPage = searchpagedragview;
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
        // The pattern has no time part, so every click on the same local day stores the same
        // string.
        SimpleDateFormat daterFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateDes = daterFormat.format(new Date(millis));
        PrefsUtil.putString(searchPage.getContext(), "ad_banner_last_click_time", dateDes);
    }

    final SearchPageDragView searchPage;
}
