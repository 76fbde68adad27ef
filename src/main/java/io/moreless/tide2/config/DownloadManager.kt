package io.moreless.tide2.config

import android.content.Context
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.MeditationService
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.common.application.ApplicationBoundFactory
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.event.SceneDownloadEvent
import io.moreless.tide2.event.SceneDownloadEvent.DownloadState
import io.moreless.tide2.extension.network.getOrThrow
import io.moreless.tide2.model.Scene
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.progress.Progress
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Runs the scene and meditation downloads of the downloader services. Each download is a task
 * keyed by the scene id (or SceneDownloadEvent.resourceKey for an album resource): PENDING once
 * enqueued, STARTED, IN_PROGRESS with its progress, then FINISHED, with the error when it failed.
 * Every change is posted on the EventBus as the task's SceneDownloadEvent.
 */
class DownloadManager private constructor(private val context: Context) {

    companion object : ApplicationBoundFactory<DownloadManager>(::DownloadManager)

    private val tasks = ConcurrentHashMap<String, SceneDownloadEvent>()
    // The last resource key of each album, so that an album id finds its running download.
    private val albumKeys = ConcurrentHashMap<String, String>()

    /** The running or waiting task of [id], or null when there is none. */
    fun getTask(id: String): SceneDownloadEvent? = tasks[id]

    fun isDownloading(id: String): Boolean = tasks[albumKeys[id] ?: id]?.state.let {
        it == DownloadState.STARTED || it == DownloadState.IN_PROGRESS
    }

    /** Marks [id] as waiting for the downloader, unless it is already downloading. */
    fun enqueue(id: String) {
        if (isDownloading(id)) return
        update(SceneDownloadEvent(id, DownloadState.PENDING, 0.0, null))
    }

    /** Downloads scene [id] with its media (SceneDao.download); an update keeps its preset row. */
    fun downloadScene(id: String, purchase: Boolean, update: Boolean,
                      callback: SceneDownloadEvent.() -> Unit): Promise<Scene, Exception> {
        val control = start(id, callback)
        return TideDatabase.getInstance(context).sceneDao().download(context, id, control, purchase, update)
                .success { finish(id, null, callback) }
                .fail { finish(id, it, callback) }
    }

    /** Downloads one resource of album [albumId] to its album media file. */
    fun downloadAlbum(albumId: String, resource: Resource,
                      callback: SceneDownloadEvent.() -> Unit): Promise<Unit, Exception> {
        val key = SceneDownloadEvent.resourceKey(albumId, resource)
        albumKeys[albumId] = key
        val control = start(key, callback)
        return task {
            ApiClient.FACTORY.get(context).create(MeditationService::class.java)
                    .getAlbumDownloadUrl(albumId, resource.hash).execute().getOrThrow().url!!
        }.then { url ->
            val client = HttpClientProvider.INSTANCE.get(context).newBuilder().readTimeout(30, TimeUnit.SECONDS).build()
            SceneFileManager.download(client, url, SceneFileManager.get(context).getAlbumMediaFile(albumId, resource)) { written, total ->
                if (total > 0) control.value = (written.toDouble() / total).coerceIn(0.0, 1.0)
            }
        }.success { finish(key, null, callback) }.fail { finish(key, it, callback) }
    }

    private fun start(id: String, callback: SceneDownloadEvent.() -> Unit): nl.komponents.progress.SingleProgressControl {
        update(SceneDownloadEvent(id, DownloadState.STARTED, 0.0, null)).callback()
        val control = Progress.concrete()
        control.progress.update(false) {
            update(SceneDownloadEvent(id, DownloadState.IN_PROGRESS, value, null)).callback()
        }
        return control
    }

    private fun finish(id: String, error: Exception?, callback: SceneDownloadEvent.() -> Unit) {
        update(SceneDownloadEvent(id, DownloadState.FINISHED, if (error == null) 1.0 else tasks[id]?.progress ?: 0.0, error)).callback()
        tasks.remove(id)
    }

    private fun update(event: SceneDownloadEvent): SceneDownloadEvent {
        tasks[event.id] = event
        EventBus.getDefault().post(event)
        return event
    }
}
