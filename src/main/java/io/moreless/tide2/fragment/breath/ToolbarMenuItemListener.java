/*
 * Adapts a Kotlin one-argument function to Toolbar.OnMenuItemClickListener. The clicked MenuItem
 * is passed to the callback, and the callback's result, which must be a non-null Boolean, is
 * returned as the click-handled flag.
 */
package io.moreless.tide2.fragment.breath;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ToolbarMenuItemListener implements Toolbar.OnMenuItemClickListener {

    private final Function1 callback;

    ToolbarMenuItemListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Object o = callback.invoke(
                /* item */
                item
        );
        // A null result throws here, naming the invoke call, before the Boolean cast and unboxing
        // below.
        Intrinsics.checkExpressionValueIsNotNull(o, "invoke(...)");
        return (Boolean) o;
    }

}
