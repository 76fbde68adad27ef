/*
 * A singleton factory for animators built without a target, which callers bind to a view later;
 * MeditationLayoutTransition does this with withTarget for the pause button's pulse. Each method
 * returns a new AnimatorSet that combines a fade-in with a relative Y translation easing back to
 * 0.
 */
package io.moreless.tide2.relax.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import io.moreless.tide2.common.animation2.SizedTranslateYRelativeProperty;
import io.moreless.tide2.common.animation2.TranslateYRelativeProperty;
import io.moreless.tide2.extension.AnimatorCallbacks;
import io.moreless.tide2.extension.animation.AnimatorSetsKt;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class TransitionAnimations {
    public static final TransitionAnimations INSTANCE = new TransitionAnimations();

    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int GRAY = Color.parseColor("#808080");

    /**
     * Built with a null target, so the caller must set one before starting. The property is tied
     * to translationTarget and runs from 0.1 to 0 over 300 ms with LinearOutSlowIn, while alpha
     * rises from 0 to 1 in the first 100 ms.
     */
    @SuppressWarnings("ObjectAnimatorBinding")
    public final Animator createShowAnimator(View translationTarget) {
        final SizedTranslateYRelativeProperty property = new SizedTranslateYRelativeProperty(translationTarget);
        return AnimatorSetsKt.together(
                AnimatorUtilsKt.withDuration(
                        AnimatorUtilsKt.withInterpolator(ObjectAnimator.ofFloat(null, property, 0.1f, 0f), new LinearOutSlowInInterpolator()),
                        300, TimeUnit.MILLISECONDS),
                AnimatorUtilsKt.withDuration(ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f), 100, TimeUnit.MILLISECONDS)
        );
    }

    private TransitionAnimations() {
    }

    /**
     * Waits 1000 ms, then over 500 ms fades in and brings the relative Y offset from 2 back to 0,
     * the reverse of resume's hide in MeditationLayoutTransition. The registered callback hands
     * the animator to prepareStart.
     */
    public final Animator createPulseAnimator() {
        int inDuration = 500;
        int delay = 1000;

        final AnimatorSet animator = AnimatorSetsKt.together(
                ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, 2f, 0f)
        );
        animator.setDuration(inDuration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addListener(new AnimatorCallbacks(null, null, null, null, it -> {
            AnimatorUtilsKt.prepareStart(it);
            return Unit.INSTANCE;
        }, null));
        return animator;
    }
}
