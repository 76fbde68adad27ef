package io.moreless.tide2.common.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import kotlin.jvm.internal.Intrinsics;

/**
 * Draw and measure apply the same scale, so the measured width matches the drawn text.
 */
public final class TextScaleSpan extends MetricAffectingSpan {
    private final float scale;

    public TextScaleSpan(float f) {
        this.scale = f;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkParameterIsNotNull(textPaint, "ds");
        applyScale(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        Intrinsics.checkParameterIsNotNull(textPaint, "ds");
        applyScale(textPaint);
    }

    // Scales the text and shifts the baseline so the scaled text keeps its descent line.
    private final void applyScale(TextPaint textPaint) {
        float descent = textPaint.descent();
        textPaint.setTextSize(textPaint.getTextSize() * this.scale);
        // Example: with scale 1.5 and descent 10, the new descent is 15 and baselineShift shrinks by
        // 5. The int cast truncates fractional differences.
        textPaint.baselineShift -= (int) (textPaint.descent() - descent);
    }
}
