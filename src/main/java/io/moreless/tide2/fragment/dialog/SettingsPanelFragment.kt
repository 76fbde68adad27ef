/*
 * Base class for full-screen settings panels. A subclass supplies its content through
 * createPanelContent, and the base places it in a card inside a shared layout. The window is
 * resized to the full real display, drawn edge to edge with no dim, both in onStart and when the
 * dialog is shown. Back, Escape or a touch outside the card all route through dismissPanel.
 * dismissPanel can first run a circular hide from an anchor point in the arguments. The running
 * animator is stored on the root view so that a second reveal cannot start while one is in
 * progress.
 */
package io.moreless.tide2.fragment.dialog

import android.app.Dialog
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import io.moreless.tide2.R
import io.moreless.tide2.common.view.TideCardView
import io.moreless.tide2.extension.enableShortEdgeCutout
import io.moreless.tide2.extension.getCurrentAnimator
import io.moreless.tide2.extension.isTouchInside
import io.moreless.tide2.extension.setCurrentAnimator
import io.moreless.tide2.extension.setEdgeToEdge
import io.moreless.tide2.extension.animation.withListeners
import io.moreless.tide2.fragment.BaseDialogFragment
import kotlin.math.hypot

abstract class SettingsPanelFragment : BaseDialogFragment() {

    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
        // Platform cancel is off, so Back and outside touches are handled only by the key and
        // touch listeners below.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { dlg ->
                (dlg as Dialog).let {
                    it.window?.let { window -> this@SettingsPanelFragment.onBeforeShowDialog(window) }
                    // Both the down and up events of Back or Escape are consumed, but only
                    // ACTION_UP dismisses, so the panel closes once per key press.
                    it.setOnKeyListener onKeyListener@ { _, keyCode, event ->
                        return@onKeyListener when (keyCode) {
                            KeyEvent.KEYCODE_BACK,
                            KeyEvent.KEYCODE_ESCAPE -> true.also {
                                if (event.action == KeyEvent.ACTION_UP) {
                                    dismissPanel()
                                }
                            }
                            else -> false
                        }
                    }
                    // The Boolean result is ignored; the panel is already visible whether or not a
                    // reveal runs.
                    startCircularShow()
                }
                return@setOnShowListener
            }
        }
    }

    /**
     * Sets the expected dialog dimensions.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.apply {
            window?.let { window -> onBeforeShowDialog(window) }
        }
    }

    /**
     * Final, so subclasses can only supply content through createPanelContent. onPanelCreated runs
     * before addView, so the view has no parent at that point.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_settings_panel_base, container, false).also {
            val panelContent = it.findViewById<TideCardView>(R.id.settingsPanelContent)
            val inflatedView = createPanelContent(inflater, panelContent, savedInstanceState).also { v ->
                onPanelCreated(v, savedInstanceState)
            }
            panelContent.addView(inflatedView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning true consumes every touch that reaches the root. Only an ACTION_DOWN that
        // lands outside the card dismisses the panel.
        view.setOnTouchListener onTouchListener@ { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.findViewById<TideCardView>(R.id.settingsPanelContent).also {
                        if (!it.isTouchInside(event)) {
                            dismissPanel()
                        }
                    }
                }
            }
            return@onTouchListener true
        }
    }

    /**
     * Final, so the setStyle call in init always reaches this base version and never a subclass
     * override.
     */
    final override fun setStyle(style: Int, theme: Int) {
        super.setStyle(style, theme)
    }

    abstract fun createPanelContent(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View

    open fun onPanelCreated(view: View, savedInstanceState: Bundle?) {

    }

    fun dismissPanel() {
        // If the hide animation starts, dismissal waits for its end. A true result while another
        // animation is running dismisses nothing. A false result dismisses at once, through
        // executeAfterFragmentResumed in both cases.
        if (!startCircularHide { executeAfterFragmentResumed { dismiss() } }) {
            executeAfterFragmentResumed { dismiss() }
        }
    }

    private fun onBeforeShowDialog(window: Window) {
        window.enableShortEdgeCutout()
        window.setEdgeToEdge()
        val size = Point()
        // getRealSize includes the system bars, so a 1080x2340 display gives a 1080x2340 window.
        window.windowManager.defaultDisplay.getRealSize(size)
        val lp = window.attributes
        lp.width = size.x
        lp.height = size.y
        lp.gravity = Gravity.LEFT or Gravity.TOP or Gravity.RIGHT or Gravity.BOTTOM
        lp.dimAmount = 0f
        window.attributes = lp
    }

    protected fun getAnchorPoint(): Point? {
        // With no anchor in the arguments, neither the show nor the hide animation runs.
        return arguments?.getParcelable<Point>("tide:dialog:panel:anchor")
    }

    private fun startCircularShow(): Boolean {
        // USE_REVEAL is false, so this and startCircularHide return false immediately.
        if (!USE_REVEAL) {
            return false
        }

        val anchor = getAnchorPoint() ?: return false
        val panel = view ?: return false

        // Check if there's an ongoing animation, if so, return true so that caller would stop.
        if (panel.getCurrentAnimator() != null) {
            return true
        }

        // Before Lollipop no reveal runs, and the panel simply appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false
        }

        // The diagonal reaches every corner from any anchor inside the view; for example,
        // 1080x1920 gives about 2203.
        val finalRadius = hypot(panel.width.toDouble(), panel.height.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(panel, anchor.x, anchor.y, 0f, finalRadius).also {
            it.duration = 300L
        }
        anim.start()
        anim.withListeners(onEnd = {
            panel.setCurrentAnimator(null)
        })
        panel.setCurrentAnimator(anim)

        return true
    }

    protected fun startCircularHide(afterHidden: () -> Unit): Boolean {
        if (!USE_REVEAL) {
            return false
        }

        val anchor = getAnchorPoint() ?: return false
        val panel = view ?: return false

        // Check if there's an ongoing animation, if so, return true so that caller would stop.
        if (panel.getCurrentAnimator() != null) {
            return true
        }

        // Returning true after calling afterHidden keeps dismissPanel from dismissing a second
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            afterHidden()
            return true
        }

        val initialRadius = hypot(panel.width.toDouble(), panel.height.toDouble()).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(panel, anchor.x, anchor.y, initialRadius, 0f).also {
            it.duration = 300L
        }
        // The end listener clears the stored animator first, so the view is free again, then runs
        // afterHidden.
        anim.withListeners(onEnd = {
            panel.setCurrentAnimator(null)
            afterHidden()
        })
        anim.start()

        panel.setCurrentAnimator(anim)

        return true
    }

    companion object {

        private val USE_REVEAL: Boolean = "false".toBoolean()

        /**
         * Returns the screen-coordinate center of the menu item's view, or null if the toolbar has
         * no view with that id. For example, a 96x96 item at (900, 60) gives (948, 108).
         */
        fun findMenuItemAnchor(toolbar: Toolbar, menuItem: MenuItem): Point? {
            return toolbar.findViewById<View>(menuItem.itemId)?.let {
                IntArray(2).let { arr ->
                    it.getLocationOnScreen(arr)
                    // start (0) and endInclusive (1) index the x and y filled in by
                    // getLocationOnScreen.
                    return@let IntRange(0, 1).run {
                        Point(
                            arr[start] + it.width / 2,
                            arr[endInclusive] + it.height / 2
                        )
                    }
                }
            }
        }

    }
}
