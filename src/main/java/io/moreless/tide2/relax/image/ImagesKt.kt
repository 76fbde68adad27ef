/*
 * Extension helpers that build sized image URLs for suggestions, banners, articles and albums,
 * load them into Fresco drawee views, and derive per-section state for albums. Each buildUrl
 * appends a query carrying size, quality and format to the item's image path. Each setImage
 * variant feeds such a URL, sized from the view's measured dimensions, to a new drawee controller
 * built over the previous one. Banner and album variants also paint a background behind the image:
 * a flat placeholder color, or a top-to-bottom gradient of the item's mask colors with a
 * caller-given alpha. The remaining helpers map section positions to icons, compute section
 * availability from album progress and format duration labels for a picker.
 */
@file:JvmName("ImagesKt")

package io.moreless.tide2.relax.image

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import io.moreless.tide2.R
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.common.album.AlbumProgress
import io.moreless.tide2.common.album.AlbumProgress.SectionProgress
import io.moreless.tide2.common.album.Article
import io.moreless.tide2.common.album.Banner
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.common.album.Section
import io.moreless.tide2.common.view.ValuePicker
import io.moreless.tide2.extension.TimeFormatKt.formatMediumAbbrev
import io.moreless.tide2.extension.CollectionKt.listOfNulls
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.relax.model.SuggestionItem
import io.moreless.tide2.model.User
import io.moreless.tide2.config.UriHelper.uriForResourceId
import java.util.concurrent.TimeUnit

/**
 * An empty icon returns null, which gives the view a null request. With width 300, height 200 and
 * the defaults, the query is ?imageView2/1/w/300/h/200/q/99/format/webp; if either size is zero or
 * negative the size segments are left out.
 */
fun SuggestionItem.buildUrl(width: Int, height: Int, format: String = "webp",
    quality: Int = 99): Uri? {
  val baseUrl = icon.takeIf { it.isNotEmpty() } ?: return null
  return if (width > 0 && height > 0) {
    Uri.parse("$baseUrl?imageView2/1/w/$width/h/$height/q/$quality/format/$format")
  } else {
    Uri.parse("$baseUrl?imageView2/1/q/$quality/format/$format")
  }
}

/**
 * Measured sizes are zero before the first layout pass, so an early call requests the image
 * without a size. Passing the old controller lets Fresco reuse it instead of building state from
 * scratch.
 */
fun SimpleDraweeView.setImage(suggestion: SuggestionItem?) {
  setVisibilityOr(true)
  controller = Fresco.newDraweeControllerBuilder()
      .setImageRequest(ImageRequest.fromUri(
          suggestion?.buildUrl(measuredWidth, measuredHeight)))
      .setOldController(controller)
      .setCallerContext(suggestion)
      .build()
}

fun Banner.buildUrl(width: Int, height: Int, format: String = "webp",
    quality: Int = 99): Uri? {
  val baseUrl = image.takeIf { it.isNotEmpty() } ?: return null
  return if (width > 0 && height > 0) {
    Uri.parse("$baseUrl?imageView2/1/w/$width/h/$height/q/$quality/format/$format")
  } else {
    Uri.parse("$baseUrl?imageView2/1/q/$quality/format/$format")
  }
}

fun SimpleDraweeView.setImage(banner: Banner?, ratio: Int) {
  setVisibilityOr(true)
  if (banner == null || banner.isPlaceholder) {
    hierarchy.setBackgroundImage(ContextCompat.getDrawable(context, R.color.relax_placeholder))
  } else {
    // Missing or empty mask colors fall back to two zero colors, so the gradient still gets two
    // stops.
    val colors = banner.maskColors?.takeIf { it.isNotEmpty() } ?: intArrayOf(0, 0)
    val alphaColors = IntArray(colors.size)
    for (i in alphaColors.indices) {
      // ratio replaces each color's alpha byte and must lie in 0..255, or ColorUtils throws; for
      // example, 128 makes every stop about half opaque.
      alphaColors[i] = ColorUtils.setAlphaComponent(colors[i], ratio)
    }
    val background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, alphaColors)
    // Copies the view's corner radii so the gradient follows a rounded image; without rounding
    // params it keeps square corners.
    background.cornerRadii = hierarchy.roundingParams?.cornersRadii
    hierarchy.setBackgroundImage(background)
  }
  controller = Fresco.newDraweeControllerBuilder()
      .setImageRequest(ImageRequest.fromUri(
          banner?.buildUrl(measuredWidth, measuredHeight)))
      .setOldController(controller)
      .setCallerContext(banner)
      .build()
}

fun Article.buildUrl(width: Int, height: Int, format: String = "webp",
    quality: Int = 99): Uri? {
  val baseUrl = image.takeIf { it.isNotEmpty() } ?: return null
  return if (width > 0 && height > 0) {
    Uri.parse("$baseUrl?imageView2/1/w/$width/h/$height/q/$quality/format/$format")
  } else {
    Uri.parse("$baseUrl?imageView2/1/q/$quality/format/$format")
  }
}

fun SimpleDraweeView.setImage(article: Article?) {
  setVisibilityOr(true)
  controller = Fresco.newDraweeControllerBuilder()
      .setImageRequest(ImageRequest.fromUri(
          article?.buildUrl(measuredWidth, measuredHeight)))
      .setOldController(controller)
      .setCallerContext(article)
      .build()
}

fun Album2.buildUrl(width: Int, height: Int, format: String = "webp",
    quality: Int = 99): Uri? {
  val baseUrl = image.takeIf { it.isNotEmpty() } ?: return null
  return if (width > 0 && height > 0) {
    Uri.parse("$baseUrl?imageView2/1/w/$width/h/$height/q/$quality/format/$format")
  } else {
    Uri.parse("$baseUrl?imageView2/1/q/$quality/format/$format")
  }
}

