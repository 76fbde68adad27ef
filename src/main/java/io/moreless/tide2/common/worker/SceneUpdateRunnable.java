/*
 * Writes each scene's updated-at time to the SceneDao by scene id. SceneUpdaterWorker runs it
 * inside a database transaction so that all the timestamps are written together.
 */
package io.moreless.tide2.common.worker;

import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.model.Scene;

import java.util.List;

final class SceneUpdateRunnable implements Runnable {
    final List scenes;
    final SceneDao sceneDao;

    @Override
    public final void run() {
        for (Scene scene : (List<? extends Scene>) scenes) {
            sceneDao.updateTimestamp(scene.getId(), scene.getUpdatedAt());
        }
    }

    SceneUpdateRunnable(List list, SceneDao sceneDao) {
        scenes = list;
        this.sceneDao = sceneDao;
    }
}
