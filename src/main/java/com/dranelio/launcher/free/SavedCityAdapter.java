/*
 * Lists the weather cities saved in the settings activity's cities list, one row per city with its
 * name and a delete button. Rows are recycled through SavedCityViewHolder tags. Each bind attaches
 * a new CityDeleteListener carrying the row's current position, so a delete tap targets the city
 * that row shows.
 */
package com.dranelio.launcher.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


class SavedCityAdapter extends BaseAdapter {

	final SettingWeatherActivity activity;

	private LayoutInflater inflater = null;

	public SavedCityAdapter(SettingWeatherActivity host, Context context) {
		activity = host;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.cities.size();
	}

	@Override
	public Object getItem(int location) {
		return location;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SavedCityViewHolder holder;
		if (view == null) {
			// Inflated with a null parent, so layout parameters from the parent are not applied.
			view = inflater.inflate(R.layout.item_weather_city, null);
			holder = new SavedCityViewHolder(activity);
			holder.cityText = (TextView) view.findViewById(R.id.weather_city_text);
			holder.deleteButton = (ImageView) view.findViewById(R.id.weather_city_delete);
			view.setTag(holder);
		} else {
			holder = (SavedCityViewHolder) view.getTag();
		}
		holder.cityText.setText(activity.cities.get(position).cityName);
		// Setting a listener replaces the previous one, so a recycled row does not keep the
		// position it was bound to before.
		holder.deleteButton.setOnClickListener(new CityDeleteListener(this, position));

		return view;
	}
}
