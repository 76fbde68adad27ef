/*
 * Shows one alert bar at a time, either as an overlay window when the app may draw overlays or as
 * a long toast otherwise. Bars share companion state: attachedBars holds bars whose views are
 * attached, pendingBars queues window bars waiting their turn, and barAwaitingAttach marks a
 * window bar added but not yet attached. A window bar fades in and schedules its own hide after
 * three seconds. On detach the attach listener removes the bar, reports onHidden and starts the
 * next pending bar once none remain attached. show and hide on window bars must run on the main
 * thread.
 */
package io.moreless.tide2.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import io.moreless.tide2.binding.LayoutAlertBarBinding
import io.moreless.tide2.extension.animation.withListeners
import io.moreless.tide2.extension.assertMainThread
import io.moreless.tide2.extension.canDrawOverlays
import io.moreless.tide2.extension.dpToPx
import io.moreless.tide2.extension.isTouchInside
import java.util.LinkedList

/**
 * A light weight implementation of alerts. It uses WindowManager
 * to display as alerts. If no overlay permissions are available
 * it uses Toast as a fallback.
 *
 */
abstract class AlertBar private constructor(
    val listener: Listener?
) {
    /**
     * Content bound into the alert layout: a drawable resource for the icon, plus title and
     * summary text.
     */
    data class Item(
        @DrawableRes val icon: Int,
        val title: CharSequence,
        val summary: CharSequence
    )

    /**
     * Lifecycle callbacks, where only onHidden must be implemented; onShown and onHidden fire from
     * the view's attach and detach.
     */
    interface Listener {
        fun onShown(bar: AlertBar) = Unit
        fun onHidden(bar: AlertBar)
        fun onActionClick(bar: AlertBar) = Unit
    }

    abstract fun usesWindowManager(): Boolean
    abstract fun show()
    abstract fun hide()

    fun notifyClick() {
        listener?.onActionClick(this)
    }

    companion object {
        /**
         * Bars whose views are attached, in attach order, so the last one is latestBar.
         */
        private val attachedBars = LinkedList<AlertBar>()
        /**
         * Window bars that show deferred because another bar was up, taken out oldest first.
         */
        private val pendingBars = LinkedList<AlertBar>()

        /**
         * A bar added to the window manager whose attach callback has not run yet.
         */
        private var barAwaitingAttach: AlertBar? = null

        /**
         * Does nothing when the queue is empty; show may queue the bar again if another bar became
         * visible meanwhile.
         */
        private fun showNextPending() {
            pendingBars.poll()?.show()
        }

        /**
         * The choice is fixed per bar at creation, from the context's overlay permission at that
         * moment.
         */
        fun createBar(
            context: Context,
            item: Item,
            listener: Listener? = null
        ): AlertBar {
            return if (context.canDrawOverlays()) {
                WindowAlertBar(context, item, listener)
            } else {
                ToastBar(context, item, listener)
            }
        }

        /**
         * Null when no bar's view is attached.
         */
        val latestBar: AlertBar? get() = attachedBars.lastOrNull()

        private fun inflateLayout(context: Context, item: Item): LayoutAlertBarBinding {
            return LayoutAlertBarBinding.inflate(LayoutInflater.from(context)).apply {
                // The minimum width is the screen width less twice dpToPx(16f); if that returns 48
                // on a 1080 px screen, the result is 984.
                root.minimumWidth = (context.resources.displayMetrics.widthPixels -
                        context.resources.displayMetrics.dpToPx(16f) * 2).toInt()
                setAlertBarViewModel(item)
                // Applies the binding at once so the view has its content before it is added to a
                // window.
                executePendingBindings()
            }
        }
    }

    /**
     * Bars without a hit test report no touch; ToastBar checks its toast view.
     */
    open fun isTouchWithin(ev: MotionEvent): Boolean = false

    /**
     * It never queues itself, but its attach listener still adds it to attachedBars, so a window
     * bar shown while the toast is up waits until the toast view detaches.
     */
    private class ToastBar(
        context: Context,
        config: Item,
        listener: Listener?
    ) : AlertBar(listener) {

        override fun usesWindowManager() = false

        private val toast: Toast

        init {
            val view = inflateLayout(context, config).root
            view.addOnAttachStateChangeListener(AttachListener(this))

            toast = Toast(context).apply {
                setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                // Keeps the toast's own vertical margin and sets the horizontal margin to zero.
                setMargin(0f, verticalMargin)
            }.also {
                it.view = view
                it.duration = Toast.LENGTH_LONG
            }
        }

        override fun show() {
            toast.show()
        }

        override fun hide() {
            toast.cancel()
        }

        override fun isTouchWithin(ev: MotionEvent): Boolean {
            return toast.view.isTouchInside(ev)
        }
    }

    private class WindowAlertBar(
        context: Context,
        config: Item,
        listener: Listener?
    ) : AlertBar(listener) {

        override fun usesWindowManager() = true

        private val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        /**
         * Posts the automatic hide on the main thread.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())
        private val hideRunnable = Runnable { hide() }

        @SuppressLint("ClickableViewAccessibility")
        private var binding: LayoutAlertBarBinding = inflateLayout(context, config).apply {
            root.addOnAttachStateChangeListener(AttachListener(this@WindowAlertBar))
            // A click anywhere on the bar reports an action click to the listener.
            root.setOnClickListener {
                listener?.onActionClick(this@WindowAlertBar)
            }
        }

        override fun show() {
            assertMainThread()

            // While any bar is on screen or awaiting attach, this one waits in the queue until
            // attachedBars empties.
            if (latestBar != null || barAwaitingAttach != null) {
                pendingBars.add(this)
                return
            }

            // A non-focusable window at the top of the screen, so key input keeps going to the
            // window underneath.
            val windowParams = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
            ).apply {
                gravity = Gravity.TOP
            }
            binding.root.alpha = 0f
            windowManager.addView(binding.root, windowParams)
            // Set right after addView so that a second show before the attach callback runs is
            // queued instead of adding another window.
            barAwaitingAttach = this
            binding.root.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
            // Hides itself after 3000 ms unless hide runs first and removes this callback.
            handler.postDelayed(hideRunnable, 3000)
        }

        override fun hide() {
            assertMainThread()

            // A queued bar that is hidden before its turn leaves the queue.
            pendingBars.remove(this)

            val root = binding.root
            // A view that is not attached was never shown or has already been removed, so there is
            // nothing to fade.
            if (!root.isAttachedToWindow) {
                return
            }
            handler.removeCallbacks(hideRunnable)
            root.animate()
                .alpha(0f)
                .setDuration(300)
                .apply {
                    // After the 300 ms fade the view is hidden and removed, unless it has already
                    // left the window by then.
                    withListeners(onEnd = {
                        root.visibility = View.GONE
                        if (!root.isAttachedToWindow) {
                            return@withListeners
                        }
                        windowManager.removeView(root)
                    })
                }
        }

        companion object {
            /**
             * From Android O, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
             * releases use TYPE_SYSTEM_ALERT.
             */
            private val windowType = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
        }
    }

    /**
     * Ties a bar view's attach state to the shared companion lists and to the listener callbacks.
     */
    private class AttachListener(
        private val bar: AlertBar
    ) : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            // Unregisters itself so each bar's detach is handled once.
            v.removeOnAttachStateChangeListener(this)
            attachedBars.remove(bar)
            bar.listener?.onHidden(bar)

            // The next queued bar gets its turn only when no bar remains attached.
            if (attachedBars.isEmpty()) {
                showNextPending()
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            bar.listener?.onShown(bar)
            attachedBars.add(bar)
            // Clears the mark only when it belongs to this bar, so a mark set by another bar
            // survives.
            if (barAwaitingAttach === bar) {
                barAwaitingAttach = null
            }
        }
    }
}
