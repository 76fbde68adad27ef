/*
 * Extension forms that forward to SplashImagePrefetcher and AnnouncementPictureKt, measuring a
 * view for splash sizes and prefetching splash and announcement pictures.
 */
package io.moreless.tide2.extension.support

import android.graphics.Point
import android.view.View
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.model.Splash

// Kotlin forms of the prefetch helpers in SplashImagePrefetcher and AnnouncementPictureKt.

fun View.measureSplashDimensions(): SplashDimensions = SplashImagePrefetcher.measureSplashDimensions(this)

fun View.measureAspectDimensions(): SplashDimensions = SplashImagePrefetcher.measureAspectDimensions(this)

/**
 * Takes the SplashDimensions returned by either measure call above.
 */
fun Splash.prefetchSplash(dimensions: SplashDimensions) = SplashImagePrefetcher.prefetchSplash(this, dimensions)

fun Announcement.Entry.prefetchPictures(pictureSize: Point, bannerSize: Point) =
    AnnouncementPictureKt.prefetchPictures(this, pictureSize, bannerSize)
