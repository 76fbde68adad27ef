/*
 * Singleton function object that builds a SessionManager from an Application; SessionManager's
 * Companion passes it to ApplicationBoundFactory as its creator. The owner, name and signature
 * overrides describe it to Kotlin reflection as a reference to the SessionManager constructor
 * taking one Application.
 */
package io.moreless.tide2.config;

import android.app.Application;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class SessionManagerFactory extends FunctionReference implements Function1 {
    public static final SessionManagerFactory INSTANCE = new SessionManagerFactory();

    @Override
    public Object invoke(Object application) {
        return invoke((Application) application);
    }

    public final SessionManager invoke(Application application) {
        return new SessionManager(application);
    }

    SessionManagerFactory() {
        super(1);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SessionManager.class);
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final String getSignature() {
        return "<init>(Landroid/app/Application;)V";
    }
}
