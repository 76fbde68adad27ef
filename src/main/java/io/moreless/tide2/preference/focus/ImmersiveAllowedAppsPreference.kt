package io.moreless.tide2.preference.focus

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import io.moreless.tide2.R
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.button.ButtonInfo
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.fragment.dialog.GuideDialog
import io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment
import io.moreless.tide2.model.GuideItem
import org.mariotaku.kpreferences.get

/**
 * The apps that may be used during immersive focus without ending it: the ones always allowed
 * (phone and system UI) and those the user added, one row each with the app's label and icon, and
 * a row to add apps.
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
        addPreference(Preference(context).apply {
            key = KEY_ADD
            isPersistent = false
            setTitle(R.string.label_immersive_allowed_apps_add)
            fragment = ImmersiveAllowedAppsFragment::class.java.name
            setOnPreferenceClickListener { promptAddApps() }
        })
    }

    /**
     * Members with usage access go on to the app list (the row's fragment). Anyone else gets the guide
     * "tide.focus.immersive_allow_apps_add", whose button is the "member" or "permission" action the
     * settings screen handles; true then keeps the app list closed.
     */
    private fun promptAddApps(): Boolean {
        val host = preferenceManager.onPreferenceTreeClickListener as? Fragment ?: return false
        val user = SessionManager.getInstance(context).user
        val action = when {
            user?.isVipActive != true -> ACTION_MEMBER
            !hasUsageAccess(context) -> ACTION_PERMISSION
            else -> return false
        }
        val member = action == ACTION_MEMBER
        val button = ButtonInfo(context.getString(if (member) R.string.label_get_tide_member else R.string.action_open_usage_access_settings),
                ContextCompat.getColorStateList(context, R.color.tide_primary_text_light)!!,
                ContextCompat.getColorStateList(context, R.color.TideGreen), null, 6f, 2, 4f)
        val item = GuideItem(null,
                context.getString(if (member) R.string.guide_title_immersive_allowed_apps_member else R.string.guide_title_immersive_allowed_apps_permission),
                context.getString(if (member) R.string.guide_summary_immersive_allowed_apps_member else R.string.guide_summary_immersive_allowed_apps_permission),
                button)
        GuideDialog.newInstance(context, arrayOf(item)).apply {
            requireArguments().putString("action", action)
            setTargetFragment(host, 0)
        }.show(host.parentFragmentManager, "tide.focus.immersive_allow_apps_add")
        return true
    }

    companion object {
        private const val KEY_ADD = "tide.focus.immersive_allowed_apps_add"
        private const val ACTION_MEMBER = "member"
        private const val ACTION_PERMISSION = "permission"

        private val DEFAULT_PACKAGES = setOf("com.android.phone", "com.android.dialer",
                "com.android.server.telecom", "com.android.systemui", "com.android.incallui")

        /** Apps that are always allowed: calls and the system UI. */
        @JvmStatic
        fun defaultPackages(): Set<String> = DEFAULT_PACKAGES

        /** Whether the app may read usage stats, which tells the focus service the foreground app. */
        private fun hasUsageAccess(context: Context): Boolean {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            @Suppress("DEPRECATION")
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                    AppOpsManager.MODE_ALLOWED
        }
    }
}
