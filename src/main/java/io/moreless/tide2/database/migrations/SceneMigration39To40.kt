/*
 * Upgrades the scenes table from schema 39 to 40 in two transactions. The first deletes two fixed
 * scene rows and adds the nullable `tags` column and the `newUpdatedAt` column, which defaults to
 * -1. After it commits, a JSON asset is parsed into a map from scene id to migration data,
 * querySceneIds narrows that map's keys to ids still in the table, and a second transaction writes
 * tags, sceneMasks and primaryColor into each matching row.
 */
package io.moreless.tide2.database.migrations

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.moshi.Types
import io.moreless.tide2.common.model.scene.SceneMigrationData40
import io.moreless.tide2.config.MoshiHolder
import io.moreless.tide2.extension.converter.JsonConverter
import io.moreless.tide2.extension.moshi.JsonSourceKt.fromAsset
import java.util.LinkedList

class SceneMigration39To40(private val application: Application) : Migration(39, 40) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.beginTransaction()

        database.execSQL("DELETE FROM `scenes` WHERE `id` IN (?, ?)", arrayOf("5a787347fbcf3900067aac0b", "5b103f9cb2bcb57ce26e5fde"))
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `tags` TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `newUpdatedAt` INTEGER NOT NULL DEFAULT -1")

        database.setTransactionSuccessful()
        database.endTransaction()

        val mapType = Types.newParameterizedType(Map::class.java, String::class.java, SceneMigrationData40::class.java)
        val mapAdapter = MoshiHolder.INSTANCE.moshi.adapter<Map<String, SceneMigrationData40>>(mapType)
        // Asset parsing runs between the two transactions, after the schema change has already
        // committed.
        val sceneMap = fromAsset(mapAdapter, application.resources.assets, "presets/scene_migration_40.json")

        val converter = JsonConverter()
        // Only ids found in both the asset and the table are updated, so asset entries for absent
        // scenes are skipped.
        val sceneIds = querySceneIds(database, sceneMap.keys)

        database.beginTransaction()

        sceneIds.forEach { sceneId ->
            val sceneInfo = sceneMap[sceneId]
            if (sceneInfo != null) {
                val contentValue = ContentValues().apply {
                    // List and map fields are serialized to text by JsonConverter before they are
                    // stored.
                    put("tags", converter.joinList(sceneInfo.tags))
                    put("sceneMasks", converter.formatMap(sceneInfo.sceneMasks))
                    put("primaryColor", sceneInfo.primaryColor)
                }
                database.update("scenes", SQLiteDatabase.CONFLICT_REPLACE, contentValue, "`id` = ?", arrayOf(sceneId))
            }
        }

        database.setTransactionSuccessful()
        database.endTransaction()
    }

    private fun querySceneIds(database: SupportSQLiteDatabase, keys: Collection<String>): List<String> {
        // One placeholder is emitted per key, so three keys yield `IN (?,?,?)`, bound to the key
        // values in iteration order.
        val query = """
            SELECT `id` FROM scenes WHERE `id` IN (${keys.joinToString(separator = ",") {
            "?"
        }})
        """.trimIndent()

        val cursor = database.query(query, keys.toTypedArray())

        try {
            val list = LinkedList<String>()

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                list.add(cursor.getString(0))
                cursor.moveToNext()
            }

            return list
        } finally {
            cursor.close()
        }
    }
}
