/*
 * Drives the focus bubble's short countdown and the delayed immersive-leave alert for
 * FocusTimerService. scheduleDismiss stops the countdown and posts immersiveRunnable two seconds
 * later on the service's main handler; that runnable shows the alert bar and notification, then
 * restarts the countdown. cancelTimer undoes both, and every change to active recolors the bubble.
 */
package io.moreless.tide2.service

import android.os.CountDownTimer
import io.moreless.tide2.R
import io.moreless.tide2.common.view.AlertBar
import java.util.concurrent.TimeUnit

internal class FocusCountDownTimer(
    private val service: FocusTimerService,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    // Shows the "leave immersive focus" alert and restarts the countdown.
    private val immersiveRunnable = Runnable {
        val alertBar = AlertBar.createBar(
            service,
            AlertBar.Item(
                R.drawable.ic_focus_leave,
                service.getString(R.string.stat_title_focus_immersive_leave),
                service.getString(R.string.stat_message_focus_immersive_leave)
            ),
            object : AlertBar.Listener {
                override fun onHidden(bar: AlertBar) = Unit

                override fun onActionClick(bar: AlertBar) {
                    FocusTimerService.activityIntent(service).send()
                }
            }).apply {
            show()
        }
        service.showingAlertBar = alertBar
        service.showImmersiveLeaveNotification()
        service.setBubbleText("", false)
        // Restarting means onFinish later stops the session unless canPauseNow refuses.
        start()
        active = true
    }
    private var active: Boolean = false
        set(value) {
            field = value
            service.updateBubbleColor()
        }
    val isActive: Boolean
        get() = active

    override fun onFinish() {
        // When canPauseNow is false the session keeps running and the timer just ends.
        if (!service.canPauseNow()) return
        service.stopSession()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Shows whole seconds left plus one, capped to 0..10: 2500 ms gives 3, 15000 ms gives 10.
        service.setBubbleText(
            (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1)
                .coerceIn(0L, 10L)
                .toString()
        )
    }

    fun scheduleDismiss() {
        active = false
        cancel()
        service.mainHandler.apply {
            // Removing first keeps repeated calls from queuing more than one alert.
            removeCallbacks(immersiveRunnable)
            postDelayed(immersiveRunnable, 2000L)
        }
    }

    fun cancelTimer(removeAlertBar: Boolean) {
        active = false
        service.mainHandler.removeCallbacks(immersiveRunnable)
        cancel()
        if (removeAlertBar) {
            service.showingAlertBar?.hide()
            service.cancelNotification(11)
        }
    }
}
