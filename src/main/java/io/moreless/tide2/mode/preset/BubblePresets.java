/*
 * Builds fixed lists of bubble attributes for BubbleView, one method per colour preset. Positions
 * and rectangles scale with the caller's size, while gradient points stay as unscaled fractions.
 * Callers reach the methods through the shared instance. Nothing is cached, so every call
 * allocates new attribute, gradient, point and rectangle objects.
 */
package io.moreless.tide2.mode.preset;

import android.graphics.PointF;
import android.graphics.RectF;

import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.extension.ColorKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BubblePresets {

    /**
     * Single shared instance for reaching the presets. The class has no fields, so each result
     * depends only on the size argument.
     */
    public static final BubblePresets instance = new BubblePresets();

    /**
     * Private, so the shared instance is the only one.
     */
    private BubblePresets() {
    }

    /**
     * Returns a larger bubble and then a smaller one, both with linear gradients. For size 100 the
     * first sits at (98, 98) with a rect from (0, -31.36) to (31.36, 0). The second sits at (56,
     * 56) with a rect from (0, -13.44) to (13.44, 0).
     */
    public final List<BubbleView.BubbleAttr> createWarmBubbles(float size) {
        // The array is filled in index order, and that order becomes the order of the returned
        // list.
        BubbleView.BubbleAttr[] bubbles = new BubbleView.BubbleAttr[2];

        // bubble 1
        BubbleView.BubbleAttr bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.LinearGradientFactory(
                        new PointF(0.6f, 0),
                        new PointF(0.5f, 1),
                        ColorKt.parseColor("#ff8eac"),
                        ColorKt.parseColor("#ffe2c7")
                ),
                new PointF(0.98f * size, 0.98f * size),
                new RectF(0, -0.3136f * size, 0.3136f * size, 0),
                0.48f,
                7f,
                0f,
                0f,
                // mask 96: the last two values fall back to their defaults
                96,
                null
        );
        bubbles[0] = bubble;


        // bubble 2
        bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.LinearGradientFactory(
                        new PointF(1f, 0),
                        new PointF(0f, 1),
                        ColorKt.parseColor("#ffa4c7"),
                        ColorKt.parseColor("#ffd6c7")
                ),
                new PointF(0.56f * size, 0.56f * size),
                new RectF(0, -0.1344f * size, 0.1344f * size, 0),
                0.48f,
                3f,
                0f,
                0f,
                96,
                null
        );
        bubbles[1] = bubble;

        return CollectionsKt.listOf(bubbles);
    }

    /**
     * Returns a list with one linear-gradient bubble whose gradient keeps the same x fraction at
     * both ends. For size 100 its rect spans (0, -48) to (24.96, 0), about twice as tall as it is
     * wide.
     */
    public final List<BubbleView.BubbleAttr> createLilacBubble(float size) {
        BubbleView.BubbleAttr bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.LinearGradientFactory(
                        new PointF(0.5f, 0),
                        new PointF(0.5f, 1),
                        ColorKt.parseColor("#9880ff"),
                        ColorKt.parseColor("#ffbaf6")
                ),
                new PointF(0.96f * size, 0.96f * size),
                new RectF(0, -0.48f * size, size * 0.24959998f, 0),
                0.64f,
                7f,
                0f,
                0f,
                96,
                null
        );
        return CollectionsKt.listOf(bubble);
    }

    /**
     * Returns two radial-gradient bubbles with the same centre fraction and colours, differing
     * only in position and rect. For size 100 they sit at (86, 96) and (90, 96), with rect heights
     * 48 and 38.4.
     */
    public final List<BubbleView.BubbleAttr> createTealBubbles(float size) {
        BubbleView.BubbleAttr[] bubbles = new BubbleView.BubbleAttr[2];

        // bubble 1
        BubbleView.BubbleAttr bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.RadialGradientFactory(
                        new PointF(0.5f, 0.5f),
                        ColorKt.parseColor("#87FFF9"),
                        ColorKt.parseColor("#38C6D1")
                ),
                new PointF(0.86f * size, size * 0.96f),
                new RectF(0, -0.48f * size, 0.1152f * size, 0),
                0.64f,
                7f,
                0f,
                0f,
                96,
                null
        );
        bubbles[0] = bubble;

        // bubble 2
        bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.RadialGradientFactory(
                        new PointF(0.5f, 0.5f),
                        ColorKt.parseColor("#87FFF9"),
                        ColorKt.parseColor("#38C6D1")
                ),
                new PointF(0.9f * size, size * 0.96f),
                new RectF(0, -0.384f * size, 0.41279998f * size, 0),
                0.64f,
                7f,
                0f,
                0f,
                96,
                null
        );
        bubbles[1] = bubble;


        return CollectionsKt.listOf(bubbles);
    }

    /**
     * Returns two radial-gradient bubbles at the same position (size, size) with the same
     * gradient. These use the shorter BubbleAttr overload, without the trailing 96 and null
     * arguments, and pass 0.5 where the other presets pass 0. The two bubbles differ in their
     * rects and in the last argument, 75 against 25.
     */
    public final List<BubbleView.BubbleAttr> createGreenBubbles(float size) {
        BubbleView.BubbleAttr[] bubbles = new BubbleView.BubbleAttr[2];

        // bubble 1
        BubbleView.BubbleAttr bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.RadialGradientFactory(
                        new PointF(0.5f, 0.5f),
                        ColorKt.parseColor("#82f886"),
                        ColorKt.parseColor("#1ed672")
                ),
                new PointF(size * 1.0f, size * 1.0f),
                new RectF(0, -0.384f * size, 0.27839997f * size, 0),
                0.64f,
                7f,
                0.5f,
                75f
        );
        bubbles[0] = bubble;


        // bubble 2
        bubble = new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.RadialGradientFactory(
                        new PointF(0.5f, 0.5f),
                        ColorKt.parseColor("#82f886"),
                        ColorKt.parseColor("#1ed672")
                ),
                new PointF(size * 1.0f, size * 1.0f),
                new RectF(0, -0.28800002f * size, 0.41279998f * size, 0),
                0.64f,
                7f,
                0.5f,
                25f
        );
        bubbles[1] = bubble;

        return CollectionsKt.listOf(bubbles);
    }
}
