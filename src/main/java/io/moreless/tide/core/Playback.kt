package io.moreless.tide.core

/**
 * Something that runs and can be paused, such as the focus timer.
 */
interface Playback {

  enum class PlayState {
    IDLE, RUNNING, PAUSED
  }

  fun state(): PlayState

  fun isPlaying(): Boolean = state() == PlayState.RUNNING
}
