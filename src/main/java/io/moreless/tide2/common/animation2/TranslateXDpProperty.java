/*
 * Lets translationX be animated in dp rather than pixels, converting with the view's own display
 * metrics on every read and write.
 */
package io.moreless.tide2.common.animation2;

import android.view.View;

import io.moreless.tide2.extension.DimensionKt;

import kotlin.jvm.internal.Intrinsics;

public final class TranslateXDpProperty extends RelativeProperty<View, Float, Float> {

    public static final TranslateXDpProperty INSTANCE = new TranslateXDpProperty();

    private TranslateXDpProperty() {
        super(float.class, "translateXDp", View.TRANSLATION_X);
    }

    @Override
    protected Float toRelative(View view, Float value) {
        Intrinsics.checkParameterIsNotNull(view, "obj");
        // A read divides pixels by density, so 20 px at density 2.0 reads as 10 dp.
        return value / view.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Float toAbsolute(View view, Float value) {
        Intrinsics.checkParameterIsNotNull(view, "obj");
        // The write converts through dpToPx with the same display metrics, so it stays consistent
        // with reads on the same screen.
        return DimensionKt.dpToPx(view.getResources().getDisplayMetrics(), value);
    }
}
