/*
 * Function1 that logs the exception it receives through Logger.logError and returns Unit; its
 * shared instance handles failures of the tag sync that SessionChangeSubscriber starts after a
 * session change.
 */
package io.moreless.tide2.umeng;

import androidx.annotation.NonNull;

import io.moreless.tide2.config.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SessionFailureLogger extends Lambda<Unit> implements Function1<Exception, Unit> {
    public static final SessionFailureLogger instance = new SessionFailureLogger();
    
    @Override
    public Unit invoke(Exception it) {
        logError(it);
        return Unit.INSTANCE;
    }
    
    public final void logError(@NonNull Exception it) {
        Logger.logError(Logger.INSTANCE, null, null, it, 3, null);
    }
    
    SessionFailureLogger() {
        super(1);
    }
}
