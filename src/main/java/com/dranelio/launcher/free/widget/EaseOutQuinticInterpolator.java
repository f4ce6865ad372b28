/*
 * Ease-out curve f(t) = (t - 1)^5 + 1, so f(0) = 0 and f(1) = 1, fast at first and slowing to the
 * end.
 */
package com.dranelio.launcher.free.widget;

import android.view.animation.Interpolator;

final  class EaseOutQuinticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1f;
    }
}
