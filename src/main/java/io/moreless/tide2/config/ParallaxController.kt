package io.moreless.tide2.config

import io.moreless.tide2.common.blur.DailyPicDrawable

/**
 * Moves the daily picture with the device's tilt (the parallax of the mode screens' background):
 * the first reading after [reset] is the rest position, and tilting by [MAX_ANGLE] degrees or more
 * shifts the picture to the edge of its inset in that direction.
 */
class ParallaxController(private val drawable: DailyPicDrawable) : OrientationSensor.OrientationListener {

    private var restPitch = Float.NaN
    private var restRoll = Float.NaN

    /** Takes the next reading as the rest position and puts the picture back in place. */
    fun reset() {
        restPitch = Float.NaN
        restRoll = Float.NaN
        drawable.setOffsets(0f, 0f)
    }

    override fun onOrientation(azimuth: Float, pitch: Float, roll: Float) {
        if (restPitch.isNaN() || restRoll.isNaN()) {
            restPitch = pitch
            restRoll = roll
        }
        val x = ((roll - restRoll) / MAX_ANGLE).coerceIn(-1f, 1f)
        val y = ((pitch - restPitch) / MAX_ANGLE).coerceIn(-1f, 1f)
        drawable.setOffsets(x, y)
    }

    companion object {
        const val MAX_ANGLE = 30f
    }
}
