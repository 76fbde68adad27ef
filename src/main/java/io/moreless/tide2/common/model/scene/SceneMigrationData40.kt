package io.moreless.tide2.common.model.scene

import com.squareup.moshi.Json
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.model.DailyPic

/**
 * One entry of assets/presets/scene_migration_40.json, keyed there by scene id: the tags, masks
 * and colour that the 39-to-40 migration writes into that scene's row.
 */
data class SceneMigrationData40(
    val tags: List<String> = emptyList(),
    @field:Json(name = "scene_masks")
    val sceneMasks: Map<String, DailyPic.Content> = emptyMap(),
    @field:Json(name = "primary_color")
    @field:RgbaColor
    val primaryColor: Int = 0
)
