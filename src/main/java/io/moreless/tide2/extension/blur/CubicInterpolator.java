/*
 * Cubic ease-in curve that returns input cubed, so 0.5 maps to 0.125. The decoder installs the
 * single shared instance.
 */
package io.moreless.tide2.extension.blur;

import android.view.animation.Interpolator;

final class CubicInterpolator implements Interpolator {

    public static final CubicInterpolator INSTANCE = new CubicInterpolator();
    private CubicInterpolator() {
    }

    @Override
    public final float getInterpolation(float input) {
        return input * input * input;
    }

}
