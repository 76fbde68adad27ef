package io.moreless.tide2.paging;

import android.content.Context;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.common.loader.BaseLoader;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.network.CallExtensionsKt;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.model.Scene;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TypeListLoader extends BaseLoader {

    private final Context context;
    private final String type;
    private final Scene leadingItem;
    private final Scene trailingItem;

    public TypeListLoader(Context context, String type, Scene leadingItem,
                          Scene trailingItem) {
        super(false);
        this.context = context;
        this.type = type;
        this.leadingItem = leadingItem;
        this.trailingItem = trailingItem;
    }

    @Override
    public List<Scene> buildItems() {

        SceneApi service = ApiClient.FACTORY.get(context).create(SceneApi.class);
        SceneFileManager manager = SceneFileManager.Companion.getInstance(context);
        TideDatabase db = TideDatabase.Companion.getInstance(context);

        List<Scene> downloadedScenes = db.sceneDao().getAllForPreset(type);
        List<Scene> items = new ArrayList<>();

        // Both optional items come before every scene, the leading one first. Null ones are left
        // out.
        if (this.leadingItem != null)
            items.add(this.leadingItem);

        if (this.trailingItem != null)
            items.add(this.trailingItem);



        List<Scene> serverScenes;
        // A failed server request is ignored and no server scenes are listed then.
        try {
            // The type is sent as a one-element array.
            serverScenes = CallExtensionsKt.execute2(service.getMarketScenes(new String[]{type}));
        } catch (Exception ignore) {
            serverScenes = kotlin.collections.CollectionsKt.emptyList();
        }



        // Local data comes first
        for (Scene item : downloadedScenes) {
            // Downloaded scenes are always flagged as having a demo and as downloaded, whatever
            // the database row held.
            item.setHaveDemo(true);
            item.setDownloaded(true);
            // The corrupted state is derived from the locally cached image sources.
            item.setCorrupted(ImageSources.isAllCached(item, manager));
            items.add(item);
        }

        // Data from server maintains the same order
        for (Scene serverItem : serverScenes) {
            // This flag is also set on server scenes that are skipped below.
            serverItem.setHaveDemo(true);
            // Skip scenes with the same id as a downloaded one
            boolean downloaded = false;
            // A server scene whose id matches any downloaded scene is dropped. The local copy,
            // with its local flags, is the one listed.
            for (Scene downloadedItem : downloadedScenes) {
                if (Intrinsics.areEqual(serverItem.getId(), downloadedItem.getId())) {
                    downloaded = true;
                    break;
                }
            }
            if (!downloaded) {
                items.add(serverItem);
            }
        }

        return items;
    }

}
