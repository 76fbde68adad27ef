/*
 * Expresses translationX as a fraction of the animated view's own measured width; for example, 0.5
 * on a 300 px wide view becomes 150 px.
 */
package io.moreless.tide2.common.animation2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TranslateXRelativeProperty extends RelativeProperty<View, Float, Float> {

    public static final TranslateXRelativeProperty INSTANCE = new TranslateXRelativeProperty();

    private TranslateXRelativeProperty() {
        super(float.class, "translateXRelative", View.TRANSLATION_X);
    }

    @Override
    protected Float toRelative(View view, Float value) {
        Intrinsics.checkParameterIsNotNull(view, "obj");
        // The view must already be measured; a width of 0 makes this float division yield infinity
        // or NaN.
        return value / view.getMeasuredWidth();
    }

    @Override
    protected Float toAbsolute(View view, Float value) {
        Intrinsics.checkParameterIsNotNull(view, "obj");
        return value * view.getMeasuredWidth();
    }
}
