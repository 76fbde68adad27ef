/*
 * Builds the security screen in code and keeps its summaries in step with the signed-in user.
 * onStart rebinds them from SessionManager's user, and a ProfileUpdatedEvent on the EventBus
 * rebinds them from the event's user. The fragment is registered with the EventBus from onCreate
 * to onDestroy. Clicks dispatch on the preference key, and for a provider key the user's bindings
 * decide between unlinking and starting Facebook linking.
 */
package io.moreless.tide2.fragment.account

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.activity.auth.FacebookAuthActivity
import io.moreless.tide2.api.AccountApi
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.event.ProfileUpdatedEvent
import io.moreless.tide2.extension.view.setBackNavigationIcon
import io.moreless.tide2.fragment.BasePreferenceFragment
import io.moreless.tide2.fragment.account.profile.saveProfile
import io.moreless.tide2.model.User
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call

/**
 * Account security: the linked phone number and email and the password open their
 * ModifyProfileActivity screens; the third-party accounts show whether they are linked, a tap on a
 * linked one unlinks it and Facebook is linked through FacebookAuthActivity.
 */
class SecurityFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        preferenceScreen = preferenceManager.createPreferenceScreen(context).apply { title = getString(R.string.title_security) }
        add(KEY_PHONE, getString(R.string.title_profile_phone))
        add(KEY_EMAIL, getString(R.string.title_profile_email))
        add(KEY_PASSWORD, getString(R.string.title_change_password))
        // Provider titles are matched to PROVIDERS by index, so the security_providers array must
        // list them in the same order and be no longer than PROVIDERS, or indexing throws.
        resources.getStringArray(R.array.security_providers).forEachIndexed { i, title -> add(PROVIDERS[i], title) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(preferenceScreen?.title)
        toolbar.setBackNavigationIcon(context)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws when an already registered subscriber registers again, and this check
        // avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Rebinds on every start so changes made in ModifyProfileActivity show on return.
        SessionManager.get(requireContext()).user?.let { bindUser(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onProfileChange(event: ProfileUpdatedEvent) {
        bindUser(event.user)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val context = requireContext()
        when (val key = preference.key) {
            KEY_PHONE -> ModifyProfileActivity.Companion.startProfilePhone(context)
            KEY_EMAIL -> ModifyProfileActivity.Companion.startProfileEmail(context)
            KEY_PASSWORD -> ModifyProfileActivity.Companion.startChangePassword(context)
            else -> when {
                // A provider that is linked is unlinked through saveProfile. It gets a function
                // that picks the unlink call and bindUser as the callback for the returned user.
                // An unlinked Facebook starts linking, and any other unlinked provider returns
                // false, so the click is not handled here.
                SessionManager.get(context).user?.bindings?.get(key) == true ->
                    saveProfile(context, { unlink(it, key) }) { bindUser(it) }
                key == "facebook" -> startActivity(Intent(context, FacebookAuthActivity::class.java).setAction("tide.intent.action.auth.BIND"))
                else -> return false
            }
        }
        return true
    }

    /**
     * Any key not listed, google included, falls to getGoogleBinding.
     */
    private fun unlink(api: AccountApi, provider: String): Call<User> = when (provider) {
        "wechat" -> api.getWechatBinding()
        "qq" -> api.getQqBinding()
        "weibo" -> api.getWeiboBinding()
        "facebook" -> api.getFacebookBinding()
        else -> api.getGoogleBinding()
    }

    /**
     * The preferences are not persistent, so a tap only acts and nothing is written under these
     * keys.
     */
    private fun add(key: String, title: String) {
        preferenceScreen.addPreference(Preference(preferenceManager.context).also {
            it.key = key
            it.title = title
            it.isPersistent = false
        })
    }

    private fun bindUser(user: User) {
        // With countryCode 44 and phone 7700 the summary reads "+44 7700"; a null countryCode
        // leaves just "+" before the number.
        findPreference<Preference>(KEY_PHONE)?.summary = user.phone?.let { "+${user.countryCode.orEmpty()} $it" }
                ?: getString(R.string.summary_no_phone)
        findPreference<Preference>(KEY_EMAIL)?.summary = user.email ?: getString(R.string.summary_no_email)
        for (provider in PROVIDERS) {
            // A provider counts as linked only when bindings maps it to true, so a missing map or
            // entry shows as not linked.
            findPreference<Preference>(provider)?.summary = getString(if (user.bindings?.get(provider) == true) {
                R.string.summary_linked
            } else {
                R.string.summary_not_linked
            })
        }
    }

    companion object {
        private const val KEY_PHONE = "tide.security.phone"
        private const val KEY_EMAIL = "tide.security.email"
        private const val KEY_PASSWORD = "tide.security.password"
        private val PROVIDERS = arrayOf("wechat", "qq", "weibo", "facebook", "google")
    }
}
