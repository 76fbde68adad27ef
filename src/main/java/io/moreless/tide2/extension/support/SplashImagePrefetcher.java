/*
 * Checks, prefetches and loads splash images through Fresco's disk cache, sizing every request to
 * the measured dimensions of the splash views. buildResizedUri rewrites each image URL with the
 * target width and height. The cache lookup, the prefetch and the display controller all use that
 * rewritten URI, so the same dimensions must be passed to each for a prefetched image to be found.
 * Dimensions come from measuring either the splash views or the aspect spacer views.
 */
package io.moreless.tide2.extension.support;

public final class SplashImagePrefetcher {
    
    /**
     * Without an image resource there is nothing to fetch, so the splash counts as cached.
     * Otherwise the background and each layer must be on disk at their sizes, and the check stops
     * at the first miss.
     */
    public static final boolean isSplashCached(io.moreless.tide2.model.Splash receiver$0, SplashDimensions dimensions) {
        io.moreless.tide2.model.Splash $this$all = receiver$0;
        io.moreless.tide2.model.Splash.ImageResource imageResource = $this$all.getResource().getImage();
        if (imageResource != null) {
            io.moreless.tide2.model.Splash.Image background = imageResource.getBackground();
            if (background != null && !isImageCached(background, dimensions.getBackgroundWidth(), dimensions.getBackgroundHeight())) {
                return false;
            }
            java.util.List<io.moreless.tide2.model.Splash.Image> layers = imageResource.getLayers();
            if (layers != null) {
                for (io.moreless.tide2.model.Splash.Image it : layers) {
                    if (!isImageCached(it, dimensions.getLayersWidth(), dimensions.getLayersHeight())) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }
    
    /**
     * This is a synchronous disk-cache lookup, so it can block the calling thread.
     */
    public static final boolean isImageCached(io.moreless.tide2.model.Splash.Image receiver$0, int width, int height) {
        return com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(buildResizedUri(receiver$0, width, height));
    }
    
    /**
     * The background and the layers are requested with their own dimensions; a splash without an
     * image resource requests nothing.
     */
    public static final void prefetchSplash(io.moreless.tide2.model.Splash receiver$0, SplashDimensions dimensions) {
        io.moreless.tide2.model.Splash $this$forEach = receiver$0;
        io.moreless.tide2.model.Splash.ImageResource imageResource = $this$forEach.getResource().getImage();
        if (imageResource != null) {
            io.moreless.tide2.model.Splash.Image background = imageResource.getBackground();
            if (background != null) {
                io.moreless.tide2.model.Splash.Image it = background;
                prefetchImage(it, dimensions.getBackgroundWidth(), dimensions.getBackgroundHeight());
            }
            java.util.List<io.moreless.tide2.model.Splash.Image> layers = imageResource.getLayers();
            if (layers != null) {
                for (io.moreless.tide2.model.Splash.Image it1 : layers) {
                    prefetchImage(it1, dimensions.getLayersWidth(), dimensions.getLayersHeight());
                }
            }
        }
    }
    
    public static final void prefetchImage(io.moreless.tide2.model.Splash.Image receiver$0, int width, int height) {
        io.moreless.tide2.model.Splash.Image $this$run = receiver$0;
        // Images already on disk are skipped, so repeated calls start no new downloads.
        if (isImageCached($this$run, width, height)) {
            return;
        }
        android.net.Uri imageUri = buildResizedUri($this$run, width, height);
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUri);
        // The fetch runs at low priority with no caller context, and the image goes to the disk
        // cache without being decoded into memory.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null, com.facebook.imagepipeline.common.Priority.LOW);
    }
    
    public static final android.net.Uri buildResizedUri(io.moreless.tide2.model.Splash.Image receiver$0, int width, int height) {
        // A width of 1080 and a height of 1920 give the URL followed by
        // "?imageView2/2/w/1080/h/1920/q/99/format/webp".
        return android.net.Uri.parse((receiver$0.getUrl() + "?imageView2/2/w/" + width + "/h/" + height + "/q/99/format/webp"));
    }
    
    public static final com.facebook.drawee.controller.AbstractDraweeController<?, ?> fetchFromDiskCache(io.moreless.tide2.model.Splash.Image receiver$0, int width, int height) {
        // A lowest permitted level of DISK_CACHE keeps the controller off the network, so an image
        // not yet prefetched at these sizes does not load.
        return com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(buildResizedUri(receiver$0, width, height)).setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.DISK_CACHE).build()).build();
    }
    
    /**
     * Measured sizes are zero until the views have been through a measure pass, so call this after
     * layout.
     */
    public static final SplashDimensions measureSplashDimensions(android.view.View receiver$0) {
        return new SplashDimensions(((com.facebook.drawee.view.SimpleDraweeView) receiver$0.findViewById(io.moreless.tide2.R.id.splashAdBackground)).getMeasuredWidth(), ((com.facebook.drawee.view.SimpleDraweeView) receiver$0.findViewById(io.moreless.tide2.R.id.splashAdBackground)).getMeasuredHeight(), ((android.widget.FrameLayout) receiver$0.findViewById(io.moreless.tide2.R.id.splashAdLayers)).getMeasuredWidth(), ((android.widget.FrameLayout) receiver$0.findViewById(io.moreless.tide2.R.id.splashAdLayers)).getMeasuredHeight());
    }
    
    /**
     * Same argument order as above, read from the two Space views instead.
     */
    public static final SplashDimensions measureAspectDimensions(android.view.View receiver$0) {
        return new SplashDimensions(((android.widget.Space) receiver$0.findViewById(io.moreless.tide2.R.id.aspBackground)).getMeasuredWidth(), ((android.widget.Space) receiver$0.findViewById(io.moreless.tide2.R.id.aspBackground)).getMeasuredHeight(), ((android.widget.Space) receiver$0.findViewById(io.moreless.tide2.R.id.aspLayers)).getMeasuredWidth(), ((android.widget.Space) receiver$0.findViewById(io.moreless.tide2.R.id.aspLayers)).getMeasuredHeight());
    }
}
