/*
 * Runs one city search off the main thread and reports to the activity's handler. It sends message
 * 7 when the search throws or returns null, then sends message 6 in every case that reaches the
 * search.
 */
package com.dranelio.launcher.free;

import com.dranelio.launcher.free.data.CityDatabase;

class CityLoadThread extends Thread {

	CityLoadThread(final CityListActivity ctx, final String txt) {
		this.activity = ctx;
		this.cityName = txt;
	}

	@Override
	public void run() {
		// Holding activity.lock stops two searches from writing activity.cities at the same time.
		synchronized (activity.lock) {
			// A search whose text no longer matches the latest searchKey is dropped, so only the
			// newest query writes results.
			if (!cityName.equals(activity.searchKey)) {
				return;
			}
			try {
				activity.cities = CityDatabase.getInstance().searchCities(cityName);
				if (activity.cities == null) {
					activity.handler.sendEmptyMessage(7);
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(7);
			}
			activity.handler.sendEmptyMessage(6);
		}
	}

	final CityListActivity activity;
	final String cityName;
}
