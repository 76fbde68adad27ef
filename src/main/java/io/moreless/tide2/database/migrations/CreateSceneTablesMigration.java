/*
 * Upgrades the schema from 37 to 38 in one transaction by creating scene_states with a unique
 * index, plus scene_purchases.
 */
package io.moreless.tide2.database.migrations;

public final class CreateSceneTablesMigration extends androidx.room.migration.Migration {
    public CreateSceneTablesMigration() {
        super(37, 38);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("CREATE TABLE IF NOT EXISTS `scene_states` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` TEXT NOT NULL, `sceneType` TEXT NOT NULL, `position` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)");
        // At most one scene_states row may exist for each sceneId and sceneType pair, and a second
        // insert of the same pair violates the index.
        database.execSQL("CREATE UNIQUE INDEX `unique_scene` ON `scene_states` (`sceneId`, `sceneType`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `scene_purchases` (`sceneId` TEXT NOT NULL, `purchased` INTEGER NOT NULL, PRIMARY KEY(`sceneId`))");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
