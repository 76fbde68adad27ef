/*
 * Turns decoded BlurredCloseableImage objects into BlurMipmapDrawable instances for the image
 * pipeline. supportsImageType() accepts only that image type. createDrawable() hands the image to
 * buildDrawable(). That method reads the level count, original bitmap and blurred bitmaps, wraps
 * them in a MipmapState and passes it to the drawable's constructor.
 */
package io.moreless.tide2.extension.blur;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class BlurDrawableFactory implements com.facebook.imagepipeline.drawable.DrawableFactory  {
        @Override
        public Drawable createDrawable(com.facebook.imagepipeline.image.CloseableImage image) {
            return (Drawable) buildDrawable(image);
        }

        /**
         * createDrawable() casts to BlurredCloseableImage without a check, so it relies on this test having
         * passed.
         */
        @Override
        public boolean supportsImageType(com.facebook.imagepipeline.image.CloseableImage image) {
            Intrinsics.checkParameterIsNotNull(image, "image");
            return image instanceof BlurredCloseableImage;
        }

        public io.moreless.tide2.common.image.blur.BlurMipmapDrawable buildDrawable(
                com.facebook.imagepipeline.image.CloseableImage image) {
            Intrinsics.checkParameterIsNotNull(image, "image");
            BlurredCloseableImage xImage = (BlurredCloseableImage) image;
            int blurLevels = xImage.getBlurLevels();
            Bitmap originalBitmap = xImage.getOriginalBitmap();
            // The image's bitmap fields are set to null when it is closed, so building from a
            // closed image throws a NullPointerException here rather than producing an empty
            // drawable.
            if (originalBitmap == null) {
                Intrinsics.throwNpe();
            }
            Bitmap[] blurredBitmaps = xImage.getBlurredBitmaps();
            if (blurredBitmaps == null) {
                Intrinsics.throwNpe();
            }
            // The drawable gets the bitmap objects themselves, not the image's references, so
            // those bitmaps stay valid only while the image is open.
            io.moreless.tide2.common.image.blur.BlurMipmapDrawable.MipmapState builder = new io.moreless.tide2.common.image.blur.BlurMipmapDrawable.MipmapState(blurLevels, originalBitmap, blurredBitmaps);
            return new io.moreless.tide2.common.image.blur.BlurMipmapDrawable(builder);
        }
}
