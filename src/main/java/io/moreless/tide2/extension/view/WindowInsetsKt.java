/*
 * Shows or clears a scrim behind a WindowInsetsSpace, on older Android API levels only. On API 23
 * and later, or when the view's inset value is not 1, nothing changes. Otherwise show sets the
 * translucent scrim color and hide sets a fully transparent background.
 */
package io.moreless.tide2.extension.view;

import android.os.Build;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

import kotlin.jvm.internal.Intrinsics;

/**
 * Extension functions about Window Insets
 */

public final class WindowInsetsKt {

    public static final void applyScrim(WindowInsetsSpace $receiver, boolean show) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        if ($receiver.getWindowInset() != 1) {
            return;
        }
        if (show) {
            $receiver.setBackgroundResource(R.color.bg_translucent_decor_scrim);
        } else {
            $receiver.setBackgroundColor(0);
        }
    }

}
