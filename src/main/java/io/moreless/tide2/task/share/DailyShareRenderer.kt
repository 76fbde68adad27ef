/*
 * Renders daily-picture share images off-screen into bitmaps. Each public render method builds a
 * context with fixed density and dark theme, inflates a binding, and measures it to get the bitmap
 * size. A background task then loads the picture-based background, blocking for up to five
 * seconds, and allocates the output bitmap. On the UI thread the view is bound, drawn into that
 * bitmap, and the deferred promise resolves with it. A failure in the background task rejects the
 * promise instead.
 */
package io.moreless.tide2.task.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import io.moreless.tide2.R
import io.moreless.tide2.binding.ShareDailyNoteBinding
import io.moreless.tide2.binding.ShareDailyNoteSquareBinding
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.extension.blur.toBitmapDeferred
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt
import io.moreless.tide2.extension.databinding.showCardViews
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.extension.support.PictureUrlKt
import io.moreless.tide2.extension.withTimeout
import io.moreless.tide2.model.DailyPic
import java.util.concurrent.TimeUnit
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi

object DailyShareRenderer {
  @SuppressLint("InflateParams")
  fun renderDailyNote(
      origContext: Context,
      dailyPic: DailyPic,
      enableListening: Boolean
  ): Promise<Bitmap, Exception> {
    val context = createRenderContext(origContext)
    val user = SessionManager.getInstance(context).user
    val binding = ShareDailyNoteBinding.inflate(LayoutInflater.from(context))!!
    val rootView = binding.root
    // A measure spec of 0 means UNSPECIFIED with size 0, so the root reports its natural
    // wrap-content size; that size drives both the image request and the output bitmap.
    rootView.measure(0, 0)
    val width = rootView.measuredWidth
    val height = rootView.measuredHeight
    val deferred = deferred<Bitmap, Exception>()

    // Image loading blocks, so it runs on a Kovenant worker thread; the views are only touched
    // afterwards in successUi on the main thread.
    task {
      val bgBmp = gradientLayers(context, dailyPic, width, height)
      val icBmp = AvatarRenderer.instance.loadAvatarDrawable(context, user)
      val outputBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      ImageTempData(bgBmp, icBmp, outputBmp)
    }.successUi { (bg, ic, bmp) ->
      binding.root.background = bg
      // A null avatar falls back to the round app logo, so the icon slot is never left empty.
      if (ic != null) {
        binding.shareIcon.setImageDrawable(ic)
      } else {
        binding.shareIcon.setImageResource(R.drawable.ic_share_logo_tide_round)
      }
      binding.setShareData(dailyPic)
      binding.setDailyNote(user)
      binding.includedDailyNote.showCardViews()
      binding.qrGroup.setVisibilityOr(enableListening)
      // The group's visibility is set before it updates against the root constraint layout, and
      // both happen before drawing, so the bitmap reflects the final state.
      binding.qrGroup.updatePreLayout(rootView as ConstraintLayout)
      // Drawing comes last, after every binding call, so the bitmap captures the fully bound view.
      DataBindingUtilsKt.drawInto(binding, bmp)
      deferred.resolve(bmp)
    }.fail {
      deferred.reject(it)
    }

    return deferred.promise
  }

  @SuppressLint("InflateParams")
  fun renderSquare(origContext: Context, dailyPic: DailyPic): Promise<Bitmap, Exception> {
    val context = createRenderContext(origContext)
    val binding = ShareDailyNoteSquareBinding.inflate(LayoutInflater.from(context))
    val rootView = binding.root
    rootView.measure(0, 0)
    val width = rootView.measuredWidth
    val height = rootView.measuredHeight
    val deferred = deferred<Bitmap, Exception>()
    task {
      val bgDrawable = shadedLayers(context, dailyPic, width, height)
      val outputBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      // The square layout has no avatar, so that slot stays null and is ignored when destructured.
      ImageTempData(bgDrawable, null, output = outputBmp)
    }.successUi { (bg, _, bmp) ->
      binding.root.background = bg
      binding.setViewState(dailyPic)
      DataBindingUtilsKt.drawInto(binding, bmp)
      deferred.resolve(bmp)
    }.fail {
      deferred.reject(it)
    }
    return deferred.promise
  }

  // Fixed density and font scale with the dark theme, independent of the device settings.
  fun createRenderContext(origContext: Context): Context {
    // The configuration is copied, so the caller's context keeps its own settings.
    val config = Configuration(origContext.resources.configuration)
    // With a fixed 480 dpi, dp sizes give the same pixels on every device; for example, 100dp
    // becomes 100 × 480 / 160 = 300px.
    config.densityDpi = (480)
    config.fontScale = 1f
    val context = origContext.createConfigurationContext(config)
    return ContextThemeWrapper(context, R.style.Theme_Tide_Dark)
  }

  private fun gradientLayers(
      context: Context,
      dailyPic: DailyPic,
      width: Int,
      height: Int
  ): LayerDrawable {
    // Layers draw in array order, so the gradient is painted over the picture.
    return LayerDrawable(
        arrayOf(
            loadDailyPicDrawable(context, dailyPic, width, height),
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ContextCompat.getColor(context, R.color.bg_daily_share_gradient_start),
                    ContextCompat.getColor(context, R.color.bg_daily_share_gradient_end))))
    )
  }

  private fun shadedLayers(
      context: Context,
      dailyPic: DailyPic,
      width: Int,
      height: Int
  ): LayerDrawable {
    return LayerDrawable(
        arrayOf(
            loadDailyPicDrawable(context, dailyPic, width, height),
            ColorDrawable(Color.parseColor("#1e000000")),
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ContextCompat.getColor(context, R.color.bg_daily_share_gradient_start),
                    ContextCompat.getColor(context, R.color.bg_daily_share_gradient_end))))
    )
  }

  fun loadDailyPicDrawable(
      context: Context,
      dailyPic: DailyPic,
      width: Int,
      height: Int
  ): BitmapDrawable {
    // The requested image is cropped to the measured view size and asked for as webp, so it
    // already matches the output bitmap.
    val resource =
        Fresco.getImagePipeline()
            .fetchDecodedImage(
                ImageRequest.fromUri(
                    PictureUrlKt.getCroppedUrl(dailyPic,
                        width, height, DailyPicDrawable.DEFAULT_PARAMS_HOLDER.defaultRectProvider, 0.8f, 0f, "webp")),
                null)
    // get() blocks the worker thread for at most five seconds; anything it throws fails the
    // surrounding task, and that rejects the render promise.
    val bitmap = resource.toBitmapDeferred()
        .withTimeout(5, TimeUnit.SECONDS)
        .get()
    return BitmapDrawable(context.resources, bitmap)
  }

  /**
   * This holder carries results from the worker to successUi, which destructures it by position;
   * in both uses Image is a Drawable.
   */
  private data class ImageTempData<out Image>(
      val background: Image?,
      val avatar: Image?,
      val output: Bitmap
  )
}
