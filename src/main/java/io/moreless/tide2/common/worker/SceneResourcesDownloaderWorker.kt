/*
 * Fetches the display-sized background image of each stored scene into the scene file store. It
 * reads the real screen size and asks each scene for a URL sized to it. Scenes whose file for that
 * URL already exists are skipped. The rest are downloaded one at a time, with a client whose read
 * timeout is raised to 30 seconds. A failure on one scene is logged and the loop moves on.
 */
package io.moreless.tide2.common.worker

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.support.buildDefaultUri
import io.moreless.tide2.config.HttpClientProvider
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SceneFileManager
import java.io.IOException
import java.util.concurrent.TimeUnit

class SceneResourcesDownloaderWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val context = applicationContext
        val sceneDao = TideDatabase.getInstance(context).sceneDao()
        val fileManager = SceneFileManager.get(context)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaySize = Point()
        val httpClient = HttpClientProvider.INSTANCE.get(context).newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        // The real size includes system decorations, so the requested image matches the full
        // physical display rather than the app window.
        windowManager.defaultDisplay.getRealSize(displaySize)

        // Scenes whose cover image for this display has not been downloaded yet
        val missing = sceneDao.getAllScenes().filterNot {
            // A scene with no URL is kept in the missing list, but the loop below skips it again
            // with continue.
            val url = it.buildDefaultUri(displaySize.x, displaySize.y)?.toString() ?: return@filterNot true
            fileManager.getSceneBackgroundFile(it.id, url).exists()
        }

        for (scene in missing) {
            val url = scene.buildDefaultUri(displaySize.x, displaySize.y)?.toString() ?: continue

            try {
                fileManager.getSceneBackgroundFile(scene.id, url).apply {
                    SceneFileManager.download(httpClient, url, this, null)
                }
            } catch (error: Exception) {
                Logger.error(throwable = error)
            }
        }

        // Reported as success even when some covers failed (a bundled cover has no URL to fetch), so
        // those failures are only logged.
        return Result.success()
    }
}
