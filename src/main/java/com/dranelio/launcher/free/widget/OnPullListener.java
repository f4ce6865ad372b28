package com.dranelio.launcher.free.widget;

public interface OnPullListener {
	/**
	 * Receives one int offset per call; its sign and units come from the caller.
	 */
	public void onPull(int offset);
}
