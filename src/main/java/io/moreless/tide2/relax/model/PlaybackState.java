/*
 * Lists playback phases, each carrying fixed flags: running for PLAYING and PAUSED, progress for
 * EMPTY and DOWNLOADING, start only for READY, pause only for PLAYING, and resume and stop only
 * for PAUSED.
 */
package io.moreless.tide2.relax.model;

public enum PlaybackState {
    EMPTY(false, true, false, false, false, false),
    DOWNLOADING(false, true, false, false, false, false),
    READY(false, false, true, false, false, false),
    PLAYING(true, false, false, true, false, false),
    PAUSED(true, false, false, false, true, true);

    private final boolean pause;
    private final boolean progress;
    private final boolean resume;
    private final boolean running;
    private final boolean start;
    private final boolean stop;

    /**
     * Arguments go running, progress, start, pause, resume, stop, which differs from the field
     * order; new constants must follow this argument order.
     */
    private PlaybackState(boolean running, boolean progress, boolean start, boolean pause, boolean resume, boolean stop) {
        this.running = running;
        this.progress = progress;
        this.start = start;
        this.pause = pause;
        this.resume = resume;
        this.stop = stop;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final boolean isProgress() {
        return this.progress;
    }

    public final boolean isStart() {
        return this.start;
    }

    public final boolean isResume() {
        return this.resume;
    }

    public final boolean isStop() {
        return this.stop;
    }

    public final boolean isPause() {
        return this.pause;
    }
}
