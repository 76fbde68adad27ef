/*
 * Task that returns the result of the breath-record DAO's hasRecordSince query for a fixed cutoff
 * date. It holds the database handed in, and SessionManager runs it on a background task.
 */
package io.moreless.tide2.config;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.DateExtensionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MigrationDueCheck extends Lambda implements Function0 {
    final TideDatabase database;

    @Override
    public Object invoke() {
        return isMigrationDue();
    }

    public final boolean isMigrationDue() {
        return database.breathRecordDao().hasRecordSince(DateExtensionsKt.parseGregorianDate("2019-03-01"));
    }

    MigrationDueCheck(TideDatabase tideDatabase) {
        super(0);
        this.database = tideDatabase;
    }
}
