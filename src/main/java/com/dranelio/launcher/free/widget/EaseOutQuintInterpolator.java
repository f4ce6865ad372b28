/*
 * Eases out with 1 + (t-1)^5; t=0.5 gives 0.96875.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return 1 + --input * (input * input * input * input);
	}
}
