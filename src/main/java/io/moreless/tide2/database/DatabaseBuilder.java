/*
 * Builds the Room database stored in "tide.db" as a one-argument Kotlin function from Application
 * to TideDatabase, which TideDatabase.Companion uses as its factory. Installed schema versions 0
 * through 28 are dropped and recreated, and later versions are upgraded through the registered
 * migrations. Queries may run on the main thread.
 */
package io.moreless.tide2.database;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import io.moreless.tide2.database.migrations.AddDailypicWatermarkMigration;
import io.moreless.tide2.database.migrations.AddReminderLastShownMigration;
import io.moreless.tide2.database.migrations.AddSceneColorsMigration;
import io.moreless.tide2.database.migrations.AddSceneOrderAndDeletedMigration;
import io.moreless.tide2.database.migrations.AddScenePurchasedMigration;
import io.moreless.tide2.database.migrations.CreateAnnouncementsMigration;
import io.moreless.tide2.database.migrations.CreateBreathRecordsMigration;
import io.moreless.tide2.database.migrations.CreateMeditationTablesMigration;
import io.moreless.tide2.database.migrations.CreateReminderTablesMigration;
import io.moreless.tide2.database.migrations.CreateSceneTablesMigration;
import io.moreless.tide2.database.migrations.CreateSplashTablesMigration;
import io.moreless.tide2.database.migrations.DeletePresetSleepEveningMigration;
import io.moreless.tide2.database.migrations.RebuildMeditationTablesMigration;
import io.moreless.tide2.database.migrations.SceneMigration39To40;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Extending Lambda and implementing Function1 lets Kotlin code call this object as an ordinary
 * one-argument function. INSTANCE is the object passed to TideDatabase.Companion.
 */
final class DatabaseBuilder extends Lambda<TideDatabase> implements Function1<Application, TideDatabase> {
    public static final DatabaseBuilder INSTANCE = new DatabaseBuilder();
    DatabaseBuilder() {
        // 1 is the arity Lambda reports, which matches invoke's single Application parameter.
        super(1);
    }

    @Override
    public TideDatabase invoke(final Application app) {
        RoomDatabase.Builder<TideDatabase> databaseBuilder = Room.databaseBuilder(app, TideDatabase.class, "tide.db");
        // Schemas from versions 0 through 28 are recreated instead of migrated
        final int[] startVersions = new int[29];
        // Fills all 29 slots, so every index holds its own version number from 0 to 28.
        for (int version = 0; version <= 28; version++) {
            startVersions[version] = version;
        }
        // Room picks migrations by their start and end versions, not by the order of these calls,
        // and chains them from the installed version to the current one. A version listed for
        // destructive fallback must not also be a migration's start version, or Room rejects the
        // configuration.
        RoomDatabase.Builder<TideDatabase> builder = databaseBuilder.fallbackToDestructiveMigrationFrom(startVersions)
                .addMigrations(new Migration[]{new AddDailypicWatermarkMigration()})
                .addMigrations(new Migration[]{new CreateSplashTablesMigration()})
                .addMigrations(new Migration[]{new AddSceneOrderAndDeletedMigration()})
                .addMigrations(new Migration[]{new CreateReminderTablesMigration()})
                .addMigrations(new Migration[]{new AddSceneColorsMigration()})
                .addMigrations(new Migration[]{new CreateBreathRecordsMigration()})
                .addMigrations(new Migration[]{new AddScenePurchasedMigration()})
                .addMigrations(new Migration[]{new CreateAnnouncementsMigration()})
                .addMigrations(new Migration[]{new CreateSceneTablesMigration()})
                .addMigrations(new Migration[]{new AddReminderLastShownMigration()})
                .addMigrations(new Migration[]{new SceneMigration39To40(app)})
                .addMigrations(new Migration[]{new DeletePresetSleepEveningMigration()})
                .addMigrations(new Migration[]{new CreateMeditationTablesMigration()})
                .addMigrations(new Migration[]{new RebuildMeditationTablesMigration()})
                // The services look up scenes from the main thread (findScene in sound and bubble callbacks).
                .allowMainThreadQueries();

        // build() only configures the database object. Room opens the file and runs any migration
        // when the database is first accessed.
        return builder.build();
    }
}
