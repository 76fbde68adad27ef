package io.moreless.tide2.fragment.sleep;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a Function1 as a toolbar menu click listener. The clicked MenuItem goes to the function,
 * and its non-null Boolean result becomes the handled flag; a null result throws.
 */
final class ToolbarMenuItemListener implements Toolbar.OnMenuItemClickListener {
    private final Function1 function;

    ToolbarMenuItemListener(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem p1) {
        Object invoke = this.function.invoke(p1);
        Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
        return ((Boolean) invoke).booleanValue();
    }
}
