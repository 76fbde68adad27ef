package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.BreathRecord;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * getById takes a long, while exists takes a String and existsOn a Date. insert returns a long per
 * record.
 */
public interface PicRecordDao {
    long insert(BreathRecord record);

    long[] insertAll(Collection<BreathRecord> entries);

    int count();

    boolean exists(String createDate);

    boolean existsOn(Date createDate);

    BreathRecord getById(long createDate);

    void clear();

    BreathRecord getLatest();

    List<BreathRecord> getRange(int offset, int count);

    /** Up to limit records from offset on, the order the sync pages in. */
    default List<BreathRecord> getPage(int limit, int offset) {
        return getRange(offset, limit);
    }

    /** True when a breath record started at or after the date (the latest record is the newest start). */
    default boolean hasRecordSince(Date date) {
        BreathRecord latest = getLatest();
        return latest != null && latest.getStartTime() >= date.getTime();
    }
}
