/*
 * Draws slowly widening, fading ripple shapes in perspective below a horizontal progress line.
 * While seeking, it instead draws a two-tone fill split at that line. Timing lives in the nested
 * spawner, which holds a start time and an optional end time. Each onDraw asks the spawner for the
 * ripples at the current elapsedRealtime, turns each ripple's age into a 0–1 life factor, and
 * draws it scaled and faded by that factor. Drawing keeps invalidating itself while a ripple is
 * alive and resets both times once none is. Progress is kept as a pixel offset counted up from the
 * bottom edge.
 */
package io.moreless.tide2.relax.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.ColorUtils;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BezierCircleView;
import io.moreless.tide2.common.view2.ContextKt;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.extension.DimensionKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class ZenRippleView extends View {
    /**
     * Shared by every instance; each spawner draws its wobble seeds from it.
     */
    private static final Random random = new Random();

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the one-pixel-wide progress line shown while seeking.
     */
    private final Paint strokePaint;
    private final LinearInterpolator interpolator = new LinearInterpolator();
    private int rippleColor;
    private float rippleStrokeSize;
    /**
     * A positive value takes precedence over zenRippleInnerSize when onDraw picks the starting
     * ripple diameter.
     */
    private float zenRippleInnerRatio = -1.0F;
    private int zenRippleInnerSize = -1;
    private float rippleAlpha = 1.0F;
    /**
     * Pixel distance of the progress line above the bottom edge; onDraw draws the line at height
     * minus this value.
     */
    private float progressOffset;
    private float aspectRatio;
    private int resourceId;
    private boolean seeking;
    private final int baseColor;
    /**
     * Scratch path reused by every draw, so each ripple's shape is transformed into it instead of
     * allocating a new path per frame.
     */
    private final Path ripplePath;
    private final Matrix rippleMatrix;
    private final Matrix transformMatrix;
    private final RippleSpawner spawner;
    /**
     * False on an emulator, where onDraw draws one frame and does not schedule the next.
     */
    private boolean animate;

    public ZenRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Interval 5000 ms and lifetime 32000 ms, both compared against elapsedRealtime, so at
        // most ceil(32000 / 5000) = 7 ripples exist at once.
        spawner = new RippleSpawner(5000L, 32000L);
        ripplePaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimensionKt.dpToPx(context, 1.0F));
        strokePaint.setColor(ContextKt.getThemeColor(context, R.attr.colorGrayscale4, 0, 2, null));
        // Squashes the unit square into a trapezoid so the ripples get a perspective look
        Matrix matrix = new Matrix();
        float[] src = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F};
        float[] dst = new float[]{-0.9F, -0.05F, 0.9F, -0.05F, 1.2F, 0.4F, -1.2F, 0.4F};
        // Four corner pairs, so src.length >> 1 = 4 points are mapped, which fully determines a
        // perspective matrix.
        matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
        rippleMatrix = matrix;
        transformMatrix = new Matrix();
        baseColor = ContextKt.getThemeColor(context, R.attr.colorGrayscale6, 0, 2, null);
        ripplePath = new Path();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZenRippleView);
        // Attributes are read through the public setters so the paint stroke width is set along
        // with the field.
        setRippleColor(ta.getColor(2, Color.WHITE));
        setRippleStrokeSize(ta.getDimension(5, 0.0F));
        // Fraction with base 1, defaulting to -1 so a missing attribute leaves the ratio
        // non-positive and the fixed inner size is used.
        setZenRippleInnerRatio(ta.getFraction(3, 1, 1, -1.0F));
        setZenRippleInnerSize(ta.getDimensionPixelSize(4, -1));
        aspectRatio = ta.getFloat(0, 0.0f);
        resourceId = ta.getResourceId(1, 0);
        animate = !DeviceInfo.INSTANCE.isEmulator(context);
        ta.recycle();
    }

    public final int getRippleColor() {
        return rippleColor;
    }

    public final void setRippleColor(int value) {
        rippleColor = value;
        invalidate();
    }

    public final float getRippleStrokeSize() {
        return rippleStrokeSize;
    }

    public final void setRippleStrokeSize(float value) {
        rippleStrokeSize = value;
        ripplePaint.setStrokeWidth(value);
        invalidate();
    }

    public final float getZenRippleInnerRatio() {
        return zenRippleInnerRatio;
    }

    public final void setZenRippleInnerRatio(float value) {
        zenRippleInnerRatio = value;
        invalidate();
    }

    public final int getZenRippleInnerSize() {
        return zenRippleInnerSize;
    }

    public final void setZenRippleInnerSize(int value) {
        zenRippleInnerSize = value;
        invalidate();
    }

    public final long getRippleSpawnInterval() {
        return spawner.getSpawnInterval();
    }

    public final void setRippleSpawnInterval(long value) {
        // Takes effect on the next collectRipples call, which recomputes ripple times from this
        // interval.
        spawner.setSpawnInterval(value);
    }

    public final long getRippleDuration() {
        return spawner.getDuration();
    }

    public final void setRippleDuration(long value) {
        // Also the divisor for each ripple's life factor in onDraw, so changing it mid-run shifts
        // the age and fade of ripples already shown.
        spawner.setDuration(value);
    }

    public final float getRippleAlpha() {
        return rippleAlpha;
    }

    public final void setRippleAlpha(float value) {
        rippleAlpha = value;
        invalidate();
    }

    public final float getProgress() {
        return offsetToProgress(progressOffset);
    }

    public final void setProgress(float value) {
        // For example, with paddingTop 10 and a progress area of 200 px, progress 0.5 gives offset
        // 10 + 100 = 110.
        setProgressOffset(progressToOffset(value));
    }

    public final float getProgressOffset() {
        return progressOffset;
    }

    public final void setProgressOffset(float value) {
        progressOffset = value;
        invalidate();
    }

    public final float progressToOffset(float progress) {
        return getPaddingTop() + ((float) getProgressAreaHeight()) * progress;
    }

    /**
     * Inverse of progressToOffset; returns 0 before layout, when the area height is zero, instead
     * of dividing by zero.
     */
    public final float offsetToProgress(float offset) {
        int height = getProgressAreaHeight();
        if (height == 0) {
            return 0.0F;
        }
        return (offset - (float) getPaddingTop()) / (float) height;
    }

    public final float getProgressPosition() {
        // Same y coordinate that onDraw uses for the progress line.
        return (float)getHeight() - progressOffset;
    }

    public final int getProgressAreaHeight() {
        int height = getHeight();
        if (height == 0) {
            return 0;
        } else {
            return height - getPaddingBottom() - getPaddingTop();
        }
    }

    public final boolean getSeeking() {
        return seeking;
    }

    public final void setSeeking(boolean value) {
        seeking = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = width;
            setMeasuredDimension(width, height);
        } else {
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final long now = SystemClock.elapsedRealtime();
        final float progressHeight = (float)getHeight() - progressOffset;
        List<Ripple> ripples = spawner.collectRipples(now);
        if (seeking) {
            // Alpha below the line grows with progress; for example, progress 0.5 with rippleAlpha
            // 1 and base alpha 255 gives alpha 127.
            progressPaint.setColor((ColorUtils.setAlphaComponent(baseColor, RangesKt.coerceIn((int) (rippleAlpha * RangesKt.coerceIn(getProgress(), 0.0F, 1.0F) * Color.alpha(baseColor)), 0, 255))));
            canvas.drawRect(0.0F, progressHeight, (float)getWidth(), (float)getHeight(), progressPaint);
            // Above the line the alpha stays zero until progress 0.8 and ramps to full at 1.0; for
            // example, progress 0.9 gives (0.9 - 0.8) * 5 = 0.5.
            progressPaint.setColor((ColorUtils.setAlphaComponent(baseColor, RangesKt.coerceIn((int) (rippleAlpha * RangesKt.coerceIn((getProgress() - 0.8F) * 5, 0.0F, 1.0F) * Color.alpha(baseColor)), 0, 255))));
            canvas.drawRect(0.0F, 0.0F, (float)getWidth(), progressHeight, progressPaint);
            canvas.drawLine(0.0F, progressHeight, (float)getWidth(), progressHeight, strokePaint);
            // Seeking replaces the ripples entirely, and this branch does not invalidate, so it
            // redraws only when a setter calls invalidate.
            return;
        }
        // Null means the spawner has no start time, so nothing is drawn and no further frame is
        // requested.
        if (ripples == null) {
            return;
        }
        float innerSize;
        if (zenRippleInnerRatio > 0) {
            innerSize = zenRippleInnerRatio * (float)getWidth();
        } else {
            innerSize = (float)zenRippleInnerSize;
        }
        float halfWidth = (float)getWidth() / 2.0F;
        boolean yesANay = false;
        for (Ripple ripple : ripples) {
            // Freshly added ripples keep creation time -1 until the spawner assigns them a time.
            if (ripple.getCreationTime() < 0) {
                continue;
            }
            // Age relative to the spawner start, divided by the lifetime; for example, created at
            // 10000 ms and drawn 12000 ms after start gives 2000 / 32000 = 0.0625.
            float lifeFactor = (float) (now - spawner.getStartTime() - ripple.getCreationTime()) / (float) getRippleDuration();
            if (lifeFactor >= 0.0F && lifeFactor <= 1.0F) {
                yesANay = true;
            }
            // Fades linearly with age; past a life factor of 1 the product turns negative and is
            // clamped to fully transparent.
            ripplePaint.setColor(ColorUtils.setAlphaComponent(rippleColor, RangesKt.coerceIn((int) (rippleAlpha * (1 - lifeFactor) * Color.alpha(rippleColor)), 0, 255)));
            float scale = interpolator.getInterpolation(lifeFactor);
            // Radius grows from half the inner size to half the width; for example, width 400 and
            // inner size 100 give 50 at birth and 200 at the end.
            float scaledSize = innerSize / 2 + scale * ((float)getWidth() - innerSize) / 2;
            if (scaledSize <= 0) {
                continue;
            }
            transformMatrix.reset();
            transformMatrix.postConcat(rippleMatrix);
            transformMatrix.postScale(scaledSize, scaledSize, 0.0F, 1.0F);
            // Centres the shape horizontally and pushes it down by 1.2 times its size, so with
            // size 100 the trapezoid spans about 16 to 61 px below the progress line.
            transformMatrix.postTranslate(halfWidth, progressHeight + scaledSize * 1.2F);
            ripple.getPath().transform(transformMatrix, ripplePath);
            canvas.drawPath(ripplePath, ripplePaint);
        }
        if (yesANay) {
            if (animate) {
                invalidate();
            }
        } else {
            // No ripple is within its lifetime, so both times are cleared; collectRipples then
            // returns null, and isRippleShown reports false until a restart.
            spawner.setEndTime(-1);
            spawner.setStartTime(-1);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (changedView == this) {
            if (visibility != View.VISIBLE && !isRippleShown()) {
                setRippleRunning(true);
            }
        }
    }

    public final void startRipplesWithDelay(int beatNumber) {
        spawner.setEndTime(-1);
        // Backdates the start by beatNumber intervals, so that many ripples already exist on the
        // first frame; with 4 and 5000 ms they are 0, 5, 10 and 15 s old.
        spawner.setStartTime(SystemClock.elapsedRealtime() - beatNumber * spawner.getSpawnInterval());
        invalidate();
    }

    // true clears the ripples at once, false lets the running ones fade out
    public final void setRippleRunning(boolean value) {
        if (value) {
            spawner.setStartTime(-1);
            invalidate();
        } else {
            // Only the first stop records an end time, so repeated calls do not push the fade-out
            // later.
            if (spawner.getEndTime() < 0) {
                spawner.setEndTime(SystemClock.elapsedRealtime());
                invalidate();
            }
        }
    }

    public final boolean isRippleShown() {
        // Shown means started and not yet told to stop; -1 in either field marks it unset.
        return spawner.getStartTime() > 0 && spawner.getEndTime() <= 0;
    }

    public final void setRippleShown(boolean isShown) {
        if (isShown && !isRippleShown()) {
            // Starts with four ripples already under way rather than from an empty screen.
            startRipplesWithDelay(4);
        } else if (!isShown && isRippleShown()) {
            setRippleRunning(false);
        }
    }

    public static final Random getRandom() {
        return random;
    }

    /**
     * One ripple: its spawn time in ms after the spawner start, and its unscaled wobbly outline.
     */
    private static final class Ripple {
        private long creationTime;
        private Path path;

        public Ripple(long creationTime, Path path) {
            this.creationTime = creationTime;
            this.path = path;
        }

        public Ripple(long creationTime, Path path,
                      int mask, DefaultConstructorMarker marker) {
            // Bit 1 of mask replaces the time with -1, and bit 2 replaces the path with a new
            // empty Path.
            this((mask & 1) != 0 ? -1L : creationTime, (mask & 2) != 0 ? new Path() : path);
        }

        public final long getCreationTime() {
            return creationTime;
        }

        public final void setCreationTime(long value) {
            creationTime = value;
        }

        public final Path getPath() {
            return path;
        }

        public Ripple() {
            // Mask 3 sets both defaults: creation time -1 and a fresh path.
            this(0, null, 3, null);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Ripple) {
                    Ripple other = (Ripple) o;
                    if (creationTime == other.creationTime && Objects.equals(path, other.path)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit time into an int by XOR of its halves, then combines it with the
            // path hash.
            return (int) (creationTime ^ creationTime >>> 32) * 31 + (path != null ? path.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Ripple(creationTime=" + creationTime + ", path=" + path + ")";
        }
    }

    private static final class RippleSpawner {
        private long spawnInterval;
        private long duration;
        private long startTime;
        private long endTime;
        /**
         * Grows up to the visible count and never shrinks; entries are reused and their paths are
         * rebuilt in place.
         */
        private final ArrayList<Ripple> ripples;
        private final RectF bounds;
        private final PointF[] points;
        private final long[] angles;

        public RippleSpawner(long spawnInterval, long duration) {
            this.spawnInterval = spawnInterval;
            this.duration = duration;
            startTime = -1L;
            endTime = -1L;
            ripples = new ArrayList<>();
            // Each ripple outline is built inside this 10 by 10 box, which the draw matrix then
            // scales.
            bounds = new RectF(-5.0F, -5.0F, 5.0F, 5.0F);
            points = new PointF[12];
            for (int i = 0; i < points.length; i++) {
                points[i] = new PointF();
            }
            angles = new long[12];
            // One seed set per spawner, so all its ripples share the same wobble pattern and vary
            // only by their time argument.
            BezierCircleView.Companion.randomizeSeeds(getRandom(), angles, 2.0F);
        }

        public final long getSpawnInterval() {
            return spawnInterval;
        }

        public final void setSpawnInterval(long l) {
            spawnInterval = l;
        }

        public final void setDuration(long l) {
            duration = l;
        }

        public final long getDuration() {
            return duration;
        }

        public final long getStartTime() {
            return startTime;
        }

        public final void setStartTime(long l) {
            startTime = l;
        }

        public final long getEndTime() {
            return endTime;
        }

        public final void setEndTime(long l) {
            endTime = l;
        }

        public final List<Ripple> collectRipples(long currentTime) {
            // Not started; the caller treats null as nothing to draw.
            if (startTime <= 0)
                return null;

            long timeFromCreation = currentTime - startTime;
            long timeFromEnding = endTime - startTime;
            // Capped by how many ripples fit into one lifetime; for example, 12000 ms after start
            // gives min(ceil(2.4), 7) = 3.
            int visibleRipples = RangesKt
                    .coerceAtMost((int) Math.ceil(timeFromCreation / (double) spawnInterval),
                            (int) Math.ceil(duration / (double) spawnInterval));
            if (ripples.size() < visibleRipples) {
                int extraRipples = visibleRipples - ripples.size();
                for (int i = 0; i < extraRipples; i++) {
                    ripples.add(new Ripple());
                }
            }
            // Newest ripple first; each older one was spawned one interval earlier
            long lastRippleTime = timeFromCreation - timeFromCreation % spawnInterval;
            for (int rippleIndex = CollectionsKt.getLastIndex(ripples); rippleIndex >= 0; rippleIndex--) {
                // Once an end time is set, only ripples spawned before it are refreshed; later
                // slots keep their old time, so they age out and no new ripples appear.
                if (endTime <= 0 || lastRippleTime < timeFromEnding) {
                    Ripple ripple = ripples.get(rippleIndex);
                    // The wobble is driven by the wall clock minus the ripple's start offset, so
                    // each outline keeps moving while it is drawn.
                    BezierCircleView.Companion.buildPath(ripple.getPath(), bounds, points, angles,
                            System.currentTimeMillis() - lastRippleTime,
                            0L, 0.5F,
                            1.0F);
                    ripple.setCreationTime(lastRippleTime);
                }
                lastRippleTime -= spawnInterval;
            }
            return ripples;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final Property<ZenRippleView, Float> progressOffsetProperty =
            new Property<ZenRippleView, Float>(Float.TYPE, "progressOffset") {
                @Override
                public Float get(ZenRippleView view) {
                    return view.getProgressOffset();
                }

                @Override
                public void set(ZenRippleView view, Float value) {
                    view.setProgressOffset(value);
                }
            };

    public static final Companion companion = new Companion(null);
}
