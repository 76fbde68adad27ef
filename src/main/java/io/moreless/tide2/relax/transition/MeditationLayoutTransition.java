/*
 * A custom LayoutTransition for the meditation playback buttons, where the child's view id and the
 * most recent change (playback state or a start/end flag) pick the animation when it is shown or
 * hidden. setState records the previous and current PlaybackState, and the flag setters only
 * overwrite lastTransitionType, so the state must be updated before the visibility change this
 * transition animates. Resume and stop slide to or from the parent's horizontal centre, start
 * bounces or fades and then gets a shake, and pause pulses in. Each animator is wrapped so that
 * registered TransitionListeners still get start and end callbacks.
 */
package io.moreless.tide2.relax.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.friendnew.natr.R;

import io.moreless.tide2.animation.FadeAnimations;
import io.moreless.tide2.common.animation2.TranslateYRelativeProperty;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.extension.animation.AnimatorSetsKt;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;
import io.moreless.tide2.relax.model.PlaybackState;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class MeditationLayoutTransition extends LayoutTransition {

    private final Context context;
    /**
     * Compared in hideChild and showChild to detect READY-to-running and running-to-READY changes;
     * both start as EMPTY.
     */
    private PlaybackState currentState;
    private PlaybackState previousState;
    // Marker of the last changed property: 62 state, 63 start flag, 138 end flag
    private int lastTransitionType;
    /**
     * Last shake started by startViewAnimator, kept so it can be cancelled before a new shake or
     * when start is hidden.
     */
    private Animator runningAnimator;
    private boolean startEnabled;
    private boolean endEnabled;
    private boolean pendingStart;
    private boolean pendingEnd;

    public MeditationLayoutTransition(Context context) {
        super();
        this.context = context;
        currentState = PlaybackState.EMPTY;
        previousState = PlaybackState.EMPTY;
    }

    /**
     * Equal values return early, so previousState keeps describing the last real change.
     */
    public final void setState(PlaybackState value) {
        PlaybackState oldState = currentState;
        if (oldState == value) {
            return;
        }
        previousState = oldState;

        lastTransitionType = 62;
        currentState = value;
        // Sibling change animations are enabled only when leaving a running state for a
        // non-running one, and disabled on any other change; running to READY enables them, READY
        // to running disables them.
        toggleTransitionTypes(previousState.isRunning() && !value.isRunning());
    }

    /**
     * Marks the flag as the last change, so the next hide or show of resume, stop or pause, and
     * the next hide of start, use the plain fade. Equal values are ignored and leave the marker
     * unchanged.
     */
    public final void setStartEnabled(boolean value) {
        if (startEnabled == value) return;
        pendingStart = value;
        lastTransitionType = 63;
        startEnabled = value;
    }

    public final void setEndEnabled(boolean value) {
        if (endEnabled == value) return;
        pendingEnd = value;
        lastTransitionType = 138;
        endEnabled = value;
    }

    /**
     * Picks the disappearing animation by child id. The int parameter is not read, and each branch
     * starts its own animator instead of calling the superclass.
     */
    @Override
    public void hideChild(ViewGroup parent, View child, final int transitionType) {
        switch (child.getId()) {
            case R.id.meditationResume: {
                if (lastTransitionType != 62) {
                    createTransitionAnimator(parent, child, DISAPPEARING, 0f).start();
                    return;
                }

                // Running to READY first slides the button to the parent's centre over the
                // DISAPPEARING duration, then fades it out over 500 ms while moving it to a
                // relative Y of 2. Example: a parent 400 px wide and a child 100 px wide at left
                // 50 give delta 200 − 50 − 50 = 100, which moves the child 100 px right so it is
                // centred.
                if (previousState.isRunning() && currentState == PlaybackState.READY) {
                    final float delta = parent.getWidth() / 2f - child.getWidth() / 2f - child.getLeft();
                    final AnimatorSet animator = AnimatorSetsKt.sequence(
                            AnimatorUtilsKt.withDuration(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, delta), getDuration(DISAPPEARING), TimeUnit.MILLISECONDS),
                            AnimatorUtilsKt.withDuration(AnimatorSetsKt.together(
                                    ObjectAnimator.ofFloat(child, View.ALPHA, 0f),
                                    ObjectAnimator.ofFloat(child, TranslateYRelativeProperty.INSTANCE, 2f)
                            ), 500, TimeUnit.MILLISECONDS)
                    );
                    notifyTransitionListeners(animator, parent, child, DISAPPEARING).start();
                } else {
                    animateDisappear(parent, child);
                }
            }
            break;
            case R.id.meditationStart: {
                // Any running shake is stopped before start hides, so it does not keep animating
                // the outgoing view.
                cancelRunningAnimator();
                // Only READY to running bounces the button away, and the bounce gets its target
                // only after the listeners are attached.
                if (lastTransitionType == 62 && previousState == PlaybackState.READY && currentState.isRunning()) {
                    final Animator animator = notifyTransitionListeners(FadeAnimations.INSTANCE.createBounceAnimation(), parent, child, DISAPPEARING);
                    AnimatorUtilsKt.withTarget(animator, child).start();
                } else {
                    createTransitionAnimator(parent, child, DISAPPEARING, 0f).start();
                }
            }
            break;
            case R.id.meditationStop: {
                if (lastTransitionType != 62) {
                    createTransitionAnimator(parent, child, DISAPPEARING, 0f).start();
                    return;
                }
                animateDisappear(parent, child);
            }
            break;
            default: {
                createTransitionAnimator(parent, child, DISAPPEARING, 0f).start();
            }
        }
    }

    /**
     * Slides the child to the parent's centre while fading it out, using the DISAPPEARING duration
     * and interpolator. The fixed 0-to-0 Y animator keeps translationY at 0 during the move.
     */
    private void animateDisappear(ViewGroup parent, View child) {
        final float delta = parent.getWidth() / 2f - child.getWidth() / 2f - child.getLeft();
        final Animator animator = AnimatorUtilsKt.withDuration(AnimatorSetsKt.together(
                ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 0f, 0f),
                ObjectAnimator.ofFloat(child, View.TRANSLATION_X, delta),
                ObjectAnimator.ofFloat(child, View.ALPHA, 0f)
        ), getDuration(DISAPPEARING), TimeUnit.MILLISECONDS);
        notifyTransitionListeners(AnimatorUtilsKt.withInterpolator(animator, getInterpolator(DISAPPEARING)), parent, child, DISAPPEARING).start();
    }

    @Override
    public void showChild(ViewGroup parent, View child, final int transitionType) {
        switch (child.getId()) {
            case R.id.meditationPause: {
                // The pulse plays only when the state has just left READY; flag changes and other
                // previous states get the plain fade-in.
                if (lastTransitionType != 62 || previousState != PlaybackState.READY) {
                    createTransitionAnimator(parent, child, APPEARING, 1f).start();
                    return;
                }
                final Animator animator = notifyTransitionListeners(TransitionAnimations.INSTANCE.createPulseAnimator(), parent, child, APPEARING);
                AnimatorUtilsKt.withTarget(animator, child).start();
            }
            break;
            case R.id.meditationResume: {
                if (lastTransitionType != 62) {
                    createTransitionAnimator(parent, child, APPEARING, 1f).start();
                    return;
                }

                animateAppear(parent, child);
            }
            break;
            case R.id.meditationStart: {
                // Running to READY delays start's slide-up by the DISAPPEARING duration plus 750
                // ms, so it begins after resume's slide and 500 ms fade have ended. With a 300 ms
                // duration that wait is 1050 ms.
                if (previousState.isRunning() && currentState == PlaybackState.READY) {
                    final Animator animator = notifyTransitionListeners(
                            AnimatorUtilsKt.withStartDelay(FadeAnimations.INSTANCE.createSlideUpFadeIn(), getDuration(DISAPPEARING) + 750, TimeUnit.MILLISECONDS),
                            parent, child, APPEARING);
                    // The shake starts once the appear animation ends; this is the same callback
                    // slot that notifyTransitionListeners uses for endTransition.
                    AnimatorUtilsKt.withTarget(AnimatorUtilsKt.withListeners(animator, null, it -> {
                        startViewAnimator(child);
                        return Unit.INSTANCE;
                    }, null, null, null, null), child).start();
                } else {
                    // Every other case fades start in normally and still starts the shake when the
                    // fade ends.
                    final Animator animator = AnimatorUtilsKt.withListeners(createTransitionAnimator(parent, child, APPEARING, 1f), null, it -> {
                        startViewAnimator(child);
                        return Unit.INSTANCE;
                    }, null, null, null, null);
                    animator.start();
                }
            }
            break;
            case R.id.meditationStop: {
                if (lastTransitionType != 62) {
                    createTransitionAnimator(parent, child, APPEARING, 1f).start();
                    return;
                }

                animateAppear(parent, child);
            }
            break;
            default: {
                createTransitionAnimator(parent, child, APPEARING, 1f).start();
            }
        }
    }

    /**
     * Reverses animateDisappear: translationX starts at the centring delta and moves back to 0
     * while the view fades in, so resume and stop spread out from the centre.
     */
    private void animateAppear(ViewGroup parent, View child) {
        final float delta = parent.getWidth() / 2f - child.getWidth() / 2f - child.getLeft();
        final Animator animator = AnimatorUtilsKt.withDuration(AnimatorSetsKt.together(
                ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 0f, 0f),
                ObjectAnimator.ofFloat(child, View.TRANSLATION_X, delta, 0f),
                ObjectAnimator.ofFloat(child, View.ALPHA, 1f)
        ), getDuration(APPEARING), TimeUnit.MILLISECONDS);
        notifyTransitionListeners(AnimatorUtilsKt.withInterpolator(animator, getInterpolator(APPEARING)), parent, child, APPEARING).start();
    }

    /**
     * Default for each case without a custom animation. Both translations are reset to 0, and
     * alpha animates from its current value to opaque, which is 0 to hide or 1 to show.
     */
    @SuppressWarnings("ObjectAnimatorBinding")
    private Animator createTransitionAnimator(ViewGroup parent, View child, final int transitionType, float opaque) {
        final AnimatorSet animator = AnimatorSetsKt.together(
                ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 0f, 0f),
                ObjectAnimator.ofFloat(child, View.TRANSLATION_X, 0f, 0f),
                ObjectAnimator.ofFloat(child, View.ALPHA, opaque)
        ).setDuration(getDuration(transitionType));
        return notifyTransitionListeners(AnimatorUtilsKt.withInterpolator(animator, getInterpolator(transitionType)), parent, child, transitionType);
    }

    private void toggleTransitionTypes(boolean run) {
        if (run) {
            enableTransitionType(CHANGE_APPEARING);
            enableTransitionType(CHANGE_DISAPPEARING);
            enableTransitionType(CHANGING);
        } else {
            disableTransitionType(CHANGE_APPEARING);
            disableTransitionType(CHANGE_DISAPPEARING);
            disableTransitionType(CHANGING);
        }
    }

    /**
     * Skipped on emulators. Cancels the previous shake, starts a new one bound to the view, and
     * stores it for cancelRunningAnimator.
     */
    private void startViewAnimator(View view) {
        if (DeviceInfo.INSTANCE.isEmulator(view.getContext())) {
            return;
        }
        Animator runningAnimator = this.runningAnimator;
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        final Animator animator = AnimatorUtilsKt.withTarget(FadeAnimations.INSTANCE.createShakeSequence(), view);
        animator.start();
        this.runningAnimator = animator;
    }

    private void cancelRunningAnimator() {
        Animator runningAnimator = this.runningAnimator;
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
    }

    /**
     * These overrides don't call the superclass animation code, so this LayoutTransition's
     * listeners are notified here instead: startTransition from one callback and endTransition
     * from another, each with the type passed in. The same animator comes back typed as T so calls
     * can chain.
     */
    private <T extends Animator> T notifyTransitionListeners(final T animator, final ViewGroup parent, final View child, final int transitionType) {
        AnimatorUtilsKt.withListeners(animator, null, it -> {
            for (TransitionListener listener : getTransitionListeners()) {
                listener.endTransition(this, parent, child, transitionType);
            }
            return Unit.INSTANCE;
        }, null, null, it -> {
            for (TransitionListener listener : getTransitionListeners()) {
                listener.startTransition(this, parent, child, transitionType);
            }
            return Unit.INSTANCE;
        }, null);
        return animator;
    }
}
