/*
 * Resolves a color attribute against the context's current theme and falls back to the given
 * default when the theme does not resolve it.
 */
package io.moreless.tide2.common.view2;

import android.content.Context;
import android.content.res.TypedArray;

import kotlin.jvm.internal.Intrinsics;

public final class ContextKt {
    // Uses 0 as the default color when bit 2 of mask is set.
    public static int getThemeColor(Context context, int colorResAttr, int default_, int mask, Object marker) {
        if ((mask & 2) != 0) default_ = 0;
        return getThemeColor(context, colorResAttr, default_);
    }

    public static int getThemeColor(Context $receiver, int colorResAttr, int default_) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // The array holds only this one attribute, so index 0 in getColor refers to colorResAttr.
        TypedArray attributes = $receiver.obtainStyledAttributes(new int[]{colorResAttr});
        try {
            return attributes.getColor(0, default_);
        } finally {
            // Recycling in finally releases the TypedArray even when getColor throws.
            attributes.recycle();
        }
    }
}
