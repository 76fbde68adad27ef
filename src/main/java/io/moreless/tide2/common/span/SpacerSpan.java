/*
 * Draws filled bars that stand in for text, sized either as a fraction of the canvas width left
 * after x or as a multiple of the text size, and builds CharSequences of them through FACTORY.
 * getSize must run before draw, because it fills the cached font metrics whose leading sets the
 * bar's top.
 */
package io.moreless.tide2.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

import io.moreless.tide2.extension.SpannableKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SpacerSpan extends ReplacementSpan {
    public static final SpacerSpanFactory FACTORY = new SpacerSpanFactory(null);
    private final float width;
    private final boolean relative;
    private final int color;
    private final Paint.FontMetrics fontMetrics;

    // Applies default values for the parameters whose bit is set in mask.
    public SpacerSpan(float width, boolean relative, int color, int mask, DefaultConstructorMarker marker) {
        // Bit 2 forces relative to false, and bit 4 sets color to 0, which draw treats as keeping
        // the paint's own color.
        this(width, (mask & 2) != 0 ? false : relative, (mask & 4) != 0 ? 0 : color);
    }

    public SpacerSpan(float width, boolean relative, int color) {
        this.width = width;
        this.relative = relative;
        this.color = color;
        this.fontMetrics = new Paint.FontMetrics();
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        paint.getFontMetrics(this.fontMetrics);
        if (fontMetricsInt != null) {
            paint.getFontMetricsInt(fontMetricsInt);
        }
        // Example: a relative width of 2 at text size 14 reports 28 pixels. Non-relative spans
        // report a fixed 100 here, while draw works out their real width from the canvas.
        if (this.relative) {
            return (int) (this.width * paint.getTextSize());
        }
        return 100;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        // Relative widths scale with the text size, others with the width left on the canvas.
        float spanWidth = this.relative ? this.width * paint.getTextSize() : ((float) canvas.getWidth() - x) * this.width;
        paint.getAlpha();
        int color = this.color;
        if (color != 0) {
            paint.setColor(color);
        }
        float topF = (float) top;
        // The bar runs down from top plus leading by one text size. Example: width 0.5 at x 200 on
        // a 1000-pixel canvas draws a bar 400 pixels wide.
        canvas.drawRect(x, this.fontMetrics.leading + topF, x + spanWidth, (topF + this.fontMetrics.leading) + paint.getTextSize(), paint);
    }

    public static final class SpacerSpanFactory {
        private SpacerSpanFactory() {
        }

        public SpacerSpanFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final CharSequence createSpaces(float lines, int color) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Adds one full bar per whole line and a shorter bar for the remainder, using flag 33,
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Example: 2.5 gives two bars, each followed by a
            // line break, then a half bar. 1.5 gives one bar and a half bar on the same line. 0 or
            // less gives an empty result.
            int fullLines = (int) lines;
            int index = 0;
            while (index < fullLines) {
                SpannableKt.appendWithSpan(spannableStringBuilder, (CharSequence) " ", new SpacerSpan(1.0f, false, color, 2, null), 33);
                if (fullLines > 1 && (index < fullLines - 1 || lines > (float) fullLines)) {
                    kotlin.text.StringsKt.appendln((Appendable) spannableStringBuilder);
                }
                index++;
            }
            lines -= (float) fullLines;
            if (lines > 0) {
                SpannableKt.appendWithSpan(spannableStringBuilder, (CharSequence) " ", new SpacerSpan(lines, false, color, 2, null), 33);
            }
            return spannableStringBuilder;
        }

        public final CharSequence createRelativeSpaces(int count, int color) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Covers count spaces with a single relative span whose width is count text sizes; for
            // example, count 3 at text size 16 draws one 48-pixel bar.
            SpannableKt.appendWithSpan(spannableStringBuilder, (CharSequence) kotlin.text.StringsKt.repeat((CharSequence) " ", count), new SpacerSpan((float) count, true, color), 33);
            return spannableStringBuilder;
        }
    }
}
