package io.moreless.tide2.scene.paging;

import android.content.Context;

import io.moreless.tide2.common.loader.BaseLoader;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.model.Scene;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lists the relax scenes stored on the device (no alarm, wake-up or breath scenes) in their stored
 * order, the one the scene manager's edit mode saves. Every one of them is marked as having a demo
 * and as downloaded.
 */
public final class LocalSceneSource extends BaseLoader {
    private final Context context;

    @Override
    public Object load() {
        return loadItems();
    }

    public LocalSceneSource(Context context) {
        super(false);

        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;
    }

    protected List<Scene> loadItems() {
        SceneFileManager manager = SceneFileManager.Companion.getInstance(this.context);
        SceneDao sceneDao = TideDatabase.Companion.getInstance(this.context).sceneDao();
        List<Scene> scenes = sceneDao.getAll();
        List<String> ownedIds = sceneDao.getSceneIds();
        for (Scene scene : scenes) {
            scene.setHaveDemo(true);
            scene.setDownloaded(true);
            // A scene is marked corrupted when any of its images is missing from the
            // SceneFileManager cache.
            scene.setCorrupted(!ImageSources.isAllCached(scene, manager));
            // A scene counts as purchased only if its id is among the stored scene ids.
            scene.setPurchased(ownedIds.contains(scene.getId()));
        }
        return scenes;
    }
}
