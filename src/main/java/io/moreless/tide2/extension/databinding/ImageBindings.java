package io.moreless.tide2.extension.databinding;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Binding adapters for images: a drawee loads a uri or url (with an optional listener for the load), an
 * ImageView shows a resource or uri, and a drawee's overlay is set to a color or a dimming shade.
 */
public final class ImageBindings {
    /** The shade laid over a drawee while its overlay is enabled: black at 30% alpha. */
    private static final int OVERLAY_SHADE = 0x4D000000;

    /** Loads uri into the drawee, reusing its controller; a null uri clears the image. */
    public static final void setDraweeUri(SimpleDraweeView view, Uri uri, ControllerListener<? super ImageInfo> listener) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    /** As setDraweeUri, from a url string; a null or empty url clears the image. */
    public static final void setDraweeUrl(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
        setDraweeUri(view, url == null || url.isEmpty() ? null : Uri.parse(url), listener);
    }

    /** A resource id of 0 clears the image. */
    public static final void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static final void setImageUri(ImageView view, Uri uri) {
        view.setImageURI(uri);
    }

    public static final void setOverlayColor(SimpleDraweeView view, int color) {
        view.getHierarchy().setOverlayImage(new ColorDrawable(color));
    }

    public static final void setOverlayEnabled(SimpleDraweeView view, boolean enabled) {
        view.getHierarchy().setOverlayImage(enabled ? new ColorDrawable(OVERLAY_SHADE) : null);
    }
}
