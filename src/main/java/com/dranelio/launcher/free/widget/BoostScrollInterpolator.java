/*
 * Eases out on a quintic curve, (input-1)^5+1: 0 maps to 0, 0.5 to 0.96875, 1 to 1.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Interpolator;

final class BoostScrollInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float temp = (input - 1);
		return (temp * (temp * temp * temp * temp) + 1);
	}

}
