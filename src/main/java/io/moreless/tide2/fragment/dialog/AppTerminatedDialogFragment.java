/*
 * Warns that the app was stopped while running and offers the optimization guides screen. The
 * static HELPER decides whether to show it. It does nothing if a fragment under the dialog's tag
 * already exists; otherwise, if the stored state reports a termination, it resets the
 * running-state lock and queues the dialog to appear after the activity's fragments resume. The
 * positive button opens OptimizationGuidesActivity, and the negative button keeps the base
 * dismiss.
 */
package io.moreless.tide2.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.moreless.tide2.activity.faq.OptimizationGuidesActivity;
import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.activity.AfterResumeExecutor;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SharedPreferencesHolder;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AppTerminatedDialogFragment extends AlertDialogFragment {
    public static final AppTerminatedHelper HELPER = new AppTerminatedHelper(null);

    // generated
    private HashMap viewCache;

    /**
     * Overrides the base lookup, so the base setters and button wiring read views through this
     * class's own cache field.
     */
    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            HashMap cache = this.viewCache;
            cache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Fills the base layout after super has wired the buttons: settings is the positive button
     * with a green tint, later is the negative one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setMessage(R.string.dialog_message_app_terminated_hint);
        setIcon(R.drawable.ic_bottom_alert_background);
        setNegativeText(R.string.label_app_terminated_hint_later);
        setPositiveText(R.string.label_app_terminated_hint_settings);
        // Each getContext call is checked on its own and throws NullPointerException if the
        // fragment is detached.
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        setPositiveButtonTint(ContextCompat.getColorStateList(context, R.color.TideGreen));
        context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        setPositiveTextColor(ContextCompat.getColorStateList(context, R.color.tide_primary_text_light));
    }

    /**
     * Opens the guides screen from this fragment, then dismisses; a detached fragment throws
     * before either step.
     */
    @Override
    public void onPositiveAction() {
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        startActivity(new Intent(context, OptimizationGuidesActivity.class));
        dismiss();
    }

    /**
     * Stateless holder reached through HELPER; the public constructor ignores its marker argument
     * and forwards to the private one.
     */
    public static final class AppTerminatedHelper {
        private AppTerminatedHelper() {}

        public AppTerminatedHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The argument is cast to FragmentActivity, so it must be a FragmentActivity that also
         * implements AfterResumeExecutor.
         */
        public final <T extends FragmentActivity> boolean showIfNeeded(AfterResumeExecutor<? extends T> activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // The tag is the one AppTerminatedShower shows the dialog under, so an already added
            // dialog blocks a second one.
            if (((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("tide.dialog.fragment.app_terminated") != null) {
                return false;
            }
            SharedPreferences preferences = SharedPreferencesHolder.INSTANCE.get((Context) activity);
            // When wasTerminated reports true, the lock preference is set to -1 and the dialog is
            // queued. true is returned even though the dialog appears only after the fragments
            // resume.
            if (TideApplication.Companion.wasTerminated(preferences)) {
                org.mariotaku.kpreferences.KPreferencesKt.set(preferences, AppPrefs.StatePrefs.instance.getRunningStateLockPref(),
                        Long.valueOf(-1L));
                // mask 1: the boolean parameter keeps its default value
                AfterResumeExecutor.AfterResumeExecutorKt.executeAfterFragmentResumed$default(activity, false,
                        new AppTerminatedShower("tide.dialog.fragment.app_terminated"), 1, null);
                return true;
            }
            return false;
        }
    }
}
