/*
 * Function1 that logs the exception it receives through Logger.logError and returns Unit; its one
 * shared instance handles failures of the tag sync started after push registration succeeds.
 */
package io.moreless.tide2.umeng;

import androidx.annotation.NonNull;

import io.moreless.tide2.config.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RegisterFailureLogger extends Lambda<Unit> implements Function1<Exception, Unit> {
    public static final RegisterFailureLogger instance = new RegisterFailureLogger();
    
    @Override
    public Unit invoke(Exception it) {
        logError(it);
        return Unit.INSTANCE;
    }
    
    public final void logError(@NonNull Exception it) {
        Logger.logError(Logger.INSTANCE, null, null, it, 3, null);
    }
    
    RegisterFailureLogger() {
        super(1);
    }
}
