/*
 * Watches device rotation, proximity and ambient light through Sensey detectors and reports
 * through the callback whether the phone lies face down and covered. start registers the three
 * listeners and, on Lollipop or later with the flip-to-focus preference on, acquires a proximity
 * screen-off wake lock; stop releases that lock and unregisters the same listener objects. Each
 * listener keeps its own availability and triggered flag in a shared base class and calls
 * notifyCallback, which combines all three flags into one boolean. The companion helpers turn a
 * flip into timer actions on FocusTimerService, and only during a FOCUS phase with flip-to-focus
 * enabled.
 */
package io.moreless.tide2.config

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.PowerManager
import com.github.nisrulz.sensey.LightDetector
import com.github.nisrulz.sensey.ProximityDetector
import com.github.nisrulz.sensey.RotationAngleDetector
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide2.service.FocusTimerService
import io.moreless.tide2.bundle.AppPrefs.FocusPrefs as FocusPreferences
import org.mariotaku.kpreferences.get

class FocusFlipController(
        private val context: Context,
        private val callback: (isFlipped: Boolean) -> Unit
) {
    /**
     * Non-null only between start and stop, and only when the preference was on at start; stop
     * checks it for null, so it also works when no lock was taken.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Inner classes, so each listener reaches this controller's notifyCallback; the same instances
     * must be passed to stop to unregister them.
     */
    private val tiltListener = TiltSensorListener(context)
    private val proximityListener = ProximitySensorListener(context)
    private val lightListener = LightSensorListener(context)

    @SuppressLint("WakelockTimeout")
    fun start() {
        val sensey = SensorHolder.getSensey(context)
        sensey.startRotationAngleDetection(tiltListener)
        sensey.startProximityDetection(proximityListener)
        sensey.startLightDetection(lightListener)

        val prefs = SharedPreferencesHolder.INSTANCE.get(context)
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The preference is read once per start, so changing it later only takes effect on the
        // next start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && prefs[FocusPreferences.instance.flipToFocusPref]) {
            wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tide:focus.flip").apply {
                if (!isHeld) acquire()
            }
        }
    }

    fun stop() {
        // Releasing only a held lock avoids releasing one that was never acquired or was already
        // freed.
        wakeLock?.let {
            if (it.isHeld) it.release()
        }
        wakeLock = null
        SensorHolder.getSensey(context).let {
            it.stopRotationAngleDetection(tiltListener)
            it.stopProximityDetection(proximityListener)
            it.stopLightDetection(lightListener)
        }
    }

    // Face down, confirmed by darkness or proximity; a missing sensor counts as confirming
    private fun notifyCallback() {
        // Example: tilt triggered, light still bright, proximity near gives true; if proximity
        // then goes far while the light stays bright, the result turns false.
        callback(tiltListener.isInactive && (lightListener.isInactive || proximityListener.isInactive))
    }

    /**
     * available is fixed at construction from whether SensorManager has a default sensor of that
     * type; triggered starts false until a first event.
     */
    private abstract inner class SensorListenerBase(context: Context, sensorType: Int) {
        private val available: Boolean
        private var triggered = false

        init {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            available = sensorManager.getDefaultSensor(sensorType) != null
        }

        /**
         * A device without this sensor reports inactive permanently, so that sensor never blocks
         * the combined result.
         */
        val isInactive get() = !available || triggered

        protected fun setTriggered(triggered: Boolean) {
            this.triggered = triggered
        }

        protected val isTriggered get() = triggered
    }

    private inner class TiltSensorListener(context: Context) : SensorListenerBase(context, Sensor.TYPE_ROTATION_VECTOR), RotationAngleDetector.RotationAngleListener {
        override fun onRotation(angleX: Float, angleY: Float, angleZ: Float) {
            // A pitch past -80 degrees counts as face down: angleY -85 sets triggered, -70 clears
            // it.
            val tilted = angleY < -80
            val oldTilted = isTriggered
            setTriggered(tilted)
            // Rotation events arrive continuously, so the callback runs only when the face-down
            // state flips, not on every sample.
            if (tilted != oldTilted) {
                notifyCallback()
            }
        }
    }

    private inner class ProximitySensorListener(context: Context) : SensorListenerBase(context, Sensor.TYPE_PROXIMITY), ProximityDetector.ProximityListener {

        /**
         * Unlike tilt, proximity and light notify on every event even if the flag is unchanged, so
         * the callback may receive the same value twice.
         */
        override fun onFar() {
            setTriggered(false)
            notifyCallback()
        }

        override fun onNear() {
            setTriggered(true)
            notifyCallback()
        }
    }

    private inner class LightSensorListener(context: Context) : SensorListenerBase(context, Sensor.TYPE_LIGHT), LightDetector.LightListener {

        override fun onLight() {
            setTriggered(false)
            notifyCallback()
        }

        override fun onDark() {
            setTriggered(true)
            notifyCallback()
        }
    }

    companion object {

        /**
         * Acts only during a FOCUS phase with flip-to-focus enabled: IDLE starts a session
         * (preferences reloaded), PAUSED resumes, and any other state is left alone.
         */
        fun resumeOrStart(service: FocusTimerService) {
            if (!service.settings.flipToFocus) return
            if (service.mode != TimerPhase.FOCUS) return
            when (service.playState) {
                PlayState.IDLE -> service.startSession(true)
                PlayState.PAUSED -> service.resumeSession()
                else -> {
                }
            }
        }

        /**
         * Counterpart of resumeOrStart: only a RUNNING focus session is paused; IDLE and PAUSED
         * sessions are left as they are.
         */
        fun pauseIfRunning(service: FocusTimerService) {
            if (!service.settings.flipToFocus) return
            if (service.mode != TimerPhase.FOCUS) return
            if (service.playState == PlayState.RUNNING) {
                service.pauseSession()
            }
        }
    }
}
