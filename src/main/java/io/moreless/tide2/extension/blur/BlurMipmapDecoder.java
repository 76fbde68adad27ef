package io.moreless.tide2.extension.blur;

import android.graphics.Bitmap;
import android.view.animation.Interpolator;

import com.facebook.imagepipeline.lIl.lIIl;

import lI.lll.l.llII;

public final class BlurMipmapDecoder implements com.facebook.imagepipeline.lll.lI_2 {
    /**
     * Stateless singleton; the constructor is private, so INSTANCE is the only instance.
     */
    public static final BlurMipmapDecoder INSTANCE = new BlurMipmapDecoder();
    private BlurMipmapDecoder() {
    }

    @Override
    public com.facebook.imagepipeline.lIIl.l_2 I(com.facebook.imagepipeline.lIIl.ll_2 encodedImage, int length, com.facebook.imagepipeline.lIIl.llI_2 qualityInfo, com.facebook.imagepipeline.lII.l_2 options) {
        llII.l(encodedImage, "encodedImage");
        llII.l(qualityInfo, "qualityInfo");
        llII.l(options, "options");

        // Any other options type yields null, so only requests made with BlurMipmapDecodeOptions,
        // as set by applyBlur, are decoded here.
        if (!(options instanceof BlurMipmapDecodeOptions)) {
            return null;
        }

        lIIl pipelineFactory = lIIl.I();
        llII.I(pipelineFactory, "pipelineFactory");
        com.facebook.imagepipeline.lIll.lII_2 producerFactory = pipelineFactory.lIIl();

        com.facebook.imagepipeline.lI.lIl_2 noteCountedRefOversizeSource =
                pipelineFactory.lIII();

        com.facebook.common.lll.I_2<Bitmap> origRef =
        producerFactory.I(encodedImage, options.lIl, null);
        Bitmap origBitmap = origRef.I();
        llII.I(origBitmap, "origRef.get()");
        io.moreless.tide2.common.image.blur.BlurMipmapDrawable.Builder bitmapBuilder =
                new io.moreless.tide2.common.image.blur.BlurMipmapDrawable.Builder(origBitmap);
        bitmapBuilder.setBlurLevels(
                ((BlurMipmapDecodeOptions) options).getBlurLevel());
        bitmapBuilder.setBlurRadius(
                ((BlurMipmapDecodeOptions) options).getBlurRadius());
        bitmapBuilder.setInterpolator((Interpolator)CubicInterpolator.INSTANCE);
        // One reference per blur level, indexed like the levels passed to setLevelBitmap.
        com.facebook.common.lll.I_2<Bitmap>[] blurredRef =
                new com.facebook.common.lll.I_2[((BlurMipmapDecodeOptions) options).getBlurLevel()];
        int i = 0;
        for (int N = blurredRef.length; i < N; ++i) {
            // Each level halves the size of the previous one.
            int w = encodedImage.lll() / (2 << i);
            int h = encodedImage.lIII() / (2 << i);
            com.facebook.common.lll.I_2<Bitmap> ref = noteCountedRefOversizeSource.l(w, h, bitmapBuilder.getBitmapConfig());
            Bitmap bmp = ref.I();
            llII.I(bmp, "ref.get()");
            bitmapBuilder.setLevelBitmap(bmp, i);
            blurredRef[i] = ref;
        }
        int blurLevels = bitmapBuilder.getLevelCount();
        llII.I(origRef, "origRef");
        com.facebook.imagepipeline.lIIl.l_2 closeableImage =
                new BlurredCloseableImage(blurLevels, origRef, blurredRef, qualityInfo,
                        encodedImage.lIl(),
                        encodedImage.llI());
        return closeableImage;
    }

    @Override
    public String toString() {
        return "BlurMipmapDecoder";
    }
}
