/*
 * Per-row state for the city list: the title view and the LocationInfo shown in it.
 */
package com.dranelio.launcher.free;

import android.widget.TextView;

import com.dranelio.launcher.free.data.LocationInfo;

class CityViewHolder {

	CityViewHolder(final CityListActivity ctx) {
		this.activity = ctx;
	}

	public TextView titleView;
	public LocationInfo city;

	final CityListActivity activity;
}
