package io.moreless.tide2.arguments

import android.os.Bundle
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.common.model.meditation.MeditationAlbum
import io.moreless.tide2.common.model.meditation.MeditationEpisode
import io.moreless.tide2.common.model.meditation.MeditationMetadata
import io.moreless.tide2.model.meditation.MeditationRecord

/** The meditation player's arguments, over TideBundleKt's meditation keys. */
var Bundle.sceneMetadata: MeditationMetadata?
    get() = TideBundleKt.getAlbumMetadata(this) as MeditationMetadata?
    set(value) = TideBundleKt.setAlbumMetadata(this, value)

/** The album being played. */
var Bundle.scene: MeditationAlbum?
    get() = TideBundleKt.getMeditationAlbum(this)
    set(value) = TideBundleKt.setMeditationAlbum(this, value)

/** The album's section (episode) being played. */
var Bundle.section: MeditationEpisode?
    get() = TideBundleKt.getMeditationSection(this)
    set(value) = TideBundleKt.setMeditationSection(this, value)

/** The record of a finished meditation, for its report. */
var Bundle.record: MeditationRecord.RecordData?
    get() = getParcelable("tide.meditation.record")
    set(value) = putParcelable("tide.meditation.record", value)

/** Where the page was opened from. */
var Bundle.referrer: String?
    get() = getString("tide.referrer")
    set(value) = putString("tide.referrer", value)
