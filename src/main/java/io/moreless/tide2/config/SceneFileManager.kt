/*
 * Maps scene media, album media and scene background images to files under the app's private files
 * directory. Each is wrapped in a SceneFile that writes through AtomicFile. The companion's
 * download streams an HTTP response body into a SceneFile while reporting progress, and it commits
 * the file only if the whole copy finishes without an exception. Listing skips files with a .bak
 * extension, such as AtomicFile backup copies.
 */
package io.moreless.tide2.config

import android.content.Context
import android.net.Uri
import android.util.AtomicFile
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.common.application.ApplicationBoundFactory
import io.moreless.tide2.extension.ProgressSink
import io.moreless.tide2.extension.mkdirsIfAbsent
import io.moreless.tide2.extension.readByteString
import io.moreless.tide2.extension.requireBody
import io.moreless.tide2.extension.resolvePath
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.ByteString
import okio.Okio
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream

class SceneFileManager private constructor(private val context: Context) {

    companion object : ApplicationBoundFactory<SceneFileManager>(::SceneFileManager) {

        fun download(client: OkHttpClient, url: String,
                     mediaFile: SceneFile,
                     progressListener: ((bytesWritten: Long, contentLength: Long) -> Unit)?) {

            // execute() is synchronous, so download blocks the calling thread, and use closes the
            // response even when write throws.
            client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                mediaFile.write {
                    val body = resp.requireBody()
                    val bodySrc = body.source()
                    // OkHttp reports -1 here when the length is unknown, and that value reaches
                    // the listener unchanged.
                    val contentLength = body.contentLength()

                    val sink = Okio.buffer(ProgressSink(Okio.sink(it), object : ProgressSink.ProgressListener {
                        override fun onProgress(bytesWritten: Long) =
                                progressListener?.invoke(bytesWritten, contentLength) ?: Unit
                    }))

                    sink.writeAll(bodySrc)
                    // The sink is buffered, so without this flush the tail bytes could miss the
                    // stream before write commits it.
                    sink.flush()
                    // Returning true tells write to commit, while an exception from the copy
                    // reaches write's catch and the partial file is discarded.
                    true
                }
            }
        }
    }

    fun getSceneMediaFile(sceneId: String, mediaId: String) =
            SceneFile(context.filesDir.resolvePath("scene_media", sceneId, mediaId))

    fun getAlbumMediaFile(albumId: String, resource: Resource) =
            SceneFile(context.filesDir.resolvePath("album_media", albumId, resource.hash))

    /**
     * Hashing the URI to an MD5 hex name turns any URI into a valid filename, and the same URI
     * always maps to the same file.
     */
    fun getSceneBackgroundFile(sceneId: String, uri: String) =
            SceneFile(context.filesDir.resolvePath(
                    "scene_image", sceneId, "background_${ByteString.encodeUtf8(uri).md5().hex()}"
            ))

    /**
     * Yields an empty list both when the scene folder is missing and when listFiles returns null.
     */
    fun listSceneMedia(sceneId: String) =
            context.filesDir.resolvePath("scene_media", sceneId).let { if (!it.exists()) emptyList() else it.listFiles(NonBakFileFilter)?.map { SceneFile(it) } ?: emptyList() }

    private object NonBakFileFilter : FileFilter {
        override fun accept(pathname: File?) = pathname?.extension != "bak"
    }

    class SceneFile(private val baseFile: File) {

        /**
         * Parent directories are created on first access, not at construction, and SYNCHRONIZED
         * keeps concurrent first accesses from building two AtomicFiles.
         */
        private val file by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            if (!baseFile.exists()) {
                baseFile.parentFile!!.mkdirsIfAbsent(true)
            }
            AtomicFile(baseFile)
        }

        val uri: Uri
            get() = Uri.fromFile(file.baseFile)

        /**
         * If the action returns false or throws, its output is discarded and the previous contents
         * stay; true commits the new contents atomically.
         */
        fun write(action: (FileOutputStream) -> Boolean) {
            val stream = file.startWrite()
            try {
                if (action(stream)) {
                    file.finishWrite(stream)
                } else {
                    file.failWrite(stream)
                }
            } catch (e: Exception) {
                file.failWrite(stream)
                throw e
            }
        }

        fun delete() = file.delete()

        fun exists() = file.baseFile.exists()

        val size: Long
            get() = file.baseFile.length()

        /**
         * Loads the whole file into memory, sized by available() on the freshly opened stream.
         */
        fun openSource(): ByteString = file.openRead().use { Okio.source(it).readByteString(it.available()) }

        override fun toString() =
                "SceneFile{baseFile=${file.baseFile.absolutePath}}"

        /**
         * Equality is by base path, and reading file forces the lazy initializer on both objects,
         * which may create directories.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SceneFile

            if (file.baseFile != other.file.baseFile) return false

            return true
        }

        /**
         * Hashes the same base path that equals compares, so equal SceneFiles share a hash code.
         */
        override fun hashCode() =
                file.baseFile.hashCode()
    }
}
