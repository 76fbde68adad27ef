/*
 * Gives a service-bound activity a full-window daily picture, drawn by a DailyPicDrawable that is
 * set as the window background. A DailyLiveData source is reloaded from the stored date on every
 * start, and again whenever a time-tick broadcast falls on a different day from the previous one.
 * Its results pass through DailyPicObserver into applyDailyPic, which replaces the drawable's
 * controller only when the current one is not compatible with the window size and picture. Blur
 * radius and scale survive recreation through the saved-state bundle. The bound service's mode is
 * enabled on resume and disabled on a user leave hint.
 */
package io.moreless.tide2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.blur.DailyPicDrawable;
import io.moreless.tide2.common.data.live.DailyLiveData;
import io.moreless.tide2.config.OrientationSensor;
import io.moreless.tide2.config.ParallaxController;
import io.moreless.tide2.extension.ActivityKt;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.livedata.LiveDataKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.ResultHolder;
import io.moreless.tide2.service.BubbleModeService;

import java.util.Date;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public abstract class DailyPicActivity<S extends BubbleModeService<S>> extends ServiceBoundActivity<S> {

    /**
     * Assigned in onCreate. getDailyPic dereferences it, so it cannot be called before onCreate.
     */
    private DailyLiveData liveDailyPic;
    private DailyPicDrawable windowBackgroundDrawable;
    private OrientationSensor sensorListener;
    private ParallaxController rotationAngleListener;
    private final TimeTickReceiver timeTickReceiver = new TimeTickReceiver();
    /**
     * Set to true by onCreate on a fresh launch or through setInitialized. The restore branch of
     * onCreate does not set it.
     */
    private boolean initialized;

    /**
     * Always parses to false, so onResume and onPause never start or stop the orientation sensor.
     */
    private static final boolean sensorEnabled = Boolean.parseBoolean("false");

    @Override
    protected int getContentViewId() {
        // Fragments are placed directly in the window's content frame.
        return android.R.id.content;
    }

    public final DailyPic getDailyPic() {
        // Null while the live data has no value yet; otherwise whatever result the holder carries.
        ResultHolder<DailyPic> result = (ResultHolder) liveDailyPic.getValue();
        return result != null ? result.getResult() : null;
    }

    public final void setInitialized(boolean value) {
        initialized = value;
    }

    protected final DailyPicDrawable getWindowBackgroundDrawable() {
        return windowBackgroundDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch extras are checked only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && TideBundleKt.hasLaunchExtras(extras)) {
                setLaunchedWithExtras(true);
            }
        }

        liveDailyPic = new DailyLiveData(this);

        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        windowBackgroundDrawable = new DailyPicDrawable(resources);
        // Wraps the same drawable instance that becomes the window background below.
        rotationAngleListener = new ParallaxController(windowBackgroundDrawable);

        Window window = getWindow();
        WindowExtensions.applyLayoutFlags(window);
        WindowExtensions.applyBarFlags(window);
        window.setBackgroundDrawable(windowBackgroundDrawable);

        sensorListener = new OrientationSensor(this);

        // 0xFFFFFFFF is opaque white in ARGB.
        windowBackgroundDrawable.getHierarchy().setBackgroundImage(new ColorDrawable(0xFFFFFFFF));

        // Successful results go to DailyPicObserver and errors to LogErrorHandler, with this
        // activity passed as the observing owner.
        LiveDataKt.observeResult(liveDailyPic, this,
                new DailyPicObserver(),
                LogErrorHandler.INSTANCE);

        // On a fresh launch, any picture passed in the intent is applied right away. On a restore,
        // the saved blur radius and scale are reapplied instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            final DailyPic dailyPic = extras != null ? TideBundleKt.getDailyPic(extras) : null;
            if (dailyPic != null) {
                applyDailyPic(dailyPic);
            }
            initialized = true;
        } else {
            windowBackgroundDrawable.setBlurRadius(TideBundleKt.getBlurRadius(savedInstanceState));
            windowBackgroundDrawable.setScale(TideBundleKt.getScale(savedInstanceState));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Ticks are received only between onStart and onStop. Calling updateDailyPic right after
        // registering picks up any change of day missed while the activity was stopped.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        updateDailyPic();
    }

    @Override
    protected void onStop() {
        // Mirrors the registration in onStart, so each start and stop pair registers the receiver
        // exactly once.
        unregisterReceiver(timeTickReceiver);

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        rotationAngleListener.reset();

        if (sensorEnabled) {
            sensorListener.startListening(rotationAngleListener);
        }

        // Mode enabling is skipped when getService returns null.
        S service = getService();
        if (service != null) {
            service.enableMode();
        }
    }

    @Override
    protected void onPause() {
        if (sensorEnabled) {
            sensorListener.stopListening();
        }

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");

        super.onSaveInstanceState(outState);

        // Read back in the restore branch of onCreate.
        TideBundleKt.setBlurRadius(outState, windowBackgroundDrawable.getBlurRadius());
        TideBundleKt.setScale(outState, windowBackgroundDrawable.getScale());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onAttach and onDetach are paired with the window attach and detach callbacks.
        windowBackgroundDrawable.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        windowBackgroundDrawable.onDetach();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        // Up navigation recreates the task only when this activity is the task's root.
        return isTaskRoot();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        S service = getService();
        if (service != null) {
            service.disableMode();
        }
    }

    @Override
    public void finish() {
        // Captured before super.finish. The fade transition is applied only when this activity is
        // not the task root.
        boolean shouldExitAnimate = !isTaskRoot();
        super.finish();
        if (shouldExitAnimate) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private final void applyDailyPic(DailyPic dailyPic) {
        Point windowSize = ActivityKt.getWindowSize(this);
        // Builds a new controller only when the existing one does not fit the window size and
        // picture; otherwise the current controller is kept.
        if (!DailyPicDrawable.DEFAULT_PARAMS_HOLDER.isCompatible(windowSize, dailyPic, windowBackgroundDrawable.getController())) {
            windowBackgroundDrawable.setController(DailyPicDrawable.DEFAULT_PARAMS_HOLDER.create(this, windowSize, dailyPic, windowBackgroundDrawable.getController()));
        }
    }

    private final void updateDailyPic() {
        // Loads the live data with the date stored in preferences, then asks it to refresh.
        liveDailyPic.update(DateExtensionsKt.readDateFromPreferences(getPreferences()));
        liveDailyPic.refresh();
    }

    // Reloads the daily picture once the day has changed.
    private final class TimeTickReceiver extends BroadcastReceiver {
        /**
         * Initialised when the receiver is created with the activity, so the first tick is
         * compared with that moment.
         */
        private Date lastTick = new Date();

        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(intent, "intent");

            Date newTick = new Date();
            // A reload is triggered only when isSameDay reports that this tick and the previous
            // one fall on different days.
            if (!DateExtensionsKt.isSameDay(newTick, lastTick)) {
                refreshDailyPic(DailyPicActivity.this);
            }
            // Updated on every tick, so each tick is compared only with the one before it.
            lastTick = newTick;
        }
    }

    /**
     * These static bridges let the inner classes call the private updateDailyPic and
     * applyDailyPic.
     */
    public static final void refreshDailyPic(DailyPicActivity activity) {
        activity.updateDailyPic();
    }

    public static final void showDailyPic(DailyPicActivity activity, DailyPic dailyPic) {
        activity.applyDailyPic(dailyPic);
    }

    /**
     * Receives each successful result and forwards it to applyDailyPic. super(1) declares that the
     * function takes one argument.
     */
    private final class DailyPicObserver extends Lambda<Unit> implements Function1<DailyPic, Unit> {
        DailyPicObserver() {
            super(1);
        }

        @Override
        public Unit invoke(DailyPic it) {
            onDailyPicChanged(it);
            return Unit.INSTANCE;
        }

        public void onDailyPicChanged(DailyPic it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            showDailyPic(DailyPicActivity.this, it);
        }
    }

    @Override
    public View findViewCached(int viewId) {
        // Lazily created. A lookup that finds no view stores null and is retried on the next call.
        if (viewCache4 == null) {
            viewCache4 = new HashMap();
        }

        View res = (View) viewCache4.get(viewId);
        if (res == null) {
            res = this.findViewById(viewId);
            viewCache4.put(viewId, res);
        }
        return res;
    }
    private HashMap viewCache4;
    /**
     * The companion declares no members apart from its constructors.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
