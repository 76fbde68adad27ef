/*
 * Stateless singleton, held in INSTANCE, that turns a Splash into request parameters.
 */
package io.moreless.tide2.model;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

/**
 * Builds parameters for a splash
 */

public final class SplashParams {

    public static final SplashParams INSTANCE;

    private SplashParams() {}

    public final Map<String, String> buildParams(Splash splash) {
        Intrinsics.checkParameterIsNotNull(splash, "splash");
        // Returns a one-entry map whose "splash_id" key holds splash.getId().
        return MapsKt.mapOf(kotlin.TuplesKt.to("splash_id", splash.getId()));
    }

    static {
        INSTANCE = new SplashParams();
    }
}
