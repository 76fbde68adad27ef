/*
 * Chooses and drives a per-device way of sending the user to the system screen that exempts the
 * app from battery optimization. The companion factory picks one subclass by Build.MANUFACTURER.
 * It uses a vendor screen for two makers when that screen's activity resolves, otherwise the
 * platform request on API 23 and up, otherwise a variant that does nothing. Callers ask
 * isAvailable and needsPrompt, then open the screen with startSettingsForResult or launchSettings.
 * The vendor variants cannot read the real exemption state, so they keep a flag in shared
 * preferences instead, and reset sets that flag to true.
 */
package io.moreless.tide2.config

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import io.moreless.tide2.R
import io.moreless.tide2.common.application.ApplicationBoundFactory
import io.moreless.tide2.extension.canResolveIntent
import io.moreless.tide2.extension.ActivityKt.safeStartActivity
import org.mariotaku.kpreferences.KBooleanKey
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Locale

/**
 * All four implementations are nested and private, so only the companion factory below can create
 * one.
 */
sealed class BatteryWhitelist {

    /**
     * True when the variant holds an intent the package manager resolved at construction;
     * NoWhitelist always answers false.
     */
    abstract fun isAvailable(): Boolean

    /**
     * Returns false when there is no intent or, in the vendor variants, when the activity is not
     * found; the outcome comes back to the activity under requestCode.
     */
    abstract fun startSettingsForResult(activity: Activity, requestCode: Int): Boolean

    abstract fun launchSettings(context: Context): Boolean

    /**
     * The vendor variants answer true whenever beforePrompt is set and consult their stored flag
     * only otherwise, while the platform variant ignores it and asks PowerManager.
     */
    abstract fun needsPrompt(beforePrompt: Boolean): Boolean

    /**
     * Does nothing by default; the vendor variants override it to store true in their opened flag.
     */
    open fun reset() {

    }

    private class MiuiWhitelist(private val context: Context) : BatteryWhitelist() {

        override fun needsPrompt(beforePrompt: Boolean): Boolean {
            if (beforePrompt) {
                return true
            }
            // The key defaults to false, so this stays true until reset stores true.
            return !SharedPreferencesHolder.INSTANCE.get(context).get(godModeKey)
        }

        override fun isAvailable(): Boolean {
            return settingsIntent != null
        }

        override fun startSettingsForResult(activity: Activity, requestCode: Int): Boolean {
            val intent = buildIntent(activity) ?: return false
            try {
                activity.startActivityForResult(intent, requestCode)
                return true
            } catch (e: ActivityNotFoundException) {
                return false
            }
        }

        override fun launchSettings(context: Context): Boolean {
            val intent = buildIntent(context) ?: return false
            return safeStartActivity(context, intent)
        }

        override fun reset() {
            SharedPreferencesHolder.INSTANCE.get(context).set(godModeKey, true)
        }

        private fun buildIntent(context: Context): Intent? {
            val intent = settingsIntent ?: return null
            // Copies the resolved template so the extras go onto a fresh Intent on each call,
            // leaving settingsIntent itself without extras.
            return Intent(intent).putExtra("package_name", "io.moreless.tide")
                    .putExtra("package_label", context.getString(R.string.app_name))
        }


        /**
         * Resolved once at construction; null when the component does not resolve on this device,
         * which makes isAvailable false and every launch return false.
         */
        private val settingsIntent = Intent()
                .setComponent(ComponentName.unflattenFromString("com.miui.powerkeeper/.ui.HiddenAppsConfigActivity"))
                .takeIf { context.canResolveIntent(it) }

        companion object {
            private val godModeKey = KBooleanKey("tide.state.miui_god_mode_opened", false)
        }
    }

    private class SmartisanWhitelist(private val context: Context) : BatteryWhitelist() {
        override fun needsPrompt(beforePrompt: Boolean): Boolean {
            if (beforePrompt) return true
            return !SharedPreferencesHolder.INSTANCE.get(context).get(openedKey)
        }

        override fun isAvailable(): Boolean {
            return settingsIntent != null
        }

