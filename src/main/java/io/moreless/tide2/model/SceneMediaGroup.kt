package io.moreless.tide2.model

/** The media of a scene as the API lists them for download. */
data class SceneMediaGroup(
    var media: List<SceneMedia> = emptyList()
)
