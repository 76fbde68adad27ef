/*
 * Adapts a one-argument function into a Toolbar menu-item click listener: the clicked item goes to
 * the function, and its result, which must be a non-null Boolean, is returned as whether the click
 * was handled.
 */
package io.moreless.tide2.fragment.focus;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class MenuItemClickAdapter implements Toolbar.OnMenuItemClickListener {
    private final Function1 callback;

    MenuItemClickAdapter(Function1 function) {
        this.callback = function;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Object result = this.callback.invoke(menuItem);
        // A null result throws here, and a non-Boolean result fails the cast below.
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
        return ((Boolean) result).booleanValue();
    }
}
