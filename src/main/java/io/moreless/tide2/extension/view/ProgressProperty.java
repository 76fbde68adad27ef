/*
 * Exposes a ProgressBar's progress as an int android.util.Property named "progress", so code that
 * animates or sets properties generically can drive it. The constructor is private, so the single
 * INSTANCE is the only way to use it.
 */
package io.moreless.tide2.extension.view;

import android.util.Property;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressProperty extends Property<ProgressBar, Integer> {
    public static final ProgressProperty INSTANCE = new ProgressProperty();

    private ProgressProperty() {
        super(Integer.TYPE, "progress");
    }

    @Override
    public Integer get(ProgressBar view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return view.getProgress();
    }

    /**
     * A null value fails when it is unboxed.
     */
    @Override
    public void set(ProgressBar view, Integer value) {
        set(view, value.intValue());
    }

    public void set(ProgressBar view, int value) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        view.setProgress(value);
    }
}
