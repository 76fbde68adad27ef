/*
 * Immutable holder for picture and banner widths and heights, with value equality over all four
 * ints. Two instances built from the same four numbers are equal and hash alike, so they can be
 * compared or used as keys.
 */
package io.moreless.tide2.extension.support;

public final class AnnouncementDimensions {
    private final int pictureWidth;
    private final int pictureHeight;
    private final int bannerWidth;
    private final int bannerHeight;

    public AnnouncementDimensions(int pictureWidth, int pictureHeight, int bannerWidth, int bannerHeight) {
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;
    }

    public final int getPictureWidth() {
        return pictureWidth;
    }

    public final int getPictureHeight() {
        return pictureHeight;
    }

    public final int getBannerWidth() {
        return bannerWidth;
    }

    public final int getBannerHeight() {
        return bannerHeight;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || ((other instanceof AnnouncementDimensions) && pictureWidth == ((AnnouncementDimensions) other).pictureWidth && pictureHeight == ((AnnouncementDimensions) other).pictureHeight && bannerWidth == ((AnnouncementDimensions) other).bannerWidth && bannerHeight == ((AnnouncementDimensions) other).bannerHeight);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. For example, (1, 2, 3, 4) goes
        // 1, then 33, then 1026, then 31810. Large values wrap, as int arithmetic does.
        int result = pictureWidth;
        result = 31 * result + pictureHeight;
        result = 31 * result + bannerWidth;
        return 31 * result + bannerHeight;
    }

    public String toString() {
        return "AnnouncementDimensions(pictureWidth=" + pictureWidth + ", pictureHeight=" + pictureHeight + ", bannerWidth=" + bannerWidth + ", bannerHeight=" + bannerHeight + ")";
    }
}
