package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dranelio.launcher.free.data.CityDatabase;

/**
 * Message code 6 refreshes the city list and code 7 reports a failed city search.
 */
class CityListHandler extends Handler {

	CityListHandler(final CityListActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 6:
			activity.refreshList();
			break;
		// CityLoadThread sends 7 when a search fails or finds nothing, then 6, so the list still
		// refreshes after this toast.
		case 7:
			Toast.makeText(activity, "Please Waiting for Download City infomation\u2026\u2026try again later", Toast.LENGTH_SHORT)
					.show();
			CityDatabase.getInstance().isCityDbReady();
			break;

		default:
			break;
		}
	}

	final CityListActivity activity;
}
