/*
 * Finishes opening a folder: at the end of the open animation it re-applies shaking mode if the
 * layer is in it, un-highlights the focused page, shows the page indicator and clears the
 * animating flag.
 */
package com.dranelio.launcher.free.widget;

import android.view.View;
import android.view.animation.Animation;

class FolderOpenAnimListener implements Animation.AnimationListener {
	final FolderLayer layer;
	
	FolderOpenAnimListener(FolderLayer layer) {
		this.layer = layer;
	}

	public void onAnimationEnd(Animation animation) {
		if (layer.shakingMode)
			layer.setShakingMode(true);

		layer.pageContainer.getFocusPage().setHighlighted(false);
		layer.pageIndicator.setVisibility(View.VISIBLE);
		layer.animating = false;
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}
