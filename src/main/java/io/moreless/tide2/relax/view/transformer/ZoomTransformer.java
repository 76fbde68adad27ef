package io.moreless.tide2.relax.view.transformer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.viewpager.widget.ViewPager;

import io.moreless.tide2.common.animation2.ScaleXYProperty;
import io.moreless.tide2.extension.DimensionKt;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shrinks, shifts and rounds the pages next to the centre one. The effect reaches its full size at
 * an offset of ±0.2 page.
 */
public final class ZoomTransformer implements ViewPager.PageTransformer {
    public static final ZoomTransformer INSTANCE = new ZoomTransformer();
    private ZoomTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        Intrinsics.checkParameterIsNotNull(page, "page");
        if (page.getWidth() == 0) {
            return;
        }
        // Resets the alpha that FadeTransformer may have left on a reused page.
        page.setAlpha(1.0f);
        // Scales the offset so that ±0.2 page maps to ±1. For example, an offset of 0.1 gives 0.5,
        // and an offset of 0.5 stays capped at 1.
        float factor = RangesKt.coerceIn(position / 0.2f, -1.0f, 1.0f);
        if (factor > 0) {
            // At full effect with a 1000 px page, the page moves 90 px toward the centre and is
            // scaled to 0.82.
            page.setTranslationX((((-factor) * 0.18f) / 2) * page.getWidth());
        } else {
            page.setTranslationX((((-factor) * 0.18f) / 2) * page.getWidth());
        }
        float f = Math.abs(factor);
        ScaleXYProperty.INSTANCE.set(page, 1 - (0.18f * f));
        Context context = page.getContext();
        Intrinsics.areEqual(context, "page.context");
        // The corner radius grows with the effect, up to 13 dp when the page is fully off-centre.
        applyCornerRadius(page, f * DimensionKt.dpToPx(context, 13.0f));
    }

    @TargetApi(21)
    private static final class RoundOutlineProvider extends ViewOutlineProvider {
        private float radius;

        public final void setRadius(float value) {
            this.radius = value;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(outline, "outline");
            // Radii below half a pixel are drawn as a plain rectangle.
            if (this.radius < 0.5f) {
                outline.setRect(0, 0, view.getWidth(), view.getHeight());
            } else {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
            }
        }
    }

    /**
     * Does nothing below API 21. Any outline provider other than RoundOutlineProvider is replaced,
     * while an existing RoundOutlineProvider is reused.
     */
    public final void applyCornerRadius(View view, float radius) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        ViewOutlineProvider outlineProvider = view.getOutlineProvider();
        if (!(outlineProvider instanceof RoundOutlineProvider)) {
            outlineProvider = null;
        }
        RoundOutlineProvider provider = (RoundOutlineProvider) outlineProvider;
        if (provider == null) {
            provider = new RoundOutlineProvider();
            view.setOutlineProvider(provider);
        }
        provider.setRadius(radius);
        // Without this, the view keeps the outline it computed earlier and the new radius is not
        // shown.
        view.invalidateOutline();
    }
}
