/*
 * Builds a lookup table from PlayerController.PlaybackState ordinals to the switch case numbers 1,
 * 2 and 3.
 */
package io.moreless.tide2.fragment.sleep;

import io.moreless.tide2.config.PlayerController;

public final class PlaybackStateMapping {
    /**
     * The table is sized to the number of enum values. Any state other than PLAYING, DOWNLOADING
     * and IDLE keeps the default 0.
     */
    public static final int[] $SwitchMap$io$moreless$tide2$config$SoundPlayback$State = new int[PlayerController.PlaybackState.values().length];

    static {
        $SwitchMap$io$moreless$tide2$config$SoundPlayback$State[PlayerController.PlaybackState.PLAYING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$config$SoundPlayback$State[PlayerController.PlaybackState.DOWNLOADING.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$config$SoundPlayback$State[PlayerController.PlaybackState.IDLE.ordinal()] = 3;
    }
}
