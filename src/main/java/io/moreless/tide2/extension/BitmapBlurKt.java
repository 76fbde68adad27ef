/*
 * Makes blurred, downscaled copies of bitmaps, and also provides plain bitmap copies. The blur
 * strength for a given step comes from an interpolator curve over step / stepCount, scaled by a
 * maximum radius. The image is shrunk by a power of two that grows with the step, so small
 * box-blur radii on a small image give a strong blur. blurBitmap creates the downscaled target and
 * then calls blurInto, which recomputes the same scale factor. It then draws the source into the
 * target and runs the native iterative box blur on it in place. The $default variants fill in
 * defaulted parameters from a bitmask before delegating.
 */
package io.moreless.tide2.extension;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

import kotlin._Assertions;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class BitmapBlurKt {
    /**
     * Flags 3 combine anti-aliasing (1) and bitmap filtering (2), so the drawBitmap downscales in
     * both methods are smoothed. The same Paint is shared by every call.
     */
    private static final Paint bitmapPaint = new Paint(3);

    // Bits of mask mark the parameters left at their default values.
    public static Bitmap blurBitmap$default(Bitmap bitmap, int step, int stepCount, float maxRadius, int iterations, Interpolator interpolator, Config config, int mask, Object obj) {
        // Only bits 8, 16 and 32 are handled. Step, stepCount and maxRadius always come from the
        // caller.
        if ((mask & 8) != 0) {
            iterations = 3;
        }
        if ((mask & 16) != 0) {
            interpolator = new LinearInterpolator();
        }
        if ((mask & 32) != 0) {
            config = bitmap.getConfig();
        }
        return blurBitmap(bitmap, step, stepCount, maxRadius, iterations, interpolator, config);
    }

    /**
     * Downscale factor is 2^(step+1): step 0 gives 2 and step 2 gives 8, raised further as in
     * blurInto when the per-step radius exceeds 25. Integer division
     * truncates, so 101 px at factor 2 becomes 50 px.
     */
    public static final Bitmap blurBitmap(Bitmap bitmap, int step, int stepCount, float maxRadius, int iterations, Interpolator interpolator, Config config) {
        int factor = (int) Math.pow(2.0d, ((double) step) + 1.0d);
        // Example with a linear curve, stepCount 4 and maxRadius 100: step 0 gives 0.25 * 100 / 2
        // = 12.5, and step 3 gives 1.0 * 100 / 16 = 6.25.
        float radius = (interpolator.getInterpolation((step + 1.0f) / stepCount) * maxRadius) / ((float) factor);
        if (radius > 25.0f) {
            factor *= (int) Math.ceil(((double) radius) / 25.0d);
        }
        // The target is created mutable because blurInto draws into it through a Canvas and then
        // blurs it in place.
        Bitmap downscaleBitmap = downscaleBitmap(bitmap, config, factor, true);
        // blurInto repeats the factor calculation from the same inputs, so its size assertions
        // match the bitmap created here.
        blurInto(bitmap, step, stepCount, maxRadius, iterations, interpolator, downscaleBitmap);
        return downscaleBitmap;
    }

    public static void blurInto$default(Bitmap bitmap, int step, int stepCount, float maxRadius, int iterations, Interpolator interpolator, Bitmap output, int mask, Object obj) {
        if ((mask & 8) != 0) {
            iterations = 3;
        }
        if ((mask & 16) != 0) {
            interpolator = new LinearInterpolator();
        }
        blurInto(bitmap, step, stepCount, maxRadius, iterations, interpolator, output);
    }

    public static final void blurInto(Bitmap bitmap, int step, int stepCount, float maxRadius, int iterations, Interpolator interpolator, Bitmap output) {
        float interpolation = interpolator.getInterpolation((step + 1.0f) / stepCount);
        int pow = (int) Math.pow(2.0d, ((double) step) + 1.0d);
        // This is the radius in downscaled pixels: the interpolated full radius divided by the
        // scale factor.
        float f2 = (interpolation * maxRadius) / ((float) pow);
        // Radii above 25 are reached by scaling down further instead.
        if (f2 > 25.0f) {
            // Example: a radius of 60 gives ceil 3, so pow is multiplied by 3 and the radius drops
            // to 20.
            int ceil = (int) Math.ceil(((double) f2) / 25.0d);
            pow *= ceil;
            f2 /= (float) ceil;
        }
        // The output must be exactly the source size divided by pow, truncated. The check throws
        // only when Kotlin assertions are enabled; otherwise a mismatched output is simply drawn
        // scaled.
        boolean widthMatches = output.getWidth() == bitmap.getWidth() / pow;
        if (_Assertions.ENABLED && !widthMatches) {
            throw new AssertionError("Assertion failed");
        }
        boolean heightMatches = output.getHeight() == bitmap.getHeight() / pow;
        if (_Assertions.ENABLED && !heightMatches) {
            throw new AssertionError("Assertion failed");
        }
        Canvas canvas = new Canvas(output);
        // The whole source is stretched or shrunk to fill the whole output, using the filtering
        // paint.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), bitmapPaint);
        // The radius is rounded and then raised to at least 1, so 0.3 becomes 0 and then 1. The
        // output is modified in place.
        NativeBlurFilter.iterativeBoxBlur(output, iterations, RangesKt.coerceAtLeast(MathKt.roundToInt(f2), 1));
    }

    public static Bitmap copyBitmap$default(Bitmap bitmap, Config config, boolean mutable, int mask, Object obj) {
        if ((mask & 1) != 0) {
            config = bitmap.getConfig();
        }
        if ((mask & 2) != 0) {
            mutable = false;
        }
        return copyBitmap(bitmap, config, mutable);
    }

    public static final Bitmap copyBitmap(Bitmap bitmap, Config config, boolean mutable) {
        Bitmap copy = bitmap.copy(config, mutable);
        return copy;
    }

    private static final Bitmap downscaleBitmap(Bitmap bitmap, Config config, int factor, boolean mutable) {
        // A factor of 1 needs no scaling, so a plain copy in the requested config is returned.
        if (factor == 1) {
            Bitmap copy = bitmap.copy(config, mutable);
            return copy;
        }
        // If a dimension is smaller than factor, it truncates to 0, and Bitmap.createBitmap
        // rejects zero sizes with IllegalArgumentException.
        Bitmap scaled = Bitmap.createBitmap(bitmap.getWidth() / factor, bitmap.getHeight() / factor, config);
        Canvas canvas = new Canvas(scaled);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), bitmapPaint);
        return scaled;
    }
}
