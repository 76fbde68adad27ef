/*
 * Draws a daily picture through a Fresco drawee hierarchy, cropped by a FocusCropTransform that
 * this drawable feeds with its bounds, horizontal bias and focus offsets. Blur radius, scale and
 * bias go both to the live drawing and to a shared constant state, from which copies are rebuilt.
 * The Factory companion computes insets, sizes and crop rectangles, and builds the controller
 * whose caller context isCompatible later checks.
 */
package io.moreless.tide2.common.blur

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.generic.DailyPicDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.drawable.ScalingUtils.ScaleType
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.moreless.tide2.R
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.extension.DrawableExtensions
import io.moreless.tide2.extension.blur.FocusCropTransform
import io.moreless.tide2.extension.blur.BlurKt
import io.moreless.tide2.extension.support.PictureUrlKt
import io.moreless.tide2.model.DailyPic

class DailyPicDrawable @JvmOverloads constructor(resources: Resources, processor: ScaleType? = null, fadeEnabled: Boolean = false) : AnimatedBackgroundDrawable(resources, DailyPicDraweeHierarchy(GenericDraweeHierarchyBuilder(resources), fadeEnabled)) {

    /**
     * Returned by every getConstantState call; it records blur radius, scale and horizontal bias,
     * but not the focus offsets, the scale type processor or the fade flag.
     */
    private val holder = DailyPicConstantState(resources)
    private val focusCropTransform = FocusCropTransform(processor)

    init {
        hierarchy.setActualImageScaleType(focusCropTransform)
    }

    val dailyPicHierarchy: DailyPicDraweeHierarchy
        get() = hierarchy as DailyPicDraweeHierarchy

    /**
     * Reads from the primary drawable when findPrimaryDrawable returns one, else from the
     * hierarchy; the setter writes all three places so the hierarchy, the constant state and any
     * current image agree.
     */
    var blurRadius: Float
        get() = DrawableExtensions.findPrimaryDrawable(this)?.blurRadius ?: dailyPicHierarchy.blurRadius
        set(blurRadius) {
            dailyPicHierarchy.blurRadius = blurRadius
            holder.blurRadius = blurRadius
            DrawableExtensions.findPrimaryDrawable(this)?.also { it.blurRadius = blurRadius }
        }

    var scale: Float
        get() = DrawableExtensions.findPrimaryDrawable(this)?.scale ?: dailyPicHierarchy.scale
        set(scale) {
            dailyPicHierarchy.scale = scale
            holder.scale = scale
            DrawableExtensions.findPrimaryDrawable(this)?.also { it.scale = scale }
        }

    /** Fades the picture out as a lock screen is dragged away: 0 shows it fully, 1 hides it. */
    fun setDismissProgress(progress: Float) {
        // Example: progress 0.25 gives 255 × 0.75 = 191.25, truncated to alpha 191; values outside
        // 0..1 are clamped first, so 1.5 gives alpha 0.
        alpha = (255 * (1f - progress.coerceIn(0f, 1f))).toInt()
    }

    fun setHorizontalBias(bias: Float) {
        focusCropTransform.setHorizontalBias(bias)
        holder.horizontalBias = bias
        invalidateSelf()
    }

    /**
     * Focus offsets go only to the crop transform; unlike the bias they are not kept in the
     * holder, so copies start without them.
     */
    fun setOffsets(top: Float, bottom: Float) {
        focusCropTransform.setFocus(top, bottom)
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        focusCropTransform.setViewSize(bounds.width(), bounds.height())
    }

    override fun setChangingConfigurations(configs: Int) {
        super.setChangingConfigurations(configs)
        holder.setChangingConfigurations(configs)
    }

    override fun getConstantState(): Drawable.ConstantState = holder

    private class DailyPicConstantState(r: Resources) : AnimatedBackgroundDrawable.ForwardingConstantState(r) {
        var horizontalBias = 0.0f
        var blurRadius = 0.0f
        var scale = 0.0f
        override fun newDrawable(r: Resources?): Drawable {
            // A null Resources falls back to the one this state was built with; the copy uses the
            // default processor and no fade, then gets the stored bias, blur radius and scale
            // through the normal setters.
            val drawable = DailyPicDrawable(r ?: resources)
            drawable.setHorizontalBias(horizontalBias)
            drawable.blurRadius = blurRadius
            drawable.scale = scale
            return drawable
        }

        override fun newDrawable(): Drawable = newDrawable(null)
    }

    interface RectProvider {
        fun computeRect(width: Int, height: Int, rect: Rect)
    }

