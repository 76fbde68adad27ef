/*
 * Keeps the signed-in user's breath, focus and sleep records in step with the server. For each
 * kind, a flag is set on the UI thread, local records are uploaded in pages of 256, and newer
 * remote records are downloaded in batches of 100 and stored. The flag is then cleared on the UI
 * thread, whether the sync succeeded or failed. Each change to a flag is posted on EventBus, so
 * screens can follow progress. A 401 from the API makes the session be validated again and raises
 * a logged-out notification.
 */
package io.moreless.tide2.config

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.UserActivityApi
import io.moreless.tide2.common.application.ApplicationBoundFactory
import io.moreless.tide2.common.worker.MeditationSyncWorker
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.buildOrNull
import io.moreless.tide2.extension.network.bodyOrThrow
import io.moreless.tide2.extension.record.canUploadFocus
import io.moreless.tide2.extension.record.canUploadSleep
import io.moreless.tide2.extension.setTextRes
import io.moreless.tide2.extension.setTitleRes
import io.moreless.tide2.extension.support.StatusExtensionsKt
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.RecordsUploadPayload
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.event.BreathSyncEvent
import io.moreless.tide2.model.event.FocusDataSyncEvent
import io.moreless.tide2.model.event.SleepDataSyncEvent
import io.moreless.tide2.error.ApiException
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.promiseOnUi
import org.greenrobot.eventbus.EventBus

class SyncManager private constructor(private val context: Context) {

    /**
     * The constructor is private, so instances come only from this companion factory, which is
     * handed the constructor reference.
     */
    companion object : ApplicationBoundFactory<SyncManager>(::SyncManager)

    /**
     * Every assignment posts a BreathSyncEvent carrying the new value, including the reset to
     * false. The flag is true from the start of a breath sync until its promise settles, and it
     * blocks a second breath sync.
     */
    private var breathSynced = false
        set(value) {
            field = value
            EventBus.getDefault().post(BreathSyncEvent(value))
        }

    /**
     * Readable from outside but set only here; each set posts a FocusDataSyncEvent, as the sleep
     * flag below does with SleepDataSyncEvent.
     */
    var focusSynced = false
        private set(value) {
            field = value
            EventBus.getDefault().post(FocusDataSyncEvent(value))
        }

    var sleepSynced = false
        private set(value) {
            field = value
            EventBus.getDefault().post(SleepDataSyncEvent(value))
        }

    /**
     * Returns true once a sync has been started, not once it has succeeded: the promise from
     * syncBreathRecords is dropped. So true is returned even when there is no user or cookie and
     * nothing is sent.
     */
    fun syncBreath(): Boolean {
        if (breathSynced) {
            return false
        }
        syncBreathRecords()
        return true
    }

    fun syncFocus(): Boolean {
        if (focusSynced) {
            return false
        }
        syncFocusRecords()
        return true
    }

    fun syncSleep(): Boolean {
        if (sleepSynced) {
            return false
        }
        syncSleepRecords()
        return true
    }

    /**
     * Meditation data goes through WorkManager as a one-time MeditationSyncWorker job rather than
     * a promise chain. No flag guards it, so every call enqueues another job and returns true.
     */
    fun scheduleMeditationWork(): Boolean {
        val meditationSyncWorkRequest = OneTimeWorkRequest.Builder(MeditationSyncWorker::class.java).build()
        WorkManager.getInstance().enqueue(meditationSyncWorkRequest)
        return true
    }

    /**
     * Kotlin's infix and does not short-circuit, so all four calls run even when an earlier one
     * returns false. For example, if focus is already syncing, sleep and breath still start,
     * meditation work is still enqueued, and the result is false.
     */
    fun syncAll(): Boolean = syncFocus() and syncSleep() and syncBreath() and scheduleMeditationWork()

    /** True while any of the record syncs runs. */
    val isSyncing: Boolean
        get() = breathSynced || focusSynced || sleepSynced

    /** True from requestSync() until the requested sync starts. */
    var isScheduled = false
        private set

    /** Syncs all records now; false when one of the syncs was already running. */
    fun sync(): Boolean = syncAll()

    /**
     * Syncs all records once the main thread is free (after a record is saved); requests made
     * before then share that one sync.
     */
    fun requestSync() {
        if (isScheduled) return
        isScheduled = true
        Handler(Looper.getMainLooper()).post {
            // The flag is cleared before syncAll runs, so a requestSync made during or after that
            // sync schedules a new one instead of being dropped.
            isScheduled = false
            syncAll()
        }
    }

