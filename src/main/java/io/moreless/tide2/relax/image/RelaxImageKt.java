/*
 * Loads a scene's background image into a Fresco view. loadBackground sets a gradient placeholder,
 * a low-resolution cropped request at half the view size, and a list of full-size requests from
 * buildImageRequests. It stores the scene as the controller's caller context, so a repeat call for
 * the same scene returns early. buildImageRequests maps the three preset wake-up cover names to
 * bundled drawable URIs and crops the cover URL to the view size. It then builds one request for
 * the locally stored background file followed by one for the remote URL, optionally blurred.
 */
package io.moreless.tide2.relax.image;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.RelaxActivity;
import io.moreless.tide2.common.blur.DailyPicDrawable;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.config.UriHelper;
import io.moreless.tide2.extension.StringUriKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.blur.BlurKt;
import io.moreless.tide2.extension.support.PictureUrlKt;
import io.moreless.tide2.model.Scene;

import java.util.Objects;

public final class RelaxImageKt {

    public static final void loadBackground(final SimpleDraweeView receiver, final Scene scene) {
        DraweeController originController = receiver.getController();
        // The scene from the last load is kept as the controller's caller context; if it equals
        // the new one, the current image stays. Two nulls also match, so passing null to a view
        // with no abstract controller does nothing.
        if (Objects.equals(scene, ((originController instanceof AbstractDraweeController) ? (AbstractDraweeController) originController : null) == null ? null : ((AbstractDraweeController) originController).getCallerContext())) {
            return;
        }
        ViewExtKt.setVisibilityOr(receiver, false);
        // A gradient built from the scene shows while the images load; a null scene clears the
        // placeholder.
        receiver.getHierarchy().setPlaceholderImage(scene == null ? null : (GradientDrawable) RelaxActivity.SceneBackground.createBackground(receiver.getContext(), scene));
        // Fresco shows the first of these requests that can be served, so a stored local copy wins
        // over the download; blur is off here.
        PipelineDraweeControllerBuilder request = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(scene == null ? null : buildImageRequests(scene, receiver.getContext(), receiver.getMeasuredWidth(), receiver.getMeasuredHeight(), false, 8, null));
        // Preset wake-up scenes use bundled drawables instead of a remote cover.
        String coverUrl = scene == null || scene.getCoverUrl() == null ? (scene == null ? null : scene.getCoverUrl()) : ((((scene.getCoverUrl()).hashCode() == -675605164 && (scene.getCoverUrl()).equals("preset_wakeup_provence")) ? UriHelper.uriForResource("io.moreless.tide", R.drawable.preset_wakeup_provence).toString() : (((scene.getCoverUrl()).hashCode() == -659250850 && (scene.getCoverUrl()).equals("preset_wakeup_ocean")) ? UriHelper.uriForResource("io.moreless.tide", R.drawable.preset_wakeup_ocean).toString() : (((scene.getCoverUrl()).hashCode() == 791871421 && (scene.getCoverUrl()).equals("preset_wakeup_forest")) ? UriHelper.uriForResource("io.moreless.tide", R.drawable.preset_wakeup_forest).toString() : scene.getCoverUrl()))));
        // The low-res preview is cropped at half the measured size, so a 1080x1920 view asks for
        // 540x960; before the view is measured, both sizes are 0.
        String croppedUrl = coverUrl == null ? null : PictureUrlKt.getCroppedUrl$default(coverUrl,
                receiver.getMeasuredWidth() / 2, receiver.getMeasuredHeight() / 2,
                (DailyPicDrawable.RectProvider) DailyPicDrawable.Factory.getDefaultRectProvider(), 0.8f, 0.5f, null, 70, 32, null);
        // Passing the old controller lets Fresco reuse it, and the caller context set here is what
        // the equality check at the top compares against on the next call.
        receiver.setController((DraweeController) request
                .setLowResImageRequest(ImageRequest.fromUri(croppedUrl))
                .setOldController(receiver.getController())
                .setCallerContext(scene)
                .build());
    }

    /**
     * Default-argument variant: when bit 8 of i is set, blur falls back to false, as it does for
     * the call from loadBackground.
     */
    public static ImageRequest[] buildImageRequests(Scene scene, Context context, int viewWidth, int viewHeight, boolean blur, int i, Object obj) {
        return buildImageRequests(scene, context, viewWidth, viewHeight, (boolean) ((i & 8) != 0 ? false : blur));
    }

    public static final ImageRequest[] buildImageRequests(Scene scene, Context context, int viewWidth, int viewHeight, boolean blur) {
        // Preset wake-up scenes use bundled drawables instead of a remote cover.
        String coverUrl = scene.getCoverUrl() == null ? scene.getCoverUrl() : ((((scene.getCoverUrl()).hashCode() == -675605164 && (scene.getCoverUrl()).equals("preset_wakeup_provence")) ? UriHelper.uriForResource("io.moreless.tide", R.drawable.preset_wakeup_provence).toString() : (((scene.getCoverUrl()).hashCode() == -659250850 && (scene.getCoverUrl()).equals("preset_wakeup_ocean")) ? UriHelper.uriForResource("io.moreless.tide", R.drawable.preset_wakeup_ocean).toString() : (((scene.getCoverUrl()).hashCode() == 791871421 && (scene.getCoverUrl()).equals("preset_wakeup_forest")) ? UriHelper.uriForResource("io.moreless.tide", R.drawable.preset_wakeup_forest).toString() : scene.getCoverUrl()))));
        // Without a cover there is nothing to request, so null is returned and loadBackground
        // hands that straight to the builder.
        if (coverUrl == null) {
            return null;
        }
        String croppedUrl = PictureUrlKt.getCroppedUrl$default(coverUrl,
                viewWidth, viewHeight,
                (DailyPicDrawable.RectProvider) DailyPicDrawable.Factory.getDefaultRectProvider(), 0.8f, 0.5f, null, 70, 32, null);
        // A null cropped URL likewise yields no requests.
        if (croppedUrl == null) {
            return null;
        }
        // Read before the loop but only applied when blur is true.
        float blurRadius = context.getResources().getDimension(R.dimen.blur_radius_background_image);
        SceneFileManager fileManager = SceneFileManager.Companion.forContext(context);
        // The locally stored background is tried first, then the remote image.
        Uri[] uris = {fileManager.getSceneBackgroundFile(scene.getId(), croppedUrl).getUri(), StringUriKt.toUri(croppedUrl)};
        // One request per URI, built in the same order, so the local file stays first.
        ImageRequest[] requests = new ImageRequest[uris.length];
        for (int i = 0, length = requests.length; i < length; i++) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uris[i]);
            if (blur) {
                // The same radius blurs both the local and the remote request, so whichever one
                // loads looks the same.
                BlurKt.applyBlur(builder, blurRadius);
            }
            requests[i] = builder.build();
        }
        return requests;
    }
}
