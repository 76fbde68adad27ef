package io.moreless.tide2.common.model

import com.squareup.moshi.Json

/** Body of SceneApi.getScenesByIds: the scenes to look up, and the last check in epoch seconds. */
class SceneUpdateRequest(
        @field:Json(name = "ids") val ids: List<String>,
        @field:Json(name = "updated_since") val updatedSince: Long
)
