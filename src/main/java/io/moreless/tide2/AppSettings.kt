package io.moreless.tide2

/**
 * The analytics session: SessionManager sets the signed-in user's id and session token at login
 * and clears them at logout, and every event tracked here carries that user id. Events go to
 * Analytics.
 */
class AppSettings private constructor() {

    var sessionToken: String? = null
        private set

    var userId: String? = null
        private set

    fun setSession(token: String?, userId: String?) {
        this.sessionToken = token
        this.userId = userId
    }

    fun clearSession() {
        sessionToken = null
        userId = null
    }

    fun logEvent(name: String, params: Map<String, String>) {
        val user = userId
        Analytics.instance.logEvent(name, if (user != null) params + ("user_id" to user) else params)
    }

    fun track(name: String, params: Map<String, String>) = logEvent(name, params)

    companion object {
        @JvmField
        val instance = AppSettings()

        @JvmStatic
        fun get(): AppSettings = instance

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
