package io.moreless.tide2.extension;

import android.content.ServiceConnection;

/**
 * A service connection that hears when it is unbound on purpose (ServiceBindingKt.unbind), which
 * ServiceConnection itself never reports.
 */
public interface ServiceConnectionWithCallback extends ServiceConnection {

    /** Runs just before the connection is unbound. */
    default void onUnbind() {
    }

    /** Called by ServiceBindingKt.unbind before unbinding; forwards to onUnbind. */
    default void onReady() {
        onUnbind();
    }
}
