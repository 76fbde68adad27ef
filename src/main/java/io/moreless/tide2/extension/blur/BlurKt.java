/*
 * Switches an image request to blur decoding by installing BlurMipmapDecodeOptions built from the
 * given radius. It returns the same builder so calls can be chained.
 */
package io.moreless.tide2.extension.blur;

import kotlin.jvm.internal.Intrinsics;

public final class BlurKt {
    public static final com.facebook.imagepipeline.request.ImageRequestBuilder applyBlur(
            com.facebook.imagepipeline.request.ImageRequestBuilder receiver,
            float radius) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        receiver.setImageDecodeOptions(
                (com.facebook.imagepipeline.common.ImageDecodeOptions) BlurMipmapDecodeOptions.Companion.builder(radius).build());
        return receiver;
    }
}
