package io.moreless.tide2.model

import android.content.Context

/**
 * The modes that run a session. One runs at a time: a service marks its mode active while its
 * session runs and clears it at the end, and a mode can start only while no other one is active.
 */
enum class TideMode {
    SLEEP, FOCUS, NAP, BREATH, RELAX;

    companion object {

        @Volatile
        @JvmStatic
        var active: TideMode? = null
            private set

        @JvmStatic
        fun setActive(mode: TideMode?) {
            active = mode
        }

        /** RelaxService's name for setActive. */
        @JvmStatic
        fun update(mode: TideMode?) = setActive(mode)

        /** True when no mode runs, or the one running is [mode]. */
        @JvmStatic
        fun canStart(context: Context, mode: TideMode): Boolean {
            val current = active
            return current == null || current == mode
        }
    }
}
