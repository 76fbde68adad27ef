package io.moreless.tide2.database.dao;

/**
 * Counts in the sleep_records table for the sleep settings and stats; Room's SplashDaoImpl
 * implements it.
 */
public abstract class CategoryDao {
    /** The sleep records of this type that started in [startTime, endTime), epoch milliseconds. */
    public abstract int countInRange(String type, long startTime, long endTime);
}
