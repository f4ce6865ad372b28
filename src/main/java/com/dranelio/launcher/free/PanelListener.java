package com.dranelio.launcher.free;

/**
 * Told when a panel over the home screen is shown and hidden (SearchPanelListener, for the
 * search panel pulled down over the workspace). The flags say how: for onShow, where the panel's
 * bar slides to (0: all the way in).
 */
public interface PanelListener {
	void onShow(int showFlags);

	void onHide(int hideFlags);
}
