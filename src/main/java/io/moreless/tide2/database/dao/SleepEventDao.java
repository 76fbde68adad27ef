package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.SleepEvent;

import java.util.List;

/**
 * Data access for the sleep_record_events table, the events of a stored sleep session. Room's
 * SleepEventDaoImpl implements it.
 */
public abstract class SleepEventDao {
    public abstract void insert(List<SleepEvent> events);

    /** The events of one record, in time order. */
    public abstract List<SleepEvent> getByRecordId(String recordId);
}
