/*
 * A single shared error callback that logs each Exception it receives through Logger and returns
 * Unit. DailyPicActivity passes INSTANCE as the error handler for its daily picture results.
 */
package io.moreless.tide2.activity;

import io.moreless.tide2.config.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LogErrorHandler extends Lambda<Unit> implements Function1<Exception, Unit> {
    public static final LogErrorHandler INSTANCE = new LogErrorHandler();

    @Override
    public Unit invoke(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        Logger.INSTANCE.error(Logger.INSTANCE, null, null, it, 3, null);
        return Unit.INSTANCE;
    }

    LogErrorHandler() {
        super(1);
    }
}
