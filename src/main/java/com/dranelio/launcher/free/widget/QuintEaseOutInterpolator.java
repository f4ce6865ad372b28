/*
 * Eases out with 1 + (t-1)^5; t=0 gives 0 and t=1 gives 1.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Interpolator;

final class QuintEaseOutInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return 1 + --input * (input * input * input * input);
	}
}
