/*
 * Provides a base activity for React Native screens that defers work based on resume state,
 * localizes its context and supplies the initial props handed to the JS side. Callbacks passed to
 * the execute methods are given to an ActionQueue that is told of each pause and resume, and the
 * Promise each method returns comes from that queue. The attached base context is swapped for a
 * localized one when an app locale is set. The React delegate pulls launch options from
 * getLaunchOptions, which fills a Bundle through the static Companion, so subclasses only supply
 * the registered component name.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.os.Bundle;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.extension.ContextExtKt;
import io.moreless.tide2.react.ReactEnvironment;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import nl.komponents.kovenant.Promise;

/**
 * Base Activity for React Native
 **/
public abstract class BaseReactActivity extends com.facebook.react.ReactFragmentActivity
        implements AfterResumeExecutor<BaseReactActivity> {

    /**
     * Holds actions waiting on lifecycle state, one queue per activity, fed by onPause and
     * onResume below; as a field initializer it exists before any lifecycle callback runs.
     */
    private final AfterResumeExecutor.ActionQueue<BaseReactActivity> lifecycleDelegate = new AfterResumeExecutor.ActionQueue<>();

    @Override
    public Promise<Unit, Exception> executeAfterFragmentStarted(boolean flag, Function1<? super BaseReactActivity, Unit> action) {
        return lifecycleDelegate.enqueueAfterNextResumed(this, flag, action);
    }

    @Override
    public Promise<Unit, Exception> executeAfterFragmentResumed(boolean flag, Function1<? super BaseReactActivity, Unit> action) {
        // Hands this activity and the flag to the queue; what the flag means is decided by the
        // queue.
        return lifecycleDelegate.enqueueAfterResumed(this, flag, action);
    }

    @Override
    protected void onPause() {
        // Pause is reported before super.onPause(), and resume only after super.onResume() returns. The
        // queue therefore sees the activity as resumed only inside that window.
        lifecycleDelegate.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleDelegate.onActivityResumed(this);
    }

    @Override
    public Promise<Unit, Exception> executeAfterFragmentNextResumed(boolean flag, Function1<? super BaseReactActivity, Unit> action) {
        return lifecycleDelegate.enqueueAfterNextResumed(this, flag, action);
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Locale override for React Native
        final Locale appLocale = DeviceInfo.INSTANCE.getAppLocale(newBase);
        // A null locale means no override, so the platform context is attached unchanged;
        // otherwise it is wrapped in a localized context before super attaches it, so resources
        // looked up through this activity resolve against that locale.
        if (appLocale != null) {
            super.attachBaseContext(ContextExtKt.createLocalizedContext(newBase, appLocale));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected com.facebook.react.ReactActivityDelegate createReactActivityDelegate() {
        // Anonymous delegate so React's own launch-options hook routes to this activity's
        // overridable getLaunchOptions instead of the default.
        return new com.facebook.react.ReactActivityDelegate((androidx.fragment.app.FragmentActivity) this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return BaseReactActivity.this.getLaunchOptions();
            }
        };
    }

    /**
     * Override to pass customized initial props to RN, Passed from {@code createReactActivityDelegate()}
     *
     * @see com.facebook.react.ReactActivityDelegate#getLaunchOptions()
     **/
    /** The name the JS bundle registers this screen's component under. */
    protected abstract String getReactModuleName();

    @Override
    protected String getMainComponentName() {
        // Delegates to the abstract hook so subclasses implement only getReactModuleName.
        return getReactModuleName();
    }

    public Bundle getLaunchOptions() {
        // Builds a fresh Bundle on each call; subclasses can override to add or change props.
        return Companion.buildLaunchOptions(this);
    }

    public static final class Companion {

        private Companion() {}

        /**
         * Used by the static field below; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Bundle buildLaunchOptions(Context context) {
            final Bundle bundle = new Bundle();
            // These keys become the initial props on the JS side, so JS code reading a prop by
            // name must use these exact keys.
            bundle.putString("appVersion", "2.8.0.5");
            bundle.putString("appLanguage", ReactEnvironment.INSTANCE.getAppLanguage(context));
            bundle.putString("deviceCountryCode", DeviceInfo.INSTANCE.getCountryCode(context));
            bundle.putString("networkStatus", ReactEnvironment.INSTANCE.getNetworkStatus(context));
            bundle.putBoolean("isDebug", ChannelConfig.instance.isInternalChannel());
            bundle.putBoolean("isDevelop", ChannelConfig.instance.isPromoEnabled(context));
            return bundle;
        }
    }

    /**
     * Single shared instance through which getLaunchOptions reaches buildLaunchOptions.
     */
    public static final BaseReactActivity.Companion Companion =
            new BaseReactActivity.Companion(null);
}
