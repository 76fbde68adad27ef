/*
 * Player event listener that writes each playback error to Logger with the exception attached;
 * every other callback keeps the interface's empty default.
 */
package io.moreless.tide2.activity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import io.moreless.tide2.config.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerErrorListener implements Player.EventListener {
    PlayerErrorListener() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        Logger.error(Logger.INSTANCE, null, null, (Throwable) error, 3, null);
    }
}
