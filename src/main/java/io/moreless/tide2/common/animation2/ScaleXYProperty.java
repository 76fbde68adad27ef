/*
 * Animates a view's uniform scale: a write sets scaleX and scaleY to the same value, while a read
 * reports only scaleX.
 */
package io.moreless.tide2.common.animation2;

import android.util.Property;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleXYProperty extends Property<View, Float> {

    public static final ScaleXYProperty INSTANCE = new ScaleXYProperty();

    private ScaleXYProperty() {
        super(float.class, "scaleXY");
    }

    @Override
    public Float get(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // If scaleY was changed on its own elsewhere, the value read here does not reflect it.
        return view.getScaleX();
    }

    @Override
    public void set(View view, Float value) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        view.setScaleX(value);
        view.setScaleY(value);
    }
}
