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

import lI.lll.l.lIllI;
import lI.lll.l.llII;
import lI.lll.l.llIlI;

/**
 * Bottom alert asking to exempt the app from battery optimization. The positive button opens the
 * whitelist settings; the negative one opens the optimization guides.
 */
public final class IgnoreBatteryOptimizationDialogFragment extends AlertDialogFragment {

    // generated
    private HashMap viewCache;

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
            View root = this.llllI();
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
    public void lll() {
        super.lll();
        this.clearViewCache();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void I(View view, Bundle savedInstanceState) {
        llII.l(view, "view");
        super.I(view, savedInstanceState);
        // The setters find their views through findViewCached, so they only work once llllI()
        // returns the root.
        this.setMessage(R.string.dialog_message_ignore_battery_optimization);
        this.setIcon(R.drawable.ic_bottom_alert_battery);
        this.setPositiveText(R.string.label_ignore_battery_optimization_confirm);
        this.setNegativeText(R.string.label_ignore_battery_optimization_learn_more);
        // Color.parseColor reads "#6190e8" as an opaque RRGGBB color.
        this.setPositiveButtonTint(ColorStateList.valueOf(Color.parseColor("#6190e8")));
        Context context = this.llll();
        if (context == null) {
            llII.I();
        }

        this.setPositiveTextColor(ContextCompat.getColorStateList(context, R.color.tide_primary_text_light));
    }

    @Override
    public void onPositiveAction() {
        Context context;
        // With no context the tap does nothing and the dialog stays open.
        if ((context = llll()) != null) {
            llII.I(context, "this.context ?: return");
            // Settings are launched before reset(), on a whitelist created for this context. The
            // snackbar action uses the same order.
            final BatteryWhitelist whitelist = BatteryWhitelist.FACTORY.create(context);
            whitelist.launchSettings(context);
            whitelist.reset();
            I();
        }
    }

    @Override
    public void onNegativeAction() {
        Context context = llll();
        if (context == null) {
            llII.I();
        }
        I(new Intent(context, OptimizationGuidesActivity.class));
        I();
    }

    /**
     * Dismiss and cancel both set the hint-shown flag. From then on showIfNeeded shows the
     * snackbar instead of this dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        llII.l(dialog, "dialog");
        super.onDismiss(dialog);
        org.mariotaku.I.lIIl.I(getPreferences(),
                AppPrefs.StatePrefs.instance.getBatteryOptimizationHintShownPref(), true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        llII.l(dialog, "dialog");
        super.onCancel(dialog);
        org.mariotaku.I.lIIl.I(getPreferences(),
                AppPrefs.StatePrefs.instance.getBatteryOptimizationHintShownPref(), true);
    }

    /**
     * The marker argument is ignored; the public constructor only delegates to the private one.
     */
    public static final IgnoreBatteryOptimizationHelper HELPER = new IgnoreBatteryOptimizationHelper(null);

    public static final class IgnoreBatteryOptimizationHelper {
        /**
         * Describes the weakContext property. It is passed along with the delegate so the click
         * listener can read the context later.
         */
        static final lI.lIll.lll[] DELEGATED_PROPERTIES = {(lI.lIll.lll) llIlI.I(
                new lIllI(llIlI.I(IgnoreBatteryOptimizationHelper.class), "weakContext", "<v#0>"))};

        private IgnoreBatteryOptimizationHelper() {}

        public IgnoreBatteryOptimizationHelper(lI.lll.l.llI_2 marker) {
            this();
        }

        /**
         * Returns true when a dialog or snackbar was shown. Returns false when the whitelist is
         * unsupported or shouldRequest(false) says no. The first time this shows the dialog; once
         * the hint flag is set it shows the snackbar.
         */
        public final boolean showIfNeeded(Context context, FragmentManager fragmentManager, View snackBarContainer) {
            llII.l(context, "context");
            llII.l(fragmentManager, "fragmentManager");
            llII.l(snackBarContainer, "snackBarContainer");
            final BatteryWhitelist whitelist = BatteryWhitelist.FACTORY.create(context);
            if (whitelist.isSupported() && whitelist.shouldRequest(false)) {
                if ((Boolean) org.mariotaku.I.lIIl.I(SharedPreferencesHolder.Companion.get(context),
                        AppPrefs.StatePrefs.instance.getBatteryOptimizationHintShownPref())) {
                    // 5000 is a custom duration in milliseconds, so the snackbar stays for five
                    // seconds.
                    Snackbar snackbar = Snackbar.make(snackBarContainer, R.string.message_snack_battery_optimization, 5000);
                    llII.I(snackbar, "Snackbar.make(snackBarCo\u2026                    5000)");
                    // The context is held only through the weak delegate. If it yields null at
                    // click time, the listener skips the action.
                    WeakReferenceDelegate weakContext = WeakReferenceDelegateKt.weak(context);
                    lI.lIll.lll property = DELEGATED_PROPERTIES[0];
                    snackbar.lII(Color.parseColor("#ff13CE66"));
                    snackbar.setAction(R.string.label_ignore_battery_optimization_confirm,
                            new ContextClickListener(weakContext, property, whitelist));
                    snackbar.lII();
                    return true;
                }
                // New instance each time, with no check for an existing fragment under this tag.
                new IgnoreBatteryOptimizationDialogFragment().I(fragmentManager, "ignore_battery_optimization_bottom_sheet");
                return true;
            }
            return false;
        }
    }

}
