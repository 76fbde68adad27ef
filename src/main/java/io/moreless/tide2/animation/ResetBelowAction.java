/*
 * Stateless listener shared through one instance, used by createPulseAnimator. It finds the view
 * through AnimatorUtilsKt.findTarget and moves it back to the pulse animator's start values.
 */
package io.moreless.tide2.animation;

import android.animation.Animator;
import android.view.View;

import io.moreless.tide2.common.animation2.TranslateYDpProperty;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ResetBelowAction implements Function1<Animator, Unit> {
    public static final ResetBelowAction INSTANCE = new ResetBelowAction();

    ResetBelowAction() {}

    @Override
    public Unit invoke(Animator animator) {
        Object target = AnimatorUtilsKt.findTarget(animator);
        // A null or non-View target is skipped, and the method still returns Unit.
        if (target instanceof View) {
            View view = (View) target;
            // 60 and alpha 0 are where the pulse translate and fade begin. Scale is left
            // unchanged.
            TranslateYDpProperty.INSTANCE.set(view, 60.0F);
            View.ALPHA.set(view, 0.0F);
        }
        return Unit.INSTANCE;
    }
}
