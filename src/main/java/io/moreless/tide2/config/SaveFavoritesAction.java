/*
 * Success callback that replaces the locally stored liked-picture state with the id list the
 * server returned: it clears every liked flag, inserts one state row per id, then marks those ids
 * liked by date through the same DAO.
 */
package io.moreless.tide2.config;

import io.moreless.tide2.database.dao.DailyPicBaseDao;
import io.moreless.tide2.model.DailyPicState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SaveFavoritesAction extends Lambda implements Function1 {
    final DailyPicBaseDao dao;

    @Override
    public Object invoke(Object o) {
        invoke((List) o);
        return Unit.INSTANCE;
    }

    public final void invoke(List<String> favoritedIds) {
        dao.clearLiked();
        DailyPicBaseDao dailyPicBaseDao = dao;
        Iterable<String> iterable = favoritedIds;
        // Presizes the list to the input size; collectionSizeOrDefault falls back to 10 only for
        // iterables of unknown size.
        Collection<DailyPicState> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String id : iterable) {
            // An empty list inserts and marks nothing, but the earlier clearLiked has still wiped
            // every liked flag.
            collection.add(new DailyPicState(id, -1L, true));
        }
        dailyPicBaseDao.insertAll(collection);
        dao.setLikedForDates(favoritedIds, true);
    }

    SaveFavoritesAction(DailyPicBaseDao dailyPicBaseDao) {
        super(1);
        this.dao = dailyPicBaseDao;
    }
}
