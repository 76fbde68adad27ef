/*
 * Computes the image matrix for a drawee. When a delegate scale type is given, it defers to it
 * entirely. Otherwise it scales the image to cover a square whose side and padding come from
 * setViewSize(). It then shifts the image left and up by the padding, by a share of the spare
 * width set through setHorizontalBias(), and by the focus offset from setFocus(). Call
 * setViewSize() before setFocus(), because the focus offset is scaled by the padding it computes.
 * Each real change to bias or focus stamps a new time, which getState() returns so callers
 * comparing states see the transform changed.
 */
package io.moreless.tide2.extension.blur;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * A type of {@link ScalingUtils.ScaleType} that scales the image to fill square bounds and shifts it by a
 * horizontal bias and a focus offset within the padding.
 */
public final class FocusCropTransform implements ScalingUtils.ScaleType, ScalingUtils.StatefulScaleType {
    private final ScalingUtils.ScaleType delegate;
    /**
     * Fills padding from the view size in setViewSize(). If it is null, padding keeps its previous
     * values.
     */
    private io.moreless.tide2.common.blur.DailyPicDrawable.RectProvider sizeCalculator;
    private PointF focusOffset;
    /**
     * Starts at construction time, so a fresh instance already has a state value.
     */
    private long lastUpdateTime;
    private int viewWidth;
    private int viewHeight;
    /**
     * Fixed at 0.8 and passed to computeSize() to size the square.
     */
    private float sizeRatio;
    private float horizontalBias;
    /**
     * Square of side computeSize(...) at the origin; it is updated in place and never replaced.
     */
    private final Rect viewBounds;
    private final Rect padding;

    public FocusCropTransform(ScalingUtils.ScaleType delegate) {
        this.delegate = delegate;
        this.sizeRatio = 0.8f;
        this.sizeCalculator = (io.moreless.tide2.common.blur.DailyPicDrawable.RectProvider)
                io.moreless.tide2.common.blur.DailyPicDrawable.DEFAULT_PARAMS_HOLDER.getDefaultRectProvider();
        this.focusOffset = new PointF(0.0f, 0.0f);
        lastUpdateTime = System.currentTimeMillis();
        viewBounds = new Rect();
        padding = new Rect();
    }

    @Override
    public Object getState() {
        return getLastUpdateTime();
    }

    @Override
    public Matrix getTransform(Matrix outTransform,
                    Rect parentBounds,
                    int imageWidth,
                    int imageHeight,
                    float focusX,
                    float focusY) {
        Intrinsics.checkParameterIsNotNull(outTransform, "outTransform");
        Intrinsics.checkParameterIsNotNull(parentBounds, "parentBounds");

        // With a delegate, none of this object's size, bias or focus state affects the matrix.
        if (delegate != null) {
            Matrix matrix = delegate.getTransform(outTransform,
                    parentBounds,
                    imageWidth,
                    imageHeight,
                    focusX,
                    focusY);
            Intrinsics.areEqual(matrix,
                    "overridden.getTransform(\u2026ldHeight, focusX, focusY)");
            return matrix;
        }

        // Spare width of the square beyond the view and the horizontal padding. For example,
        // square 1200, view 1000 and padding 50 on each side give 100; a bias of 0.5 then makes
        // offsetX -(50 + 50) = -100.
        int maxOffset = viewBounds.width() - viewWidth - padding.left - padding.right;
        int offsetX = -(padding.left + (int) (horizontalBias * maxOffset));
        int offsetY = -padding.top;
        float dx = 0.0f;
        float dy = 0.0f;

        int destWidth = (int) viewBounds.width();
        int destHeight = (int) viewBounds.height();

        float scale;
        // Compares aspect ratios by cross-multiplying; a relatively wider image is fitted to the
        // height and centered horizontally. For an 800x400 image in a 1200 square, 800*1200 >
        // 1200*400, so scale is 3 and dx = 0.5*(1200 - 2400) = -600.
        if (imageWidth * destHeight > destWidth * imageHeight) {
            scale = (float) destHeight / (float) imageHeight;
            dx = 0.5f * (destWidth - (float) imageWidth * scale);
        } else {
            scale = (float) destWidth / (float) imageWidth;
            dy = 0.5f * (destHeight - (float) imageHeight * scale);
        }

        // Scale to fill the bounds, centering the overflow.
        outTransform.setScale(scale, scale);
        // Only the centering shift is rounded to whole pixels; the later offsets are applied as
        // floats.
        outTransform.postTranslate(Math.round(dx), Math.round(dy));
        // Apply offset here.
        outTransform.postTranslate(offsetX + focusOffset.x, offsetY + focusOffset.y);

        // Allow possible parent transformations. The order of invocations is important here.
        if (parentBounds.left != 0 || parentBounds.top != 0) {
            outTransform.postTranslate(parentBounds.left, parentBounds.top);
        }

        return outTransform;
    }

    public final void setHorizontalBias(float bias) {
        // The timestamp moves only on a real change, and getState() returns it.
        if (this.horizontalBias != bias) {
            this.horizontalBias = bias;
            updateTimestamp();
        }
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Recomputes the padding and the square size from the view size; viewHeight is used only here.
     */
    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (sizeCalculator != null) {
            sizeCalculator.computeRect(viewWidth, viewHeight, padding);
        }
        int size = io.moreless.tide2.common.blur.DailyPicDrawable.DEFAULT_PARAMS_HOLDER.computeSize(viewWidth,
                viewHeight,
                padding,
                sizeRatio);
        viewBounds.set(0, 0, size, size);
    }

    public final void setFocus(float x, float y) {
        boolean updated = false;

        // A negative x scales by the left padding and a positive x by the right. For example, x =
        // -0.5 with padding.left 40 gives -20, and x = 1 uses the whole right padding.
        float newOffsetX = x * (x < 0 ? padding.left : padding.right);
        if (newOffsetX != this.focusOffset.x) {
            this.focusOffset.x = newOffsetX;
            updated = true;
        }

        // Same rule vertically: a negative y uses the top padding and a positive y the bottom.
        float newOffsetY = y * (y < 0 ? padding.top : padding.bottom);
        if (newOffsetY != this.focusOffset.y) {
            this.focusOffset.y = newOffsetY;
            updated = true;
        }

        if (updated) {
            updateTimestamp();
        }
    }

    private final void updateTimestamp() {
        lastUpdateTime = System.currentTimeMillis();
    }
}
