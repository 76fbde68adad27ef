/*
 * Turns ExoPlayer state changes into SoundDemoPlaybackStateEvent posts on the default EventBus.
 * State 3 with playWhenReady posts true, and states 1 and 4 post false. Any other state, or state
 * 3 while paused, posts nothing.
 */
package io.moreless.tide2.extension.player;

import com.google.android.exoplayer2.Player;

import io.moreless.tide2.event.SoundDemoPlaybackStateEvent;

import org.greenrobot.eventbus.EventBus;

public final class PlayerListener implements Player.EventListener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch(playbackState) {
            case 3:
                if (playWhenReady) {
                    EventBus.getDefault().post(new SoundDemoPlaybackStateEvent(true));
                }
                break;
            case 1:
            case 4:
                EventBus.getDefault().post(new SoundDemoPlaybackStateEvent(false));
        }

    }
}
