/*
 * Builds DayPagingSource instances for the paging library. Each create call, made whenever a new
 * source is needed, for example after invalidation, returns a fresh source that shares the same
 * API, DAOs and latest date. The constructor is package-private, so code outside the package goes
 * through the create method on DayPagingSource's Companion.
 */
package io.moreless.tide2.paging;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import io.moreless.tide2.api.DailyPicApi;
import io.moreless.tide2.database.dao.DailyPicBaseDao;
import io.moreless.tide2.database.dao.HistoryDao;
import io.moreless.tide2.model.DailyPic;

import java.util.Date;

public final class DayPagingSourceFactory extends DataSource.Factory<Integer, DailyPic> {
    final DailyPicApi api;
    final HistoryDao dao;
    final DailyPicBaseDao statesDao;
    final Date latest;
    
    DayPagingSourceFactory(DailyPicApi api, HistoryDao dao, DailyPicBaseDao statesDao, Date latest) {
        this.api = api;
        this.dao = dao;
        this.statesDao = statesDao;
        this.latest = latest;
    }
    
    @NonNull
    @Override
    public DataSource<Integer, DailyPic> create() {
        return createSource();
    }
    
    public DayPagingSource createSource() {
        return new DayPagingSource(api, dao, statesDao, latest);
    }
}
