/*
 * Animates a RefreshableView's header back to its minimum top margin. The worker thread lowers the
 * margin by 20 every 10 ms and publishes each value, which onProgressUpdate applies on the UI
 * thread. onPostExecute applies the final clamped value and sets the view's status to 3.
 */
package com.dranelio.launcher.free.widget;

import android.os.AsyncTask;

/**
 * @Description: 回滚效果
 */
class ScrollBackTask extends AsyncTask<Void, Integer, Integer> {

	final RefreshableView refreshView;

	ScrollBackTask(RefreshableView refreshableView) {
		refreshView = refreshableView;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		int topMargin = refreshView.headerParams.topMargin;
		while (true) {
			topMargin = topMargin - 20;
			// Example: starting at 50 with a minimum of -60 publishes 30, 10, -10, -30 and -50,
			// then -70 clamps to -60 and the loop ends. A start within 20 of the minimum publishes
			// nothing.
			if (topMargin <= refreshView.minTopMargin) {
				topMargin = refreshView.minTopMargin;
				break;
			}
			publishProgress(topMargin);
			refreshView.sleep(10);
		}
		return topMargin;
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		applyMargin(topMargin);
	}

	@Override
	protected void onPostExecute(Integer topMargin) {
		finishScroll(topMargin);
	}

	protected void applyMargin(Integer... topMargin) {
		refreshView.headerParams.topMargin = topMargin[0];
		refreshView.headerView.setLayoutParams(refreshView.headerParams);
	}

	/**
	 * 完成回滚并更新状态
	 */
	protected void finishScroll(Integer topMargin) {
		refreshView.headerParams.topMargin = topMargin;
		refreshView.headerView.setLayoutParams(refreshView.headerParams);
		refreshView.status = 3;
	}
}
