/*
 * Draws a stack of animated, gradient-filled shapes inside the view's padded area, optionally
 * clipped to a rounded rectangle. The constructor reads the styled attributes, and setBubbleAttrs
 * or addBubble wrap each BubbleAttr in a BubbleItem. onLayout computes the padded bounds and the
 * clip path, then hands the bounds to every item so it can place itself and build its shader. Each
 * onDraw derives one elapsed time and one rotation angle and passes them, with the shared clip
 * path and the deviation and movement settings, to every item, which rebuilds its path and paints
 * it. When animation is on and the device is not an emulator, onDraw keeps invalidating itself to
 * run continuously.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.config.DeviceInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.FloatCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BubbleView extends View {

    public static final DefaultAttrsProvider DEFAULTS = new DefaultAttrsProvider();
    /**
     * Length of one full spin: 40 seconds, so the rotation angle returns to 0 every 40000 ms.
     */
    private static final long ANIMATION_PERIOD = TimeUnit.SECONDS.toMillis(40);
    private static final Random RANDOM = new Random();
    /**
     * False on emulators, so there the view repaints only when a setter or list change calls
     * invalidate, not every frame.
     */
    private final boolean continuousRedraw;
    /**
     * Eight values, an x and y radius for each of the four corners, in the layout
     * Path.addRoundRect expects; null means no clipping.
     */
    private float[] cornerRadii;
    private boolean animateEnabled = true;
    private float bubbleDeviation = 1.0F;
    private float bubbleMovementScale = 1.0F;
    private final RectF bounds = new RectF();
    private final LinkedList<BubbleItem> bubbles = new LinkedList<>();
    /**
     * Set at the end of the constructor, so onDraw measures elapsed time from construction.
     */
    private long startTime = -1L;
    /**
     * Random 0 to 10000 ms used as a fixed time when animation is off, so two still views don't
     * freeze in the same pose.
     */
    private long timeOffset;
    private final Path clipPath = new Path();

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
        // NaN serves as the "attribute absent" marker; only a real dimension fills cornerRadii,
        // otherwise it stays null and no clip is built.
        float radius = ta.getDimension(1, FloatCompanionObject.INSTANCE.getNaN());
        if (!Float.isNaN(radius)) {
            float[] radii = new float[8];
            int i = 0;

            // One radius for every x and y slot gives four equal circular corners.
            for (int length = radii.length; i < length; ++i) {
                radii[i] = radius;
            }

            this.cornerRadii = radii;
        }

        this.setAnimateEnabled(ta.getBoolean(0, this.animateEnabled));
        this.setBubbleMovementScale(ta.getFloat(2, this.bubbleMovementScale));
        double random = Math.random();
        this.timeOffset = kotlin.math.MathKt.roundToLong(random * 10000);
        // Read once here; the final field can't change later.
        this.continuousRedraw = !DeviceInfo.INSTANCE.isEmulator(context);
        ta.recycle();
        this.startTime = System.currentTimeMillis();
    }

    public static final Random getRandom() {
        return RANDOM;
    }

    public static final List<BubbleAttr> getDefaultAttrs() {
        return BubbleView.DEFAULTS.createDefaultAttrs();
    }

    public final float[] getCornerRadii() {
        return this.cornerRadii;
    }

    /**
     * The new radii are used only when onLayout next rebuilds clipPath.
     */
    public final void setCornerRadii(float[] radii) {
        this.cornerRadii = radii;
    }

    public final boolean getAnimateEnabled() {
        return this.animateEnabled;
    }

    public final void setAnimateEnabled(boolean value) {
        this.animateEnabled = value;
        // Turning animation off needs no redraw, because onDraw then just stops scheduling the
        // next frame.
        if (value) {
            this.invalidate();
        }
    }

    public final float getBubbleDeviation() {
        return this.bubbleDeviation;
    }

    public final void setBubbleDeviation(float value) {
        this.bubbleDeviation = value;
        this.invalidate();
    }

    public final float getBubbleMovementScale() {
        return this.bubbleMovementScale;
    }

    public final void setBubbleMovementScale(float value) {
        this.bubbleMovementScale = value;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        // Elapsed ms while animating, otherwise the fixed per-view offset, so a disabled view
        // draws one still frame.
        long time = this.animateEnabled && this.startTime > 0L ? System.currentTimeMillis() - this.startTime : this.timeOffset;
        long cycle = time % ANIMATION_PERIOD;
        // Maps the cycle to degrees; for example 10000 ms into the 40000 ms period gives 90
        // degrees.
        float rotation = (float) cycle * 360.0F / (float) ANIMATION_PERIOD;
        Iterator iterator = this.bubbles.iterator();

        while (iterator.hasNext()) {
            BubbleItem bubble = (BubbleItem) iterator.next();
            // Items are drawn in insertion order, so later bubbles paint over earlier ones.
            bubble.draw(canvas, time, rotation, this.clipPath, this.bubbleDeviation, this.bubbleMovementScale);
        }

        // Requesting another frame from inside onDraw keeps the animation running without a
        // separate timer.
        if (this.animateEnabled && this.continuousRedraw) {
            this.invalidate();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int r, int b) {
        super.onLayout(changed, left, top, r, b);
        // Padded content area, in view coordinates; every bubble size and offset is a fraction of
        // this rectangle.
        this.bounds.set((float) this.getPaddingLeft(), (float) this.getPaddingTop(), (float) this.getWidth() - (float) this.getPaddingRight(), (float) this.getHeight() - (float) this.getPaddingBottom());
        // The path is reset on every layout, so with no radii it stays empty and items skip the
        // intersection.
        this.clipPath.reset();
        float[] radii = this.cornerRadii;
        if (radii != null) {
            this.clipPath.addRoundRect(this.bounds, radii, Path.Direction.CW);
        }

        // Items added before the first layout are sized here, once the bounds are known.
        this.updateBubbleBounds();
    }

    /**
     * Every call makes a new item with its own random timings, so a repeated attr still gives a
     * separately moving bubble.
     */
    public final void addBubble(BubbleAttr attr) {
        Intrinsics.checkParameterIsNotNull(attr, "attr");
        ((Collection) this.bubbles).add(new BubbleView.BubbleItem(attr));
        this.updateBubbleBounds();
        this.invalidate();
    }

    public final void clearBubbles() {
        this.bubbles.clear();
        this.invalidate();
    }

    /**
     * A null list just leaves the view empty after the clear.
     */
    public final void setBubbleAttrs(List<BubbleAttr> attrs) {
        this.clearBubbles();
        if (attrs != null) {
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {
                BubbleAttr attr = (BubbleAttr) iterator.next();
                this.addBubble(attr);
            }
        }

    }

    private final void updateBubbleBounds() {
        // Before layout the bounds are empty; items then keep no shader until onLayout calls this
        // again.
        if (!bounds.isEmpty()) {
            for (BubbleItem bubble : bubbles) {
                bubble.updateBounds(bounds);
            }
        }
    }

    /**
     * Immutable description of one bubble: size and offset as fractions of the view's padded
     * bounds, opacity 0..1, the drag used to seed its timings, a horizontal scale and a fixed
     * extra rotation in degrees.
     */
    public static final class BubbleAttr {
        private final BubbleAttr.ShaderFactory gradient;
        private final PointF size;
        private final RectF offset;
        private final float alpha;
        private final float drag;
        private final float scaleX;
        private final float rotation;

        public final float getScaleX() {
            return this.scaleX;
        }

        public final float getRotation() {
            return this.rotation;
        }

        public BubbleAttr(BubbleAttr.ShaderFactory gradient, PointF size, RectF offset, float alpha, float drag, float scaleX, float rotation) {
            Intrinsics.checkParameterIsNotNull(gradient, "gradient");
            Intrinsics.checkParameterIsNotNull(size, "size");
            Intrinsics.checkParameterIsNotNull(offset, "offset");
            this.gradient = gradient;
            this.size = size;
            this.offset = offset;
            this.alpha = alpha;
            this.drag = drag;
            this.scaleX = scaleX;
            this.rotation = rotation;
        }

        // Bit 0x20 of mask replaces scaleX with 1, bit 0x40 replaces rotation with 0.
        public BubbleAttr(BubbleAttr.ShaderFactory gradient, PointF size, RectF offset, float alpha, float drag, float scaleX, float rotation, int mask, DefaultConstructorMarker marker) {
            this(gradient, size, offset, alpha, drag, (mask & 32) != 0 ? 1.0F : scaleX, (mask & 64) != 0 ? 0.0F : rotation);
        }

        public final BubbleAttr.ShaderFactory getGradient() {
            return this.gradient;
        }

        public final PointF getSize() {
            return this.size;
        }

        public final RectF getOffset() {
            return this.offset;
        }

        public final float getAlpha() {
            return this.alpha;
        }

        public final float getDrag() {
            return this.drag;
        }


        @Override
        public boolean equals(Object that) {
            if (this != that) {
                if (that instanceof BubbleAttr) {
                    BubbleAttr other = (BubbleAttr) that;
                    if (Intrinsics.areEqual(this.gradient, other.gradient) && Intrinsics.areEqual(this.size, other.size) && Intrinsics.areEqual(this.offset, other.offset) && Float.compare(this.alpha, other.alpha) == 0 && Float.compare(this.drag, other.drag) == 0 && Float.compare(this.scaleX, other.scaleX) == 0 && Float.compare(this.rotation, other.rotation) == 0) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            BubbleAttr.ShaderFactory gradient = this.gradient;
            int offsetHash = 0;
            int result = (gradient != null ? gradient.hashCode() : 0) * 31;
            PointF size = this.size;
            result = (result + (size != null ? size.hashCode() : 0)) * 31;
            RectF offset = this.offset;
            if (offset != null) {
                offsetHash = offset.hashCode();
            }

            result = (((((result + offsetHash) * 31 + Float.floatToIntBits(this.alpha)) * 31 + Float.floatToIntBits(this.drag)) * 31 + Float.floatToIntBits(this.scaleX)) * 31 + Float.floatToIntBits(this.rotation));
            return result;
        }

        @Override
        public String toString() {
            return "BubbleAttr(gradient=" + this.gradient + ", size=" + this.size + ", offset=" + this.offset + ", alpha=" + this.alpha + ", drag=" + this.drag + ", scaleX=" + this.scaleX + ", rotation=" + this.rotation + ")";
        }

        public static final class LinearGradientFactory extends BubbleAttr.ShaderFactory {
            private final PointF startPos;

            private final PointF endPos;

            private final int startColor;

            private final int endColor;

            @Override
            public Shader createShader(RectF rect, float alpha) {
                Intrinsics.checkParameterIsNotNull(rect, "rect");
                // Start and end points are fractions of rect mapped into it; for example startPos
                // (0,0) and endPos (0,1) run from top edge to bottom edge, and CLAMP holds the end
                // colours beyond them.
                Shader shader = new LinearGradient(rect.left + rect.width() * this.startPos.x, rect.top + rect.height() * this.startPos.y, rect.left + rect.width() * this.endPos.x, rect.top + rect.height() * this.endPos.y, new int[]{this.startColor, this.endColor}, null, Shader.TileMode.CLAMP);

                return shader;
            }

            public LinearGradientFactory(PointF startPos, PointF endPos, int startColor, int endColor) {
                super();
                Intrinsics.checkParameterIsNotNull(startPos, "startPos");
                Intrinsics.checkParameterIsNotNull(endPos, "endPos");
                this.startPos = startPos;
                this.endPos = endPos;
                this.startColor = startColor;
                this.endColor = endColor;
            }
        }

        public static final class RadialGradientFactory extends BubbleAttr.ShaderFactory {

            private final PointF center;

            private final int centerColor;

            private final int edgeColor;

            @Override
            public Shader createShader(RectF rect, float alpha) {
                Intrinsics.checkParameterIsNotNull(rect, "rect");
                // The radius is the larger side of rect, so a 200 by 100 rect gets a radius of
                // 200, reaching the far corners from most centres.
                Shader shader = new RadialGradient(rect.left + rect.width() * this.center.x, rect.top + rect.height() * this.center.y, Math.max(rect.width(), rect.height()), this.centerColor, this.edgeColor, Shader.TileMode.CLAMP);
                return shader;
            }

            public RadialGradientFactory(PointF center, int centerColor, int edgeColor) {
                super();
                Intrinsics.checkParameterIsNotNull(center, "center");
                this.center = center;
                this.centerColor = centerColor;
                this.edgeColor = edgeColor;
            }
        }

        public abstract static class ShaderFactory {
            public abstract Shader createShader(RectF rect, float alpha);

        }
    }

    /**
     * Drawing state for one BubbleAttr: its placed bounds, its paint and shader, twelve timing
     * values and twelve reusable points that feed the shared path routine.
     */
    private static final class BubbleItem {
        private final BubbleView.BubbleAttr attr;

        private final Path path;

        private final long[] timings;

        private final PointF[] points;

        private final Paint paint;

        private final Matrix matrix;

        private final RectF bounds;

        public BubbleItem(BubbleView.BubbleAttr attr) {
            super();
            Intrinsics.checkParameterIsNotNull(attr, "attr");
            this.attr = attr;
            this.path = new Path();
            // Twelve timing slots to match the twelve points below; both arrays are passed
            // together to the path update.
            this.timings = new long[12];
            PointF[] points = new PointF[12];
            int i = 0;

            for (int length = points.length; i < length; ++i) {
                points[i] = new PointF();
            }

            this.points = points;
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved edges.
            this.paint = new Paint(1);
            this.matrix = new Matrix();
            this.bounds = new RectF();
            this.paint.setStyle(Paint.Style.FILL);
            // Opacity 0..1 scaled to a byte and clamped; alpha 0.8 gives 204, and out-of-range
            // values give 0 or 255.
            this.paint.setAlpha(RangesKt.coerceIn((int) (this.attr.getAlpha() * (float) 255), 0, 255));
            // Timings are seeded once, from the shared Random and this bubble's drag, and reused
            // every frame.
            BezierCircleView.Companion.initTimings(BubbleView.getRandom(), this.timings, this.attr.getDrag());
        }

        public final void updatePath(long time, float deg, Path cornerPath, float bubbleDeviation, float bubbleMovementScale) {
            Intrinsics.checkParameterIsNotNull(cornerPath, "cornerPath");
            // The path is rebuilt in unrotated local bounds first; all transforms below then apply
            // to that fresh shape.
            BezierCircleView.Companion.updateBubblePath(this.path, this.bounds, this.points, this.timings, time, 0L, bubbleDeviation, bubbleMovementScale);
            // All three steps pivot on the bubble's centre: spin by the animated angle, then
            // squash horizontally, then apply the fixed attr rotation.
            this.matrix.setRotate(deg, this.bounds.centerX(), this.bounds.centerY());
            this.matrix.postScale(this.attr.getScaleX(), 1.0F, this.bounds.centerX(), this.bounds.centerY());
            this.matrix.postRotate(this.attr.getRotation(), this.bounds.centerX(), this.bounds.centerY());
            this.path.transform(this.matrix);
            // Path.op needs API 19; on older devices the bubble is drawn without the
            // rounded-corner clip.
            if (!cornerPath.isEmpty() && Build.VERSION.SDK_INT >= 19) {
                this.path.op(cornerPath, Path.Op.INTERSECT);
            }

        }

        public final void updateBounds(RectF bounds) {
            Intrinsics.checkParameterIsNotNull(bounds, "bounds");
            // Size fractions of the view bounds, placed at the origin first; for a 400 by 200 area
            // and size (0.5, 1) this gives a 200 by 200 rect at (0,0).
            this.bounds.set(0.0F, 0.0F, bounds.width() * this.attr.getSize().x, bounds.height() * this.attr.getSize().y);
            RectF offset = this.attr.getOffset();
            // A zero offset counts as unset, so top wins over bottom and left over right; with all
            // four zero the rect stays at the origin, not at the padding corner.
            if (offset.top != 0.0F) {
                RectF offsetBounds = this.bounds;
                // Top edge moves to a fraction of the area's height below its top; offset.top 0.25
                // on a 200-high area puts it 50 px down.
                offsetBounds.offsetTo(this.bounds.left, bounds.top + bounds.height() * offset.top);
            } else if (offset.bottom != 0.0F) {
                RectF offsetBounds = this.bounds;
                // Bottom-aligns the rect, then shifts it by a fraction of the area's height, so a
                // negative value lifts it up.
                offsetBounds.offsetTo(this.bounds.left, bounds.bottom - this.bounds.height() + bounds.height() * offset.bottom);
            }
            if (offset.left != 0.0F) {
                this.bounds.offsetTo(bounds.left + bounds.width() * offset.left, this.bounds.top);
            } else if (offset.right != 0.0F) {
                // Right-aligns, then shifts; for a 400-wide area, 200-wide rect and offset.right
                // -0.1, left becomes 400 - 200 - 40 = 160.
                this.bounds.offsetTo(bounds.right - this.bounds.width() + bounds.width() * offset.right, this.bounds.top);
            }
            // The shader is built for the final placed rect, so it has to be rebuilt whenever the
            // bounds change.
            Shader paintShader = this.attr.getGradient().createShader(this.bounds, this.attr.getAlpha());
            this.paint.setShader(paintShader);
        }

        public final void draw(Canvas canvas, long time, float deg, Path cornerPath, float bubbleDeviation, float bubbleMovementScale) {
            Intrinsics.checkParameterIsNotNull(canvas, "canvas");
            Intrinsics.checkParameterIsNotNull(cornerPath, "cornerPath");
            // The path is recomputed right before painting, so each frame shows the shape for the
            // time passed in.
            this.updatePath(time, deg, cornerPath, bubbleDeviation, bubbleMovementScale);
            canvas.drawPath(this.path, this.paint);
        }
    }

    public static final class DefaultAttrsProvider {
        private DefaultAttrsProvider() {
        }

        /**
         * Builds a single bubble filling the whole area with no offsets, 0.8 opacity and drag 3.
         */
        public final List<BubbleAttr> createDefaultAttrs() {
            PointF size = new PointF(1.0F, 1.0F);
            PointF center = new PointF(0.76F, 0.36F);
            int centerColor = Color.parseColor("#a4ff9b");
            int edgeColor = Color.parseColor("#11c149");
            BubbleAttr.RadialGradientFactory gradient = new BubbleAttr.RadialGradientFactory(center, centerColor, edgeColor);
            // Mask 96 sets both the 0x20 and 0x40 bits, so the scaleX and rotation of 0 passed
            // here become 1 and 0.
            return kotlin.collections.CollectionsKt.listOf(new BubbleView.BubbleAttr(gradient, size, new RectF(), 0.8F, 3.0F, 0.0F, 0.0F, 96, (DefaultConstructorMarker) null));
        }
    }
}