    private fun syncBreathRecords(): Promise<Boolean, Exception> {
        val sessionManager = SessionManager.Companion[context]
        // With no signed-in user or no cookie, the method returns an already-successful false
        // without touching the flag or the network.
        val user = sessionManager.user ?: return Promise.ofSuccess(false)
        val cookie = sessionManager.cookie ?: return Promise.ofSuccess(false)
        val userActivityApi = ApiClient.FACTORY[context].createWithAuth(UserActivityApi::class.java, cookie)
        val breathRecordDao = TideDatabase.get(context).breathRecordDao()
        // The flag is set on the UI thread first, so the sync flags are written only there. The
        // then steps that follow run in Kovenant's worker context.
        return promiseOnUi {
            breathSynced = true
        }.then {
            // upload local records page by page
            var offset = 0
            // The offset grows by the full page size even when filtering later drops records, so
            // pages stay aligned with the local table. With 600 rows, the reads are at offsets 0,
            // 256 and 512, and the read at 768 comes back empty and ends the loop.
            var records: List<BreathRecord> = breathRecordDao.getPage(256, 0)
            while (records.isNotEmpty()) {
                StatusExtensionsKt.applyUserInfoToAll(records, context, user)
                // When promo is enabled, every record in the page is uploaded; otherwise records
                // marked skipUpload are left out.
                if (!isPromoEnabled()) {
                    records = records.filter { !it.skipUpload }
                }
                userActivityApi.uploadBreathRecords(RecordsUploadPayload(records))
                        .execute()
                offset += 256
                records = breathRecordDao.getPage(256, offset)
            }
        }.then {
            // fetch remote records newer than the latest local one
            val latest = breathRecordDao.getLatest()
            // A negative updatedAt is raised to 0, and an empty table starts from 0. For example,
            // a latest updatedAt of -5 gives since = 0.
            val since = if (latest != null) latest.updatedAt.coerceAtLeast(0L) else 0L
            var records: List<BreathRecord> = userActivityApi.getBreathRecords(since, 100, 0).execute().bodyOrThrow()
            while (records.isNotEmpty()) {
                StatusExtensionsKt.applyUserNameToAll(records, user)
                breathRecordDao.insertAll(records)
                // The next request starts from the largest updatedAt in this batch. For example, a
                // batch whose newest record has 1700 makes the next call ask from 1700, and the
                // loop ends only when the server returns an empty list.
                val newest = records.maxBy { it.updatedAt }!!.updatedAt
                records = userActivityApi.getBreathRecords(newest, 100, 0).execute().bodyOrThrow()
            }
            true
        }.fail {
            // Any exception thrown in either then step rejects the promise and lands here, so one
            // failure skips the rest of that kind's sync.
            Logger.i(message = "DataSync: breath failed", throwable = it)
        }.handleUnauthorized().alwaysUi {
            // alwaysUi runs after both success and failure, so the flag cannot stay stuck at true,
            // and isSyncing turns false once all three flags are cleared.
            breathSynced = false
        }
    }

    private fun syncFocusRecords(): Promise<Boolean, Exception> {
        val sessionManager = SessionManager.Companion[context]
        val user = sessionManager.user ?: return Promise.ofSuccess(false)
        val cookie = sessionManager.cookie ?: return Promise.ofSuccess(false)
        val userActivityApi = ApiClient.FACTORY[context].createWithAuth(UserActivityApi::class.java, cookie)
        val focusRecordDao = TideDatabase.get(context).focusRecordDao()
        return promiseOnUi {
            focusSynced = true
        }.then {
            // upload local records page by page
            var offset = 0
            var records: List<FocusRecord> = focusRecordDao.getPage(256, 0)
            while (records.isNotEmpty()) {
                StatusExtensionsKt.applyUserInfoToAll(records, context, user)
                if (!isPromoEnabled()) {
                    // Focus records pass only if canUploadFocus(context) allows them; as with
                    // breath, the filter is skipped when promo is enabled.
                    records = records.filter { it.canUploadFocus(context) }
                }
                userActivityApi.uploadFocusRecords(RecordsUploadPayload(records))
                        .execute()
                offset += 256
                records = focusRecordDao.getPage(256, offset)
            }
        }.then {
            // fetch remote records newer than the latest local one
            val latest = focusRecordDao.getLatest()
            val since = if (latest != null) latest.updatedAt.coerceAtLeast(0L) else 0L
            var records: List<FocusRecord> = userActivityApi.getFocusRecords(since, 100, 0).execute().bodyOrThrow()
            while (records.isNotEmpty()) {
                StatusExtensionsKt.applyUserNameToAll(records, user)
                focusRecordDao.insertAll(records)
                val newest = records.maxBy { it.updatedAt }!!.updatedAt
                records = userActivityApi.getFocusRecords(newest, 100, 0).execute().bodyOrThrow()
            }
            true
        }.fail {
            Logger.i(message = "DataSync: focus failed", throwable = it)
        }.handleUnauthorized().alwaysUi {
            focusSynced = false
        }
    }

