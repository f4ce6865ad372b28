/*
 * Handles a tap on a city row by reading the row's CityViewHolder from the view tag, pointing the
 * weather manager at that city and country, and closing the city list. When the activity's
 * setCurrentCity flag is on, the choice is first saved as the current location.
 */
package com.dranelio.launcher.free;

import android.view.View;

import com.dranelio.launcher.free.data.LocationHelper;
import com.dranelio.launcher.free.data.WeatherManager;

class CityClickListener implements View.OnClickListener {

	CityClickListener(final CityListActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View view) {
		// A view with no holder in its tag is ignored, and the list stays open.
		CityViewHolder holder = (CityViewHolder) view.getTag();
		if (holder != null) {
			if (activity.setCurrentCity) {
				LocationHelper.getInstance().saveCurrentInfo(activity, holder.city.city, holder.city.country);
				WeatherManager.getInstance().setLocation(holder.city.city, holder.city.country);
			} else {
				WeatherManager.getInstance().setLocation(holder.city.city, holder.city.country);
			}
			activity.finish();
		}
	}

	final CityListActivity activity;
}
