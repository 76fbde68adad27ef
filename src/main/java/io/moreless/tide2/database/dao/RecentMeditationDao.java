package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.SplashRecord;

/**
 * Data access for the splash_records table (how often and when each splash was shown); Room's
 * SplashRecordDao implements it.
 */
public abstract class RecentMeditationDao {
    public abstract void insert(SplashRecord entry);

    public abstract void update(SplashRecord entry);

    public abstract SplashRecord getById(String splashId);
}
