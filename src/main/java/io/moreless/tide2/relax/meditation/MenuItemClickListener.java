/*
 * Adapts a Kotlin function to a toolbar menu click listener and returns its result as the handled
 * flag.
 */
package io.moreless.tide2.relax.meditation;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;

final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    private final Function1 handler;

    MenuItemClickListener(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        Object result = handler.invoke(it);
        // Throws if the function returns null or anything other than a Boolean.
        return (Boolean) result;
    }

}
