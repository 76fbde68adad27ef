package io.moreless.tide2.constant

import android.os.Bundle
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.common.model.meditation.MeditationMetadata

/** The meditation album a page opens, by id (TideBundleKt's "tide.meditation.albumId"). */
fun Bundle.putAlbumId(id: String) = TideBundleKt.setMeditationAlbumId(this, id)

/** What is known of that album beforehand (TideBundleKt's album metadata). */
fun Bundle.putMeditationMetadata(metadata: MeditationMetadata) = TideBundleKt.setAlbumMetadata(this, metadata)
