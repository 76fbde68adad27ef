/*
 * Downloads a meditation album in the background, showing progress in ongoing notification 2 until
 * the download ends. Callers use LAUNCHER, which packs the album id and resource into the extras;
 * IntentService then runs onHandleIntent for each intent, in order, on one worker thread.
 * onStartCommand runs first, on the main thread, and enqueues a scene id only if the extras carry
 * one.
 */
package io.moreless.tide2.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.moreless.tide2.R
import io.moreless.tide2.bundle.getMeditationAlbumId
import io.moreless.tide2.bundle.getMeditationResource
import io.moreless.tide2.bundle.getSceneId
import io.moreless.tide2.bundle.setMeditationAlbumId
import io.moreless.tide2.bundle.setMeditationResource
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.config.DownloadManager
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.NotificationKt.createNotificationBuilder
import io.moreless.tide2.event.SceneDownloadEvent

internal class MeditationDownloaderService : IntentService("tide.downloader.meditation") {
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
        // Any intent missing the album id or resource is dropped, and an album already downloading
        // is skipped.
        val albumId = intent.extras?.getMeditationAlbumId() ?: return
        val resource = intent.extras?.getMeditationResource() ?: return
        if (downloader.isDownloading(albumId)) {
            return
        }
        val builder = createNotificationBuilder(this, "main").apply {
            setSmallIcon(R.drawable.ic_stat_tide)
            setPriority(Notification.PRIORITY_LOW)
            setContentTitle(getString(R.string.stat_title_meditation_downloading))
            setOngoing(true)
        }
        manager.notify(2, builder.build())
        // get() blocks the worker thread until the download settles, so the next queued intent
        // waits; failures surface here and are logged.
        try {
            downloader.downloadAlbum(albumId, resource) {
                // Progress is scaled by 1000 and truncated, so 0.375 shows 375 of 1000; while the
                // task state is STARTED the bar is drawn indeterminate.
                builder.setProgress(
                    1000, (progress * 1000).toInt(),
                    downloader.getTask(albumId)?.state == SceneDownloadEvent.DownloadState.STARTED
                )
                manager.notify(2, builder.build())
            }.always {
                // The notification is removed whether the download succeeds or fails.
                manager.cancel(2)
            }.get()
        } catch (exception: Exception) {
            Logger.log(throwable = exception)
        }
    }

    internal class MeditationLauncher {
        fun start(context: Context, albumId: String, resource: Resource) {
            context.startService(
                Intent(context, MeditationDownloaderService::class.java)
                    .putExtras(Bundle().also {
                        it.setMeditationAlbumId(albumId)
                        it.setMeditationResource(resource)
                    })
            )
        }

    }

    companion object {
        /**
         * JvmField exposes LAUNCHER to Java as a plain static field.
         */
        @JvmField
        val LAUNCHER = MeditationLauncher()
    }
}
