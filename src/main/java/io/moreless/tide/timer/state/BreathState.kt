package io.moreless.tide.timer.state

/**
 * State of the breath timer: the preparation steps, the repeated cycle, then the finale (ending
 * steps). TimerRequest.getSteps gives the steps of each state.
 */
enum class BreathState {
  IDLE, PREPARATION, CYCLE, FINALE;

  val isActive: Boolean
    get() = this != IDLE
}
