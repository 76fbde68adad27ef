/*
 * Builds the Animator objects used for a TideButton and nearby views, and maps breath state
 * changes to int codes. createCountdownAnimator is bound to the button it is given and attaches
 * ButtonHideAction and CountdownStartAction as listener callbacks. The slide-in, pulse and bounce
 * animators are built with a null target, so the caller must set a target before starting them.
 * The reset actions for slide-in and pulse find their view through AnimatorUtilsKt.findTarget.
 */
package io.moreless.tide2.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import io.moreless.tide.timer.state.BreathState;
import io.moreless.tide2.common.animation2.ScaleXYProperty;
import io.moreless.tide2.common.animation2.TranslateYDpProperty;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.extension.animation.AnimatorSetsKt;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;

import java.util.concurrent.TimeUnit;

public final class ButtonAnimations {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final ButtonAnimations INSTANCE = new ButtonAnimations();

    private ButtonAnimations() {}

    public final Animator createCountdownAnimator(TideButton target, int countdown) {
        Animator[] animators = new Animator[2];
        // First step: alpha goes from 0 to 1 over 300 ms after a 250 ms delay.
        animators[0] = AnimatorUtilsKt.withStartDelay(AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(target, View.ALPHA, 0.0F, 1.0F), 300L, TimeUnit.MILLISECONDS),
                250L, TimeUnit.MILLISECONDS);
        // Second step plays fade-out (alpha 1 to 0) and growth (scale 1 to 1.4) together, with the
        // set given a 1000 ms duration.
        Animator[] together = new Animator[2];
        together[0] = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0F, 0.0F);
        together[1] = ObjectAnimator.ofFloat(target, ScaleXYProperty.INSTANCE, 1.0F, 1.4F);
        animators[1] = AnimatorUtilsKt.withDuration(AnimatorSetsKt.together(together),
                1000L, TimeUnit.MILLISECONDS);
        // The fade-in comes before the fade-out and growth. ButtonHideAction and
        // CountdownStartAction go into separate listener slots, and both act on the same target
        // button.
        Animator sequence = AnimatorSetsKt.sequence(animators);
        // The trailing mask marks the listener slots that keep their defaults
        return AnimatorUtilsKt.withListeners(sequence, null, new ButtonHideAction(target), null, null,
                new CountdownStartAction(target, countdown), null, 45, null);
    }

    public final Animator createSlideInAnimator() {
        // Target is null here. The casts rely on the helpers handing back the ObjectAnimator they
        // were given.
        ObjectAnimator translateUp = (ObjectAnimator) AnimatorUtilsKt.withStartDelay(AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 24.0F, 0.0F), 400L, TimeUnit.MILLISECONDS),
                600L, TimeUnit.MILLISECONDS);
        ObjectAnimator fadeIn = (ObjectAnimator) AnimatorUtilsKt.withStartDelay(AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(null, View.ALPHA, 0.0F, 1.0F), 400L, TimeUnit.MILLISECONDS),
                600L, TimeUnit.MILLISECONDS);
        Animator[] animators = new Animator[2];
        animators[0] = translateUp;
        animators[1] = fadeIn;
        // ResetTranslationAction(24) puts the view back at 24 with alpha 0, the same values this
        // animator starts from.
        return AnimatorUtilsKt.withListeners(AnimatorSetsKt.together(animators), null,
                null, null, null, new ResetTranslationAction(24.0F), null, 47, null);
    }

    public final Animator createPulseAnimator() {
        // Moves from 60 to 0 over 600 ms after a 400 ms delay, so it finishes at 1000 ms. Scale
        // and alpha take 800 ms with no delay.
        ObjectAnimator translateUp = (ObjectAnimator) AnimatorUtilsKt.withStartDelay(AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 60.0F, 0.0F), 600L, TimeUnit.MILLISECONDS),
                400L, TimeUnit.MILLISECONDS);
        ObjectAnimator scaleXY = (ObjectAnimator) AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(null, ScaleXYProperty.INSTANCE, 0.0F, 1.0F), 800L, TimeUnit.MILLISECONDS);
        ObjectAnimator fadeIn = (ObjectAnimator) AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(null, View.ALPHA, 0.0F, 1.0F), 800L, TimeUnit.MILLISECONDS);
        Animator[] animators = new Animator[3];
        animators[0] = translateUp;
        animators[1] = scaleXY;
        animators[2] = fadeIn;
        // ResetBelowAction restores 60 and alpha 0, the start values of the translate and fade.
        return AnimatorUtilsKt.withListeners(AnimatorSetsKt.together(animators), null,
                null, null, null, ResetBelowAction.INSTANCE, null, 47, null);
    }

    /**
     * Checks run in order and the first match wins. IDLE to IDLE gives 2. Entering FINALE gives 4.
     * Leaving IDLE gives 3. Returning to IDLE gives 5. Any other pair gives 0.
     */
    public final int transitionKind(BreathState state, BreathState oldState) {
        if (state == BreathState.IDLE && oldState == BreathState.IDLE) {
            return 2;
        }
        // Because this check comes before the next one, IDLE to FINALE returns 4, not 3.
        if (state == BreathState.FINALE && oldState != BreathState.FINALE) {
            return 4;
        }
        if (state != BreathState.IDLE && oldState == BreathState.IDLE) {
            return 3;
        }
        if (state == BreathState.IDLE && oldState != BreathState.IDLE) {
            return 5;
        }
        // Reached for a pair such as FINALE to FINALE, or two non-IDLE states where the new one is
        // not FINALE.
        return 0;
    }

    public final Animator createBounceAnimator() {
        Animator[] animators = new Animator[2];
        // GuideAnimations.fadeIn is called with 300 ms and 1000 ms values.
        animators[0] = GuideAnimations.INSTANCE.fadeIn(300L, TimeUnit.MILLISECONDS, 1000L, TimeUnit.MILLISECONDS);
        // Moves from 30 to 0 over 600 ms after a 1000 ms delay, so it ends at 1600 ms.
        animators[1] = AnimatorUtilsKt.withStartDelay(AnimatorUtilsKt.withDuration(
                ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 30.0F, 0.0F), 600L, TimeUnit.MILLISECONDS),
                1000L, TimeUnit.MILLISECONDS);
        // No listeners are attached, so nothing resets the view afterwards.
        return AnimatorSetsKt.together(animators);
    }
}
