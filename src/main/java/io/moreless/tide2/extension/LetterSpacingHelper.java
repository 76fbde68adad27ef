/*
 * Forwards a letter-spacing value to Paint.setLetterSpacing; PaintExtensionsKt reaches it only on
 * API level 21 and above.
 */
package io.moreless.tide2.extension;

import android.graphics.Paint;

final class LetterSpacingHelper {
    public static final LetterSpacingHelper INSTANCE = new LetterSpacingHelper();

    private LetterSpacingHelper() {
    }

    public final void setLetterSpacing(Paint paint, float f) {
        paint.setLetterSpacing(f);
    }
}
