package io.moreless.tide2.scene.paging;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.common.loader.BaseLoader;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.NumberExtKt;
import io.moreless.tide2.extension.network.ResponseExtensionsKt;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.api.purchase.PaymentMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lI.lll.l.llII;
import lI.lll.l.llIII;
import lI.lll.l.llIl;
import lI.lll.l.llIlI;

public final class ScenePagedFactory extends BaseLoader {

    /**
     * Loads scene pages from the scene API and marks each scene as purchased when its id is among
     * the ids stored in the local scene table.
     */
    public static final class ScenePositionalDataSource extends PositionalDataSource<Scene> {
        static final lI.lIll.lll[] delegatedProperties = {
            (lI.lIll.lll) llIlI.I(new llIII(llIlI.I(ScenePositionalDataSource.class),
                "ownedIds", "getOwnedIds()Ljava/util/List;"))
        };

        private final Context context;
        private final lI.lII_2 ownedIdsLazy;

        public final Context getContext() {
            return this.context;
        }

        public ScenePositionalDataSource(Context context) {
            super();

            llII.l(context, "context");

            this.context = context;

            // Reads the owned scene ids from the database when ownedIdsLazy is first resolved.
            final class OwnedIdsLoader extends llIl implements lI.lll.I.I_2 {
                @Override
                public Object l_() {
                    return loadOwnedIds();
                }

                public final List<String> loadOwnedIds() {
                    return TideDatabase.Companion.getInstance(ScenePositionalDataSource.this.getContext()).sceneDao().getSceneIds();
                }

                OwnedIdsLoader() {
                    super(0);
                }
            }

            this.ownedIdsLazy = lI.lIl_2.I(new OwnedIdsLoader());
        }

        @Override
        public void loadRange(PositionalDataSource.LoadRangeParams params,
                PositionalDataSource.LoadRangeCallback<Scene> callback) {
            try {
                llII.l(params, "params");
                llII.l(callback, "callback");

                llI.lIll<List<Scene>> resp = ((ApiClient) ApiClient.FACTORY.getInstance(this.context))
                    .create(SceneApi.class)
                    .getScenes(false, params.I, params.l)
                    .I();
                llII.I(resp, "resp");
                callback.onResult(toSceneItems(resp));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        @Override
        public void loadInitial(PositionalDataSource.LoadInitialParams params,
                PositionalDataSource.LoadInitialCallback<Scene> callback) {
            try {
                llII.l(params, "params");
                llII.l(callback, "callback");

                SceneApi sceneApi = ((ApiClient) ApiClient.FACTORY.getInstance(this.context))
                    .create(SceneApi.class);
                int loadSize = params.l;
                llI.lIll<List<Scene>> resp = sceneApi
                    .getScenes(true, params.I, loadSize)
                    .I();

                // X-Total-Count gives the full list size. It becomes -1 when the header is missing
                // or not a number.
                int total = NumberExtKt.parseIntOrDefault(resp.l().get("X-Total-Count"), -1);

                llII.I(resp, "resp");
                List<Scene> list = toSceneItems(resp);
                // With no total available, the list size is reported as the total.
                if (total < 0) {
                    callback.onResult(list, 0, list.size());
                } else if (total < loadSize && total != list.size()) {
                    // invalid total count
                    callback.onResult(list, 0, list.size());
                } else {
                    // The first page always starts at position 0.
                    callback.onResult(list, 0, total);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Raises the error from getOrThrow when the response failed. Purchase info stays null when
         * there is no current PaymentMethod.
         */
        private final List<Scene> toSceneItems(llI.lIll<List<Scene>> response) {
            PaymentMethod purchaseMethod = PaymentMethod.Companion.current(this.context);
            Iterable scenes = ResponseExtensionsKt.getOrThrow(response);
            Collection<Scene> items = new ArrayList<>(lI.I.llII.I(scenes, 10));
            for (Scene scene : (Iterable<Scene>) scenes) {
                scene.setPurchaseInfo(purchaseMethod != null ? purchaseMethod.purchase(this.context, scene) : null);
                scene.setPurchased(getOwnedIds2().contains(scene.getId()));
                items.add(scene);
            }
            return (List<Scene>) items;
        }

        private final List<String> getOwnedIds2() {
            lI.lII_2 lazy = this.ownedIdsLazy;
            lI.lIll.lll property = delegatedProperties[0];
            return (List) lazy.I();
        }

        // Rethrows checked exceptions of the blocking call without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private final Context context;
    private final PagedList.Config pagedListConfig;

    @Override
    public Object load() {
        return createPagedList();
    }

    public ScenePagedFactory(Context context) {
        super(false);

        llII.l(context, "context");

        this.context = context;
        PagedList.Config config = new PagedList.Config.Builder().I(20).I(true).I();
        llII.I(config, "PagedList.Config.Builder\u2026rue)\n            .build()");
        this.pagedListConfig = config;
    }

    @SuppressLint("RestrictedApi")
    protected PagedList<Scene> createPagedList() {
        PagedList pagedList = new PagedList.Builder<>(new ScenePositionalDataSource(this.context), this.pagedListConfig)
            .I(androidx.I.I.I.I_2.l())
            .l(androidx.I.I.I.I_2.lI()).I();
        llII.I(pagedList, "PagedList.Builder<Int, S\u2026\n                .build()");
        return pagedList;
    }
}
