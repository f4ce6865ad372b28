/*
 * Reduces a RefreshableView's header top margin to 0 in steps of 20 every 10 ms, publishing each
 * step to the UI thread. It then sets status 2, publishes 0 and calls the refresh listener, if one
 * is set, from the worker thread. Each applied step first calls refreshHeader.
 */
package com.dranelio.launcher.free.widget;

import android.os.AsyncTask;

class ShowHeaderTask extends AsyncTask<Void, Integer, Void> {
	final RefreshableView refreshView;

	ShowHeaderTask(RefreshableView refreshableView) {
		refreshView = refreshableView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int topMargin = refreshView.headerParams.topMargin;
		while (true) {
			topMargin = topMargin - 20;
			// Example: a start of 50 publishes 30 and 10, then -10 clamps to 0; a start of 20 or
			// less publishes no step before the final 0.
			if (topMargin <= 0) {
				topMargin = 0;
				break;
			}
			publishProgress(topMargin);
			refreshView.sleep(10);
		}
		refreshView.status = 2;
		// Publishing 0 after setting status 2 makes refreshHeader run once more with the new
		// status.
		publishProgress(0);
		if(refreshView.refreshListener!=null){
			refreshView.refreshListener.onRefresh();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		applyMargin(topMargin);
	}

	protected void applyMargin(Integer... topMargin) {
		refreshView.refreshHeader();
		refreshView.headerParams.topMargin = topMargin[0];
		refreshView.headerView.setLayoutParams(refreshView.headerParams);
	}
}
