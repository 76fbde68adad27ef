/*
 * Decodes an encoded image into a BlurredCloseableImage that holds the full bitmap plus a chain of
 * smaller level bitmaps. It acts only when the request carries BlurMipmapDecodeOptions. The
 * platform decoder produces the original bitmap, and the pipeline's bitmap factory allocates each
 * level; this method draws nothing into the levels. The levels, the level count, the radius and a
 * cubic interpolator are registered on a BlurMipmapDrawable.Builder. Every reference created here
 * is closed in the finally block once the image has taken its own clones.
 */
package io.moreless.tide2.extension.blur;

import android.graphics.Bitmap;
import android.view.animation.Interpolator;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

import kotlin.jvm.internal.Intrinsics;

public final class BlurMipmapDecoder implements com.facebook.imagepipeline.decoder.ImageDecoder {
    /**
     * The decoder keeps no per-call fields, so this one instance serves every decode; the private
     * constructor prevents others.
     */
    public static final BlurMipmapDecoder INSTANCE = new BlurMipmapDecoder();
    private BlurMipmapDecoder() {
    }

    @Override
    public com.facebook.imagepipeline.image.CloseableImage decode(com.facebook.imagepipeline.image.EncodedImage encodedImage, int length, com.facebook.imagepipeline.image.QualityInfo qualityInfo, com.facebook.imagepipeline.common.ImageDecodeOptions options) {
        Intrinsics.checkParameterIsNotNull(encodedImage, "encodedImage");
        Intrinsics.checkParameterIsNotNull(qualityInfo, "qualityInfo");
        Intrinsics.checkParameterIsNotNull(options, "options");

        // Any other options type yields null instead of an image, so only requests given these
        // options, such as through applyBlur(), are decoded here.
        if (!(options instanceof BlurMipmapDecodeOptions)) {
            return null;
        }

        // Both the platform decoder and the bitmap factory come from the global pipeline factory,
        // which must already be initialized when decode runs.
        ImagePipelineFactory pipelineFactory = ImagePipelineFactory.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(pipelineFactory, "pipelineFactory");
        com.facebook.imagepipeline.platform.PlatformDecoder producerFactory = pipelineFactory.getPlatformDecoder();

        com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory noteCountedRefOversizeSource =
                pipelineFactory.getPlatformBitmapFactory();

        com.facebook.common.references.CloseableReference<Bitmap> origRef =
        producerFactory.decodeFromEncodedImage(encodedImage, options.bitmapConfig, null);
        Bitmap origBitmap = origRef.get();
        Intrinsics.checkExpressionValueIsNotNull(origBitmap, "origRef.get()");
        io.moreless.tide2.common.image.blur.BlurMipmapDrawable.Builder bitmapBuilder =
                new io.moreless.tide2.common.image.blur.BlurMipmapDrawable.Builder(origBitmap);
        bitmapBuilder.setBlurLevels(
                ((BlurMipmapDecodeOptions) options).getBlurLevel());
        bitmapBuilder.setBlurRadius(
                ((BlurMipmapDecodeOptions) options).getBlurRadius());
        bitmapBuilder.setInterpolator((Interpolator)CubicInterpolator.INSTANCE);
        // One reference slot per blur level. A level count of zero leaves the array empty, and the
        // resulting image carries only the original.
        com.facebook.common.references.CloseableReference<Bitmap>[] blurredRef =
                new com.facebook.common.references.CloseableReference[((BlurMipmapDecodeOptions) options).getBlurLevel()];
        try {
            int i = 0;
            for (int N = blurredRef.length; i < N; ++i) {
                // Each level halves the size of the previous one, down to one pixel.
                int w = Math.max(1, encodedImage.getWidth() / (2 << i));
                // Sizes derive from the encoded image's dimensions. For 1000x600, level 0 divides
                // by 2 (500x300), level 1 by 4 (250x150), level 2 by 8 (125x75).
                int h = Math.max(1, encodedImage.getHeight() / (2 << i));
                com.facebook.common.references.CloseableReference<Bitmap> ref = noteCountedRefOversizeSource.createBitmap(w, h, bitmapBuilder.getBitmapConfig());
                Bitmap bmp = ref.get();
                Intrinsics.checkExpressionValueIsNotNull(bmp, "ref.get()");
                // Level i of the builder and slot i of blurredRef refer to the same bitmap, so
                // indices line up for the image.
                bitmapBuilder.setLevelBitmap(bmp, i);
                blurredRef[i] = ref;
            }
            // The count passed on is read from the builder after every level has been registered,
            // not taken from the options.
            int blurLevels = bitmapBuilder.getLevelCount();
            Intrinsics.checkExpressionValueIsNotNull(origRef, "origRef");
            com.facebook.imagepipeline.image.CloseableImage closeableImage =
                    new BlurredCloseableImage(blurLevels, origRef, blurredRef, qualityInfo,
                            encodedImage.getRotationAngle(),
                            encodedImage.getExifOrientation());
            return closeableImage;
        } finally {
            // The image holds its own clones, so the references made here are closed either way.
            com.facebook.common.references.CloseableReference.closeSafely(origRef);
            // If allocation fails partway through the loop, this still closes the original and
            // whichever levels were created before the failure.
            com.facebook.common.references.CloseableReference.closeSafely(java.util.Arrays.asList(blurredRef));
        }
    }

    @Override
    public String toString() {
        return "BlurMipmapDecoder";
    }
}
