/*
 * Adapts an Android Animator listener to up to six optional function callbacks, one per lifecycle
 * event: start, end, cancel, repeat, pause and resume. Each callback is fixed at construction, and
 * any of them may be null. When the animator reports an event, the matching override forwards the
 * animator to its callback, or does nothing if that callback is null. The mask constructor and the
 * no-argument constructor both delegate to the six-argument constructor, which is the only one
 * that assigns the fields.
 */
package io.moreless.tide2.extension;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnimatorCallbacks extends AnimatorListenerAdapter {
    /**
     * Any of these fields may be null, meaning that event is ignored. They are final, so the set
     * of handled events cannot change after construction.
     */
    private final Function1<Animator, Unit> cancelCallback;
    private final Function1<Animator, Unit> endCallback;
    private final Function1<Animator, Unit> pauseCallback;
    private final Function1<Animator, Unit> repeatCallback;
    private final Function1<Animator, Unit> resumeCallback;
    private final Function1<Animator, Unit> startCallback;

    // Bits of mask mark the callbacks left unset.
    public AnimatorCallbacks(Function1 onRepeat, Function1 onEnd, Function1 onCancel, Function1 onPause, Function1 onStart, Function1 onResume, int mask, DefaultConstructorMarker marker) {
        // The bit mapping is 1 for repeat, 2 for end, 4 for cancel, 8 for pause, 16 for start and
        // 32 for resume. A set bit discards whatever was passed in that slot, so mask 6 with six
        // callbacks keeps only repeat, pause, start and resume.
        this((mask & 1) != 0 ? null : onRepeat,
                (mask & 2) != 0 ? null : onEnd,
                (mask & 4) != 0 ? null : onCancel,
                (mask & 8) != 0 ? null : onPause,
                (mask & 16) != 0 ? null : onStart,
                (mask & 32) != 0 ? null : onResume);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // The field is read into a local once, and the null check and the call both use that
        // local.
        Function1<Animator, Unit> callback = this.repeatCallback;
        if (callback != null) {
            callback.invoke(animator);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Function1<Animator, Unit> callback = this.endCallback;
        if (callback != null) {
            callback.invoke(animator);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Function1<Animator, Unit> callback = this.cancelCallback;
        if (callback != null) {
            callback.invoke(animator);
        }
    }

    @Override
    public void onAnimationPause(Animator animator) {
        Function1<Animator, Unit> callback = this.pauseCallback;
        if (callback != null) {
            callback.invoke(animator);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Function1<Animator, Unit> callback = this.startCallback;
        if (callback != null) {
            callback.invoke(animator);
        }
    }

    @Override
    public void onAnimationResume(Animator animator) {
        Function1<Animator, Unit> callback = this.resumeCallback;
        if (callback != null) {
            callback.invoke(animator);
        }
    }

    /**
     * Each cast only narrows the accepted argument type to Animator, which every callback accepts.
     */
    public AnimatorCallbacks(Function1<? super Animator, Unit> onRepeat, Function1<? super Animator, Unit> onEnd, Function1<? super Animator, Unit> onCancel, Function1<? super Animator, Unit> onPause, Function1<? super Animator, Unit> onStart, Function1<? super Animator, Unit> onResume) {
        this.repeatCallback = (Function1<Animator, Unit>) onRepeat;
        this.endCallback = (Function1<Animator, Unit>) onEnd;
        this.cancelCallback = (Function1<Animator, Unit>) onCancel;
        this.pauseCallback = (Function1<Animator, Unit>) onPause;
        this.startCallback = (Function1<Animator, Unit>) onStart;
        this.resumeCallback = (Function1<Animator, Unit>) onResume;
    }

    public AnimatorCallbacks() {
        // A mask of 63 sets all six bits, so every callback is null and the listener ignores every
        // event.
        this(null, null, null, null, null, null, 63, null);
    }
}
