package io.moreless.tide2.common.model.meditation

import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.album.Section

/** The meditation pages' names for the API's album and its sections (episodes). */
typealias MeditationAlbum = Album

typealias MeditationEpisode = Section
