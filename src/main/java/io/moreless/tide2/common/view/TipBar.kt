/*
 * Shows CustomToast's card in a PopupWindow at the top center of an activity instead of as a
 * toast. make builds the card and binds the tap to the callback. show places the popup, schedules
 * dismissal after 4 seconds and dismisses it if the activity's decor view detaches. dismiss may be
 * called several times, because only a showing popup is dismissed.
 */
package io.moreless.tide2.common.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes

/**
 * A tip on [CustomToast]'s card at the top of the screen: tapping it runs the callback's action (e.g. raising a
 * low volume); it goes away by itself after a few seconds.
 */
class TipBar private constructor(private val activity: Activity, private val window: PopupWindow) {

    class Content(@DrawableRes val icon: Int, val title: CharSequence?, val message: CharSequence?)

    interface Callback {
        fun onAction(bar: TipBar)
    }

    fun show() {
        val decor = activity.window.decorView
        window.showAtLocation(decor, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        // The delayed dismiss is posted on the decor view; if the user already dismissed the bar,
        // the isShowing check makes it do nothing.
        decor.postDelayed({ dismiss() }, 4000L)
        // When the activity's window goes away, the popup is dismissed with it, and the listener
        // removes itself so it fires only once.
        decor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                dismiss()
            }
        })
    }

    fun dismiss() {
        if (window.isShowing) window.dismiss()
    }

    companion object {
        /**
         * The context must be an Activity, or the cast throws; show needs its window's decor view.
         */
        fun make(context: Context, content: Content, callback: Callback): TipBar {
            @Suppress("DEPRECATION")
            val card = CustomToast.make(context, CustomToast.Content(content.icon, content.title, content.message)).view!!
            val bar = TipBar(context as Activity, PopupWindow(card, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            // A tap runs the action first, then hides the bar.
            card.setOnClickListener {
                callback.onAction(bar)
                bar.dismiss()
            }
            return bar
        }
    }
}
