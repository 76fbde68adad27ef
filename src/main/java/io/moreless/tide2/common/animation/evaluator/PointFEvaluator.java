/*
 * Interpolates linearly between two PointF values for animations, either allocating a new point
 * per frame or overwriting one caller-supplied point.
 */
package io.moreless.tide2.common.animation.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

public final class PointFEvaluator implements TypeEvaluator<PointF> {
    /**
     * When non-null, every call writes into and returns this same instance, so a caller that keeps
     * a result past the next frame must copy it.
     */
    private final PointF reusable;

    public PointFEvaluator() {
        this(null);
    }

    public PointFEvaluator(PointF reusable) {
        this.reusable = reusable;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        return interpolate(fraction, startValue, endValue);
    }

    public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
        Intrinsics.checkParameterIsNotNull(startValue, "startValue");
        Intrinsics.checkParameterIsNotNull(endValue, "endValue");

        // For example, fraction 0.25 from x 0 to x 100 gives x 25; y is handled the same way.
        final float x = startValue.x + fraction * (endValue.x - startValue.x);
        final float y = startValue.y + fraction * (endValue.y - startValue.y);

        if (reusable == null) {
            return new PointF(x, y);
        } else {
            reusable.set(x, y);
            return reusable;
        }
    }
}
