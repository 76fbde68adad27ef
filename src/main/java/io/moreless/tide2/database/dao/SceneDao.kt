/*
 * Provides data access for scenes, plus promise-based operations built on the abstract queries.
 * These operations seed bundled presets, download a scene with its media and background, and
 * delete a scene. download runs as a chain of kovenant steps: fetch the metadata and optionally
 * claim a free scene, download every media file while reporting progress, then store the scene
 * and, when not rendering, its sound preset row. delete removes preset rows and the scene row
 * before optionally evicting files, and it posts an event from the UI thread.
 */
package io.moreless.tide2.database.dao

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.squareup.moshi.Types
import io.moreless.tide2.ErrorReporter
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.PaymentApi
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.UserActivityApi
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.error.ApiException
import io.moreless.tide2.extension.network.execute2
import io.moreless.tide2.extension.network.getOrThrow
import io.moreless.tide2.extension.support.buildDefaultUri
import io.moreless.tide2.extension.support.evictAll
import io.moreless.tide2.extension.support.evictStale
import io.moreless.tide2.extension.tryProvideDouble
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SceneMedia
import io.moreless.tide2.model.ScenePurchase
import io.moreless.tide2.model.SceneState
import io.moreless.tide2.event.SceneDeletedEvent
import io.moreless.tide2.api.purchase.ProductReference
import io.moreless.tide2.config.HttpClientProvider
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.MoshiHolder
import io.moreless.tide2.config.SceneFileManager
import nl.komponents.kovenant.ui.successUi
import nl.komponents.progress.SingleProgressControl
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import okio.Okio
import org.greenrobot.eventbus.EventBus
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit

abstract class SceneDao {

    abstract fun getAll(): List<Scene>

    abstract fun getAllScenes(): List<Scene>

    abstract fun observeAll(): LiveData<List<Scene>>

    abstract fun getAllForPreset(presetType: String): List<Scene>

    abstract fun observeById(id: String): LiveData<List<Scene>>

    /** The scenes of a preset type ("focus", "sleep", ...) among [observeAll]'s, kept current. */
    fun getScenesByType(type: String): LiveData<List<Scene>> =
            Transformations.map(observeAll()) { scenes -> scenes.filter { it.types?.contains(type) == true } }

    abstract fun getById(id: String): Scene?

    abstract fun getAllDownloaded(): List<Scene>

    abstract fun findByKey(key: String): Scene?

    abstract fun findByName(name: String): Scene?

    abstract fun deleteAll()

    abstract fun getIds(): List<String>

    abstract fun clear()

    abstract fun getSceneIds(): List<String>

    abstract fun deleteScenes(vararg scenes: Scene?)

    abstract fun insert(vararg scenes: Scene)

    abstract fun insertAll(scenes: Collection<Scene>)

    abstract fun insertFlags(flags: List<ScenePurchase>)

    abstract fun updateTimestamp(id: String, timestamp: Long)

    /**
     * Parses the bundled presets/scenes.json asset and marks every entry as a preset. It inserts
     * only the entries that are new or newer than the stored copy. Opening or reading the asset
     * can throw the declared IOException.
     */
    @Throws(IOException::class)
    fun loadPresets(context: Context) {
        val preset = context.assets.open("presets/scenes.json").use { st ->
            val listOfDevice = Types.newParameterizedType(List::class.java, Scene::class.java)
            MoshiHolder.INSTANCE.moshi.adapter<List<Scene>>(listOfDevice)
                .fromJson(Okio.buffer(Okio.source(st)))!!.map { scene -> scene.apply { isPreset = true } }
        }

        // Stored scenes are compared only through getAllDownloaded, so a preset whose id is not in
        // that list is inserted whatever its updatedAt.
        val current = getAllDownloaded()
        // Presets that are not stored yet or are newer than the stored scene
        val updates = preset.filter { new ->
            val existing = current.find { it.id == new.id }
            // For example, a stored updatedAt of 100 and a preset at 120 gives an insert, while
            // equal values of 100 leave the stored row untouched.
            existing == null || new.updatedAt > existing.updatedAt
        }

        if (updates.isNotEmpty()) {
            insertAll(updates)
        }
    }

    /**
     * Runs the lookup on kovenant's worker context, and an unknown id rejects the promise with
     * FileNotFoundException instead of resolving to null.
     */
    fun loadScene(id: String): Promise<Scene, Exception> {
        return task {
            getById(id) ?: throw FileNotFoundException("Unable to find scene $id")
        }
    }

