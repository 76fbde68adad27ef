/*
 * Downloads a scene in the background, reporting progress in ongoing notification 2, the same id
 * MeditationDownloaderService uses. LAUNCHER puts the scene id and the purchase and update flags
 * into the extras. onStartCommand enqueues the id on the main thread right away, and IntentService
 * then hands the intent to onHandleIntent on its single worker thread, one intent at a time.
 */
package io.moreless.tide2.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getSceneId
import io.moreless.tide2.bundle.getScenePurchase
import io.moreless.tide2.bundle.getSceneUpdate
import io.moreless.tide2.bundle.setSceneId
import io.moreless.tide2.bundle.setScenePurchase
import io.moreless.tide2.bundle.setSceneUpdate
import io.moreless.tide2.config.DownloadManager
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.NotificationKt.createNotificationBuilder
import io.moreless.tide2.event.SceneDownloadEvent

internal class SceneDownloaderService : IntentService("tide.downloader.scene") {
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val sceneId = intent.extras?.getSceneId()
        if (sceneId != null) {
            DownloadManager.getInstance(this).enqueue(sceneId)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleIntent(intent: Intent) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val downloader = DownloadManager.getInstance(this)
        // If any of the three extras is absent the intent is dropped; a scene that is already
        // downloading is skipped.
        val sceneId = intent.extras?.getSceneId() ?: return
        val isPurchase = intent.extras?.getScenePurchase() ?: return
        val isUpdate = intent.extras?.getSceneUpdate() ?: return
        if (downloader.isDownloading(sceneId)) {
            return
        }
        val builder = createNotificationBuilder(this, "main").apply {
            setSmallIcon(R.drawable.ic_stat_tide)
            setPriority(Notification.PRIORITY_LOW)
            setContentTitle(getString(R.string.stat_title_scene_downloading))
            setOngoing(true)
        }
        manager.notify(2, builder.build())
        // get() holds the worker thread until the download settles, so later intents queue behind
        // it; a thrown failure is logged rather than crashing the service.
        try {
            downloader.downloadScene(sceneId, isPurchase, isUpdate) {
                // Progress times 1000, truncated: 0.5 becomes 500 of max 1000; the bar stays
                // indeterminate while the task state is STARTED.
                builder.setProgress(
                    1000, (progress * 1000).toInt(),
                    downloader.getTask(sceneId)?.state == SceneDownloadEvent.DownloadState.STARTED
                )
                manager.notify(2, builder.build())
            }.always {
                // Cancelled after success or failure alike.
                manager.cancel(2)
            }.get()
        } catch (exception: Exception) {
            Logger.log(throwable = exception)
        }
    }

    internal class SceneLauncher {
        /**
         * Purchase and update default to false.
         */
        fun start(context: Context, id: String, purchase: Boolean = false, update: Boolean = false) {
            context.startService(
                Intent(context, SceneDownloaderService::class.java)
                    .putExtras(Bundle().also {
                        it.setSceneId(id)
                        it.setScenePurchase(purchase)
                        it.setSceneUpdate(update)
                    })
            )
        }

    }

    companion object {
        @JvmField
        val LAUNCHER = SceneLauncher()
    }
}
