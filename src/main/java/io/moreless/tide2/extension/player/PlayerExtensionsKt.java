package io.moreless.tide2.extension.player;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

import io.moreless.tide2.Interceptors;
import io.moreless.tide2.extension.auth.HeaderInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class PlayerExtensionsKt {


    /**
     * Passes volumeControl.getVolume() through VolumeCurve.toPercent. setVolumeLevel applies toGain, so
     * level 60 round-trips through gain 0.1.
     */
    public static final int getVolumeLevel(SimpleExoPlayer volumeControl) {
        return VolumeCurve.INSTANCE.toPercent(volumeControl.getVolume());
    }

    public static final void setVolumeLevel(SimpleExoPlayer volumeControl, int percent) {
        volumeControl.setVolume((float) VolumeCurve.INSTANCE.toGain(percent));
    }

    /**
     * When the playback state is 1 or 4, the player is neither active nor paused. Otherwise playWhenReady decides
     * which.
     */
    public static final boolean isActive(ExoPlayer player) {
        return player.getPlaybackState() != 4 && player.getPlaybackState() != 1 && player.getPlayWhenReady();
    }

    public static final boolean isPaused(ExoPlayer player) {
        return player.getPlaybackState() != 4 && player.getPlaybackState() != 1 && !player.getPlayWhenReady();
    }

    /**
     * Returns false and leaves the player untouched unless it is active.
     */
    public static final boolean pause(ExoPlayer player) {
        if (!isActive(player)) {
            return false;
        }
        player.setPlayWhenReady(false);
        return true;
    }

    /**
     * Returns false when the playback state is 1 or 4. A player that is already playing still gets setPlayWhenReady(true) and
     * returns true.
     */
    public static final boolean play(ExoPlayer player) {
        int state = player.getPlaybackState();
        if (state != 4 && state != 1) {
            player.setPlayWhenReady(true);
            return true;
        }
        return false;

    }

    // Values 4 and 5 map to themselves; anything else maps to 3.
    @SuppressLint("SwitchIntDef")
    public static final int mapPlaybackState(AudioAttributes playbackState) {
        int state = (int) 3;
        int type = playbackState.usage;
        if (type != 1) {
            switch(type) {
                case 4:
                    state = 4;
                    break;
                case 5:
                    state = 5;
            }
        }

        return state;
    }

    /**
     * Mask bit 2 means userAgent was omitted, and the app user agent is used in its place. marker is
     * unused.
     */
    public static DefaultDataSourceFactory createHttpDataSourceFactory$default(Context context, String userAgent, int mask, Object marker) {
        if ((mask & 2) != 0) {
            userAgent = HeaderInterceptor.UserAgent.getUserAgent();
        }

        return createHttpDataSourceFactory(context, userAgent);
    }

    public static final DefaultDataSourceFactory createHttpDataSourceFactory(Context context, String userAgent) {
        TransferListener transferListener = (TransferListener)null;
        // A fresh builder per call, configured by HttpClientSetup, so each factory gets its own
        // client. No transfer listener is attached. The Interceptors installer configures it.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Interceptors.INSTANCE.install(builder);
        return new DefaultDataSourceFactory(context, (TransferListener)transferListener, (DataSource.Factory)(new OkHttpDataSourceFactory((Call.Factory)builder.build(), userAgent, transferListener)));
    }
}
