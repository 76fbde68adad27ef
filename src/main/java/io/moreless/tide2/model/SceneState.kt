package io.moreless.tide2.model

/**
 * A preset scene's place in the list of one type; a row of `scene_states` (one row per
 * sceneId and sceneType).
 */
data class SceneState(
    var id: Long = 0,
    var sceneId: String = "",
    var sceneType: String = "",
    var position: Int = 0,
    var isDeleted: Boolean = false
)
