/*
 * Expresses translationY as a fraction of the animated view's own measured height; for example,
 * 0.25 on a 400 px tall view becomes 100 px.
 */
package io.moreless.tide2.common.animation2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TranslateYRelativeProperty extends RelativeProperty<View, Float, Float> {

    public static final TranslateYRelativeProperty INSTANCE = new TranslateYRelativeProperty();

    private TranslateYRelativeProperty() {
        super(float.class, "translateYRelative", View.TRANSLATION_Y);
    }

    @Override
    protected Float toRelative(View obj, Float absolute) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        // The view must already be measured; a height of 0 makes this float division yield
        // infinity or NaN.
        return absolute / obj.getMeasuredHeight();
    }

    @Override
    protected Float toAbsolute(View obj, Float relative) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        return relative * obj.getMeasuredHeight();
    }
}
