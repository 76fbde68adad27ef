package io.moreless.tide2.util

import android.content.Context
import io.moreless.tide2.config.SessionManager

/** The signed-in state of the session's user. */
class UserManager private constructor(private val context: Context) {

    val isLoggedIn: Boolean
        get() = SessionManager.getInstance(context).user != null

    /** The user is a member (an active subscription), for the member-only scenes. */
    val membership: Boolean
        get() = SessionManager.getInstance(context).user?.isVipActive == true

    companion object {
        fun get(context: Context) = UserManager(context.applicationContext)
    }
}
