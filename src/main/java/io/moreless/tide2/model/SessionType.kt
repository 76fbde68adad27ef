package io.moreless.tide2.model

import android.content.Context

/**
 * The kind of timed session running in the app. Only one kind runs at a time: a session starts
 * when no other kind is current.
 */
enum class SessionType {
  FOCUS, SLEEP, NAP, BREATH, RELAX;

  companion object {
    @Volatile
    var current: SessionType? = null
      private set

    fun canStart(context: Context, type: SessionType): Boolean = current == null || current == type

    fun setCurrent(type: SessionType?) {
      current = type
    }
  }
}
