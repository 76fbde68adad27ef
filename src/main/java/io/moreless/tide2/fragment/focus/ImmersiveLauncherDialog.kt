/*
 * Lists the apps allowed during immersive focus, the built-in defaults plus the user's stored
 * ones, and launches the app tapped. The intents and their labels are built in the same order, so
 * the tapped index selects both.
 */
package io.moreless.tide2.fragment.focus

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.preference.focus.ImmersiveAllowedAppsPreference
import org.mariotaku.kpreferences.get

/** The apps allowed during immersive focus (ImmersiveLauncherAction, the focus page's launcher button); a tap opens one. */
class ImmersiveLauncherDialog : androidx.fragment.app.DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val pm = context.packageManager
        val allowed = ImmersiveAllowedAppsPreference.defaultPackages() +
                SharedPreferencesHolder.INSTANCE.get(context)[AppPrefs.FocusPrefs.instance.immersiveAllowedAppsPref]
        // This app is dropped, and so is any package with no launch intent, for example one that
        // isn't installed. The list can therefore be shorter than the allowed set.
        val launches = allowed.filter { it != context.packageName }.mapNotNull { pm.getLaunchIntentForPackage(it) }
        // An app whose activity can't be resolved is labelled by its package name.
        val labels = launches.map { pm.resolveActivity(it, 0)?.loadLabel(pm) ?: it.`package` }.toTypedArray<CharSequence?>()
        return AlertDialog.Builder(context)
                .setItems(labels) { _, which -> startActivity(launches[which]) }
                .create()
    }
}
