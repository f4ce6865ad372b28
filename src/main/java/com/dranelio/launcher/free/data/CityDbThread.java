/*
 * Thread that runs its loader's URL fetch, with the context given at construction, off the
 * caller's thread.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;

class CityDbThread extends Thread {
	final Context context;
	final CityDbLoader owner;

	CityDbThread(CityDbLoader loader, Context context) {
		super();
		this.owner = loader;
		this.context = context;
	}

	@Override
	public void run() {
		owner.fetchCityDbUrl(context);
	}
}
