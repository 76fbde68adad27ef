package io.moreless.tide2.model

/** Whether the user bought a scene; a row of `scene_purchases`. */
data class ScenePurchase(
    var sceneId: String = "",
    var isPurchased: Boolean = false
)
