package com.dranelio.launcher.free.widget;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final Touch3DLayer layer;

	HideAnimationListener(Touch3DLayer layer) {
		this.layer = layer;
	}

	/**
	 * Teardown is posted as message msgHide, so it runs after this animation callback has returned.
	 */
	public void onAnimationEnd(Animation animation) {
		layer.handler.sendEmptyMessage(layer.msgHide);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
