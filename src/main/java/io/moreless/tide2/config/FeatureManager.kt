package io.moreless.tide2.config

import android.content.Context
import com.umeng.message.PushAgent
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.UmengApi
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.getStatus
import io.moreless.tide2.extension.push.addAlias
import io.moreless.tide2.extension.push.addTags
import io.moreless.tide2.extension.push.deleteAlias
import io.moreless.tide2.extension.push.deleteTags
import io.moreless.tide2.extension.push.getTags
import io.moreless.tide2.mode.reminder.ReminderPushRequest
import io.moreless.tide2.umeng.UmengInitializer
import lI.lIIlI
import ll.I.I.I
import ll.I.I.lIIlIl
import org.mariotaku.I.I
import java.util.LinkedList

object FeatureManager {
    /**
     * Registration order is lookup order. Duplicates are not rejected, but only the first
     * supported match ever runs.
     */
    private val features = LinkedList<Feature>()

    /**
     * Outside the "google" channel, or with country code "CN", this returns false without querying
     * the availability check. Otherwise that check must return exactly 0.
     */
    fun isGmsAvailable(context: Context): Boolean {
        if (ChannelConfig.defaultChannel != "google") {
            return false
        }
        if (DeviceInfo.getCountryCode(context) == "CN") {
            return false
        }
        return com.google.android.gms.common.ll_2.I().I(context) == 0
    }

    fun isGmsUnavailable(context: Context): Boolean {
        return !isGmsAvailable(context)
    }

    /**
     * Runs only the first registered feature whose isSupported is true. With none registered or
     * none supported, returns lIIlIl.lI with an UnsupportedOperationException.
     */
    fun execute(context: Context): lIIlIl<lIIlI, Exception> {
        features.firstOrNull { it.isSupported(context) }?.let {
            return it.execute(context)
        }
        return lIIlIl.lI(UnsupportedOperationException())
    }

    fun register(feature: Feature) {
        features += feature
    }

    interface Feature {
        fun isSupported(context: Context): Boolean

        fun execute(context: Context): lIIlIl<lIIlI, Exception>
    }

    object TagSyncFeature : Feature {
        override fun isSupported(context: Context): Boolean {
            // Active only when isGmsAvailable is false.
            return isGmsUnavailable(context)
        }

        override fun execute(context: Context): lIIlIl<lIIlI, Exception> {
            return I {
                // Throws NullPointerException if no device token has been set yet.
                val deviceToken = UmengInitializer.deviceToken!!
                val reminders = TideDatabase.getInstance(context).reminderDao().getAll()
                val api = ApiClient.get(context).createForCurrentEnv(UmengApi::class.java)
                api.requestUmengReminders(ReminderPushRequest.Factory.create(context, deviceToken, reminders)).I()
            }.I()
        }

        /**
         * Exactly one of "logged_yes" or "logged_no" is added. A VIP tag is added only for a
         * logged-in user. The tags are computed before the block runs.
         */
        fun syncTags(context: Context): lIIlIl<lIIlI, Exception> {
            val preferences = SharedPreferencesHolder.get(context)
            val pushAgent = PushAgent.getInstance(context)
            val user = SessionManager.get(context).user
            val tagList = ArrayList<String>()
            if (ChannelConfig.isSplashEnabled(context)) {
                tagList += "debug"
            }
            val oldAlias = preferences.I(AppPrefs.SessionPrefs.instance.pushAlisPref)
            if (user != null) {
                tagList += "logged_yes"
                if (user.getStatus().isVip) {
                    tagList += "vip_yes"
                } else {
                    tagList += "vip_no"
                }
            } else {
                tagList += "logged_no"
            }

            val tagManager = pushAgent.tagManager
            return I {
                // A logged-out user (null userId) also differs from a stored alias, so logging out
                // removes the old alias.
                if (oldAlias != null && oldAlias != user?.userId) {
                    pushAgent.deleteAlias(oldAlias, "userid").get()
                    preferences.I(AppPrefs.SessionPrefs.instance.pushAlisPref, null)
                }
                if (user != null) {
                    // The alias is re-added and stored even when it already matches the stored
                    // one.
                    pushAgent.addAlias(user.userId, "userid").get()
                    preferences.I(AppPrefs.SessionPrefs.instance.pushAlisPref, user.userId)
                }

                // Drop every tag currently set, then apply the freshly computed ones
                val staleTags = tagManager.getTags().get().filterNot { it.isBlank() }
                // Skips the delete call when no non-blank tags exist. Deleting before adding keeps
                // fresh tags that match stale ones.
                if (staleTags.isNotEmpty()) {
                    tagManager.deleteTags(*staleTags.toTypedArray()).get()
                }
                tagManager.addTags(*tagList.toTypedArray()).get()
            }.I()
        }
    }
}
