/*
 * Chains the guide's fades: when step one's bubble finishes fading in, this starts step two's fade
 * on the same GuideLayer.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Animation;

class StepOneEndListener implements Animation.AnimationListener {
	final GuideLayer guide;

	StepOneEndListener(GuideLayer guide){
		this.guide = guide;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		guide.animateStepTwo();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
