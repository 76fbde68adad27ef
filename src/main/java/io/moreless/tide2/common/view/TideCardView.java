/*
 * Builds a card-like frame whose background is a rounded-rectangle shape filled with a styled
 * color and whose elevation comes from a styled dimension. On API 21 and above, its shadow outline
 * is taken from that background, with an adjustable alpha. The constructor reads every attribute,
 * installs the outline provider and then builds and sets the background. The provider reads the
 * background and the alpha field whenever the outline is recomputed, so setCardOutlineAlpha asks
 * for that recomputation.
 */
package io.moreless.tide2.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.ViewExtKt;

public final class TideCardView extends FrameLayout {
    /**
     * Alpha given to the outline; the default 1 keeps the outline fully opaque.
     */
    private float cardOutlineAlpha = 1F;
    private float cardCornerRadius;
    private ColorStateList cardBackgroundColor;

    public TideCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TideCardView);

        setCardOutlineAlpha(a.getFloat(3, 1F));
        cardCornerRadius = a.getDimension(1, 0F);
        setCardElevation(a.getDimension(2, 0F));
        cardBackgroundColor = a.getColorStateList(0);

        // The background color attribute is required: without it, construction ends with a
        // NullPointerException before the TypedArray is recycled.
        if (cardBackgroundColor == null) {
            throw new NullPointerException();
        }
        a.recycle();

        if (Build.VERSION.SDK_INT >= 21) {
            applyOutlineProvider();
        }

        // RoundRectShape takes eight radii, an x and y pair for each corner. Filling all eight
        // with one value rounds every corner evenly, so a radius of 8 makes each corner an 8-pixel
        // arc.
        float[] outer = new float[8];
        for (int i = 0, s = outer.length; i < s; i++) {
            outer[i] = cardCornerRadius;
        }

        Shape shape = new RoundRectShape(outer, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        // Only the state list's default color fills the shape.
        paint.setColor(cardBackgroundColor.getDefaultColor());
        setBackground(drawable);
        ViewExtKt.setClipToOutlineCompat(this, true);
    }

    public final float getCardOutlineAlpha() {
        return cardOutlineAlpha;
    }

    public final void setCardOutlineAlpha(float value) {
        this.cardOutlineAlpha = value;
        // Invalidating makes the outline provider run again, so the new alpha reaches the outline;
        // below API 21 the value is only stored.
        if (Build.VERSION.SDK_INT >= 21) {
            invalidateOutline();
        }
    }

    public final float getCardElevation() {
        return ViewCompat.getElevation(this);
    }

    /**
     * Goes through ViewCompat so the call can be made on any API level; below 21 it has no visible
     * effect.
     */
    public final void setCardElevation(float elevation) {
        ViewCompat.setElevation(this, elevation);
    }

    public final float getCardCornerRadius() {
        return this.cardCornerRadius;
    }

    public final void setCardCornerRadius(float radius) {
        this.cardCornerRadius = radius;
    }

    public final ColorStateList getCardBackgroundColor() {
        return this.cardBackgroundColor;
    }

    public final void setCardBackgroundColor(ColorStateList color) {
        this.cardBackgroundColor = color;
    }

    @TargetApi(21)
    private void applyOutlineProvider() {
        this.setOutlineProvider((ViewOutlineProvider) (new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline copies the rounded background shape, so the outline follows the
                // corner radius set in the constructor.
                Drawable drawable = view.getBackground();
                drawable.getOutline(outline);
                outline.setAlpha(TideCardView.this.getCardOutlineAlpha());
            }
        }));
    }
}
