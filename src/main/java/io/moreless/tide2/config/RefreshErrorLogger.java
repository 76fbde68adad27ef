/*
 * Failure callback, shared through one static instance, that passes the exception to the logger
 * with no message; SessionManager attaches it to the purchased-scene refresh.
 */
package io.moreless.tide2.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RefreshErrorLogger extends Lambda implements Function1 {
    public static final RefreshErrorLogger instance = new RefreshErrorLogger();

    @Override
    public Object invoke(Object o) {
        invoke((Exception) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Exception it) {
        Logger.log(Logger.INSTANCE, null, null, it, 3, null);
    }

    RefreshErrorLogger() {
        super(1);
    }
}
