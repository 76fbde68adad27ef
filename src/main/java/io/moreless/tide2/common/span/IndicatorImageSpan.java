/*
 * Places a drawable resource inline in text, by default the plus label indicator. It widens the
 * line's font metrics so that a drawable taller than the text is not clipped.
 */
package io.moreless.tide2.common.span;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import io.moreless.tide2.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IndicatorImageSpan extends ImageSpan {
    // Applies the default drawable when bit 2 is set in mask.
    public IndicatorImageSpan(Context context, int resourceId, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? R.drawable.ic_indicator_label_plus : resourceId);
    }

    public IndicatorImageSpan(Context context, int resourceId) {
        // The last argument, 0, is ImageSpan.ALIGN_BOTTOM.
        super(requireContext(context), resourceId, 0);
    }

    // Checks the context before it is handed to the superclass constructor.
    private static Context requireContext(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return context;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        Drawable drawable = getDrawable();
        // Without a drawable, the span takes no width.
        if (drawable == null) {
            return 0;
        }
        Rect bounds = drawable.getBounds();
        // Spreads the extra height equally above and below. Example: top -20 and bottom 5 give a
        // height of 25, and a 40-pixel drawable gives an offset of (40 - 25) / 2 = 7. Top becomes
        // -27 and bottom 12, so integer division leaves the line one pixel short.
        if (fontMetricsInt != null && fontMetricsInt.bottom - fontMetricsInt.top < bounds.height()) {
            int offset = (bounds.height() - (fontMetricsInt.bottom - fontMetricsInt.top)) / 2;
            fontMetricsInt.bottom += offset;
            fontMetricsInt.top -= offset;
        }
        return bounds.right;
    }
}
