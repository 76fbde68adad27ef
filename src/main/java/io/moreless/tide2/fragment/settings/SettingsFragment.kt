/*
 * Builds and drives the app's settings screen from preference XML. When the arguments carry a
 * preference resource, the base fragment inflates it; otherwise the main settings XML is inflated
 * and, on the root screen of internal-channel builds, debug rows are appended in code. The
 * floating-bubble switch is tied to the overlay permission, and the account rows are refreshed on
 * every resume. A shared-preferences listener, registered in onResume and removed in onPause,
 * watches only the language key and relaunches the home activity; two stateless listener objects
 * clear saved state keys and request a sync.
 */
package io.moreless.tide2.fragment.settings

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.HomeActivity
import io.moreless.tide2.config.ChannelConfig
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.config.SyncManager
import io.moreless.tide2.constant.PreferenceKeys
import io.moreless.tide2.extension.canDrawOverlays
import io.moreless.tide2.extension.removeKeysWithPrefix
import io.moreless.tide2.extension.ActivityKt
import io.moreless.tide2.extension.skipUntilEventType
import io.moreless.tide2.fragment.BasePreferenceFragment
import io.moreless.tide2.model.User
import io.moreless.tide2.preference.DividerPreference
import io.moreless.tide2.preference.TidePreference
import org.mariotaku.kpreferences.get
import org.xmlpull.v1.XmlPullParser

