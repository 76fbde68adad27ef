/*
 * Common base for the app's activities: it attaches a context localized to the app locale, notes
 * whether the activity started without saved state, and in onPostCreate hands itself to
 * AppTerminatedDialogFragment's helper as an after-resume executor. fragmentDelegate queues
 * actions from the executeAfter methods and is told of each pause and resume by onPause and
 * onResumeFragments. Touch events pass first through the latest AlertBar, so a gesture that starts
 * while a bar is showing never reaches the views. Permission results with request codes from 3000
 * to 3999 settle the Deferred stored in permissionCallbacks under that code.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import io.moreless.tide2.common.view.AlertBar;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.config.ViewAnimationManager;
import io.moreless.tide2.extension.ActivityKt;
import io.moreless.tide2.extension.ContextExtKt;
import io.moreless.tide2.fragment.dialog.AppTerminatedDialogFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Promise;

abstract public class BaseActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, AfterResumeExecutor<BaseActivity> {

    public static final Companion Companion = new Companion(null);

    private SharedPreferences preferences;
    private ViewAnimationManager visibilityAnimator;
    /**
     * True only when onCreate received no saved state, so it is false after the activity is
     * restored from a bundle.
     */
    private boolean firstLaunch;
    /**
     * Set by a down event while an AlertBar is showing and cleared by a down with none; while it
     * is set, every event of the gesture is consumed here and never reaches the views.
     */
    private boolean dispatchedTouch;
    /**
     * Holds actions from executeAfterFragmentResumed and executeAfterFragmentStarted; it learns of
     * pauses and resumes from onPause and onResumeFragments.
     */
    private final AfterResumeExecutor.ActionQueue<BaseActivity> fragmentDelegate = new AfterResumeExecutor.ActionQueue<>();

    // Request codes reserved for runtime permission requests
    private static final IntRange permissionRequestRange = new IntRange(3000, 3999);

    private AtomicInteger nextRequestCode = new AtomicInteger(permissionRequestRange.getStart().intValue());

    /**
     * Keyed by request code; onRequestPermissionsResult settles the Deferred stored here, and a
     * code with no entry is ignored.
     */
    private SparseArray<Deferred<Unit, Exception>> permissionCallbacks = new SparseArray<>();

    @Override
    public Promise<Unit, Exception> executeAfterFragmentNextResumed(boolean allowStateLoss, Function1<? super BaseActivity, Unit> action) {
        return AfterResumeExecutor.AfterResumeExecutorKt.executeAfterStartedAndResumed(this, allowStateLoss, action);
    }

    public void animateVisibility(boolean enabled) {
        this.visibilityAnimator.setEnabled(enabled);
    }

    protected final SharedPreferences getPreferences() {
        SharedPreferences preferences = this.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        return preferences;
    }

    protected final ViewAnimationManager getVisibilityAnimator() {
        ViewAnimationManager animator = this.visibilityAnimator;
        if (animator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("visibilityAnimator");
        }

        return animator;
    }

    protected final boolean isFirstLaunch() {
        return this.firstLaunch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.firstLaunch = savedInstanceState == null;
        this.preferences = io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE.get((Context) this);
        this.visibilityAnimator = new ViewAnimationManager();
        this.setTitle(ActivityKt.getActivityLabel(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActivityKt.showDebugLabel(this);
        // Subclasses that return false from shouldRegisterFragment skip the termination dialog
        // check entirely.
        if (this.shouldRegisterFragment()) {
            AppTerminatedDialogFragment.HELPER.showIfNeeded((AfterResumeExecutor) this);
        }

    }

    @Override
    protected void onPause() {
        this.fragmentDelegate.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Reported after super, whereas the pause is reported before super.onPause, so the queue
        // treats the activity as resumed only once its fragments have resumed.
        this.fragmentDelegate.onActivityResumed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 101 end here and are not passed to super.
        if (requestCode != 101) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With a true "tide.recreate" extra the activity is recreated, running onCreate again; a
        // null intent or a missing extra changes nothing.
        if (intent != null && intent.getBooleanExtra("tide.recreate", false)) {
            this.recreate();
        }

    }

    @Override
    public Promise<Unit, Exception> executeAfterFragmentResumed(boolean allowStateLoss, Function1<? super BaseActivity, Unit> action) {
        return this.fragmentDelegate.enqueueAfterResumed(this, allowStateLoss, action);
    }

    @Override
    public Promise<Unit, Exception> executeAfterFragmentStarted(boolean allowStateLoss, Function1<? super BaseActivity, Unit> action) {
        return this.fragmentDelegate.enqueueAfterNextResumed(this, allowStateLoss, action);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context newContext = newBase;
        Locale appLocale = DeviceInfo.INSTANCE.getAppLocale(newBase);
        // With no app locale the base context is attached unchanged; otherwise a context made for
        // that locale is attached, so resources resolve in the app's language.
        if (appLocale != null) {
            newContext = ContextExtKt.createLocalizedContext(newBase, appLocale);
            super.attachBaseContext(newContext);
        } else {
            super.attachBaseContext(newContext);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only codes from 3000 to 3999 settle a Deferred; all others go to super unchanged.
        if (!permissionRequestRange.contains(requestCode)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Deferred<Unit, Exception> deferred = this.permissionCallbacks.get(requestCode);
            boolean allGranted = true;
            // 0 is PERMISSION_GRANTED, and the first other value marks the request denied: results
            // {0, -1} reject with SecurityException. An empty array keeps allGranted true, so the
            // Deferred resolves.
            for (int grantResult : grantResults) {
                if (grantResult != 0) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                if (deferred != null) {
                    deferred.resolve(Unit.INSTANCE);
                }
            } else if (deferred != null) {
                deferred.reject(new SecurityException());
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 0 is ACTION_DOWN. A down outside a showing bar hides it and is consumed at once; a down
        // inside it falls through and is consumed by the final return.
        if (ev.getAction() == 0) {
            AlertBar alertBar = AlertBar.Companion.getLatestBar();
            if (alertBar != null) {
                this.dispatchedTouch = true;
                if (!alertBar.isTouchWithin(ev)) {
                    alertBar.hide();
                    return true;
                }
            } else {
                this.dispatchedTouch = false;
            }
        } else if (ev.getAction() == 1) {
            // 1 is ACTION_UP. If the gesture began with a bar showing, a release inside a bar not
            // shown through the window manager counts as a click, and the bar is hidden either
            // way.
            AlertBar alertBar = AlertBar.Companion.getLatestBar();
            if (this.dispatchedTouch) {
                if (alertBar != null) {
                    if (!alertBar.usesWindowManager() && alertBar.isTouchWithin(ev)) {
                        alertBar.notifyClick();
                    }

                    alertBar.hide();
                }
            }
        }

        // Moves, cancels and other actions follow the flag from the last down, so a gesture either
        // reaches the views entirely or not at all.
        return this.dispatchedTouch ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript leaves the back press unhandled; it falls back
        // to the normal back handling.
        this.onBackPressed();
    }

    public void requireFragment(Fragment fragment) {

    }

    private HashMap viewCache;

    /**
     * Each id is looked up once and kept for the activity's lifetime; a null result is stored as
     * null and so is searched for again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    protected boolean shouldRegisterFragment() {
        return true;
    }
}
