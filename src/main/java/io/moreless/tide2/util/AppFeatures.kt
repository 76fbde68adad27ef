package io.moreless.tide2.util

import android.content.Context
import io.moreless.tide2.config.SessionManager

/** Features that depend on who the user is. */
object AppFeatures {

    /** A member from before the 2019 membership change (see [SessionManager.isLegacyUser]). */
    fun isLegacyUser(context: Context): Boolean = SessionManager.getInstance(context).isLegacyUser
}
