package io.moreless.tide2.extension.player;

import com.google.android.I.lIlIl;

import io.moreless.tide2.data.event.SoundDemoPlaybackStateEvent;

import org.greenrobot.eventbus.EventBus;

public final class PlayerListener extends lIlIl.I_2 {

    /**
     * Posts true only for state 3 with playWhenReady set. States 1 and 4 post false, and all other
     * states post nothing.
     */
    @Override
    public void I(boolean playWhenReady, int playbackState) {
        switch(playbackState) {
            case 3:
                if (playWhenReady) {
                    EventBus.I().ll(new SoundDemoPlaybackStateEvent(true));
                }
                break;
            case 1:
            case 4:
                EventBus.I().ll(new SoundDemoPlaybackStateEvent(false));
        }

    }
}
