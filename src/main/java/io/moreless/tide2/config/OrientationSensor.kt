/*
 * Turns rotation-vector sensor events into azimuth, pitch and roll adjusted for the screen's
 * rotation, and hands them to one listener at a time. startListening stores the listener, captures
 * the display rotation and registers for events. The stored rotation decides how device axes are
 * remapped before angles are computed. Events are dropped while no listener is set or the last
 * accuracy was unreliable, and stopListening unregisters and clears the listener.
 */
package io.moreless.tide2.config

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface

internal class OrientationSensor(private val activity: Activity) : SensorEventListener {
    private val sensorManager: SensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Null when the device has no rotation-vector sensor, in which case startListening registers
     * nothing.
     */
    private val rotationSensor: Sensor?

    private var rotation: Int = 0
    private var listener: OrientationListener? = null

    /**
     * Starts at 0, the value of SENSOR_STATUS_UNRELIABLE, so events are dropped until
     * onAccuracyChanged reports a higher accuracy.
     */
    private var accuracy: Int = 0

    interface OrientationListener {

        fun onOrientation(azimuth: Float, pitch: Float, roll: Float)
    }

    init {
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    fun startListening(listener: OrientationListener): Boolean {
        // Passing the listener already held returns false. The listener is stored even when no
        // sensor exists, so false can also mean no events will arrive.
        if (this.listener === listener) return false
        this.listener = listener
        if (rotationSensor == null) return false
        updateDisplayRotation()
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME)
        return true
    }

    fun stopListening() {
        sensorManager.unregisterListener(this)
        listener = null
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (this.accuracy != accuracy) {
            this.accuracy = accuracy
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (listener == null) return
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) return
        when (event.sensor) {
            rotationSensor -> {
                dispatchOrientation(event.values)
            }
        }
    }

    /**
     * The rotation is read only here and in startListening, so callers must call this again after
     * the display rotates.
     */
    fun updateDisplayRotation() {
        rotation = activity.windowManager.defaultDisplay.rotation
    }

    private fun dispatchOrientation(values: FloatArray) {
        val rotationMatrix = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values)
        val worldMatrix = FloatArray(9)
        val worldAxisX: Int
        val worldAxisY: Int
        // Picks the axes so the angles follow the screen as shown: at ROTATION_90, world X becomes
        // device Z and world Y becomes device minus X. Unknown values use the ROTATION_0 mapping.
        when (rotation) {
            Surface.ROTATION_90 -> {
                worldAxisX = SensorManager.AXIS_Z
                worldAxisY = SensorManager.AXIS_MINUS_X
            }
            Surface.ROTATION_180 -> {
                worldAxisX = SensorManager.AXIS_MINUS_X
                worldAxisY = SensorManager.AXIS_MINUS_Z
            }
            Surface.ROTATION_270 -> {
                worldAxisX = SensorManager.AXIS_MINUS_Z
                worldAxisY = SensorManager.AXIS_X
            }
            Surface.ROTATION_0 -> {
                worldAxisX = SensorManager.AXIS_X
                worldAxisY = SensorManager.AXIS_Z
            }
            else -> {
                worldAxisX = SensorManager.AXIS_X
                worldAxisY = SensorManager.AXIS_Z
            }
        }
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisX, worldAxisY, worldMatrix)
        val value = FloatArray(3)
        SensorManager.getOrientation(worldMatrix, value)
        // Radians to roughly degrees, with the sign flipped
        listener?.onOrientation(
                value[0] * -57,
                value[1] * -57,
                value[2] * -57)

    }

    companion object {
        private const val SAMPLING_PERIOD_US = 1000 / 60 * 1000
    }

}
