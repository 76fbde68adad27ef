package io.moreless.tide2.database.migrations;
import kotlin.text.StringsKt;

public final class CreateAnnouncementsMigration extends androidx.room.migration.Migration {
    public CreateAnnouncementsMigration() {
        super(36, 37);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        // This is a single statement, so it runs without an explicit transaction. The SQL passes
        // through trimIndent and trimMargin before it runs. IF NOT EXISTS leaves an existing
        // announcements table untouched, even if its columns differ.
        database.execSQL(StringsKt.trimMargin(StringsKt.trimIndent("\n" +
                "            CREATE TABLE IF NOT EXISTS `announcements` (\n" +
                "                `id` TEXT NOT NULL,\n" +
                "                `content` TEXT NOT NULL,\n" +
                "                `validFrom` INTEGER NOT NULL,\n" +
                "                `validTo` INTEGER NOT NULL,\n" +
                "                `platforms` TEXT,\n" +
                "                `androidVersions` TEXT,\n" +
                "                `regions` TEXT,\n" +
                "                `androidChannels` TEXT,\n" +
                "                `vipStatus` TEXT,\n" +
                "                `loginStatus` INTEGER NOT NULL,\n" +
                "                `updatedAt` INTEGER NOT NULL,\n" +
                "                `createdAt` INTEGER NOT NULL,\n" +
                "                `read` INTEGER NOT NULL,\n" +
                "                PRIMARY KEY(`id`)\n" +
                "            )\n" +
                "        "), "|"));
    }
}
