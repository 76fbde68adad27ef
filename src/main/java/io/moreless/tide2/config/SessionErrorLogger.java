/*
 * Failure callback, shared through one static instance, that passes the exception to the logger
 * with no message; validateSession attaches it to its logout promise.
 */
package io.moreless.tide2.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SessionErrorLogger extends Lambda implements Function1 {
    public static final SessionErrorLogger instance = new SessionErrorLogger();

    @Override
    public Object invoke(Object o) {
        invoke((Exception) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Exception it) {
        Logger.log(Logger.INSTANCE, null, null, it, 3, null);
    }

    SessionErrorLogger() {
        super(1);
    }
}
