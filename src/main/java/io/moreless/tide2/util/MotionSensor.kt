package io.moreless.tide2.util

import android.content.Context
import com.github.nisrulz.sensey.MovementDetector
import com.github.nisrulz.sensey.Sensey

/**
 * The app's one movement sensor (Sensey's movement detection on linear acceleration), set up on
 * first use.
 */
class MotionSensor private constructor(context: Context) {

    private val sensey: Sensey = Sensey.getInstance().also { it.init(context.applicationContext) }

    /** Movements above the threshold (m/s²) are reported; none for timeout ms is "stationary". */
    fun startMovementDetection(threshold: Float, timeout: Long, listener: MovementDetector.MovementListener) {
        sensey.startMovementDetection(threshold, timeout, listener)
    }

    fun stopMovementDetection(listener: MovementDetector.MovementListener) {
        sensey.stopMovementDetection(listener)
    }

    companion object {
        @Volatile
        private var instance: MotionSensor? = null

        @JvmStatic
        fun getInstance(context: Context): MotionSensor = instance ?: synchronized(this) {
            instance ?: MotionSensor(context).also { instance = it }
        }
    }
}
