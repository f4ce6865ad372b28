/*
 * Ends the guide's fade chain: when step two's bubble finishes fading in, this calls
 * GuidingWindow.startGuidingService; start and repeat events do nothing.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Animation;

class StepTwoEndListener implements Animation.AnimationListener {
	final GuideLayer guide;

	StepTwoEndListener(GuideLayer guide){
		this.guide = guide;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		GuidingWindow.startGuidingService();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
