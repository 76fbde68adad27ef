package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.SleepRecord;

import java.util.List;

/**
 * Data access for the sleep_records table: the sleep service saves each session, the report counts
 * the sessions of a type, the sync pages through the records and stores the ones it downloads.
 * Room's SleepRecordDaoImpl implements it.
 */
public abstract class SleepRecordDao {
    public abstract void insert(SleepRecord record);

    public abstract void insertAll(List<SleepRecord> records);

    /** Whether a record with this id is stored. */
    public abstract boolean exists(String id);

    /** The record that started last, or null when there is none. */
    public abstract SleepRecord getLatest();

    /** Removes every record (at logout). */
    public abstract void deleteAll();

    /** Up to limit records from offset on, latest first. */
    public abstract List<SleepRecord> getPage(int limit, int offset);

    /** The number of stored records of this type ("sleep" or "nap"). */
    public abstract int countByType(String type);

    /** The same count, under the name the sleep service uses. */
    public final int countByMode(String mode) {
        return countByType(mode);
    }

    /** The sleep records of this type that started in [from, to] (epoch milliseconds, both ends included), oldest first. */
    public abstract List<SleepRecord> sleepsByTypeInRange(String type, long from, long to);

    /** The sleep records that started in [from, to], oldest first. */
    public abstract List<SleepRecord> sleepsInRange(long from, long to);

    /** Every sleep record, oldest first. */
    public abstract List<SleepRecord> allSleeps();

    /** The sleep records of this type, oldest first. */
    public abstract List<SleepRecord> sleepsByType(String type);
}
