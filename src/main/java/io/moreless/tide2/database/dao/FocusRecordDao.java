package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.DailyRecord;
import io.moreless.tide2.model.FocusRecord;

import java.util.List;

/**
 * Data access for the focus_records table: the focus service saves each session, the sync pages
 * through the records and stores the ones it downloads. Room's FocusRecordDaoImpl implements it.
 */
public abstract class FocusRecordDao {
    public abstract void insert(FocusRecord record);

    public abstract void insertAll(List<FocusRecord> records);

    /** Whether a record with this id is stored. */
    public abstract boolean exists(String id);

    /** The record that started last, or null when there is none. */
    public abstract FocusRecord getLatest();

    /** Removes every record (at logout). */
    public abstract void deleteAll();

    /** Up to limit records from offset on, latest first. */
    public abstract List<FocusRecord> getPage(int limit, int offset);

    /** The launch count of the "yyyy-MM-dd" day (daily_records), or null when the app was not opened that day. */
    public abstract DailyRecord findByDate(String date);

    /** Stores a day's launch count; a record with id 0 gets a new id. */
    public abstract void insert(DailyRecord record);

    /** The focus records that started in [from, to] (epoch milliseconds, both ends included), oldest first. */
    public abstract List<FocusRecord> focusRecordsInRange(long from, long to);

    /** Every focus record, oldest first. */
    public abstract List<FocusRecord> allFocusRecords();
}
