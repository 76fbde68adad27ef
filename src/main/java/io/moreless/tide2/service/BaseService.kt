package io.moreless.tide2.service

import android.app.Service
import android.content.SharedPreferences
import android.os.Handler
import com.google.android.exoplayer2.ExoPlaybackException
import android.os.Looper
import android.preference.PreferenceManager

/**
 * Base of the mode services: the app's preferences, a main-thread handler, and listeners that
 * hear about the service's sound and foreground state (the timer itself has its own listeners).
 */
abstract class BaseService : Service() {

  interface Listener {
    /** The service's notification became the foreground one, or stopped being it. */
    fun onForegroundChanged(foreground: Boolean) {}

    fun onTimerPaused(fromUser: Boolean) {}

    fun onTimerResumed() {}

    fun onTimerStopped() {}

    /** A sound of the given type ("sleep", "wakeup", "alarm") started or stopped. */
    fun onPlayingChanged(type: String, playing: Boolean) {}

    fun onSleepConfigUpdated(changed: Boolean) {}

    /** The player failed to play the sound. */
    fun onPlayerError(error: ExoPlaybackException) {}
  }

  val handler = Handler(Looper.getMainLooper())

  lateinit var preferences: SharedPreferences
    private set

  private val listeners = ArrayList<Listener>()

  override fun onCreate() {
    super.onCreate()
    preferences = PreferenceManager.getDefaultSharedPreferences(this)
  }

  override fun onDestroy() {
    handler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  fun addListener(listener: Listener) {
    if (listener !in listeners) listeners.add(listener)
  }

  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }

  /** Calls every listener; one may remove itself while called. */
  protected fun notifyListeners(action: (Listener) -> Unit) {
    listeners.toList().forEach(action)
  }
}