    private fun syncSleepRecords(): Promise<Boolean, Exception> {
        val sessionManager = SessionManager.Companion[context]
        val user = sessionManager.user ?: return Promise.ofSuccess(false)
        val cookie = sessionManager.cookie ?: return Promise.ofSuccess(false)
        val userActivityApi = ApiClient.FACTORY[context].createWithAuth(UserActivityApi::class.java, cookie)
        val sleepRecordDao = TideDatabase.get(context).sleepRecordDao()
        // The sleep event DAO supplies the annotation that is attached to each sleep record before
        // upload.
        val sleepAnnotationDao = TideDatabase.get(context).sleepEventDao()
        return promiseOnUi {
            sleepSynced = true
        }.then {
            // upload local records page by page
            var offset = 0
            var records: List<SleepRecord> = sleepRecordDao.getPage(256, 0)
            while (records.isNotEmpty()) {
                // Each record in the page gets its annotation looked up by its id before user info
                // is applied and the page is uploaded, so the payload carries the annotations.
                records.forEach {
                    it.annotation = sleepAnnotationDao.getByRecordId(it.id)
                }
                StatusExtensionsKt.applyUserInfoToAll(records, context, user)
                if (!isPromoEnabled()) {
                    records = records.filter { it.canUploadSleep(context) }
                }
                userActivityApi.uploadSleepRecords(RecordsUploadPayload(records))
                        .execute()
                offset += 256
                records = sleepRecordDao.getPage(256, offset)
            }
        }.then {
            // fetch remote records newer than the latest local one
            val latest = sleepRecordDao.getLatest()
            val since = if (latest != null) latest.updatedAt.coerceAtLeast(0L) else 0L
            var records: List<SleepRecord> = userActivityApi.getSleepRecords(since, 100, 0).execute().bodyOrThrow()
            while (records.isNotEmpty()) {
                StatusExtensionsKt.applyUserNameToAll(records, user)
                sleepRecordDao.insertAll(records)
                val newest = records.maxBy { it.updatedAt }!!.updatedAt
                records = userActivityApi.getSleepRecords(newest, 100, 0).execute().bodyOrThrow()
            }
            true
        }.fail {
            Logger.i(message = "DataSync: sleep failed", throwable = it)
        }.handleUnauthorized().alwaysUi {
            sleepSynced = false
        }
    }

    /**
     * fail registers a callback and returns the same promise, so callers chain on after this.
     * Errors other than an ApiException with code 401 pass through untouched.
     */
    private fun <T> Promise<T, Exception>.handleUnauthorized(): Promise<T, Exception> = this.fail { e ->
        if (e is ApiException && e.code == 401) {
            // log the user out and tell them with a notification
            val appContext = this@SyncManager.context
            // The notification is built only after validateSession's promise succeeds. It goes to
            // the "main" channel.
            SessionManager.Companion[appContext].validateSession().then {
                val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                NotificationCompat
                        .Builder(appContext, "main")
                        .apply {
                            setSmallIcon(R.drawable.ic_stat_tide)
                            setColor(ContextCompat.getColor(appContext, R.color.TideRed))
                            setTitleRes(R.string.stat_title_user_logged_out)
                            setTextRes(R.string.stat_message_user_logged_out)
                            // Tapping the notification opens LoginActivity; FLAG_ONE_SHOT lets the
                            // PendingIntent be sent only once.
                            setContentIntent(PendingIntent
                                    .getActivity(
                                            appContext,
                                            0,
                                            Intent(appContext, LoginActivity::class.java),
                                            PendingIntent.FLAG_ONE_SHOT
                                    )
                            )
                            // The notification is dismissed when tapped. Its fixed id of 1 means a
                            // 401 from several syncs shows one notification, each replacing the
                            // last.
                            setAutoCancel(true)
                        }
                        .buildOrNull()?.let { notification ->
                            notificationManager.notify(1, notification)
                        }
            }
        }
    }

    /**
     * Read once per uploaded page, so a change to ChannelConfig during a sync affects the pages
     * that follow.
     */
    private fun isPromoEnabled(): Boolean {
        return ChannelConfig.isPromoEnabled(context)
    }
}
