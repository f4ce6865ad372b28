/*
 * When the detail screen's pager settles on a page, shows that city's name, moves the indicator
 * and redraws the page from its stored weather.
 */
package com.dranelio.launcher.free;

import android.util.Log;

import com.dranelio.launcher.free.widget.OnPageChangeListener;

class WeatherPageChangeListener implements OnPageChangeListener {

	private final WeatherDetailActivity activity;

	WeatherPageChangeListener(WeatherDetailActivity activity) {
		this.activity = activity;

	}
	@Override
    public void onPageChange(int focusPageIndex) {
        Log.i(activity.tag, "focusPageIndex=" + focusPageIndex);
        // An index past the city list is ignored, so a page without a matching city changes
        // nothing.
        if (activity.cities.size() > focusPageIndex) {
            String city = activity.cities.get(focusPageIndex).cityName;
            activity.cityTitle.setText(city);
            activity.showIndicator(focusPageIndex);
            ((WeatherPageView)activity.cityViews.get(focusPageIndex)).refresh();
        }
    }
}
