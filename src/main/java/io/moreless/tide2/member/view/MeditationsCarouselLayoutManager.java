/*
 * Places the carousel's layout center at minus half an item's width, and turns a ratio into a
 * pixel offset measured in item widths.
 */
package io.moreless.tide2.member.view;

import io.moreless.tide2.common.view.AbsCarouselLayoutManager;

class MeditationsCarouselLayoutManager extends AbsCarouselLayoutManager {
    @Override
    protected int getLayoutCenter() {
        return -decoratedWidth / 2;
    }

    @Override
    protected int calculateItemOffset(float ratio) {
        // With decoratedWidth 300 and ratio 0.5 this gives 150.
        return Math.round(decoratedWidth * ratio);
    }
}
