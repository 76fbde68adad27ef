package io.moreless.tide2

import io.moreless.tide2.config.Logger

/**
 * Records the app's usage events (a name, its parameters and an optional value, such as a duration
 * in seconds). Events go to the app log.
 */
class Analytics private constructor() {

    fun logEvent(name: String, params: Map<String, String>, value: Int = 0) {
        Logger.i(tag = "Analytics", message = "$name $params value=$value")
    }

    companion object {
        @JvmField
        val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
