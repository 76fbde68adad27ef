/*
 * Listener callback for the countdown animator. It ignores the Animator it receives and only hides
 * the TideButton it captured when it was built.
 */
package io.moreless.tide2.animation;

import android.animation.Animator;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.extension.ViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hides the button.
 */
final class ButtonHideAction implements Function1<Animator, Unit> {
    private final TideButton button;

    ButtonHideAction(TideButton button) {
        this.button = button;
    }

    @Override
    public Unit invoke(Animator animator) {
        // Because the button is captured, the same view is hidden whichever animator calls this.
        ViewExtKt.setVisible$default(button, false, 0, 2, null);
        return Unit.INSTANCE;
    }
}
