package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.List;

/**
 * Look-ups in the reminders table for the push handler, the feature checks and the bedtime
 * settings; Room's ReminderDaoImpl2 implements it.
 */
public abstract class ReminderDao {
    /** Enabled, not deleted reminders, by time. */
    public abstract List<Reminder> getAll();

    /** The first reminder of this type, or null. */
    public abstract Reminder findByKey(String type);

    /** The reminder of this type at this time, or null. */
    public abstract Reminder getReminder(String type, TimeOfDay time);
}
