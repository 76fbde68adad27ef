package io.moreless.tide2.fragment.sleep;

import io.moreless.tide2.config.SoundPlayback;

public final class PlaybackStateMapping {
    /**
     * Switch case number per SoundPlayback.State ordinal. Any state not assigned below keeps 0,
     * which falls to the default branch.
     */
    public static final int[] $SwitchMap$io$moreless$tide2$config$SoundPlayback$State = new int[SoundPlayback.State.values().length];

    static {
        $SwitchMap$io$moreless$tide2$config$SoundPlayback$State[SoundPlayback.State.PLAYING.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$config$SoundPlayback$State[SoundPlayback.State.DOWNLOADING.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$config$SoundPlayback$State[SoundPlayback.State.IDLE.ordinal()] = 3;
    }
}
