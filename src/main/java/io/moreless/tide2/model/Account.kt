package io.moreless.tide2.model

import io.moreless.tide2.AppComponents
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.config.PreferencesProvider
import org.mariotaku.kpreferences.get

/** The signed-in account: the user stored with the session, while one is signed in. */
class Account(val user: User) {

    companion object {

        /** The account of the stored session, or null when no one is signed in. */
        @JvmStatic
        fun current(): Account? {
            val application = AppComponents.application
            val preferences = PreferencesProvider.get(application)
            val user = preferences[AppPrefs.SessionPrefs.instance.selectUserPref(application)] ?: return null
            return Account(user)
        }
    }
}
