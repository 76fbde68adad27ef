package io.moreless.tide2.common.blur

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.DraweeHolder

/**
 * A background Drawable that shows a Fresco drawee hierarchy without a DraweeView: the hierarchy and
 * its controller sit in a DraweeHolder, the hierarchy's top-level drawable is drawn in this
 * drawable's bounds, and its invalidations (fades, image changes) are forwarded to this drawable's
 * callback. The image is requested while the drawable is attached ([onAttach], or [start] for
 * owners without a window such as the live wallpaper) and released when detached.
 */
open class AnimatedBackgroundDrawable @JvmOverloads constructor(
    resources: Resources,
    hierarchy: GenericDraweeHierarchy = GenericDraweeHierarchyBuilder(resources).build()
) : Drawable(), Drawable.Callback, Animatable {

    private val holder: DraweeHolder<GenericDraweeHierarchy> = DraweeHolder(hierarchy)
    private var running = false

    init {
        actualDrawable.callback = this
    }

    val hierarchy: GenericDraweeHierarchy
        get() = holder.hierarchy

    /** The hierarchy's top-level drawable, which is what this drawable draws. */
    val actualDrawable: Drawable
        get() = holder.topLevelDrawable!!

    var controller: DraweeController?
        get() = holder.controller
        set(value) {
            holder.controller = value
        }

    fun init(context: Context) {
        holder.registerWithContext(context)
    }

    fun onAttach() {
        holder.onAttach()
    }

    fun onDetach() {
        holder.onDetach()
    }

    override fun start() {
        if (running) return
        running = true
        onAttach()
        invalidateSelf()
    }

    override fun stop() {
        if (!running) return
        running = false
        onDetach()
    }

    override fun isRunning(): Boolean = running

    override fun draw(canvas: Canvas) {
        actualDrawable.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        actualDrawable.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        actualDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        actualDrawable.colorFilter = colorFilter
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun invalidateDrawable(who: Drawable) {
        invalidateSelf()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        scheduleSelf(what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        unscheduleSelf(what)
    }

    /**
     * Constant state of the subclasses: keeps the Resources new drawables are made with and the
     * changing configurations.
     */
    abstract class ForwardingConstantState(val resources: Resources) : ConstantState() {
        private var configurations = 0

        fun setChangingConfigurations(configs: Int) {
            configurations = configs
        }

        override fun getChangingConfigurations(): Int = configurations
    }
}
