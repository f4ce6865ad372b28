/*
 * Feeds the city search results in the activity's filteredCities list to a list view, one title
 * row per LocationInfo. Each row keeps a CityViewHolder in its tag, and the shared click listener
 * reads it to learn which city was tapped.
 */
package com.dranelio.launcher.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranelio.launcher.free.data.LocationInfo;

class CityListAdapter extends BaseAdapter {

	CityListAdapter(final CityListActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public int getCount() {
		// A null filteredCities list counts as zero rows.
		return activity.filteredCities != null ? activity.filteredCities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		View container = view;
		// Only new rows are inflated and given a holder; a recycled row reuses the holder already
		// in its tag.
		if (view == null) {
			container = activity.inflater.inflate(R.layout.city_list_item, null);
			TextView titleView = (TextView) container.findViewById(R.id.title);
			CityViewHolder holder = new CityViewHolder(activity);
			holder.titleView = titleView;
			container.setTag(holder);
		}

		final LocationInfo info = activity.filteredCities.get(position);

		CityViewHolder holder = (CityViewHolder) container.getTag();
		if (holder != null) {
			holder.titleView.setText(info.city);
			// The holder's city is overwritten on every bind, so a recycled row reports the city
			// it now shows when it is clicked.
			holder.city = info;
		}

		container.setOnClickListener(activity.clickListener);
		return container;
	}

	final CityListActivity activity;
}
