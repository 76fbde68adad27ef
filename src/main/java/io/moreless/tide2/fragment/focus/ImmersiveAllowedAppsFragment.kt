/*
 * Builds the allowed-apps preference screen in code, with one switch per app that has a launcher
 * activity. Each switch reads and writes a shared set of package names stored under
 * immersiveAllowedAppsPref, not its own key. The list comes from the package manager each time
 * onCreatePreferences runs.
 */
package io.moreless.tide2.fragment.focus

import android.content.Intent
import android.os.Bundle
import androidx.preference.SwitchPreferenceCompat
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.fragment.BasePreferenceFragment
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

/** The apps a member lets through immersive focus: every launchable app, switched on while it is in the allowed set. */
class ImmersiveAllowedAppsFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val pm = context.packageManager
        val prefs = preferenceManager.sharedPreferences
        val key = AppPrefs.FocusPrefs.instance.immersiveAllowedAppsPref
        val screen = preferenceManager.createPreferenceScreen(context)
        pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
                .map { it.activityInfo.applicationInfo }
                .distinctBy { it.packageName }
                .filter { it.packageName != context.packageName }
                .forEach { info ->
                    screen.addPreference(SwitchPreferenceCompat(context).apply {
                        this.key = "allowed_app_${info.packageName}"
                        // Not persisted, so the per-app key is never written; the checked state
                        // comes only from the shared set.
                        isPersistent = false
                        title = info.loadLabel(pm)
                        icon = info.loadIcon(pm)
                        isChecked = info.packageName in prefs[key]
                        setOnPreferenceChangeListener { _, checked ->
                            prefs[key] = if (checked == true) prefs[key] + info.packageName else prefs[key] - info.packageName
                            true
                        }
                    })
                }
        preferenceScreen = screen
    }

    /** An app as a row of item_immersive_allowed_app shows it (ImmersiveAllowedAppBinding): icon, label, allowed. */
    data class AppItem(val label: CharSequence, val icon: android.net.Uri?, val isSelected: Boolean)
}
