package io.moreless.tide2.common.view;

/**
 * Carousel layout whose center sits on the base position; items are offset by their width times the ratio.
 */
class NoteCarouselLayoutManager extends AbsCarouselLayoutManager {
    @Override
    protected int getLayoutCenter() {
        return 0;
    }

    @Override
    protected int calculateItemOffset(float ratio) {
        return Math.round(decoratedWidth * ratio);
    }
}
