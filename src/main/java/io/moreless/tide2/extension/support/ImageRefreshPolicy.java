/*
 * Compares a focus record's duration with one of two fixed thresholds, and whether promos are
 * enabled for the context picks which one.
 */
package io.moreless.tide2.extension.support;

import android.content.Context;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.time.Duration;

import java.util.concurrent.TimeUnit;

public final class ImageRefreshPolicy {
    
    private static final Duration fiveMinuteTimeout;
    
    private static final Duration fifteenSecondTimeout;
    
    /**
     * The comparison is strictly greater: with promos on, exactly 15 s gives false and 16 s gives
     * true; with promos off the bar is 5 minutes.
     */
    public static final boolean isRefreshRequired(FocusRecord receiver$0, Context context) {
        return ChannelConfig.INSTANCE.isPromoEnabled(context) ? receiver$0.getDuration().compareTo(fifteenSecondTimeout) > 0 : receiver$0.getDuration().compareTo(fiveMinuteTimeout) > 0;
    }
    
    /**
     * Promos on short-circuits to true without reading the duration; otherwise only records longer
     * than 5 minutes give true.
     */
    public static final boolean isRefreshBlocked(FocusRecord receiver$0, Context context) {
        return ChannelConfig.INSTANCE.isPromoEnabled(context) || receiver$0.getDuration().compareTo(fiveMinuteTimeout) > 0;
    }
    
    static {
        fiveMinuteTimeout = new Duration(5L, TimeUnit.MINUTES);
        fifteenSecondTimeout = new Duration(15L, TimeUnit.SECONDS);
    }
}