class SettingsFragment : BasePreferenceFragment() {
    /**
     * Kept in a field so the same instance can be unregistered in onPause; Android's
     * SharedPreferences holds listeners only weakly, so this field also keeps it alive.
     */
    private val sharedPreferenceListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences, s: String?) {
            // Only the language key is acted on; any other key, or a null key, falls through with
            // no effect.
            when (s) {
                PreferenceKeys.language.key -> {
                    // Restart the home screen so the new language takes effect
                    val activity = this@SettingsFragment.activity ?: return
                    (activity.application as TideApplication).applyLocale()
                    val intent = Intent(context, HomeActivity::class.java)
                    intent.putExtra("tide.recreate", true)
                    // CLEAR_TOP reuses an existing HomeActivity in the task and removes activities
                    // above it, and finish() closes the current one, so the user lands on the home
                    // screen under the new locale.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceListener)
        // Runs on every resume so the account rows follow login changes made elsewhere.
        updateAccountPreferences()
    }

    override fun onPause() {
        // Removes the listener registered in onResume; keep the two calls paired.
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener)
        super.onPause()
    }

    /**
     * The string parameter is the root key; when it is null the whole settings XML is shown.
     */
    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        val arguments = this.arguments
        if (arguments != null && arguments.containsKey("tide.preference.res")) {
            super.onCreatePreferences(bundle, s)
        } else {
            setPreferencesFromResource(R.xml.preferences_settings, s)

            // Debug rows are added only to the root screen (null root key) and only on the
            // internal channel, never to nested screens.
            if (s == null && ChannelConfig.instance.isInternalChannel) {
                val screen = preferenceScreen
                val context = screen.context

                preferenceScreen.addPreference(DividerPreference(context, null))
                // The XML parser doubles as the AttributeSet for every row below and is closed
                // only after the last row is built.
                val attrs = context.resources.getXml(R.xml.preference_no_divider_below)

                // Moves the parser onto its first element so the constructors read that element's
                // attributes.
                attrs.skipUntilEventType(XmlPullParser.START_TAG)

                val pref1 = SwitchPreferenceCompat(context, attrs)
                pref1.setTitle("Debug mode")
                pref1.setKey(PreferenceKeys.debugMode.key)
                pref1.setDefaultValue(PreferenceKeys.debugMode.def)
                screen.addPreference(pref1)

                val pref2 = SwitchPreferenceCompat(context, attrs)
                pref2.setTitle("Development server")
                pref2.setKey(PreferenceKeys.developmentServer.key)
                pref2.setDefaultValue(PreferenceKeys.developmentServer.def)
                screen.addPreference(pref2)

                val clearStatesPref = Preference(context, attrs)
                clearStatesPref.setTitle("Clear states")
                clearStatesPref.setOnPreferenceClickListener(ClearStatesListener)
                screen.addPreference(clearStatesPref)
                
                val debugSyncEngine = Preference(context, attrs)
                debugSyncEngine.setTitle("Trigger sync")
                debugSyncEngine.setOnPreferenceClickListener(SyncTriggerListener)
                screen.addPreference(debugSyncEngine)

                val overrideRegion = ListPreference(context, attrs)
                overrideRegion.setTitle("Override region")
                overrideRegion.setKey(PreferenceKeys.overrideRegion.key)
                // ListPreference replaces "%s" in its summary with the entry of the current value.
                overrideRegion.setSummary("%s")
                overrideRegion.setEntryValues(arrayOf<CharSequence>("", "US", "CN", "TW", "JP", "ES"))
                // Labels mirror the values, except the empty value, which shows as "Default": ""
                // becomes "Default" and "US" stays "US".
                overrideRegion.setEntries(overrideRegion.entryValues.map {
                    if (it.isEmpty()) "Default" else it
                }.toTypedArray())
                // An empty default means no region override is selected.
                overrideRegion.setDefaultValue("")
                screen.addPreference(overrideRegion)

                attrs.close()
            }
        }
        // May be null on screens whose XML lacks this key, hence the safe calls.
        val generalClicker: Preference? = preferenceScreen?.findPreference("tide.general.floating_bubble")
        generalClicker?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                val context = preference.context
                // The switch has already flipped by the time this listener runs, so flipping it
                // back keeps it off while the permission is missing.
                if (!context.canDrawOverlays()) {
                    // Revert the toggle until the overlay permission is granted
                    val switchPreference = preference as SwitchPreferenceCompat
                    switchPreference.isChecked = !switchPreference.isChecked
                    // On API 23 and later the overlay-permission screen is opened; older versions
                    // get the app-details screen for the same package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityKt.safeStartActivity(this@SettingsFragment, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.fromParts("package", "io.moreless.tide", null)))
                    } else {
                        ActivityKt.safeStartActivity(this@SettingsFragment, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", "io.moreless.tide", null)))
                    }
                    // Returning true marks the click as handled; the false return below leaves the
                    // user's toggle in place.
                    return true
                }
                return false
            }

        })
    }

    /**
     * Called from onResume, when the fragment is attached, so the non-null assertion on the
     * context holds there.
     */
    private fun updateAccountPreferences() {
        val sessionManager = SessionManager.getInstance(context!!)
        val isSetUp = sessionManager.isSetUp
        val loginPreference: Preference? = findPreference("tide.account.login")
        // Login is shown only before setup; the profile and security rows are shown only after it,
        // so exactly one group is visible.
        loginPreference?.isVisible = !isSetUp

        val accountPreference: Preference? = findPreference("tide.account.profile")
        accountPreference?.isVisible = isSetUp

        val securityPreference: Preference? = findPreference("tide.account.security")
        securityPreference?.isVisible = isSetUp

        val memberPlanPreference: Preference? = findPreference("tide.account.member_plan")
        // With no user the summary becomes null and is cleared; a user without VIP data counts as
        // NONE; otherwise the VIP status picks one of five strings, e.g. EXPIRED gives the expired
        // summary.
        memberPlanPreference?.setSummary(sessionManager.user?.let { it.vip?.status ?: User.Vip.ExpiryStatus.NONE }?.let {
            when (it) {
                User.Vip.ExpiryStatus.NONE -> getString(R.string.preference_summary_member_none)
                User.Vip.ExpiryStatus.EXPIRED -> getString(R.string.preference_summary_member_expired)
                User.Vip.ExpiryStatus.WILL_EXPIRE -> getString(R.string.preference_summary_member_will_expire)
                User.Vip.ExpiryStatus.ACTIVATED -> getString(R.string.preference_summary_member_activated)
                User.Vip.ExpiryStatus.LIFETIME -> getString(R.string.label_member_plan_lifetime)
            }
        })

        val optimizationPreference: Preference? = findPreference("tide.general.optimization_guides")
        (optimizationPreference as? TidePreference)?.run {
            setWidgetVisible(sharedPreferences[PreferenceKeys.Guides.optimizationGuides])
        }
    }


    /**
     * A stateless singleton, so one instance can serve every fragment.
     */
    private object ClearStatesListener : Preference.OnPreferenceClickListener {

        override fun onPreferenceClick(preference: Preference): Boolean {
            // Clear saved states
            val context = preference.context
            // Removes every key that starts with "tide.state." from the shared preferences; all
            // other settings remain.
            SharedPreferencesHolder.INSTANCE.get(context).removeKeysWithPrefix("tide.state.")
            // Returns true so the click counts as handled.
            return true
        }

    }

    private object SyncTriggerListener : Preference.OnPreferenceClickListener {

        override fun onPreferenceClick(preference: Preference): Boolean {
            val context = preference.context
            // Requests a sync through the SyncManager singleton; the click is then reported as
            // handled.
            SyncManager.getInstance(context).requestSync()
            return true
        }

    }

}
