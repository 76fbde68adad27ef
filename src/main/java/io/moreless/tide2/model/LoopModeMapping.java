/*
 * Gives BEGINNING, CYCLING and ENDING the fixed case numbers 1, 2 and 3, keyed by ordinal and
 * filled once in the static block.
 */
package io.moreless.tide2.model;

import io.moreless.tide.loop.LoopPlayback;

// Ordinal lookup table used when switching over LoopPlayback.Phase.
public final class LoopModeMapping {
  /**
   * Any phase not set in the static block keeps 0.
   */
  public static final int[] $SwitchMap$io$moreless$tide$loop$LoopPlayback$Phase = new int[LoopPlayback.Phase.values().length];

  static {
    $SwitchMap$io$moreless$tide$loop$LoopPlayback$Phase[LoopPlayback.Phase.BEGINNING.ordinal()] = 1;
    $SwitchMap$io$moreless$tide$loop$LoopPlayback$Phase[LoopPlayback.Phase.CYCLING.ordinal()] = 2;
    $SwitchMap$io$moreless$tide$loop$LoopPlayback$Phase[LoopPlayback.Phase.ENDING.ordinal()] = 3;
  }
}
