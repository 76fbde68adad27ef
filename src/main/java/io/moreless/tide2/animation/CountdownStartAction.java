/*
 * Listener callback for the countdown animator that shows the captured button again. It does not
 * read the Animator it is passed, and acts only on the button and countdown value fixed at
 * construction.
 */
package io.moreless.tide2.animation;

import android.animation.Animator;

import io.moreless.tide2.common.animation2.ScaleXYProperty;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.extension.ViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows the button with the countdown number and resets its alpha and scale.
 */
final class CountdownStartAction implements Function1<Animator, Unit> {
    private final TideButton button;
    private final int countdown;

    CountdownStartAction(TideButton button, int countdown) {
        this.button = button;
        this.countdown = countdown;
    }

    @Override
    public Unit invoke(Animator animator) {
        ViewExtKt.setVisible$default(button, true, 0, 2, null);
        // Alpha 0 and scale 1 match the start of the countdown fade-in and of the growth to 1.4.
        button.setAlpha(0.0F);
        // The text is the decimal form of countdown, so 3 shows as "3".
        button.setText(String.valueOf(countdown));
        ScaleXYProperty.INSTANCE.set(button, 1.0F);
        return Unit.INSTANCE;
    }
}
