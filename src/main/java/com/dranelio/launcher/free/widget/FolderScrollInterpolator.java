/*
 * The same ease-out quintic as EaseOutQuint, (t − 1)^5 + 1, rising fast from 0 to 1.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Interpolator;

final class FolderScrollInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return (t * t * t * t * t + 1.0f);
	}
}
