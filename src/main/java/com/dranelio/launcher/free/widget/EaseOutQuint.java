/*
 * Ease-out quintic curve f(t) = (t − 1)^5 + 1: it rises fast from 0 and settles at 1.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Interpolator;

final class EaseOutQuint implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return (t * t * t * t * t + 1.0f);
	}
}
