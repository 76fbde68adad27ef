/*
 * Exposes a view's solid background color as an int property that animators can read and write
 * through the single shared INSTANCE.
 */
package io.moreless.tide2.common.animation;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundColorProperty extends Property<View, Integer> {

    public static final BackgroundColorProperty INSTANCE = new BackgroundColorProperty();

    private BackgroundColorProperty() {
        super(int.class, "backgroundColor");
    }

    @Override
    public Integer get(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Reading works only when the background is a ColorDrawable; a gradient, an image or no
        // background at all reads as 0 (transparent black).
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return 0;
    }

    @Override
    public void set(View view, Integer value) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The boxed value is unboxed here, so it must not be null.
        view.setBackgroundColor(value);
    }
}
