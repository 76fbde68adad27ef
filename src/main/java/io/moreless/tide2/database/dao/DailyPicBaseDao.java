package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.DailyPicState;

import java.util.Collection;
import java.util.List;

/**
 * Data access for the dailypic_states table (like count and liked flag per date); Room's
 * DailyPicStateDao implements it.
 */
public abstract class DailyPicBaseDao {
    public abstract void insert(DailyPicState state);

    public abstract void insertAll(Collection<DailyPicState> states);

    public abstract void clearLiked();

    public abstract void deleteAll();

    public abstract List<DailyPicState> getByDates(List<String> date);

    public abstract DailyPicState getByDate(String date);

    public abstract void setLikedForDates(List<String> dates, boolean liked);
}
