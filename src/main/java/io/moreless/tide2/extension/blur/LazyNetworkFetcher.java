/*
 * Network fetcher that defers building the real fetcher until any pipeline method first needs it.
 * The constructor wraps the creator in a Kotlin lazy, whose default mode is synchronized, so the
 * creator runs once even when first calls are concurrent. Every interface method resolves the
 * delegate through getLazyDelegate2() and forwards its arguments unchanged. If the creator throws,
 * the lazy stays uninitialized and the next call tries again.
 */
package io.moreless.tide2.extension.blur;

import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.Consumer;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Network fetcher that creates its delegate on first use.
 */
public final class LazyNetworkFetcher<FETCH_STATE extends FetchState> implements NetworkFetcher<FETCH_STATE> {
    private final kotlin.Lazy lazyDelegate$delegate;

    @Override
    public FETCH_STATE createFetchState(Consumer<com.facebook.imagepipeline.image.EncodedImage> consumer, ProducerContext producerContext) {
        FETCH_STATE fetchState = this.getLazyDelegate2().createFetchState(consumer, producerContext);
        // A null state from the delegate fails here with an IllegalStateException instead of being
        // passed on to the pipeline.
        Intrinsics.checkExpressionValueIsNotNull(fetchState, "lazyDelegate.createFetch\u2026onsumer, producerContext)");
        return fetchState;
    }

    @Override
    public void fetch(FETCH_STATE fetchState, NetworkFetcher.Callback callback) {
        Intrinsics.checkParameterIsNotNull(fetchState, "fetchState");
        getLazyDelegate2().fetch(fetchState, callback);
    }

    @Override
    public void onFetchCompletion(FETCH_STATE fetchState, int byteSize) {
        Intrinsics.checkParameterIsNotNull(fetchState, "fetchState");
        getLazyDelegate2().onFetchCompletion(fetchState, byteSize);
    }

    @Override
    public boolean shouldPropagate(FETCH_STATE fetchState) {
        Intrinsics.checkParameterIsNotNull(fetchState, "fetchState");
        return getLazyDelegate2().shouldPropagate(fetchState);
    }

    @Override
    public Map<String, String> getExtraMap(FETCH_STATE fetchState, int byteSize) {
        Intrinsics.checkParameterIsNotNull(fetchState, "fetchState");
        return getLazyDelegate2().getExtraMap(fetchState, byteSize);
    }

    private final NetworkFetcher<FETCH_STATE> getLazyDelegate2() {
        // The unchecked cast holds because the creator's type parameter fixes the delegate's
        // FETCH_STATE.
        return (NetworkFetcher) lazyDelegate$delegate.getValue();
    }

    public LazyNetworkFetcher(kotlin.jvm.functions.Function0<? extends NetworkFetcher<FETCH_STATE>> creator) {
        Intrinsics.checkParameterIsNotNull(creator, "creator");
        lazyDelegate$delegate = kotlin.LazyKt.lazy(creator);
    }

    /**
     * Kotlin property metadata that describes the delegated lazyDelegate property and its getter
     * signature.
     */
    static final kotlin.reflect.KProperty[] $$delegatedProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) Reflection.property1((PropertyReference1Impl) (new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LazyNetworkFetcher.class), "lazyDelegate", "getLazyDelegate()Lcom/facebook/imagepipeline/producers/NetworkFetcher;")))};
}
