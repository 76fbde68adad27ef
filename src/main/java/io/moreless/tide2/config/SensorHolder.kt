package io.moreless.tide2.config

import android.content.Context
import com.github.nisrulz.sensey.MovementDetector
import com.github.nisrulz.sensey.Sensey
import io.moreless.tide2.common.application.ApplicationBoundFactory

/**
 * The app's sensor access: movement listeners registered here are told when the phone starts
 * moving and when it is still again.
 */
class SensorHolder private constructor(context: Context) {

    internal val sensey = Sensey.getInstance().also { it.init(context) }

    fun register(listener: MovementDetector.MovementListener) {
        sensey.startMovementDetection(listener)
    }

    fun unregister(listener: MovementDetector.MovementListener) {
        sensey.stopMovementDetection(listener)
    }

    companion object : ApplicationBoundFactory<SensorHolder>({ SensorHolder(it) }) {
        /** The sensor library, set up for the app (the focus flip detection listens through it). */
        fun getSensey(context: Context): Sensey = get(context).sensey
    }
}
