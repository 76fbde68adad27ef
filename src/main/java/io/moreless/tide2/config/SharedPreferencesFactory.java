/*
 * A Kotlin function reference to PreferenceManager.getDefaultSharedPreferences, used by
 * SharedPreferencesHolder as its factory. invoke casts its argument to Context, so any other type
 * fails with ClassCastException. getOwner, getName and getSignature describe the referenced method
 * to Kotlin reflection; the signature is its JVM descriptor.
 */
package io.moreless.tide2.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class SharedPreferencesFactory extends FunctionReference implements Function1 {
    public static final SharedPreferencesFactory INSTANCE = new SharedPreferencesFactory();

    SharedPreferencesFactory() {
        super(1);
    }

    @Override
    public final SharedPreferences invoke(Object context) {
        return PreferenceManager.getDefaultSharedPreferences((Context) context);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PreferenceManager.class);
    }

    @Override
    public final String getName() {
        return "getDefaultSharedPreferences";
    }

    @Override
    public final String getSignature() {
        return "getDefaultSharedPreferences(Landroid/content/Context;)Landroid/content/SharedPreferences;";
    }
}