    /**
     * Progress reaches cb in fixed stages: 0 at the start, 0.05 after metadata, 0.1 after any free
     * claim, 0.1 to 0.95 across the media files, 0.95 before the database writes and 1.0 at the
     * end.
     */
    fun download(context: Context, id: String, cb: SingleProgressControl?, autoPurchase: Boolean, render: Boolean): Promise<Scene, Exception> {
        val apiClient = ApiClient.FACTORY.get(context)
        val fileManager = SceneFileManager.get(context)

        // This first update runs on the caller's thread, before the task is scheduled.
        cb?.let { tryProvideDouble(it, 0.0) }

        return task {
            val scenesApi = apiClient.create(SceneApi::class.java)
            val rawScene = scenesApi.getMarketScene(id).execute().getOrThrow()

            cb?.let { tryProvideDouble(it, 0.05) }

            // The purchase flag is stored locally only after the free-scene request returns
            // without an ApiException.
            if (autoPurchase && rawScene.isFree) {
                try {
                    apiClient.create(PaymentApi::class.java)
                        .requestFreeScenes(ProductReference(id)).execute2()

                    TideDatabase.getInstance(context).sceneDao().insertFlags(
                        listOf(ScenePurchase(id, true))
                    )
                } catch (err: ApiException) {
                    // Only error code 10002 is tolerated here
                    if (err.errorCode != 10002) {
                        // Any other API error rejects the whole download, so nothing after this
                        // step runs.
                        throw err
                    }
                }
            }

            cb?.let { tryProvideDouble(it, 0.1) }

            rawScene
        }.then { scene ->
            val httpClient = HttpClientProvider.INSTANCE.get(context).newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

            val sceneResourceList = apiClient.create(UserActivityApi::class.java).getSceneResourceUrls(
                scene.id
            ).execute2()
            val urls = ArrayList<SceneMedia>()
            // size always equals urls.size and is the divisor that spreads the progress evenly
            // over the files.
            var size = 0

            for (res in sceneResourceList) {
                for (r in res.media) {
                    size += 1
                    urls.add(r)
                }
            }

            urls.forEachIndexed { i, r ->
                try {
                    val file = fileManager.getSceneMediaFile(scene.id, r.name)
                    SceneFileManager.download(httpClient, r.url!!, file) { current, total ->
                        cb?.let {
                            // With 4 files, halfway through the second one (i=1,
                            // current/total=0.5), the fraction is 1.5/4 = 0.375, which gives 0.1 +
                            // 0.85 × 0.375 ≈ 0.419.
                            tryProvideDouble(it, interpolate(
                                0.1,
                                0.95,
                                (i.toDouble() + current.toDouble() / total.toDouble()) / size.toDouble()
                            ))
                        }
                    }

                    Logger.info(message = "Scene media ${scene.id}/${r.name} downloaded. Size ${file.size}")
                } catch (err: IOException) {
                    // Throwing here rejects the chain, so the scene row is never inserted and the
                    // fail handler reports it.
                    throw SceneMediaDownloadException("Unable to download scene media ${r.name}", err)
                }
            }

            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenSize = Point()
            windowManager.defaultDisplay.getRealSize(screenSize)

            val backgroundUrl = scene.buildDefaultUri(screenSize.x, screenSize.y)?.toString()
            // The background is optional: a null URL or an IOException still lets the download
            // complete without it.
            if (backgroundUrl != null) {
                try {
                    fileManager.getSceneBackgroundFile(scene.id, backgroundUrl).apply {
                        SceneFileManager.download(httpClient, backgroundUrl, this, null)
                    }
                } catch (err: IOException) {
                    // Swallow the error
                }
            }

            scene.evictStale(fileManager)

            scene
        }.then { scene ->
            cb?.let { tryProvideDouble(it, 0.95) }

            val db = TideDatabase.getInstance(context)

            if (!render) {
                val presetDao = db.presetDao()
                val preset = presetDao.findPreset("sound", scene.id)
                // Positions count downward from -1, so with 3 sound presets already stored the new
                // entry gets -4.
                val position = -1 - presetDao.countByType("sound")

                presetDao.insertAll(listOf(
                    preset?.copy(position = position) ?: SceneState(
                        id = 0,
                        sceneId = scene.id,
                        sceneType = "sound",
                        position = position
                    )
                ))
            }

            // The scene row is written last, after its media files and any preset row.
            db.sceneDao().insert(scene)

            cb?.let { tryProvideDouble(it, 1.0) }
            scene
        }.fail {
            // The report wraps the failure with the scene id.
            ErrorReporter.get().report(SceneDownloadException("Failed to download scene $id", it))
        }
    }

    /**
     * Resolves true only when a row existed. Preset rows are removed through deleteByType(id)
     * before the scene row, and files are evicted only when clean is true.
     */
    fun delete(context: Context, id: String, clean: Boolean): Promise<Boolean, Exception> {
        return task {
            val scene = getById(id)
            if (scene != null) {
                val fileManager = SceneFileManager.get(context)

                TideDatabase.getInstance(context).presetDao().deleteByType(id)

                deleteScenes(scene)

                if (clean) {
                    scene.evictAll(fileManager)
                }

                true
            } else {
                false
            }
        }.successUi { deleted ->
            if (deleted) {
                // Posted from successUi, so this runs on the UI thread and only for an actual
                // deletion.
                EventBus.getDefault().post(
                    SceneDeletedEvent(id)
                )
            }
        }
    }

    /**
     * Maps a fraction f onto the range a to b and clamps the result to 0..1; for example, a=0.1,
     * b=0.95 and f=0.5 give 0.525.
     */
    private fun interpolate(a: Double, b: Double, f: Double) = (a + (b - a) * f).coerceIn(0.0, 1.0)

    /**
     * Wraps any failure of the download chain for ErrorReporter.
     */
    class SceneDownloadException(msg: String, cause: Throwable) : Exception(msg, cause)

    /**
     * Wraps the IOException of a single media file and carries its name in the message.
     */
    class SceneMediaDownloadException(msg: String, cause: Throwable) : Exception(msg, cause)
}
