/*
 * Renders a stat summary as a shareable bitmap. renderShareReport inflates the focus or breath
 * layout offscreen and measures it. It then chains DailyPicLoader in the background, then
 * ImageTempDataBuilder, then BindingUpdater on the UI thread, with FailureHandler on failure. The
 * returned promise settles through a single deferred shared by those steps, and ImageTempData
 * carries the results between the last two steps.
 */
package io.moreless.tide2.task.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.binding.BreathReportBaseBinding;
import io.moreless.tide2.binding.LayoutShareFocusReportBinding;
import io.moreless.tide2.common.image.filter.ColorFilters;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stat.summary.StatSummary;

import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class ShareReportRenderer {

    /**
     * Single shared instance; the class keeps no fields of its own.
     */
    public static final ShareReportRenderer INSTANCE = new ShareReportRenderer();

    private ShareReportRenderer() {
    }

    // Filtered daily picture covered by a translucent black layer.
    final Drawable focusImageDrawable(Context context, DailyPic dailyPic, Point point) {
        // Layer order matters because index 0 is drawn first, so the black layer darkens the
        // filtered picture; alpha 61 of 255 is about 24% opacity.
        Drawable[] drawables = new Drawable[2];
        BitmapDrawable drawable = DailyShareRenderer.INSTANCE.loadDailyPicDrawable(context, dailyPic, point.x, point.y);
        // The filter applies only to the picture, not to the black overlay.
        drawable.setColorFilter((ColorFilter) ColorFilters.BACKGROUND);
        drawables[0] = drawable;
        drawables[1] = new ColorDrawable(androidx.core.graphics.ColorUtils.setAlphaComponent(Color.BLACK, 61));
        return new LayerDrawable(drawables);
    }

    /**
     * The suppression covers inflating without a parent view, since the layout is never attached
     * to a window here.
     */
    @SuppressLint("InflateParams")
    public final Promise<Bitmap, Exception> renderShareReport(Context origContext,
                                                              StatSummary record,
                                                              boolean visible) {
        // Both arguments throw if null; visible only reaches BindingUpdater.
        Intrinsics.checkParameterIsNotNull(origContext, "origContext");
        Intrinsics.checkParameterIsNotNull(record, "record");
        // Inflation, resources and the session are all read through the render context rather than
        // the caller's context.
        Context context = DailyShareRenderer.INSTANCE.createRenderContext(origContext);
        User user = SessionManager.getInstance(context)
                .getUser();
        ViewDataBinding binding;
        // A focus summary is drawn as the focus report, any other as the breath report.
        if ("focus".equals(record.getType())) {
            // The type is compared with equals on the constant, so a null type falls through to
            // the breath layout.
            binding = LayoutShareFocusReportBinding.inflate(LayoutInflater.from(context));
        } else {
            BreathReportBaseBinding breathBinding = BreathReportBaseBinding.inflate(LayoutInflater.from(context));
            Intrinsics.checkExpressionValueIsNotNull(breathBinding, "ShareImageReportBreathBinding.inflate(inflater)");
            // The bubble's animation is turned off before the view is drawn into a bitmap.
            breathBinding.reportContent.bubble.setAnimateEnabled(false);
            binding = breathBinding;
        }
        // A measure spec of 0 means UNSPECIFIED with size 0 on both axes, so the root takes
        // whatever size its content asks for. That size then sizes the picture and the output
        // bitmap.
        binding.getRoot()
                .measure(0, 0);
        View view = binding.getRoot();
        Intrinsics.checkExpressionValueIsNotNull(view, "binding.root");
        int measuredWidth = view.getMeasuredWidth();
        View rootView = binding.getRoot();
        Intrinsics.checkExpressionValueIsNotNull(rootView, "binding.root");
        int measuredHeight = rootView.getMeasuredHeight();
        Point point = new Point(measuredWidth, measuredHeight);

        // Lives on Kovenant's default context; BindingUpdater resolves it and FailureHandler
        // rejects it.
        Deferred<Bitmap, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        // Load the picture and record count in the background, then draw the binding into a bitmap on the UI thread.
        KovenantUiApi.successUi(
                KovenantApi.then(
                        KovenantApi.task(Kovenant.INSTANCE.getContext(), new DailyPicLoader(context, record)),
                        new ImageTempDataBuilder(context, point, user)
                ),
                new BindingUpdater(binding, record, user, context, visible, deferred)
        ).fail(new FailureHandler(deferred));
        // Returns at once, and the bitmap arrives later, when the chain finishes.
        return deferred.getPromise();
    }

    /**
     * Immutable holder passed from ImageTempDataBuilder to BindingUpdater, where Image is
     * Drawable. Output must be non-null, while background and avatar may be null.
     */
    static final class ImageTempData<Image> {
        private final Image background;
        private final Image avatar;
        private final int recordCount;
        private final Bitmap output;

        public ImageTempData(Image background, Image avatar, int recordCount, Bitmap output) {
            Intrinsics.checkParameterIsNotNull(output, "output");
            this.background = background;
            this.avatar = avatar;
            this.recordCount = recordCount;
            this.output = output;
        }

        public final Image getBackground() {
            return background;
        }

        public final Image getAvatar() {
            return avatar;
        }

        public final int getRecordCount() {
            return recordCount;
        }

        public final Bitmap getOutput() {
            return output;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ImageTempData) {
                    ImageTempData that = (ImageTempData) other;
                    if (Intrinsics.areEqual(background, that.background) && Intrinsics.areEqual(avatar, that.avatar) && this.recordCount == that.recordCount && Intrinsics.areEqual(output, that.output)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Object backgroundValue = background;
            int hash = (backgroundValue != null ? backgroundValue.hashCode() : 0) * 31;
            Object avatarValue = avatar;
            int combined = ((hash + (avatarValue != null ? avatarValue.hashCode() : 0)) * 31 + this.recordCount) * 31;
            Bitmap outputValue = output;
            return combined + (outputValue != null ? outputValue.hashCode() : 0);
        }

        @Override
        public String toString() {
            // Lists all four fields in declaration order, printing null fields as "null".
            return "ImageTempData(background=" + ((Object) this.background) + ", avatar=" + ((Object) this.avatar) + ", recordCount=" + this.recordCount + ", output=" + ((Object) this.output) + ')';
        }
    }
}
