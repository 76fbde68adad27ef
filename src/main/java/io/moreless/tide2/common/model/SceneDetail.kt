package io.moreless.tide2.common.model

import com.squareup.moshi.Json

/** A scene's detail page data (GET /v1/scenes/{id}): who took part in it lately, shown as avatars and a count. */
class SceneDetail(
        @field:Json(name = "activity_report") val activityReport: ActivityReport? = null
)
