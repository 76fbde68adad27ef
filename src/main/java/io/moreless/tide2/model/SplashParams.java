package io.moreless.tide2.model;

import java.util.Map;

import lI.lll.l.llII;

/**
 * Builds parameters for a splash
 */

public final class SplashParams {

    public static final SplashParams INSTANCE;

    private SplashParams() {}

    /**
     * Yields a one-entry map whose key is splash_id and whose value is the splash's id.
     */
    public final Map<String, String> buildParams(Splash splash) {
        llII.l(splash, "splash");
        return lI.I.llllI.l(lI.lllI.I("splash_id", splash.getId()));
    }

    static {
        INSTANCE = new SplashParams();
    }
}
