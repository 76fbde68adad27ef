/*
 * Success callback that writes the server's purchased scene ids to the scene DAO: it calls clear,
 * then inserts one ScenePurchase flagged true per id in a single insertFlags call.
 */
package io.moreless.tide2.config;

import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.model.ScenePurchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SaveScenesAction extends Lambda implements Function1 {
    final SceneDao dao;

    @Override
    public Object invoke(Object o) {
        invoke((List) o);
        return Unit.INSTANCE;
    }

    public final void invoke(List<String> sceneIds) {
        // Runs before the insert so the new list is written after the previous state is cleared;
        // an empty list ends with nothing inserted.
        dao.clear();
        SceneDao sceneDao = dao;
        Collection<ScenePurchase> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sceneIds, 10));
        for (String it : sceneIds) {
            collection.add(new ScenePurchase(it, true));
        }
        sceneDao.insertFlags((List<ScenePurchase>) collection);
    }

    SaveScenesAction(SceneDao sceneDao) {
        super(1);
        this.dao = sceneDao;
    }
}