        override fun startSettingsForResult(activity: Activity, requestCode: Int): Boolean {
            val intent = settingsIntent ?: return false
            try {
                activity.startActivityForResult(intent, requestCode)
                return true
            } catch (e: ActivityNotFoundException) {
                return false
            }
        }

        override fun launchSettings(context: Context): Boolean {
            val intent = settingsIntent ?: return false
            return safeStartActivity(context, intent)
        }

        override fun reset() {
            SharedPreferencesHolder.INSTANCE.get(context).set(openedKey, true)
        }

        /**
         * Same resolve-once rule as MiuiWhitelist, but this intent is started as is, without
         * extras.
         */
        private val settingsIntent = Intent()
                .setComponent(ComponentName.unflattenFromString("com.android.settings/.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"))
                .takeIf { context.canResolveIntent(it) }

        companion object {
            private val openedKey = KBooleanKey("tide.state.smartisan_bat_optim_opened", false)
        }
    }

    @SuppressLint("BatteryLife")
    @TargetApi(23)
    private class AospWhitelist(private val context: Context) : BatteryWhitelist() {

        override fun needsPrompt(beforePrompt: Boolean): Boolean {
            // Reads the live exemption state from PowerManager, so no stored flag is needed and
            // reset keeps the empty default.
            return !(context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
        }

        override fun isAvailable(): Boolean {
            return resolvedIntent != null
        }

        override fun startSettingsForResult(activity: Activity, requestCode: Int): Boolean {
            val intent = resolvedIntent ?: return false
            activity.startActivityForResult(intent, requestCode)
            return true
        }

        override fun launchSettings(context: Context): Boolean {
            val intent = resolvedIntent ?: return false
            return safeStartActivity(context, intent)
        }

        @SuppressLint("BatteryLife")
        private fun resolveIntent(context: Context): Intent? {
            // Below API 23 neither settings action exists, so there is nothing to resolve.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null
            context.packageManager
            // Prefers the per-package request dialog and falls back to the general optimization
            // list; for example, if only the list resolves, settingsIntent is returned.
            return when {
                context.canResolveIntent(ignoreIntent) -> ignoreIntent
                context.canResolveIntent(settingsIntent) -> settingsIntent
                else -> null
            }
        }

        private val ignoreIntent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.fromParts("package", "io.moreless.tide", null))

        private val settingsIntent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)

        // Must come after the candidate intents, which it resolves
        private val resolvedIntent: Intent? = resolveIntent(context)


    }

    /**
     * Used below API 23 when no vendor screen applies; every query answers false, so callers never
     * prompt.
     */
    private object NoWhitelist : BatteryWhitelist() {
        override fun needsPrompt(beforePrompt: Boolean): Boolean {
            return false
        }

        override fun isAvailable(): Boolean {
            return false
        }

        override fun startSettingsForResult(activity: Activity, requestCode: Int): Boolean {
            return false
        }

        override fun launchSettings(context: Context): Boolean {
            return false
        }
    }

    // Picks the vendor-specific whitelist when available, else the platform one
    companion object : ApplicationBoundFactory<BatteryWhitelist>(ApplicationBoundFactory@{ context ->
        fun noWhitelist(): BatteryWhitelist {
            // Fallback both for unknown makers and for known makers whose vendor screen does not
            // resolve.
            return when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> NoWhitelist
                else -> AospWhitelist(context)
            }
        }
        /**
         * Trimming and lowercasing with Locale.US lets a value such as " Xiaomi" match "xiaomi"
         * whatever the device's default locale.
         */
        return@ApplicationBoundFactory when (Build.MANUFACTURER.trim().toLowerCase(Locale.US)) {
            "smartisan" -> {
                val whitelist = SmartisanWhitelist(context)
                // On API 23 and up, a Smartisan device without the vendor screen gets the platform
                // variant rather than NoWhitelist.
                if (whitelist.isAvailable()) return@ApplicationBoundFactory whitelist
                return@ApplicationBoundFactory noWhitelist()
            }
            "xiaomi" -> {
                val whitelist = MiuiWhitelist(context)
                if (whitelist.isAvailable()) return@ApplicationBoundFactory whitelist
                return@ApplicationBoundFactory noWhitelist()
            }
            else -> noWhitelist()
        }
    })

}
