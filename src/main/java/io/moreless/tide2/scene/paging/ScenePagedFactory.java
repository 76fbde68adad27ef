/*
 * Builds a paged list of scenes fetched from the server, 20 per page with placeholders, loading on
 * the IO executor and delivering results on the main thread. The nested data source asks the scene
 * API for a range by start position and size. It then gives each scene a purchase product from the
 * preferred payment method and a purchased flag from the scene ids stored in the local database.
 * The first load passes true to the API and reads the X-Total-Count header to size the list; range
 * loads pass false. Each call to load builds a new data source and list.
 */
package io.moreless.tide2.scene.paging;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.common.loader.BaseLoader;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.NumberExtKt;
import io.moreless.tide2.extension.network.ResponseExtensionsKt;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.api.purchase.PaymentMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ScenePagedFactory extends BaseLoader {

    public static final class ScenePositionalDataSource extends PositionalDataSource<Scene> {
        static final kotlin.reflect.KProperty[] delegatedProperties = {
            (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ScenePositionalDataSource.class),
                "ownedIds", "getOwnedIds()Ljava/util/List;"))
        };

        private final Context context;
        /**
         * Owned scene ids are read from the database once, on first use, and then shared by every
         * page this source loads, so purchases made later show only in a newly built source.
         */
        private final kotlin.Lazy ownedIdsLazy;

        public final Context getContext() {
            return this.context;
        }

        public ScenePositionalDataSource(Context context) {
            super();

            Intrinsics.checkParameterIsNotNull(context, "context");

            this.context = context;

            final class OwnedIdsLoader extends Lambda implements kotlin.jvm.functions.Function0 {
                @Override
                public Object invoke() {
                    return loadOwnedIds();
                }

                public final List<String> loadOwnedIds() {
                    return TideDatabase.Companion.getInstance(ScenePositionalDataSource.this.getContext()).sceneDao().getSceneIds();
                }

                OwnedIdsLoader() {
                    super(0);
                }
            }

            this.ownedIdsLazy = kotlin.LazyKt.lazy(new OwnedIdsLoader());
        }

        @Override
        public void loadRange(PositionalDataSource.LoadRangeParams params,
                PositionalDataSource.LoadRangeCallback<Scene> callback) {
            try {
                Intrinsics.checkParameterIsNotNull(params, "params");
                Intrinsics.checkParameterIsNotNull(callback, "callback");

                retrofit2.Response<List<Scene>> resp = ((ApiClient) ApiClient.FACTORY.getInstance(this.context))
                    .create(SceneApi.class)
                    .getScenes(false, params.startPosition, params.loadSize)
                    .execute();
                Intrinsics.checkExpressionValueIsNotNull(resp, "resp");
                callback.onResult(toSceneItems(resp));
            } catch (Throwable thrown) {
                Logger.INSTANCE.e(Logger.TAG, null, thrown);
            }
        }

        @Override
        public void loadInitial(PositionalDataSource.LoadInitialParams params,
                PositionalDataSource.LoadInitialCallback<Scene> callback) {
            try {
                Intrinsics.checkParameterIsNotNull(params, "params");
                Intrinsics.checkParameterIsNotNull(callback, "callback");

                SceneApi sceneApi = ((ApiClient) ApiClient.FACTORY.getInstance(this.context))
                    .create(SceneApi.class);
                int loadSize = params.requestedLoadSize;
                retrofit2.Response<List<Scene>> resp = sceneApi
                    .getScenes(true, params.requestedStartPosition, loadSize)
                    .execute();

                // A missing or unparsable count becomes -1.
                int total = NumberExtKt.parseIntOrDefault(resp.headers().get("X-Total-Count"), -1);

                Intrinsics.checkExpressionValueIsNotNull(resp, "resp");
                List<Scene> list = toSceneItems(resp);
                // Without a count, the list is sized to the items that arrived. A count smaller
                // than the page but different from the item count is ignored: a total of 5 with
                // loadSize 60 and 3 items sizes the list to 3, while a total of 100 sizes it to
                // 100 and placeholders fill the rest.
                if (total < 0) {
                    // Results are placed at position 0, not at requestedStartPosition.
                    callback.onResult(list, 0, list.size());
                } else if (total < loadSize && total != list.size()) {
                    // invalid total count
                    callback.onResult(list, 0, list.size());
                } else {
                    callback.onResult(list, 0, total);
                }
            } catch (Throwable thrown) {
                // Unlike range loads, initial failures reach the paging library, rethrown
                // unchecked through rethrow.
                throw rethrow(thrown);
            }
        }

        private final List<Scene> toSceneItems(retrofit2.Response<List<Scene>> response) {
            // The payment method is looked up once per page; when there is none, scenes get a null
            // product.
            PaymentMethod purchaseMethod = PaymentMethod.Companion.getPreferredMethod(this.context);
            Iterable scenes = ResponseExtensionsKt.getOrThrow(response);
            // Presizes the list from the response's size when it is a collection, otherwise from
            // 10.
            Collection<Scene> items = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(scenes, 10));
            for (Scene scene : (Iterable<Scene>) scenes) {
                scene.setProduct(purchaseMethod != null ? purchaseMethod.purchase(this.context, scene) : null);
                scene.setPurchased(getOwnedIds2().contains(scene.getId()));
                items.add(scene);
            }
            return (List<Scene>) items;
        }

        private final List<String> getOwnedIds2() {
            kotlin.Lazy lazy = this.ownedIdsLazy;
            kotlin.reflect.KProperty property = delegatedProperties[0];
            return (List) lazy.getValue();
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

        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;
        // Placeholders let the list report the full total from loadInitial before later pages
        // arrive.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(true).build();
        Intrinsics.checkExpressionValueIsNotNull(config, "PagedList.Config.Builder\u2026rue)\n            .build()");
        this.pagedListConfig = config;
    }

    @SuppressLint("RestrictedApi")
    protected PagedList<Scene> createPagedList() {
        // Each list gets a new data source, so its owned ids are read fresh.
        PagedList pagedList = new PagedList.Builder<>(new ScenePositionalDataSource(this.context), this.pagedListConfig)
            .setFetchExecutor(androidx.arch.core.executor.ArchTaskExecutor.getIOThreadExecutor())
            .setNotifyExecutor(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor()).build();
        Intrinsics.checkExpressionValueIsNotNull(pagedList, "PagedList.Builder<Int, S\u2026\n                .build()");
        return pagedList;
    }
}
