/*
 * Expresses translationY as a fraction of another view's measured height instead of the animated
 * view's; for example, with a 200 px sizeTarget, 0.5 maps to 100 px.
 */
package io.moreless.tide2.common.animation2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SizedTranslateYRelativeProperty extends RelativeProperty<View, Float, Float> {

    private final View target;

    public SizedTranslateYRelativeProperty(View sizeTarget) {
        super(float.class, "translateYRelative", View.TRANSLATION_Y);
        Intrinsics.checkParameterIsNotNull(sizeTarget, "sizeTarget");
        this.target = sizeTarget;
    }

    @Override
    protected Float toRelative(View obj, Float absolute) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        // The size view must already be measured; a measured height of 0 makes this float division
        // yield infinity or NaN.
        return absolute / target.getMeasuredHeight();
    }

    @Override
    protected Float toAbsolute(View obj, Float relative) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        return relative * target.getMeasuredHeight();
    }
}
