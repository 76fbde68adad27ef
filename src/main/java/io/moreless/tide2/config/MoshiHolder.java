/*
 * Holds the app's Moshi: SynchronizedLazy is given MoshiFactory, and getMoshi asks it for the
 * value with Unit as the only key.
 */
package io.moreless.tide2.config;

import com.squareup.moshi.Moshi;

import io.moreless.tide2.common.application.SynchronizedLazy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MoshiHolder extends SynchronizedLazy<Moshi, Unit> {
    public static final MoshiHolder INSTANCE = new MoshiHolder();

    private MoshiHolder() {
        super((Function1) MoshiFactory.INSTANCE);
    }

    public final Moshi getMoshi() {
        return get(Unit.INSTANCE);
    }
}
