package io.moreless.tide2.extension.databinding;

import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.ViewCompat;

/**
 * Binding adapters for plain views: visibility, keep-screen-on, elevation and its shadow colors, and a rounded
 * color background. Dimensions in strings are "<n>dp" (or plain pixels).
 */
public final class ViewBindings {

    public static final void setVisibleOrGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A loading indicator is shown while loading and takes no space otherwise. */
    public static final void setLoadingVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final void setKeepScreenOn(View view, boolean keepScreenOn) {
        view.setKeepScreenOn(keepScreenOn);
    }

    public static final void animateTranslationZ(View view, float translationZ) {
        view.animate().translationZ(translationZ);
    }

    public static final void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }

    /** Shadow colors exist from API 28; older systems keep the default shadow. */
    public static final void setAmbientShadowColor(View view, int color) {
        if (Build.VERSION.SDK_INT >= 28) {
            view.setOutlineAmbientShadowColor(color);
        }
    }

    public static final void setSpotShadowColor(View view, int color) {
        if (Build.VERSION.SDK_INT >= 28) {
            view.setOutlineSpotShadowColor(color);
        }
    }

    /**
     * Below API 28, where the shadow can't take a color, the shadow's strength is set instead: the outline of the
     * view's background gets this alpha (0 to 1).
     */
    public static final void setElevationLegacy(View view, final float alpha) {
        if (Build.VERSION.SDK_INT >= 28) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                ViewOutlineProvider.BACKGROUND.getOutline(v, outline);
                if (outline.isEmpty()) {
                    outline.setRect(0, 0, v.getWidth(), v.getHeight());
                }
                outline.setAlpha(alpha);
            }
        });
    }

    /**
     * A background of the color with rounded corners: corners lists the eight radii (x, y of top-left, top-right,
     * bottom-right, bottom-left, comma separated), else radius is used for all corners.
     */
    public static final void setRoundedBackground(View view, int color, String corners, String radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        float density = view.getResources().getDisplayMetrics().density;
        if (corners != null) {
            String[] parts = corners.split(",");
            float[] radii = new float[8];
            for (int i = 0; i < radii.length && i < parts.length; i++) {
                radii[i] = toPixels(parts[i], density);
            }
            background.setCornerRadii(radii);
        } else if (radius != null) {
            background.setCornerRadius(toPixels(radius, density));
        }
        view.setBackground(background);
    }

    private static float toPixels(String dimension, float density) {
        String value = dimension.trim();
        if (value.endsWith("dp")) {
            return Float.parseFloat(value.substring(0, value.length() - 2)) * density;
        }
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        return Float.parseFloat(value);
    }
}
