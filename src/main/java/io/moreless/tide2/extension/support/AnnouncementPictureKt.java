/*
 * Builds resized WebP URLs for an announcement's picture and banner, and checks or fills Fresco's
 * disk cache with them. getAnnouncementDimensions reads the measured sizes of the two image views.
 * isPictureCached turns those sizes into URLs through getPictureUrl and getBannerUrl and asks the
 * image pipeline whether they are on disk. prefetchPictures builds the same URLs from two Points
 * and queues downloads for those not yet cached. The size is part of each URL, so a cache hit
 * needs the widths and heights used to prefetch to match those used to check.
 */
package io.moreless.tide2.extension.support;

import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Announcement;

public final class AnnouncementPictureKt {
    /**
     * Each URL that exists must pass imagePipeline.isInDiskCacheSync. A missing picture or banner counts as
     * passing, so an announcement with neither returns true.
     */
    public static final boolean isPictureCached(Announcement.Entry announcement, AnnouncementDimensions announcementDimensions) {
        // The picture and banner URLs each use their own width/height pair, so a view measured at
        // another size yields another URL and misses the cache.
        String pictureUrl = getPictureUrl(announcement, announcementDimensions.getPictureWidth(), announcementDimensions.getPictureHeight());
        Uri uri = null;
        Uri parse = pictureUrl != null ? Uri.parse(pictureUrl) : null;
        String bannerUrl = getBannerUrl(announcement, announcementDimensions.getBannerWidth(), announcementDimensions.getBannerHeight());
        if (bannerUrl != null) {
            uri = Uri.parse(bannerUrl);
        }
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // A picture that exists but is not on disk decides the result at once, and the banner is
        // never checked.
        if (parse != null && !imagePipeline.isInDiskCacheSync(parse)) {
            return false;
        }
        if (uri == null || imagePipeline.isInDiskCacheSync(uri)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the announcement has no picture or only whitespace; otherwise appends a
     * resize query with i as width, i2 as height, quality 100 and WebP format, so a picture value
     * P with 300 and 200 gives P + "?imageView2/2/w/300/h/200/q/100/format/webp".
     */
    public static final String getPictureUrl(Announcement.Entry announcement, int i, int i2) {
        String picture = announcement.getPicture();
        if (picture == null) {
            return null;
        }
        String str = picture;
        // The double negation keeps str only when it is not blank, so an all-whitespace value is
        // treated like a missing one.
        if (!(!kotlin.text.StringsKt.isBlank((CharSequence) str))) {
            str = null;
        }
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("?imageView2/2/w/");
        sb.append(i);
        sb.append("/h/");
        sb.append(i2);
        sb.append("/q/100/format/");
        sb.append("webp");
        return sb.toString();
    }

    /**
     * Same steps as getPictureUrl, applied to the banner field; the query layout of the two
     * methods must stay identical for cached URLs to keep matching.
     */
    public static final String getBannerUrl(Announcement.Entry announcement, int i, int i2) {
        String banner = announcement.getBanner();
        if (banner == null) {
            return null;
        }
        String str = banner;
        if (!(!kotlin.text.StringsKt.isBlank((CharSequence) str))) {
            str = null;
        }
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("?imageView2/2/w/");
        sb.append(i);
        sb.append("/h/");
        sb.append(i2);
        sb.append("/q/100/format/");
        sb.append("webp");
        return sb.toString();
    }

    /**
     * Fetches only the URLs that fail imagePipeline.isInDiskCacheSync. The sizes must equal the ones later given
     * to isPictureCached, or the built URLs differ.
     */
    public static final void prefetchPictures(Announcement.Entry announcement, Point point, Point point2) {
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // point sizes the picture and point2 the banner, with x as width and y as height.
        String pictureUrl = getPictureUrl(announcement, point.x, point.y);
        Uri uri = null;
        Uri parse = pictureUrl != null ? Uri.parse(pictureUrl) : null;
        String bannerUrl = getBannerUrl(announcement, point2.x, point2.y);
        if (bannerUrl != null) {
            uri = Uri.parse(bannerUrl);
        }
        if (parse != null && !imagePipeline.isInDiskCacheSync(parse)) {
            // No caller context is passed and the returned data source is not kept, so the
            // download is not tracked here.
            imagePipeline.prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(parse), null);
        }
        if (uri != null && !imagePipeline.isInDiskCacheSync(uri)) {
            imagePipeline.prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri), null);
        }
    }

    /**
     * Uses measured sizes, so it only gives real values after layout; before measuring, the views
     * report 0 and the URLs get /w/0/h/0. Both ids must resolve to SimpleDraweeView instances in
     * this view's tree, or the cast or the size call fails.
     */
    public static final AnnouncementDimensions getAnnouncementDimensions(View view) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.announcementPicture);
        int measuredWidth = simpleDraweeView.getMeasuredWidth();
        SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) view.findViewById(R.id.announcementPicture);
        int measuredHeight = simpleDraweeView2.getMeasuredHeight();
        SimpleDraweeView simpleDraweeView3 = (SimpleDraweeView) view.findViewById(R.id.announcementBanner);
        int measuredWidth2 = simpleDraweeView3.getMeasuredWidth();
        SimpleDraweeView simpleDraweeView4 = (SimpleDraweeView) view.findViewById(R.id.announcementBanner);
        return new AnnouncementDimensions(measuredWidth, measuredHeight, measuredWidth2, simpleDraweeView4.getMeasuredHeight());
    }
}
