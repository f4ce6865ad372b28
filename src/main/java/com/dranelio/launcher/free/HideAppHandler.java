/*
 * On message 1, copies the activity's loaded items into appList and refreshes the adapter. It
 * shows the empty text only in the hidden-apps view, and only when that list has no entries.
 */
package com.dranelio.launcher.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideAppHandler extends Handler {

	HideAppHandler(final HideAppActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// A null items list leaves the current list unchanged.
			if (activity.items != null) {
				activity.appList.clear();
				activity.appList.addAll(activity.items);
				activity.adapter.notifyDataSetChanged();
			}
			if (activity.showHidden
					&& (activity.appList == null || activity.appList.size() == 0)) {
				activity.emptyText.setVisibility(View.VISIBLE);
			} else {
				activity.emptyText.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	final HideAppActivity activity;
}
