/*
 * Supplies one shared function that resolves the theme attribute colorGrayscale6 against the
 * Context it is given and returns it as a one-color ColorStateList, identical for all view states.
 * SceneViewsKt hands the instance out through getGrayscale6Provider.
 */
package io.moreless.tide2.scene.state;

import android.content.Context;
import android.content.res.ColorStateList;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view2.ContextKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class Grayscale6ColorProvider extends Lambda<ColorStateList> implements Function1<Context, ColorStateList> {
    public static final Grayscale6ColorProvider INSTANCE = new Grayscale6ColorProvider();

    Grayscale6ColorProvider() {
        super(1);
    }

    @Override
    public final ColorStateList invoke(Context it) {
        // The theme is read on every invoke, so the result follows whichever Context is passed
        // rather than the first one seen.
        Intrinsics.checkParameterIsNotNull(it, "it");
        ColorStateList valueOf = ColorStateList.valueOf(ContextKt.getThemeColor(it, R.attr.colorGrayscale6, 0, 2, null));
        Intrinsics.checkExpressionValueIsNotNull(valueOf, "ColorStateList.valueOf(i\u2026(R.attr.colorGrayscale6))");
        return valueOf;
    }
}
