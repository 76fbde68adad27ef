/*
 * Supplies one shared function that resolves the TidePlusGold color resource for a given Context
 * through ContextCompat and returns it as a ColorStateList. SceneViewsKt exposes it through
 * getTidePlusGoldProvider.
 */
package io.moreless.tide2.scene.state;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TidePlusGoldColorProvider extends Lambda<ColorStateList> implements Function1<Context, ColorStateList> {
    public static final TidePlusGoldColorProvider INSTANCE = new TidePlusGoldColorProvider();

    TidePlusGoldColorProvider() {
        super(1);
    }

    @Override
    public final ColorStateList invoke(Context it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        ColorStateList color = ContextCompat.getColorStateList(it, R.color.TidePlusGold);
        // A null lookup result becomes a NullPointerException rather than being returned, so
        // callers never receive null.
        if (color == null) {
            Intrinsics.throwNpe();
        }
        return color;
    }
}
