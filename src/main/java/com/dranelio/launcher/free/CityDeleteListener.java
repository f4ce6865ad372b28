/*
 * Deletes one saved weather city when its row's delete button is tapped, then asks the settings
 * activity's handler to reload the shown list.
 */
package com.dranelio.launcher.free;

import android.util.Log;
import android.view.View;

import com.dranelio.launcher.free.data.WeatherManager;

class CityDeleteListener implements View.OnClickListener {
    /**
     * This is the row index captured when the row was bound. The city is looked up again in
     * activity.cities at click time.
     */
    final int position;
    final SavedCityAdapter adapter;

    CityDeleteListener(SavedCityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.v("CityListAdapter", "\u4f60\u70b9\u51fb\u4e86\u6309\u94ae" + position + "||city=" + adapter.activity.cities.get(position).cityName + "|country=" + adapter.activity.cities.get(position).countryName);
        WeatherManager.getInstance().removeCity(adapter.activity.cities.get(position).cityName, adapter.activity.cities.get(position).countryName);
        // Removal goes through WeatherManager. The list on screen changes only when the handler
        // processes reloadMessage.
        adapter.activity.handler.sendEmptyMessage(adapter.activity.reloadMessage);
    }
}
