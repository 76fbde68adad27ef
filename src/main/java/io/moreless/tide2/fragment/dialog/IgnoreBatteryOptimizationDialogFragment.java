/*
 * Asks the user to exempt the app from battery optimization, first as a bottom sheet and, once
 * that sheet has been shown, as a snackbar. HELPER.showIfNeeded requires the whitelist to be
 * available and to want a prompt; the hint-shown preference then chooses between the snackbar and
 * the sheet. The sheet's positive button opens the whitelist settings, and the negative button
 * opens the optimization guides. Dismissing or cancelling the sheet sets the hint-shown
 * preference, so later prompts take the snackbar path.
 */
package io.moreless.tide2.fragment.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.faq.OptimizationGuidesActivity;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.BatteryWhitelist;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;

import java.util.HashMap;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class IgnoreBatteryOptimizationDialogFragment extends AlertDialogFragment {

    // generated
    private HashMap viewCache;

    /**
     * This class keeps its own cache, and the base setters reach it through the overridden lookup
     * below.
     */
    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Memoises views by id under the root view; with no root it returns null and caches nothing.
     */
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
     * Fills the base layout after super has wired the buttons: confirm is positive with a blue
     * tint, learn more is negative.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setMessage(R.string.dialog_message_ignore_battery_optimization);
        this.setIcon(R.drawable.ic_bottom_alert_battery);
        this.setPositiveText(R.string.label_ignore_battery_optimization_confirm);
        this.setNegativeText(R.string.label_ignore_battery_optimization_learn_more);
        this.setPositiveButtonTint(ColorStateList.valueOf(Color.parseColor("#6190e8")));
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        this.setPositiveTextColor(ContextCompat.getColorStateList(context, R.color.tide_primary_text_light));
    }

    /**
     * Unlike the other handlers, a missing context returns silently and the sheet stays open.
     */
    @Override
    public void onPositiveAction() {
        Context context;
        if ((context = getContext()) != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "this.context ?: return");
            final BatteryWhitelist whitelist = BatteryWhitelist.Companion.getInstance(context);
            whitelist.launchSettings(context);
            // Reset follows the settings launch, the same order the snackbar action uses.
            whitelist.reset();
            dismiss();
        }
    }

    /**
     * A detached fragment throws NullPointerException here before the guides screen starts or the
     * sheet is dismissed.
     */
    @Override
    public void onNegativeAction() {
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        startActivity(new Intent(context, OptimizationGuidesActivity.class));
        dismiss();
    }

    /**
     * Any dismissal, including one from a button, records that the sheet was shown; requireContext
     * throws if the fragment is already detached.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onDismiss(dialog);
        org.mariotaku.kpreferences.KPreferencesKt.set(SharedPreferencesHolder.INSTANCE.get(requireContext()),
                AppPrefs.StatePrefs.instance.getBatteryOptimizationHintShownPref(), true);
    }

    /**
     * Cancel writes the same preference as dismiss, so a back press or an outside tap also counts
     * as shown.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onCancel(dialog);
        org.mariotaku.kpreferences.KPreferencesKt.set(SharedPreferencesHolder.INSTANCE.get(requireContext()),
                AppPrefs.StatePrefs.instance.getBatteryOptimizationHintShownPref(), true);
    }

    public static final IgnoreBatteryOptimizationHelper HELPER = new IgnoreBatteryOptimizationHelper(null);

    public static final class IgnoreBatteryOptimizationHelper {
        /**
         * One-entry property table; its entry is handed to ContextClickListener as the key for
         * reading the weak context.
         */
        static final kotlin.reflect.KProperty[] DELEGATED_PROPERTIES = {(kotlin.reflect.KProperty) Reflection.property0(
                new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(IgnoreBatteryOptimizationHelper.class), "weakContext", "<v#0>"))};

        private IgnoreBatteryOptimizationHelper() {}

        public IgnoreBatteryOptimizationHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns true when either the snackbar or the sheet was shown, and false when no prompt
         * is needed.
         */
        public final boolean showIfNeeded(Context context, FragmentManager fragmentManager, View snackBarContainer) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
            Intrinsics.checkParameterIsNotNull(snackBarContainer, "snackBarContainer");
            final BatteryWhitelist whitelist = BatteryWhitelist.Companion.getInstance(context);
            // Both checks must pass; otherwise nothing is shown and false is returned.
            if (whitelist.isAvailable() && whitelist.needsPrompt(false)) {
                // Once the sheet has been shown, a snackbar on the given container replaces it.
                if ((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(SharedPreferencesHolder.INSTANCE.get(context),
                        AppPrefs.StatePrefs.instance.getBatteryOptimizationHintShownPref())) {
                    // 5000 is a custom display duration in milliseconds.
                    Snackbar snackbar = Snackbar.make(snackBarContainer, R.string.message_snack_battery_optimization, 5000);
                    Intrinsics.checkExpressionValueIsNotNull(snackbar, "Snackbar.make(snackBarCo\u2026                    5000)");
                    // Only a weak reference to the context goes into the action listener, so the
                    // snackbar does not keep it alive.
                    WeakReferenceDelegate weakContext = WeakReferenceDelegateKt.weakReferenceOf(context);
                    kotlin.reflect.KProperty property = DELEGATED_PROPERTIES[0];
                    snackbar.setActionTextColor(Color.parseColor("#ff13CE66"));
                    snackbar.setAction(R.string.label_ignore_battery_optimization_confirm,
                            new ContextClickListener(weakContext, property, whitelist));
                    snackbar.show();
                    return true;
                }
                // The first prompt is the full sheet, shown under a fixed tag.
                new IgnoreBatteryOptimizationDialogFragment().show(fragmentManager, "ignore_battery_optimization_bottom_sheet");
                return true;
            }
            return false;
        }
    }

}
