/*
 * Turns a held touch on a view into a timed press. onTouch feeds every event to a GestureDetector,
 * whose callbacks start a CountDownTimer; the timer reports progress through onTick2 and
 * completion through onLongPress2, and an up or cancel event stops it, calling onRelease if the
 * press had not finished. With repeatOnHold the timer starts at touch-down; otherwise it waits for
 * the detector's own long-press. The touch path, the gesture callbacks and the timer share the
 * pressing and longPressActive flags, and a tap becomes a click only when no timed press is
 * active.
 */
package io.moreless.tide2.config;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LongPressTouchListener implements View.OnTouchListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Timer of the latest press; null until the first press starts, and still set after that press
     * ends.
     */
    private CountDownTimer timer;
    /**
     * True from the start of a timed press until the timer finishes or the touch ends.
     */
    private boolean pressing;
    private final View view;
    private final long durationMs;
    private final boolean repeatOnHold;
    private final LongPressCallback listener;
    private final GestureDetector detector;
    /**
     * Set once canStart has allowed a press. It blocks performClick on tap-up and stays set after
     * the timer finishes, until the next touch-down resets it or starts a new press.
     */
    private boolean longPressActive;

    private LongPressTouchListener(View view, long durationMs, boolean repeatOnHold, LongPressCallback listener) {
        this.view = view;
        this.durationMs = durationMs;
        this.repeatOnHold = repeatOnHold;
        this.listener = listener;
        this.detector = new GestureDetector(this.view.getContext(), new LongPressGestureListener());
        this.detector.setIsLongpressEnabled(true);
    }

    public LongPressTouchListener(View view, long durationMs, boolean repeatOnHold, LongPressCallback listener,
            DefaultConstructorMarker marker) {
        this(view, durationMs, repeatOnHold, listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        Intrinsics.checkParameterIsNotNull(event, "event");
        // The detector sees each event first, so its onDown, onLongPress and onSingleTapUp
        // callbacks run before the release handling below; its return value is what onTouch
        // reports.
        boolean result = this.detector.onTouchEvent(event);
        // getAction() is compared as it is, so only the plain up and cancel actions end a press.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL: {
                cancelPress();
                break;
            }
            case MotionEvent.ACTION_UP:
                cancelPress();
                break;
            default:
                break;
        }
        return result;
    }

    private void cancelPress() {
        // The timer is stopped and onRelease sent only while a press is still counting down.
        if (this.pressing) {
            CountDownTimer currentTimer = this.timer;
            if (currentTimer != null) {
                currentTimer.cancel();
            }

            if (this.longPressActive) {
                this.listener.onRelease();
            }
        }
        // The pressed state is cleared on every up or cancel, even when no timed press was
        // running.
        this.view.setPressed(false);
        this.pressing = false;
    }

    public interface LongPressCallback {
        /**
         * Asked at the start of each press; returning false leaves the view unpressed and lets a
         * tap still click.
         */
        boolean canStart();

        void onLongPress2();

        long getDelay();

        /**
         * Called about every 16 ms while the press runs, with the time left and the total duration
         * in milliseconds.
         */
        void onTick2(long millisUntilFinished, long totalMillis);

        /**
         * Called only when the touch ends or is cancelled before the timer has finished.
         */
        void onRelease();

        final class DefaultImpls {
            // A negative delay means the listener's own duration is used.
            public static long getDelay(LongPressCallback callback) {
                return -1L;
            }
        }
    }

    private final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            // In repeatOnHold mode a press that canStart allowed has already begun at touch-down,
            // so that tap does not click.
            return !LongPressTouchListener.this.longPressActive && LongPressTouchListener.this.view.performClick();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            // Both paths return true, which makes onTouch claim the down event so that the view
            // keeps receiving the rest of the gesture.
            if (LongPressTouchListener.this.repeatOnHold) {
                startLongPress();
                return true;
            }
            // Without repeatOnHold, the state left by the previous press is cleared here, and
            // onLongPress starts the timer later.
            LongPressTouchListener.this.pressing = false;
            LongPressTouchListener.this.longPressActive = false;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            // Used only when repeatOnHold is off; the detector's long-press timeout then runs
            // before the countdown begins.
            if (!LongPressTouchListener.this.repeatOnHold) {
                startLongPress();
            }

        }

        private void startLongPress() {
            if (!LongPressTouchListener.this.listener.canStart()) {
                LongPressTouchListener.this.longPressActive = false;
                return;
            }
            LongPressTouchListener.this.pressing = true;
            LongPressTouchListener.this.longPressActive = true;
            LongPressTouchListener.this.view.setPressed(true);
            long delay = LongPressTouchListener.this.listener.getDelay();
            // A non-negative getDelay overrides the durationMs passed to attach, while -1 from
            // DefaultImpls falls back to it. Example: getDelay -1 with durationMs 800 gives an 800
            // ms timer; getDelay 0 gives a timer that finishes almost at once.
            long duration = delay >= 0L ? delay : LongPressTouchListener.this.durationMs;
            // The 16 ms interval gives about 60 onTick2 calls per second.
            LongPressTouchListener.this.timer = new CountDownTimer(duration, 16L) {
                public void onTick(long msLeft) {
                    // Both flags are checked so that no progress is reported once the press has
                    // ended.
                    if (LongPressTouchListener.this.pressing && LongPressTouchListener.this.longPressActive) {
                        LongPressTouchListener.this.listener.onTick2(msLeft, duration);
                    }
                }

                public void onFinish() {
                    if (LongPressTouchListener.this.pressing && LongPressTouchListener.this.longPressActive) {
                        LongPressTouchListener.this.listener.onLongPress2();
                    }
                    // Clearing pressing means the later up or cancel event neither cancels the
                    // timer nor calls onRelease.
                    LongPressTouchListener.this.pressing = false;
                }
            };
            CountDownTimer startedTimer = LongPressTouchListener.this.timer;
            if (startedTimer != null) {
                startedTimer.start();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void attach(View view, long durationMs, boolean repeatOnHold, LongPressCallback longClickListener) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(longClickListener, "longClickListener");
            // Replaces any touch listener the view already had, because a view holds only one
            // OnTouchListener.
            view.setOnTouchListener(new LongPressTouchListener(view, durationMs, repeatOnHold, longClickListener, null));
        }
    }
}
