package io.moreless.tide2.common.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media.AudioAttributesCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import io.moreless.tide2.extension.player.VolumeCurve;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One ExoPlayer with a volume in percent (0-100, applied through VolumeCurve). `volume` is the
 * level playback runs at, capped by `maxVolume`; a prepared source fades in from silence over the
 * fade duration, and fades between two levels run on the main looper.
 */
public class AudioPlayer {
    private static final long FADE_STEP = 50L;

    private final SimpleExoPlayer exoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int volume = 100;
    private int maxVolume = 100;
    private int currentVolume = 0;
    private long fadeDuration = 0L;
    private boolean prepared = false;
    private Runnable fader;

    public AudioPlayer(Context context) {
        exoPlayer = new SimpleExoPlayer.Builder(context).setLooper(Looper.getMainLooper()).build();
    }

    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    public int getVolume() {
        return volume;
    }

    /** Sets the level and applies it at once. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        applyVolume(this.volume);
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    /** Caps every level applied from now on; the current one is lowered to it. */
    public void setMaxVolume(int maxVolume) {
        this.maxVolume = Math.max(0, Math.min(100, maxVolume));
        if (currentVolume > this.maxVolume) applyVolume(this.maxVolume);
    }

    /** Length of the fade-in when a source starts playing. */
    public void setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public int getState() {
        return exoPlayer.getPlaybackState();
    }

    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    public boolean isPrepared() {
        return prepared && exoPlayer.getPlaybackState() != Player.STATE_IDLE;
    }

    public boolean isPlaying() {
        return exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    public void setAudioAttributes(AudioAttributesCompat attributes) {
        exoPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(attributes.getUsage())
                .setContentType(attributes.getContentType())
                .setFlags(attributes.getFlags())
                .build(), false);
    }

    /** Plays the source from its start, fading in to the volume. */
    public void prepare(MediaSource source) {
        load(source);
        play();
    }

    /** Prepares the source without playing it. */
    public void load(MediaSource source) {
        cancelFade();
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.setMediaSource(source);
        exoPlayer.prepare();
        prepared = true;
    }

    /** Starts or resumes playback, fading in over the fade duration. */
    public void play() {
        cancelFade();
        exoPlayer.setPlayWhenReady(true);
        if (fadeDuration > 0L) {
            applyVolume(0);
            fade(0, volume, fadeDuration, null);
        } else {
            applyVolume(volume);
        }
    }

    public void pause() {
        cancelFade();
        exoPlayer.setPlayWhenReady(false);
    }

    public void stop() {
        cancelFade();
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.stop();
        exoPlayer.clearMediaItems();
        prepared = false;
    }

    public void release() {
        cancelFade();
        exoPlayer.release();
        prepared = false;
    }

    /**
     * Moves the level from `from` to `to` in steps over the duration; onEnd hears false when the
     * fade ran to its end, true when it was cancelled.
     */
    public void fade(final int from, final int to, final long duration, final Function1<? super Boolean, Unit> onEnd) {
        cancelFade();
        final long start = SystemClock.uptimeMillis();
        applyVolume(from);
        fader = new Runnable() {
            private boolean done;

            @Override
            public void run() {
                if (done) return;
                if (fader != this) {
                    // Cancelled: cancelFade dropped this fader and calls run once to report it.
                    done = true;
                    if (onEnd != null) onEnd.invoke(true);
                    return;
                }
                float progress = duration <= 0L ? 1f : (float) (SystemClock.uptimeMillis() - start) / duration;
                if (progress >= 1f) {
                    done = true;
                    fader = null;
                    applyVolume(to);
                    if (onEnd != null) onEnd.invoke(false);
                    return;
                }
                applyVolume(Math.round(from + (to - from) * progress));
                handler.postDelayed(this, FADE_STEP);
            }
        };
        handler.post(fader);
    }

    public void cancelFade() {
        Runnable running = fader;
        if (running == null) return;
        fader = null;
        handler.removeCallbacks(running);
        running.run();
    }

    private void applyVolume(int level) {
        currentVolume = Math.max(0, Math.min(maxVolume, level));
        exoPlayer.setVolume((float) VolumeCurve.INSTANCE.toGain(currentVolume));
    }
}
