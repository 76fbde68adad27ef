package io.moreless.tide2.extension.blur;

import lI.lll.l.llII;

public final class BlurKt {
    public static final com.facebook.imagepipeline.lllI.lI_2 applyBlur(
            com.facebook.imagepipeline.lllI.lI_2 receiver,
            float radius) {
        llII.l(receiver, "receiver$0");
        // Passes BlurMipmapDecodeOptions built from radius to the receiver, and returns that same
        // receiver for chaining.
        receiver.I(
                (com.facebook.imagepipeline.lII.l_2) BlurMipmapDecodeOptions.Companion.newBuilder(radius).build());
        return receiver;
    }
}
