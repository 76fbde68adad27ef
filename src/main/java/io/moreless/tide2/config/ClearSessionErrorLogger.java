/*
 * Callback shared through one static instance that sends a failed session clear to the error log,
 * with a fixed message and the exception.
 */
package io.moreless.tide2.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ClearSessionErrorLogger extends Lambda implements Function1 {
    public static final ClearSessionErrorLogger instance = new ClearSessionErrorLogger();

    @Override
    public Object invoke(Object o) {
        invoke((Exception) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Exception it) {
        Logger.error(Logger.INSTANCE, null, "Unable to clear session", it, 1, null);
    }

    ClearSessionErrorLogger() {
        // Arity one, matching the single exception argument.
        super(1);
    }
}
