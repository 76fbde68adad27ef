/*
 * Helpers that act on Android animators, mostly returning the same animator so settings can be
 * chained: targets, interpolator, start delay, evaluator, duration and listener callbacks. Other
 * helpers walk AnimatorSet children recursively to find a target, check whether one exists, rewind
 * to time zero or apply start values early. The repeat helpers attach a listener that restarts the
 * animator from its end callback until a run count is reached or a cancel arrives. The listener
 * variants take a bit mask that nulls individual callbacks, and both animator kinds wrap the
 * callbacks in one AnimatorCallbacks object.
 */
package io.moreless.tide2.extension.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.ViewPropertyAnimator;

import io.moreless.tide2.extension.AnimatorCallbacks;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class AnimatorUtilsKt {
    @SuppressLint("InlinedApi")
    public static final long getTotalDuration(Animator animator) {
        long duration = animator.getDuration();
        long totalDuration = -1L;
        // A duration of -1 (the value of Animator.DURATION_INFINITE) is passed through unchanged,
        // so an endless animation does not get its delay added.
        if (duration != -1L) {
            long startDelay = animator.getStartDelay();
            // The total is the delay plus the duration; for example, a 300 ms duration with a 100
            // ms delay gives 400.
            totalDuration = animator.getDuration() + startDelay;
        }
        return totalDuration;
    }

    public static final <T extends Animator> T withTarget(T animator, Object target) {
        animator.setTarget(target);
        return animator;
    }

    public static final Object findTarget(Animator animator) {
        Object target;
        if (animator instanceof ObjectAnimator) {
            target = ((ObjectAnimator) animator).getTarget();
        } else if (animator instanceof AnimatorSet) {
            ArrayList<Animator> childAnimations = ((AnimatorSet) animator).getChildAnimations();
            // A set reports only the target of its first child, searched recursively;
            // CollectionsKt.first throws NoSuchElementException when the set has no children.
            target = findTarget(CollectionsKt.first(childAnimations));
        } else {
            // Plain ValueAnimators and other animator types have no target to report.
            target = null;
        }
        return target;
    }

    /** Returns true if any child animation, searched recursively, has a target. */
    public static final boolean hasTarget(AnimatorSet animatorSet) {
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ObjectAnimator ? ((ObjectAnimator) animator).getTarget() != null
                    : animator instanceof AnimatorSet && hasTarget((AnimatorSet) animator)) {
                return true;
            }
        }
        return false;
    }

    public static final <T extends Animator> T withInterpolator(T animator, TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static final <T extends Animator> T withStartDelay(T animator, long startDelay, TimeUnit unit) {
        // The delay is converted to milliseconds, so 2 with TimeUnit.SECONDS becomes 2000;
        // TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing.
        animator.setStartDelay(unit.toMillis(startDelay));
        return animator;
    }

    public static final <T extends ValueAnimator> T withEvaluator(T animator, TypeEvaluator<?> evaluator) {
        animator.setEvaluator(evaluator);
        return animator;
    }

    public static final <T extends Animator> T withDuration(T animator, long duration, TimeUnit unit) {
        // The same millisecond conversion as the start delay: 500 with MICROSECONDS becomes 0,
        // because the conversion truncates.
        animator.setDuration(unit.toMillis(duration));
        return animator;
    }

    /** Default-argument variant: each set bit in {@code mask} replaces the matching callback with null. */
    public static Animator withListeners(Animator animator, Function1<? super Animator, Unit> onStart,
            Function1<? super Animator, Unit> onEnd, Function1<? super Animator, Unit> onCancel,
            Function1<? super Animator, Unit> onRepeat, Function1<? super Animator, Unit> onPause,
            Function1<? super Animator, Unit> onResume, int mask, Object marker) {
        // Bits 1, 2, 4, 8, 0x10 and 0x20 map to onStart, onEnd, onCancel, onRepeat, onPause and
        // onResume in that order; for example, a mask of 0x3 drops onStart and onEnd and keeps the
        // other four.
        return withListeners(animator, (mask & 1) != 0 ? null : onStart, (mask & 2) != 0 ? null : onEnd,
                (mask & 4) != 0 ? null : onCancel, (mask & 8) != 0 ? null : onRepeat,
                (mask & 0x10) != 0 ? null : onPause, (mask & 0x20) != 0 ? null : onResume);
    }

    public static final <T extends Animator> T withListeners(T animator, Function1<? super Animator, Unit> onStart,
            Function1<? super Animator, Unit> onEnd, Function1<? super Animator, Unit> onCancel,
            Function1<? super Animator, Unit> onRepeat, Function1<? super Animator, Unit> onPause,
            Function1<? super Animator, Unit> onResume) {
        // addListener adds to any listeners the animator already has, so calling this twice runs
        // both sets of callbacks.
        animator.addListener(new AnimatorCallbacks(onStart, onEnd, onCancel, onRepeat, onPause, onResume));
        return animator;
    }

    /** Default-argument variant: each set bit in {@code mask} replaces the matching callback with null. */
    public static ViewPropertyAnimator withListeners(ViewPropertyAnimator animator,
            Function1<? super Animator, Unit> onStart, Function1<? super Animator, Unit> onEnd,
            Function1<? super Animator, Unit> onCancel, Function1<? super Animator, Unit> onRepeat,
            Function1<? super Animator, Unit> onPause, Function1<? super Animator, Unit> onResume, int mask,
            Object marker) {
        return withListeners(animator, (mask & 1) != 0 ? null : onStart, (mask & 2) != 0 ? null : onEnd,
                (mask & 4) != 0 ? null : onCancel, (mask & 8) != 0 ? null : onRepeat,
                (mask & 0x10) != 0 ? null : onPause, (mask & 0x20) != 0 ? null : onResume);
    }

    public static final ViewPropertyAnimator withListeners(ViewPropertyAnimator animator,
            Function1<? super Animator, Unit> onStart, Function1<? super Animator, Unit> onEnd,
            Function1<? super Animator, Unit> onCancel, Function1<? super Animator, Unit> onRepeat,
            Function1<? super Animator, Unit> onPause, Function1<? super Animator, Unit> onResume) {
        // Unlike the Animator version, ViewPropertyAnimator.setListener replaces any earlier
        // listener rather than adding another.
        animator.setListener(new AnimatorCallbacks(onStart, onEnd, onCancel, onRepeat, onPause, onResume));
        return animator;
    }

    public static final void rewind(Animator animator) {
        // Only ObjectAnimators are reset; a bare ValueAnimator is left where it is, unlike in
        // prepareStart.
        if (animator instanceof ObjectAnimator) {
            ((ObjectAnimator) animator).setCurrentPlayTime(0L);
        } else if (animator instanceof AnimatorSet) {
            ArrayList<Animator> childAnimations = ((AnimatorSet) animator).getChildAnimations();
            for (Animator child : childAnimations) {
                rewind(child);
            }
        }
    }

    /** Default-argument variant: bit 1 of {@code mask} repeats without limit. */
    public static void repeat(Animator animator, int count, int mask, Object marker) {
        // With bit 1 set, the count argument is ignored and -1 is passed, so the animator repeats
        // until cancelled.
        repeat(animator, (mask & 1) != 0 ? -1 : count);
    }

    /** Restarts the animator when it ends, {@code count} runs in total, or forever for -1, until cancelled. */
    public static final void repeat(final Animator animator, final int count) {
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel so that an end callback arriving after a cancel does not restart the
            // animator.
            private boolean cancelled;
            private int completedCount;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                animator.removeListener(this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The count includes the run that just ended; with count 3, the animator restarts
                // after ends 1 and 2, and the listener is removed at end 3. A count of 0 or 1
                // gives a single run.
                completedCount++;
                if (!cancelled) {
                    if (count == -1 || completedCount < count) {
                        animator.start();
                        return;
                    }
                }
                // The listener detaches itself once it stops restarting, so later manual starts of
                // the same animator are not repeated.
                animator.removeListener(this);
            }
        });
    }

    /**
     * Applies the start values of the animator (each child of a set) to its targets now, so they
     * show them while a start delay runs.
     */
    public static final void prepareStart(Animator animator) {
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                prepareStart(child);
            }
        } else if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).setCurrentPlayTime(0L);
        }
    }
}
