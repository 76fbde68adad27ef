@file:JvmName("ImageSources")

package io.moreless.tide2.extension.support

import android.net.Uri
import io.moreless.tide2.R
import io.moreless.tide2.config.SceneFileManager
import io.moreless.tide2.config.UriHelper.uriForResource
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User
import java.util.concurrent.TimeUnit

/** When [looping] is set, the preset source is clipped to its first 30 seconds. */
fun Scene.toImageSource(manager: SceneFileManager,
                        factory: com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory,
                        looping: Boolean): com.google.android.exoplayer2.source.MediaSource? {
    if (isPreset) {
        val source = toAlbumSource(manager, factory)
        // 30 seconds is 30,000,000 microseconds.
        return if (looping) com.google.android.exoplayer2.source.ClippingMediaSource(source!!, 0L, TimeUnit.SECONDS.toMicros(30)) else source
    }
    demoSoundUrl?.let {
        return factory.createMediaSource(Uri.parse(it))
    }
    return null
}

fun Scene.toAlbumSource(manager: SceneFileManager,
                        factory: com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory): com.google.android.exoplayer2.source.MediaSource? {
    val albumPlaylist = playlist ?: return null
    val sources = albumPlaylist.map {
        // Only the first sound of each album is played. first() throws for an album with no
        // sounds.
        val media = it.sounds.first()
        if (isPreset) {
            media.createSoundSource(factory)
        } else {
            // A sound without an album plays from the scene's media file through the manager.
            val file = manager.getSceneMediaFile(id, media.name)
            factory.createMediaSource(file.uri)
        }
    }
    return com.google.android.exoplayer2.source.ConcatenatingMediaSource(*sources.toTypedArray())
}

fun Scene.isAllCached(manager: SceneFileManager): Boolean {
    // Preset scenes always count as cached, and a missing playlist counts as not cached. Every
    // sound is checked, not only the first one that toAlbumSource uses.
    if (isPreset) {
        return true
    }
    val albumPlaylist = playlist ?: return false
    return albumPlaylist.all { albumMeta ->
        albumMeta.sounds.all {
            manager.getSceneMediaFile(id, it.name).exists()
        }
    }
}

fun Scene.evictAll(manager: SceneFileManager) {
    for (file in manager.listSceneMedia(id)) {
        file.delete()
    }
}

fun Scene.evictStale(manager: SceneFileManager) {
    val temp = manager.listSceneMedia(id)
    // With no playlist this set is empty, so every listed file is deleted, the same as evictAll.
    val files = playlist?.flatMap { albumMeta ->
        albumMeta.sounds.map {
            manager.getSceneMediaFile(id, it.name)
        }
    }.orEmpty()
    for (file in temp) {
        if (file !in files) {
            file.delete()
        }
    }
}

fun Scene.getDominantColor(): Int {
    return androidx.core.graphics.ColorUtils.setAlphaComponent(displayColor, 230)
}

/** Drops restricted scenes unless the user has an active VIP. */
fun List<Scene>.filterVisible(user: User?): List<Scene> {
    return filter {
        // A scene is dropped when it is available, or paid but not unlocked (not bought), and there
        // is no active VIP. `&&` binds tighter than `||`. Example: a free scene, claimed or not, is
        // kept for everyone.
        !((it.isAvailable || it.isPaid && !it.isUnlocked) && (user == null || !user.isVipActive))
    }
}

/**
 * Build the [Uri] for this [Scene]'s cover, mapping preset covers to bundled drawable resources.
 * Size, quality and format parameters are appended only to http(s) URLs.
 *
 * @param width  Target width in pixels; used only when both dimensions are positive.
 * @param height Target height in pixels; used only when both dimensions are positive.
 * @param format Target image format. Defaults to "webp".
 * @param quality Target image quality. Defaults to 99.
 */
fun Scene.buildUri(width: Int, height: Int, format: String = "webp", quality: Int = 99): Uri? {
    // Only these three preset keys map to bundled drawables. Any other coverUrl, including null,
    // passes through as is.
    val url = when (coverUrl) {
        "preset_wakeup_provence" -> uriForResource("io.moreless.tide", R.drawable.preset_wakeup_provence).toString()
        "preset_wakeup_ocean" -> uriForResource("io.moreless.tide", R.drawable.preset_wakeup_ocean).toString()
        "preset_wakeup_forest" -> uriForResource("io.moreless.tide", R.drawable.preset_wakeup_forest).toString()
        else -> coverUrl
    }
    val parsedUrl = url?.let {
        if (it.startsWith("http://") || it.startsWith("https://")) {
            if (width > 0 && height > 0) {
                // Example: width 300, height 200 with defaults gives
                // "?imageView2/1/w/300/h/200/q/99/format/webp". Non-http URLs such as the resource
                // URIs are returned without parameters.
                it + "?imageView2/1/w/$width/h/$height/q/$quality/format/$format"
            } else {
                it + "?imageView2/1/q/$quality/format/$format"
            }
        } else {
            it
        }
    }
    return parsedUrl?.let { Uri.parse(it) }
}

/** [buildUri] with the default format and quality. */
fun Scene.buildDefaultUri(width: Int, height: Int): Uri? {
    return buildUri(width, height)
}

/** Build a [Uri] for this scene's image.
 *  Prefers [Scene.iconUrl] if present, falling back to [buildUri].
 *
 * @param width  Target width in pixels; used only when both dimensions are positive.
 * @param height Target height in pixels; used only when both dimensions are positive.
 * @param format Target image format. Defaults to "webp".
 * @param quality Target image quality. Defaults to 99.
 */
fun Scene.buildRemoteUri(width: Int, height: Int, format: String = "webp", quality: Int = 99): Uri? {
    val url = iconUrl
    if (url != null) {
        // Unlike buildUri, iconUrl gets the parameters whatever its scheme.
        return if (width > 0 && height > 0) {
            Uri.parse(url + "?imageView2/1/w/$width/h/$height/q/$quality/format/$format")
        } else {
            Uri.parse(url + "?imageView2/1/q/$quality/format/$format")
        }
    }
    return buildUri(width, height, format, quality)
}

/** [buildRemoteUri] with the default format and quality.
 *
 * @param width  Target width in pixels.
 * @param height Target height in pixels.
 */
fun Scene.buildThumbUri(width: Int, height: Int): Uri? {
    return buildRemoteUri(width, height)
}
