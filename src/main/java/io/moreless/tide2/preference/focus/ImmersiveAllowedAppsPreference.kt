package io.moreless.tide2.preference.focus

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import io.moreless.tide2.bundle.AppPrefs
import org.mariotaku.kpreferences.get

/**
 * The apps that may be used during immersive focus without ending it: the ones always allowed
 * (phone and system UI) and those the user added, one row each with the app's label and icon.
 */
class ImmersiveAllowedAppsPreference(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {

    override fun onAttached() {
        super.onAttached()
        reload()
    }

    /** Lists the allowed apps again from the preference. */
    fun reload() {
        removeAll()
        val pm = context.packageManager
        val packages = defaultPackages() + (sharedPreferences?.get(AppPrefs.FocusPrefs.instance.immersiveAllowedAppsPref) ?: emptySet())
        packages.forEach { packageName ->
            val info = try {
                pm.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                return@forEach
            }
            addPreference(Preference(context).apply {
                key = "allowed_app_$packageName"
                isPersistent = false
                title = info.loadLabel(pm)
                icon = info.loadIcon(pm)
            })
        }
    }

    companion object {
        private val DEFAULT_PACKAGES = setOf("com.android.phone", "com.android.dialer",
                "com.android.server.telecom", "com.android.systemui", "com.android.incallui")

        /** Apps that are always allowed: calls and the system UI. */
        @JvmStatic
        fun defaultPackages(): Set<String> = DEFAULT_PACKAGES
    }
}
