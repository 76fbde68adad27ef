/*
 * Backs a view with an image drawable whose actual image is drawn shifted by an offset kept in a
 * shared constant state. Companion.attach builds the drawable with a transparent background and an
 * overlay image, installs it as the view's background, and forwards window attach and detach to
 * onAttach and onDetach. Companion.loadImage then finds that background and either points it at a
 * Fresco controller for a cropped picture URL sized to the view, or clears it. attach must run
 * first, because loadImage does nothing unless the view's background is an
 * AnimatedBackgroundDrawable.
 */
package io.moreless.tide2.common.blur;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.blur.FocusCropTransform;
import io.moreless.tide2.extension.support.PictureUrlKt;
import io.moreless.tide2.model.DailyPic;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayDrawable extends AnimatedBackgroundDrawable {
    public static final Companion Companion = new Companion();
    /**
     * Used as the hierarchy's actual-image scale type and given the drawable's size on every
     * bounds change.
     */
    private final FocusCropTransform overlayHolder;
    /**
     * Drawables made by newDrawable receive this same object, so all of them share the offsets and
     * changing configurations.
     */
    private final OverlayConstantState state;
    /**
     * Reused on every draw so that draw allocates no Rect.
     */
    private final Rect tempBounds = new Rect();

    public OverlayDrawable(Resources resources, com.facebook.drawee.drawable.ScalingUtils.ScaleType innerHierarchy) {
        this(resources, innerHierarchy, new OverlayConstantState(resources));
    }

    /**
     * Reached from the public constructor with a fresh state, and from the constant state with
     * itself and a null scale type.
     */
    private OverlayDrawable(Resources resources, com.facebook.drawee.drawable.ScalingUtils.ScaleType innerHierarchy, OverlayConstantState state) {
        super(resources);
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.overlayHolder = new FocusCropTransform(innerHierarchy);
        this.state = state;
        getHierarchy().setActualImageScaleType(this.overlayHolder);
    }

    public final float getOffsetX() {
        return this.state.getOffsetX();
    }

    /**
     * Only this drawable is invalidated; others sharing the state pick up the new offset at their
     * next draw.
     */
    public final void setOffsetX(float value) {
        this.state.setOffsetX(value);
        invalidateSelf();
    }

    public final float getOffsetY() {
        return this.state.getOffsetY();
    }

    public final void setOffsetY(float value) {
        this.state.setOffsetY(value);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        super.onBoundsChange(bounds);
        this.overlayHolder.setViewSize(bounds.width(), bounds.height());
        // Sets the unshifted bounds; draw applies the offset afterwards.
        getActualDrawable().setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Drawable actual = getActualDrawable();
        this.tempBounds.set(getBounds());
        // The int casts truncate toward zero: bounds (0,0,100,200) with offsets 12.7 and -3.9
        // become (12,-3,112,197).
        this.tempBounds.offset((int) getOffsetX(), (int) getOffsetY());
        actual.setBounds(this.tempBounds);
        // Only the actual drawable is drawn; the superclass's draw is not called.
        actual.draw(canvas);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        super.setChangingConfigurations(configs);
        // Also recorded on the shared state, which this drawable returns as its constant state.
        this.state.setChangingConfigurations(configs);
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return this.state;
    }

    /**
     * Holds the offsets, both 0 until set, alongside the forwarded resources.
     */
    private static final class OverlayConstantState extends AnimatedBackgroundDrawable.ForwardingConstantState {
        private float offsetX;
        private float offsetY;

        public OverlayConstantState(Resources resources) {
            super(resources);
            Intrinsics.checkNotNullParameter(resources, "resources");
        }

        public final float getOffsetX() {
            return this.offsetX;
        }

        public final void setOffsetX(float f) {
            this.offsetX = f;
        }

        public final float getOffsetY() {
            return this.offsetY;
        }

        public final void setOffsetY(float f) {
            this.offsetY = f;
        }

        @Override
        public Drawable newDrawable() {
            return new OverlayDrawable(getResources(), null, this);
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            // A null argument falls back to the resources the state was created with.
            if (resources == null) {
                resources = getResources();
            }
            return new OverlayDrawable(resources, null, this);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final OverlayDrawable attach(View view, com.facebook.drawee.drawable.ScalingUtils.ScaleType innerHierarchy) {
            Intrinsics.checkNotNullParameter(view, "view");
            Resources resources = view.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "view.resources");
            final OverlayDrawable overlay = new OverlayDrawable(resources, innerHierarchy);
            // ColorDrawable(0) is fully transparent, so nothing shows behind the image until
            // loadImage picks a background.
            overlay.getHierarchy().setBackgroundImage(new ColorDrawable(0));
            overlay.getHierarchy().setOverlayImage(ContextCompat.getDrawable(view.getContext(), R.drawable.overlay_daily_note_image));
            view.setBackground(overlay);
            // The anonymous listener keeps a reference to overlay, so attach and detach reach this
            // exact drawable even if the background is replaced later.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewDetachedFromWindow(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    overlay.onDetach();
                }

                @Override // android.view.View.OnAttachStateChangeListener
                public void onViewAttachedToWindow(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    overlay.onAttach();
                }
            });
            return overlay;
        }

        public final void loadImage(View view, DailyPic dailyPic, Point windowSize, boolean zoomed, com.facebook.drawee.controller.ControllerListener<? super com.facebook.imagepipeline.image.ImageInfo> controller) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(windowSize, "windowSize");
            Drawable overlay = view.getBackground();
            // Any other background, or none, leaves animatedDrawable null, and the whole method
            // does nothing.
            if (!(overlay instanceof AnimatedBackgroundDrawable)) {
                overlay = null;
            }
            AnimatedBackgroundDrawable animatedDrawable = (AnimatedBackgroundDrawable) overlay;
            if (animatedDrawable != null) {
                if (zoomed) {
                    // When zoomed, the background is transparent and fading is turned off; the
                    // other branch does not change the fade duration.
                    animatedDrawable.getHierarchy().setBackgroundImage(new ColorDrawable(0));
                    animatedDrawable.getHierarchy().setFadeDuration(0);
                } else {
                    // -1 as a colour int is 0xFFFFFFFF, opaque white.
                    animatedDrawable.getHierarchy().setBackgroundImage(new ColorDrawable(-1));
                }
                if (dailyPic != null) {
                    // Passing the old controller lets Fresco reuse it, and the listener receives
                    // this request's callbacks.
                    com.facebook.drawee.interfaces.DraweeController newController = (com.facebook.drawee.interfaces.DraweeController) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setOldController(animatedDrawable.getController())).setImageRequest(buildImageRequest(view, dailyPic, windowSize))).setControllerListener(controller).build();
                    animatedDrawable.setController(newController);
                    return;
                }
                // With no picture, the controller is cleared and the listener is told directly
                // that loading finished, with an empty id and null image info.
                animatedDrawable.setController(null);
                if (controller != null) {
                    controller.onFinalImageSet("", null, null);
                }
            }
        }

        private final ImageRequest buildImageRequest(View view, DailyPic dailyPic, Point windowSize) {
            int width = view.getWidth();
            int height = view.getHeight();
            // Fall back to the window size while the view is not laid out yet
            if (width == 0 || height == 0) {
                width = windowSize.x;
                height = windowSize.y;
            }
            // Builds the cropped picture URL for that size with the default rect provider and 0.8f
            // and 0f, then parses it into the request's source Uri.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PictureUrlKt.getCroppedUrl$default(dailyPic, width, height, DailyPicDrawable.DEFAULT_PARAMS_HOLDER.getDefaultRectProvider(), 0.8f, 0.0f, null, 32, null))).build();
            Intrinsics.checkNotNullExpressionValue(request, "ImageRequestBuilder.newB…apePercent, 0f))).build()");
            return request;
        }
    }
}
