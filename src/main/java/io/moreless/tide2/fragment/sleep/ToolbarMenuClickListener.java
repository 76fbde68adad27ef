package io.moreless.tide2.fragment.sleep;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Function1 to Toolbar.OnMenuItemClickListener. Each clicked MenuItem is passed to the
 * function, whose result must be a non-null Boolean. That Boolean is returned as whether the click
 * was handled.
 */
final class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {
    private final Function1 function;

    ToolbarMenuClickListener(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem p1) {
        Object invoke = this.function.invoke(p1);
        Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
        return ((Boolean) invoke).booleanValue();
    }
}
