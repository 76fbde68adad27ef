@file:JvmName("SceneMediaSources")

package io.moreless.tide2.extension.support

import io.moreless.tide2.model.SceneMedia
import io.moreless.tide2.util.AssetUris

/** A preset scene's sound ships in the app's assets as sounds/<name>. */
fun SceneMedia.createSoundSource(factory: com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory): com.google.android.exoplayer2.source.MediaSource =
    factory.createMediaSource(AssetUris.uri("sounds/$name"))
