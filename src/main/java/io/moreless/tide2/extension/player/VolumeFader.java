/*
 * Steps a SimpleExoPlayer's volume level through the values array over duration milliseconds, on
 * the given Handler's thread. start() stamps the start time and posts the updater. Each run maps
 * elapsed/duration through the interpolator onto the array, sets the blended level through
 * PlayerExtensionsKt.setVolumeLevel, and reposts itself after delay. When time is up it sets the
 * last value and tells the listener false. stop() cancels the loop and tells it true. The finished
 * flag lets the listener run at most once per fader.
 */
package io.moreless.tide2.extension.player;

import android.animation.IntEvaluator;
import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

/** Fades a player's volume through a series of levels over a duration. */
public final class VolumeFader {
    private final Handler handler;
    private final Function1<? super Boolean, Unit> callback;
    private final Runnable updater;
    /**
     * -1 before start() and again after stop(). Elapsed time is measured from this value.
     */
    private long startTime;
    /**
     * Set after the first dispatchFinish and never cleared, so later finishes or stops do not call
     * the listener again.
     */
    private boolean finished;
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker)null);
    /**
     * Shared by all faders. It computes start + fraction * (end - start) and casts the result to
     * int.
     */
    private static final IntEvaluator evaluator = new IntEvaluator();

    private VolumeFader(final SimpleExoPlayer player, Handler handler, final int[] values, int steps, final float duration, final Function1<? super Float, Float> interpolator, Function1<? super Boolean, Unit> listener) {
        this.handler = handler;
        this.callback = listener;
        this.startTime = -1L;
        // The repost interval is duration * steps / 100, at least 1 ms. For example, 2000 ms with
        // steps 1 gives 20 ms, or about 100 updates per fade.
        final long delay = RangesKt.coerceAtLeast((long)((float)duration / ((float)100 / (float)steps)), 1L);
        this.updater = (Runnable)(new Runnable() {
            public void run() {
                float progress = (float)(System.currentTimeMillis() - VolumeFader.this.startTime) / duration;
                // A negative elapsed time returns without reposting, so the loop ends with no
                // volume change and no listener call.
                if (progress < 0) {
                    return;
                }

                // Nothing is reposted on this path, so the loop ends here. values must be
                // non-empty, because last() throws on an empty array.
                if (progress >= 1.0F) {
                    if (PlayerExtensionsKt.getVolumeLevel(player) != ArraysKt.last(values)) {
                        PlayerExtensionsKt.setVolumeLevel(player, ArraysKt.last(values));
                    }

                    VolumeFader.this.dispatchFinish(false);
                } else {
                    // Interpolate between the two levels around the current position.
                    float scaled = ((Number)interpolator.invoke(progress)).floatValue() * (float)ArraysKt.getLastIndex(values);
                    // With values {100, 50, 0} (lastIndex 2) and progress 0.75, scaled is 1.5,
                    // index is 1 and fraction is 0.5, so the level is 50 + 0.5 × (0 - 50) = 25.
                    float fraction = scaled % 1.0F;
                    int index = (int)scaled;
                    Integer volume;
                    // An interpolator output of 1 or more, or a one-element array, puts index at
                    // or past lastIndex, so the last value is used.
                    if (index < ArraysKt.getLastIndex(values)) {
                        volume = getEvaluator().evaluate(fraction, values[index], values[index + 1]);
                    } else {
                        volume = ArraysKt.last(values);
                    }

                    SimpleExoPlayer target = player;
                    // Levels are percents on VolumeCurve, so equal level steps are not equal gain
                    // steps.
                    PlayerExtensionsKt.setVolumeLevel(target, volume.intValue());
                    VolumeFader.this.getHandler().postDelayed((Runnable)this, delay);
                }
            }
        });
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final VolumeFader start() {
        // The clock is read before posting, so the first run sees progress near 0.
        this.startTime = System.currentTimeMillis();
        this.handler.post(this.updater);
        return this;
    }

    public final VolumeFader stop() {
        // Callbacks are removed before the listener runs, so no further volume change follows the
        // stop notification.
        this.handler.removeCallbacks(this.updater);
        this.dispatchFinish(true);
        this.startTime = -1L;
        return this;
    }

    private final void dispatchFinish(boolean success) {
        if (this.finished) {
            return;
        }

        Function1<? super Boolean, Unit> listener = this.callback;
        if (listener != null) {
            listener.invoke(success);
        }

        this.finished = true;
    }

    public static final long access$getStartTime$p(VolumeFader fader) {
        return fader.startTime;
    }

    public static final void access$dispatchFinish(VolumeFader fader, boolean success) {
        fader.dispatchFinish(success);
    }

    public static final IntEvaluator getEvaluator() {
        return evaluator;
    }

    public VolumeFader(SimpleExoPlayer player, Handler handler, int[] values, int steps, float duration, Function1 interpolator, Function1 listener, DefaultConstructorMarker marker) {
        this(player, handler, values, steps, duration, interpolator, listener);
    }

    public static final class Factory {
        /**
         * Mask bits 8, 32 and 64 mean steps, interpolator and listener were left out. Their
         * defaults are 1, IdentityFunction and no listener.
         */
        public static VolumeFader create$default(Factory factory, SimpleExoPlayer player, Handler handler, int[] values, int steps, long duration, Function1 interpolator, Function1 listener, int mask, Object marker) {
            if ((mask & 8) != 0) {
                steps = 1;
            }

            if ((mask & 32) != 0) {
                interpolator = (Function1)(IdentityFunction.INSTANCE);
            }

            if ((mask & 64) != 0) {
                listener = (Function1)null;
            }

            return factory.create(player, handler, values, steps, duration, interpolator, listener);
        }

        /**
         * interval is passed through as the constructor's steps. duration is in milliseconds and
         * becomes a float.
         */
        public final VolumeFader create(SimpleExoPlayer player, Handler handler, int[] values, int interval, long duration, Function1<? super Float, Float> interpolator, Function1<? super Boolean, Unit> listener) {
            return new VolumeFader(player, handler, values, interval, (float)duration, interpolator, listener, (DefaultConstructorMarker)null);
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
