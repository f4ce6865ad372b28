/*
 * Finishes closing a folder: when the close animation ends, it drops the folder info, removes
 * every page view and clears the animating flag. Start and repeat are ignored.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Animation;

class FolderCloseAnimListener implements Animation.AnimationListener {
	final FolderLayer layer;
	
	FolderCloseAnimListener(FolderLayer layer) {
		this.layer = layer;
	}

	public void onAnimationEnd(Animation animation) {
		layer.folderInfo = null;
		layer.pageContainer.removeAllViews();
		layer.animating = false;
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}