    /**
     * Insets given as fractions; they are only applied when the width is smaller than the height.
     */
    class FractionInsets(val left: Float, val top: Float, val right: Float, val bottom: Float) : RectProvider {
        override fun computeRect(width: Int, height: Int, rect: Rect) {
            // Landscape or square sizes leave rect holding whatever values it already had.
            if (width >= height) {
                return
            }
            // Example with the default 1% side insets on 1080×1920: scaleFactor is 1920 / 0.98 ≈
            // 1959.2, so left and right become 19 and top and bottom 0; all four fractions use
            // this height-based factor.
            val scaleFactor = height / (1 - left - right)
            rect.set(
                    (left * scaleFactor).toInt(),
                    (top * scaleFactor).toInt(),
                    (right * scaleFactor).toInt(),
                    (bottom * scaleFactor).toInt()
            )
        }
    }

    companion object Factory {
        @JvmField
        val DEFAULT_PARAMS_HOLDER: Factory = this

        val defaultRectProvider: FractionInsets = FractionInsets(0.01f, 0.0f, 0.01f, 0.0f)

        fun computeSize(dailyPicWidth: Int, dailyPicHeight: Int, insetsRect: Rect, aspectRatio: Float): Int {
            return when {
                // Portrait pictures add the top and bottom insets to their height; others divide
                // their width by aspectRatio and add the side insets, so 1600 wide at 0.8 gives
                // 2000 plus left and right.
                dailyPicWidth < dailyPicHeight -> dailyPicHeight + insetsRect.top + insetsRect.bottom
                else -> (dailyPicWidth / aspectRatio).toInt() + insetsRect.left + insetsRect.right
            }
        }

        fun computeCropRect(width: Int, height: Int, dailyPicWidth: Int, dailyPicHeight: Int, insetsRect: Rect, aspectRatio: Float, biasX: Float, result: Rect) {
            when {
                dailyPicWidth < dailyPicHeight -> {
                    val availableWidth = width - insetsRect.left - insetsRect.right
                    // biasX places the picture within the width left after the side insets: with
                    // 19 px insets on 1080, 1042 remain, and a 1000-wide picture at bias 0.5 gets
                    // x = 19 + 21 = 40; a picture wider than the space gives a negative shift.
                    val x = insetsRect.left + ((availableWidth - dailyPicWidth) * biasX).toInt()
                    val y = insetsRect.top
                    result.set(0, 0, dailyPicWidth, dailyPicHeight)
                    result.offsetTo(x, y)
                }
                else -> {
                    val availableWidth = width - insetsRect.left - insetsRect.right
                    val x = insetsRect.left + ((availableWidth - dailyPicWidth) * biasX).toInt()
                    val y = (height - dailyPicHeight) / 2
                    result.set(0, 0, dailyPicWidth, dailyPicHeight)
                    result.offsetTo(x, y)
                }
            }
        }

        fun isCompatible(displaySize: Point, dailyPic: DailyPic, controller: DraweeController?): Boolean {
            return when (controller) {
                // Null or any other controller type is never compatible; otherwise the caller
                // context must equal the preview Uri that create builds from the same arguments.
                !is AbstractDraweeController<*, *> -> return false
                else -> controller.callerContext == Uri.parse(PictureUrlKt.getPreviewUrl(dailyPic, displaySize, defaultRectProvider, 0.8f, 1))
            }
        }

        fun create(context: Context, displaySize: Point, dailyPic: DailyPic, oldController: DraweeController?): AbstractDraweeController<*, *> {
            val previewUrl = Uri.parse(PictureUrlKt.getPreviewUrl(dailyPic, displaySize, defaultRectProvider, 0.8f, 1))
            val lowResUrl = Uri.parse(PictureUrlKt.getPreviewUrl(dailyPic, displaySize, defaultRectProvider, 0.8f, 2))
            // The main request is blurred by the background blur dimension, and the preview Uri
            // doubles as caller context so isCompatible can recognise this controller later.
            val builder = Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setImageRequest(BlurKt.applyBlur(ImageRequestBuilder.newBuilderWithSource(previewUrl),
                    context.resources.getDimension(R.dimen.blur_radius_background_image))
                    .build())
                .setCallerContext(previewUrl)

            // The low-resolution request, built with last argument 2, is skipped on low-RAM
            // devices.
            if (!DeviceInfo.isLowRamDevice(context)) {
                builder.setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(lowResUrl).build())
            }
            return builder.build()
        }
    }
}
