package io.moreless.tide2.extension.blur;

import com.facebook.imagepipeline.llIl.lIIIIl;
import com.facebook.imagepipeline.llIl.lIIll;
import com.facebook.imagepipeline.llIl.lIIllI;
import com.facebook.imagepipeline.llIl.lIlI;

import java.util.Map;

import lI.lll.l.llII;
import lI.lll.l.llIII;
import lI.lll.l.llIlI;

/**
 * Network fetcher that creates its delegate on first use.
 */
public final class LazyNetworkFetcher<FETCH_STATE extends lIIll> implements lIIIIl<FETCH_STATE> {
    /**
     * Every fetcher method goes through this holder to reach the delegate; the constructor only
     * passes creator to it and never touches the delegate.
     */
    private final lI.lII_2 lazyDelegate$delegate;

    @Override
    public FETCH_STATE l(lIlI<com.facebook.imagepipeline.lIIl.ll_2> consumer, lIIllI producerContext) {
        // The fetch state created by the delegate is returned as is, and the other methods hand it
        // back to the same delegate.
        FETCH_STATE fetchState = this.getLazyDelegate2().l(consumer, producerContext);
        llII.I(fetchState, "lazyDelegate.createFetch\u2026onsumer, producerContext)");
        return fetchState;
    }

    @Override
    public void I(FETCH_STATE fetchState, lIIIIl.I_2 callback) {
        llII.l(fetchState, "fetchState");
        getLazyDelegate2().I(fetchState, callback);
    }

    @Override
    public void l(FETCH_STATE fetchState, int byteSize) {
        llII.l(fetchState, "fetchState");
        getLazyDelegate2().l(fetchState, byteSize);
    }

    @Override
    public boolean I(FETCH_STATE fetchState) {
        llII.l(fetchState, "fetchState");
        return getLazyDelegate2().I(fetchState);
    }

    @Override
    public Map<String, String> I(FETCH_STATE fetchState, int byteSize) {
        llII.l(fetchState, "fetchState");
        return getLazyDelegate2().I(fetchState, byteSize);
    }

    private final lIIIIl<FETCH_STATE> getLazyDelegate2() {
        return (lIIIIl) lazyDelegate$delegate.I();
    }

    /**
     * creator must be non-null; it is stored in the holder above.
     */
    public LazyNetworkFetcher(lI.lll.I.I_2<? extends lIIIIl<FETCH_STATE>> creator) {
        llII.l(creator, "creator");
        lazyDelegate$delegate = lI.lIl_2.I(creator);
    }

    /**
     * Metadata naming the delegated property lazyDelegate and its getter, which returns a
     * NetworkFetcher.
     */
    static final lI.lIll.lll[] $$delegatedProperties = new lI.lIll.lll[]{(lI.lIll.lll) llIlI.I((llIII) (new lI.lll.l.llIII(llIlI.I(LazyNetworkFetcher.class), "lazyDelegate", "getLazyDelegate()Lcom/facebook/imagepipeline/producers/NetworkFetcher;")))};
}
