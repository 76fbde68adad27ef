/*
 * Wraps Context service binding for a ServiceConnectionWithCallback, which is passed to the
 * platform as the ServiceConnection. The try variants turn the listed runtime exceptions into a
 * false result or a silent return, and let any other exception propagate.
 */
package io.moreless.tide2.extension;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class ServiceBindingKt {
    public static final boolean bind(Context context, Intent intent, ServiceConnectionWithCallback serviceConnectionWithCallback, int flags) {
        return context.bindService(intent, (ServiceConnection) serviceConnectionWithCallback, flags);
    }

    public static final void unbind(Context context, ServiceConnectionWithCallback serviceConnectionWithCallback) {
        // onReady() runs before unbindService, so it has already run even when unbinding then
        // throws.
        serviceConnectionWithCallback.onReady();
        context.unbindService((ServiceConnection) serviceConnectionWithCallback);
    }

    public static final boolean tryBind(Context context, Intent intent, ServiceConnectionWithCallback serviceConnectionWithCallback, int flags) {
        try {
            return bind(context, intent, serviceConnectionWithCallback, flags);
        } catch (SecurityException e) {
            // Only SecurityException, IllegalArgumentException and IllegalStateException are
            // mapped to false.
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static final boolean tryStartAndBind(Context context, Intent intent, ServiceConnectionWithCallback serviceConnectionWithCallback, int flags) {
        try {
            // If startService throws, binding is skipped and false is returned. If startService
            // succeeds but bind fails, the service stays started.
            context.startService(intent);
            return bind(context, intent, serviceConnectionWithCallback, flags);
        } catch (SecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static final void tryUnbind(Context context, ServiceConnectionWithCallback serviceConnectionWithCallback) {
        try {
            // Only IllegalArgumentException, which unbindService throws for a connection that is
            // not bound, is swallowed. onReady() has already been called by then.
            unbind(context, serviceConnectionWithCallback);
        } catch (IllegalArgumentException e) {
        }
    }
}
