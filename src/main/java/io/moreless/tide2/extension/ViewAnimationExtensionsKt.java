/*
 * Registers visibility animations on a ViewAnimationManager for one view. For each of the three
 * visibility values 0 (VISIBLE), 4 (INVISIBLE) and 8 (GONE), it hands over an animator, with true
 * for the visible state and false for the two hidden ones. animateButtonVisibility builds 300 ms
 * alpha fades in code, while flipVisibility picks clockwise or counter-clockwise flip animator
 * resources.
 */
package io.moreless.tide2.extension;

import android.animation.ObjectAnimator;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.config.ViewAnimationManager;

public final class ViewAnimationExtensionsKt {
    /**
     * Bit 2 of mask replaces i with 0 before delegating.
     */
    public static void animateButtonVisibility$default(ViewAnimationManager viewAnimationManager, View view, int i, int mask, Object marker) {
        if ((mask & 2) != 0) {
            i = 0;
        }
        animateButtonVisibility(viewAnimationManager, view, i);
    }

    /**
     * Showing fades alpha from 0 to 1, and both INVISIBLE and GONE fade from 1 to 0, each over 300
     * ms; the same i is forwarded with all three registrations.
     */
    public static final void animateButtonVisibility(ViewAnimationManager viewAnimationManager, View view, int i) {
        viewAnimationManager.animateVisibility(view, 0, ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(300), true, i);
        viewAnimationManager.animateVisibility(view, 4, ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(300), false, i);
        viewAnimationManager.animateVisibility(view, 8, ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(300), false, i);
    }

    /**
     * The clockwise flag only chooses between the cw and ccw resource pairs; INVISIBLE and GONE
     * share the same out animator within each pair.
     */
    public static final void flipVisibility(ViewAnimationManager viewAnimationManager, View view, boolean clockwise) {
        if (clockwise) {
            ViewAnimationManager.animateVisibilityRes$default(viewAnimationManager, view, 0, R.animator.label_flip_visibility_in_cw, true, 0, 16, null);
            ViewAnimationManager.animateVisibilityRes$default(viewAnimationManager, view, 4, R.animator.label_flip_visibility_out_cw, false, 0, 16, null);
            ViewAnimationManager.animateVisibilityRes$default(viewAnimationManager, view, 8, R.animator.label_flip_visibility_out_cw, false, 0, 16, null);
            return;
        }
        ViewAnimationManager.animateVisibilityRes$default(viewAnimationManager, view, 0, R.animator.label_flip_visibility_in_ccw, true, 0, 16, null);
        ViewAnimationManager.animateVisibilityRes$default(viewAnimationManager, view, 4, R.animator.label_flip_visibility_out_ccw, false, 0, 16, null);
        ViewAnimationManager.animateVisibilityRes$default(viewAnimationManager, view, 8, R.animator.label_flip_visibility_out_ccw, false, 0, 16, null);
    }
}
