package io.moreless.tide2.common.album

/** A recommended meditation album (v1/meditation/recommends). */
data class Recommendation(
    val id: String = "",
    val album: Album? = null
)
