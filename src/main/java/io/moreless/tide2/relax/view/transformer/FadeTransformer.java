/*
 * Turns ViewPager paging into a cross-fade: each page is shifted back by its own offset, so pages
 * stay in place and only their opacity changes. The owner sets the current and previous positions.
 * When both are known, pages bound to any other position are hidden, so only the two pages in
 * transition show. Scale and corner radius are reset to undo ZoomTransformer.
 */
package io.moreless.tide2.relax.view.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import io.moreless.tide2.R;
import io.moreless.tide2.common.animation2.ScaleXYProperty;

import kotlin.jvm.internal.Intrinsics;

public final class FadeTransformer implements ViewPager.PageTransformer {
    private int currentPosition = -1;
    private int previousPosition = -1;

    public final void setCurrentPosition(int value) {
        this.currentPosition = value;
    }

    public final void setPreviousPosition(int value) {
        this.previousPosition = value;
    }

    @Override
    public void transformPage(View page, float position) {
        int lastBoundPosition;
        Intrinsics.checkParameterIsNotNull(page, "page");
        if (page.getWidth() == 0) {
            return;
        }
        // Cancels the pager's slide; at position 0.5 on a 1000px page, the page is shifted by
        // -500px.
        page.setTranslationX(page.getWidth() * -position);
        Object tag = page.getTag(R.id.extra_tag_last_bound_position);
        Integer num = (Integer) (!(tag instanceof Integer) ? null : tag);
        if (num != null) {
            lastBoundPosition = num.intValue();
        } else {
            lastBoundPosition = -1;
        }
        int i = this.currentPosition;
        // The filter applies only when both positions and the page's bound-position tag are set;
        // otherwise pages fade by offset alone.
        if (i >= 0 && this.previousPosition >= 0 && lastBoundPosition >= 0) {
            if (lastBoundPosition == i || lastBoundPosition == this.previousPosition) {
                page.setAlpha(alphaFor(position));
            } else {
                page.setAlpha(0.0f);
            }
        } else {
            page.setAlpha(alphaFor(position));
        }
        ScaleXYProperty.INSTANCE.set(page, 1.0f);
        ZoomTransformer.INSTANCE.applyCornerRadius(page, 0.0f);
    }

    private final float alphaFor(float position) {
        if (position <= -1.0f || position >= 1.0f) {
            return 0.0f;
        }
        if (position == 0.0f) {
            return 1.0f;
        }
        // Opacity falls linearly with distance from the centre; for example, position -0.25 gives
        // 0.75.
        return 1.0f - Math.abs(position);
    }
}
