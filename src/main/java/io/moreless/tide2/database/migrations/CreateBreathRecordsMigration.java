package io.moreless.tide2.database.migrations;
import kotlin.text.StringsKt;

public final class CreateBreathRecordsMigration extends androidx.room.migration.Migration {
    public CreateBreathRecordsMigration() {
        super(34, 35);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        database.beginTransaction();
        // Only remoteId may be NULL. Rows are keyed by the text id, so a second row with the same
        // id is rejected unless the insert replaces it. The SQL text goes through trimMargin
        // before it runs.
        database.execSQL(StringsKt.trimMargin("\nCREATE TABLE IF NOT EXISTS `breath_records` (\n" +
                "   `id` TEXT NOT NULL,\n" +
                "   `remoteId` TEXT,\n" +
                "   `startTime` INTEGER NOT NULL,\n" +
                "   `endTime` INTEGER NOT NULL,\n" +
                "   `recordedTime` INTEGER NOT NULL,\n" +
                "   `mode` TEXT NOT NULL,\n" +
                "   `requestedDuration` INTEGER NOT NULL,\n" +
                "   `calculatedDuration` INTEGER NOT NULL,\n" +
                "   `actualDuration` INTEGER NOT NULL,\n" +
                "   `calculatedLoops` INTEGER NOT NULL,\n" +
                "   `actualLoops` INTEGER NOT NULL,\n" +
                "   `backgroundSound` TEXT NOT NULL,\n" +
                "   `guideSound` TEXT NOT NULL,\n" +
                "   `createdAt` INTEGER NOT NULL,\n" +
                "   `updatedAt` INTEGER NOT NULL,\n" +
                "   `debug` INTEGER NOT NULL,\n" +
                "   PRIMARY KEY(`id`)\n)\n", "|"));
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