fun SimpleDraweeView.setImageRatio(album: Album2?, ratio: Int, whRatio: Float) {
  setVisibilityOr(true)
  // Same background rules as the banner variant; only the requested height differs below.
  if (album == null || album.isPlaceholder) {
    hierarchy.setBackgroundImage(ContextCompat.getDrawable(context, R.color.relax_placeholder))
  } else {
    val colors = album.maskColors?.takeIf { it.isNotEmpty() } ?: intArrayOf(0, 0)
    val alphaColors = IntArray(colors.size)
    for (i in alphaColors.indices) {
      alphaColors[i] = ColorUtils.setAlphaComponent(colors[i], ratio)
    }
    val background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, alphaColors)
    background.cornerRadii = hierarchy.roundingParams?.cornersRadii
    hierarchy.setBackgroundImage(background)
  }
  controller = Fresco.newDraweeControllerBuilder()
      .setImageRequest(ImageRequest.fromUri(
          if (whRatio > 0 && !whRatio.isNaN()) {
            album?.buildUrl(measuredWidth, (measuredWidth / whRatio).toInt())
          } else {
            album?.buildUrl(measuredWidth, measuredHeight)
          }
      ))
      .setOldController(controller)
      .setCallerContext(album)
      .build()
}

/**
 * Only the last decimal digit picks the icon, so 11 maps to icon 01 and 20 to none; multiples of
 * 10 and negative positions give null.
 */
fun albumSectionIcon(context: Context, position: Int): Uri? = when (position % 10) {
  1 -> R.drawable.ic_album_section_01
  2 -> R.drawable.ic_album_section_02
  3 -> R.drawable.ic_album_section_03
  4 -> R.drawable.ic_album_section_04
  5 -> R.drawable.ic_album_section_05
  6 -> R.drawable.ic_album_section_06
  7 -> R.drawable.ic_album_section_07
  8 -> R.drawable.ic_album_section_08
  9 -> R.drawable.ic_album_section_09
  else -> null
}?.let { uriForResourceId(context, it) }

fun Section.resolveAlbumState(album: Album, progress: AlbumProgress?): MeditationStatus {
  // Sections of albums without the continuous requirement are judged alone: FINISHED only when
  // their own progress entry is finished, else NORMAL.
  if (!album.isRequireContinuous) {
    val sectionFinished = progress?.progress?.get(id)?.isFinished
    val state = if (sectionFinished == true) MeditationStatus.FINISHED else MeditationStatus.NORMAL
    return state
  }
  // Without progress every entry is null, so neither search below matches and only index 0 ends up
  // NORMAL.
  val sections: List<SectionProgress?> = progress?.let {
    it.sectionsOf(album)
  } ?: listOfNulls(album.sections.size)
  // With a finished section, all sections up to the last finished one are finished and the
  // next one is open. Else the sections before the last started one are finished and that one
  // is open. Without any progress only the first section is open.
  val currentSection = album.sections.indexOf(this)
  // Example: with entries at 0 and 1 finished, finishedSection is 1, so sections 0 and 1 are
  // FINISHED, 2 is NORMAL and 3 onward UNAVAILABLE.
  val finishedSection: Int = sections.indexOfLast { it != null && it.isFinished }
  if (finishedSection >= 0) {
    return when {
      currentSection < 0 -> when {
        finishedSection + 1 == currentSection -> MeditationStatus.NORMAL
        else -> MeditationStatus.UNAVAILABLE
      }
      finishedSection >= currentSection -> MeditationStatus.FINISHED
      finishedSection + 1 == currentSection -> MeditationStatus.NORMAL
      else -> MeditationStatus.UNAVAILABLE
    }
  }
  // Reached only when no entry is finished. If the entry at index 2 has percent above zero,
  // sections 0 and 1 are FINISHED, 2 is NORMAL and later ones UNAVAILABLE.
  val startedSection: Int = sections.indexOfLast { it != null && it.percent > 0 }
  if (startedSection >= 0) {
    return when {
      currentSection < 0 -> when {
        startedSection == currentSection -> MeditationStatus.NORMAL
        else -> MeditationStatus.UNAVAILABLE
      }
      startedSection > currentSection -> MeditationStatus.FINISHED
      startedSection == currentSection -> MeditationStatus.NORMAL
      else -> MeditationStatus.UNAVAILABLE
    }
  }
  return when {
    // A section not found in album.sections is UNAVAILABLE.
    currentSection < 0 -> MeditationStatus.UNAVAILABLE
    currentSection == 0 -> MeditationStatus.NORMAL
    else -> MeditationStatus.UNAVAILABLE
  }
}

/**
 * True only when access is exactly "subscribe" and either no user is given or the user's VIP
 * status is inactive.
 */
fun Section.isSubscribeAvailable(user: User?): Boolean = access == "subscribe"
    && (user == null || !user.isVipActive)

/**
 * A null or empty list sets entries to null rather than an empty array. Negative durations show as
 * their raw number, others are formatted as minutes, and every label is upper-cased.
 */
fun ValuePicker.setDurationEntries(durations: List<Resource>?) {
  entries = durations?.takeIf { it.isNotEmpty() }
      ?.map {
        (if (it.duration < 0) it.duration.toString() else formatMediumAbbrev(TimeUnit.MINUTES,
            resources, it.duration, false))
            .toUpperCase()
      }
      ?.toTypedArray()
}
