package com.dranelio.launcher.free.widget;

public interface RefreshListener {
	/**
	 * Invoked from ShowHeaderTask.doInBackground, so it runs on the worker thread, not the UI
	 * thread.
	 */
	public void onRefresh();
}
