/*
 * Snackbar action that opens the battery whitelist settings and then resets the whitelist. The
 * context is read through a weak reference delegate, so the listener does not keep it alive. If
 * the context has been collected, a click does nothing.
 */
package io.moreless.tide2.fragment.dialog;

import android.content.Context;
import android.view.View;

import io.moreless.tide2.config.BatteryWhitelist;
import io.moreless.tide2.extension.WeakReferenceDelegate;

final class ContextClickListener implements View.OnClickListener {
    private final WeakReferenceDelegate contextDelegate;
    private final kotlin.reflect.KProperty property;
    private final BatteryWhitelist whitelist;

    @Override
    public void onClick(View view) {
        this.handleClick(view);
    }

    public final void handleClick(View it) {
        // The property is only the key the delegate's getValue expects; the receiver passed is
        // null.
        Context context = (Context) this.contextDelegate.getValue((Object) null, this.property);
        if (context != null) {
            this.whitelist.launchSettings(context);
            this.whitelist.reset();
        }
    }

    ContextClickListener(WeakReferenceDelegate contextDelegate, kotlin.reflect.KProperty property, BatteryWhitelist whitelist) {
        this.contextDelegate = contextDelegate;
        this.property = property;
        this.whitelist = whitelist;
    }
}
