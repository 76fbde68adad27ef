/*
 * Declares, for a subclass to implement, lookups of daily pictures by exact date, nearest date and
 * a start and end range, plus bulk and varargs inserts.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.DailyPic;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class HistoryDao {
    public abstract DailyPic getByDate(Date date);

    public abstract DailyPic getNearest(Date date);

    public abstract List<DailyPic> getBetween(Date startDate, Date endDate);

    public abstract void insertAll(Collection<DailyPic> entries);

    public abstract void insert(DailyPic... entries);
}
