/*
 * Listener that moves the animator's target view back to a translation value given at construction
 * and sets its alpha to 0. createSlideInAnimator builds it with 24, which matches that animator's
 * start translation.
 */
package io.moreless.tide2.animation;

import android.animation.Animator;
import android.view.View;

import io.moreless.tide2.common.animation2.TranslateYDpProperty;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ResetTranslationAction implements Function1<Animator, Unit> {
    private final float translationY;

    ResetTranslationAction(float translationY) {
        this.translationY = translationY;
    }

    @Override
    public Unit invoke(Animator animator) {
        Object target = AnimatorUtilsKt.findTarget(animator);
        // Nothing happens when findTarget returns null or a non-View object.
        if (target instanceof View) {
            View view = (View) target;
            // The stored value is written through TranslateYDpProperty, the same property the
            // animators use, so the reset uses the same units.
            TranslateYDpProperty.INSTANCE.set(view, translationY);
            View.ALPHA.set(view, 0.0F);
        }
        return Unit.INSTANCE;
    }
}
