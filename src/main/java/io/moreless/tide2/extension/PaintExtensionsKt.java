/*
 * Applies letter spacing to a Paint only on API level 21 or newer; on older devices the call does
 * nothing.
 */
package io.moreless.tide2.extension;

import android.graphics.Paint;
import android.os.Build;

public final class PaintExtensionsKt {
    public static final void setLetterSpacingCompat(Paint paint, float f) {
        if (Build.VERSION.SDK_INT >= 21) {
            LetterSpacingHelper.INSTANCE.setLetterSpacing(paint, f);
        }
    }
}
