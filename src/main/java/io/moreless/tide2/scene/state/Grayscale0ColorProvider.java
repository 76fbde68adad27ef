/*
 * Supplies one shared function that, given a Context, reads the theme attribute colorGrayscale0
 * through ContextKt.getThemeColor and wraps that single color in a ColorStateList that is the same
 * for every view state. SceneViewsKt exposes the instance through getGrayscale0Provider.
 */
package io.moreless.tide2.scene.state;

import android.content.Context;
import android.content.res.ColorStateList;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view2.ContextKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class Grayscale0ColorProvider extends Lambda<ColorStateList> implements Function1<Context, ColorStateList> {
    public static final Grayscale0ColorProvider INSTANCE = new Grayscale0ColorProvider();

    Grayscale0ColorProvider() {
        super(1);
    }

    @Override
    public final ColorStateList invoke(Context it) {
        // A null Context throws here, before any theme lookup is made.
        Intrinsics.checkParameterIsNotNull(it, "it");
        ColorStateList valueOf = ColorStateList.valueOf(ContextKt.getThemeColor(it, R.attr.colorGrayscale0, 0, 2, null));
        Intrinsics.checkExpressionValueIsNotNull(valueOf, "ColorStateList.valueOf(i\u2026(R.attr.colorGrayscale0))");
        return valueOf;
    }
}
