/*
 * Keeps a registry of optional features, runs the first one whose support check passes on the
 * current device, and offers a Play Services availability check. Features are appended with
 * register, and execute scans them in registration order, so the order of register calls decides
 * which feature runs. TagSyncFeature applies where Play Services is unavailable. Its execute
 * uploads all stored reminders with the Umeng device token, and its syncTags separately aligns the
 * push alias and tags with the current session. Both run their work in a kovenant task and map the
 * result to Unit.
 */
package io.moreless.tide2.config

import android.content.Context
import com.umeng.message.PushAgent
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.UmengApi
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.awaitBody
import io.moreless.tide2.extension.push.PushKt
import io.moreless.tide2.mode.reminder.ReminderPushRequest
import io.moreless.tide2.umeng.UmengInitializer
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.LinkedList

object FeatureManager {
    /**
     * Holds features in registration order, and execute scans it from the front; the same feature
     * can be added more than once.
     */
    private val features = LinkedList<Feature>()

    fun isGmsAvailable(context: Context): Boolean {
        // Only the google channel can count Play Services as available, and a CN country code
        // rules it out before the library is queried.
        if (ChannelConfig.defaultChannel != "google") {
            return false
        }
        if (DeviceInfo.getCountryCode(context) == "CN") {
            return false
        }
        // Only a result of 0 from the Play Services check counts as available.
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
    }

    fun isGmsUnavailable(context: Context): Boolean {
        return !isGmsAvailable(context)
    }

    /**
     * Runs only the first registered feature whose isSupported is true. With none registered or
     * none supported, returns a failed Promise with an UnsupportedOperationException.
     */
    fun execute(context: Context): Promise<Unit, Exception> {
        features.firstOrNull { it.isSupported(context) }?.let {
            return it.execute(context)
        }
        return Promise.ofFail(UnsupportedOperationException())
    }

    fun register(feature: Feature) {
        features += feature
    }

    interface Feature {
        fun isSupported(context: Context): Boolean

        fun execute(context: Context): Promise<Unit, Exception>
    }

    object TagSyncFeature : Feature {
        override fun isSupported(context: Context): Boolean {
            // Supported exactly when isGmsAvailable is false, for example on any non-google
            // channel or with a CN country code.
            return isGmsUnavailable(context)
        }

        override fun execute(context: Context): Promise<Unit, Exception> {
            return task {
                // The !! throws inside the task when no device token is known, which fails the
                // returned Promise rather than the caller.
                val deviceToken = UmengInitializer.getDeviceToken()!!
                val reminders = TideDatabase.getInstance(context).reminderDao().getAll()
                val api = ApiClient.get(context).createForCurrentEnv(UmengApi::class.java)
                // The get() call blocks the task thread until the response body arrives, so a
                // failed request also fails the Promise.
                api.requestUmengReminders(ReminderPushRequest.Companion.create(context, deviceToken, reminders)).awaitBody().get()
            }.then {}
        }

        fun syncTags(context: Context): Promise<Unit, Exception> {
            val preferences = SharedPreferencesHolder.INSTANCE.get(context)
            val pushAgent = PushAgent.getInstance(context)
            val user = SessionManager.get(context).user
            // Tags are computed on the caller's thread; only the push calls run inside the task.
            val tagList = ArrayList<String>()
            if (ChannelConfig.isSplashEnabled(context)) {
                tagList += "debug"
            }
            // Read before the task starts, so the comparison below uses the alias stored at call
            // time.
            val oldAlias = preferences[AppPrefs.SessionPrefs.instance.pushAlisPref]
            if (user != null) {
                tagList += "logged_yes"
                if (user.status.isVip) {
                    tagList += "vip_yes"
                } else {
                    tagList += "vip_no"
                }
            } else {
                tagList += "logged_no"
            }

            val tagManager = pushAgent.tagManager
            return task {
                // Removes an alias left by another user or by a logged-out state and clears it
                // from preferences; for example, stored "a" with current user "b" deletes "a",
                // then adds "b".
                if (oldAlias != null && oldAlias != user?.userId) {
                    PushKt.deleteAlias(pushAgent, oldAlias, "userid").get()
                    preferences[AppPrefs.SessionPrefs.instance.pushAlisPref] = null
                }
                if (user != null) {
                    PushKt.addAlias(pushAgent, user.userId, "userid").get()
                    preferences[AppPrefs.SessionPrefs.instance.pushAlisPref] = user.userId
                }

                // Drop every tag currently set, then apply the freshly computed ones
                val staleTags = PushKt.getTags(tagManager).get().filterNot { it.isBlank() }
                // Blank tags were filtered out above, and an empty list skips the delete call
                // entirely.
                if (staleTags.isNotEmpty()) {
                    PushKt.deleteTags(tagManager, *staleTags.toTypedArray()).get()
                }
                // tagList always holds one of the logged tags, so this call never receives an
                // empty array.
                PushKt.addTags(tagManager, *tagList.toTypedArray()).get()
            }.then {}
        }
    }
}
