/*
 * Gives access to the default SharedPreferences through ApplicationBoundFactory, whose factory is
 * SharedPreferencesFactory; getPreferences is a static route to the inherited get on the single
 * INSTANCE.
 */
package io.moreless.tide2.config;

import android.content.Context;
import android.content.SharedPreferences;

import io.moreless.tide2.common.application.ApplicationBoundFactory;

import kotlin.jvm.functions.Function1;

public final class SharedPreferencesHolder extends ApplicationBoundFactory<SharedPreferences> {
    public static final SharedPreferencesHolder INSTANCE = new SharedPreferencesHolder();

    private SharedPreferencesHolder() {
        super((Function1) SharedPreferencesFactory.INSTANCE);
    }

    /** The application's default preferences; static form for Kotlin callers. */
    public static SharedPreferences getPreferences(Context context) {
        return INSTANCE.get(context);
    }
}
