/*
 * Turns a breath-mode style into a one-element list of bubble attributes whose radial gradient
 * runs from the style's first color to its last.
 */
package io.moreless.tide2.extension.support;

import io.moreless.tide2.common.view.BubbleView;

public final class BubbleFactory {
    
    public static final java.util.List<BubbleView.BubbleAttr> createBubbles(io.moreless.tide2.model.BreathMode.Style receiver$0) {
        // The start point is squeezed into 0.2..1.0 on each axis, so x 0.5 becomes 0.2 + 0.5 × 0.8
        // = 0.6; an empty colors array makes first() throw.
        return kotlin.collections.CollectionsKt.listOf(new BubbleView.BubbleAttr(new BubbleView.BubbleAttr.RadialGradientFactory(new android.graphics.PointF(0.2f + receiver$0.getColorStartPoint().x * 0.8f, 0.2f + receiver$0.getColorStartPoint().y * 0.8f), kotlin.collections.ArraysKt.first(receiver$0.getColors()), kotlin.collections.ArraysKt.last(receiver$0.getColors())), new android.graphics.PointF(1.0f, 1.0f), new android.graphics.RectF(), 0.8f, 3.0f, 0.0f, 0.0f));
    }
}
