/*
 * Runs visibility changes of views through registered animators. animateVisibility files an
 * Animator for a view under a target visibility and an optional id. setVisibilityAnimated later
 * looks that animator up and plays it, or sets the visibility directly when the manager is
 * disabled or nothing fits. Each view gets its own ViewAnimationHolder in a map, which keeps at
 * most one current animation and replaces it when a change in the other direction arrives. Views
 * stay in the map, strongly referenced, until clear is called.
 */
package io.moreless.tide2.config;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;

import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAnimationManager {
    /**
     * When false, setVisibilityAnimated skips every animation and sets the visibility at once;
     * registered animators are kept.
     */
    private boolean enabled = true;

    private final HashMap<View, ViewAnimationHolder> holders = new HashMap<>();

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Default-argument bridge: bit 16 of the mask means "id not given", which defaults to 0.
    public static void animateVisibilityRes$default(ViewAnimationManager manager, View view, int visibility, int animatorRes, boolean show, int id, int mask, Object marker) {
        if ((mask & 16) != 0) {
            id = 0;
        }

        manager.animateVisibilityRes(view, visibility, animatorRes, show, id);
    }

    public final void animateVisibilityRes(View view, int visibility, int animatorRes, boolean show, int id) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Animator animator = AnimatorInflater.loadAnimator(view.getContext(), animatorRes);
        Intrinsics.checkExpressionValueIsNotNull(animator, "AnimatorInflater.loadAni\u2026r(view.context, animator)");
        animateVisibility(view, visibility, animator, show, id);
    }

    // Default-argument bridge: bit 16 of the mask means "id not given", which defaults to 0.
    public static void animateVisibility$default(ViewAnimationManager manager, View view, int visibility, Animator animator, boolean show, int id, int mask, Object marker) {
        if ((mask & 16) != 0) {
            id = 0;
        }

        manager.animateVisibility(view, visibility, animator, show, id);
    }

    /**
     * show decides when the new visibility is applied: at animation start when true, so a fade-in
     * plays on a shown view, or at animation end when false, so a fade-out finishes before the
     * view disappears. Registering again under the same visibility and id replaces the earlier
     * animator.
     */
    public final void animateVisibility(View view, int visibility, Animator animator, boolean show, int id) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(animator, "animator");
        ViewAnimationHolder holder = this.holders.get(view);
        if (holder == null) {
            holder = new ViewAnimationHolder();
            this.holders.put(view, holder);
        }

        holder.putAnimation(visibility, animator, show, id);
    }

    /** Takes the view among the managed ones before any animation is added for it. */
    public final void track(View view) {
        if (!this.holders.containsKey(view)) {
            this.holders.put(view, new ViewAnimationHolder());
        }
    }

    /** Forgets every view and its animations (when the views are gone). */
    public final void clear() {
        this.holders.clear();
    }

    /**
     * Example: with a fade-in registered for VISIBLE, calling this with VISIBLE on a hidden view
     * starts it; calling with GONE when no GONE animator exists under the id or id 0 just sets
     * GONE. When animate is false, the animator still runs but jumps to its end at once.
     */
    public final void setVisibilityAnimated(View view, int visibility, int id, boolean animate) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (!this.enabled) {
            view.setVisibility(visibility);
        } else {
            ViewAnimationHolder holder = this.holders.get(view);
            // apply returns false only when it finds no animator for the target, and that case
            // falls back to setVisibility.
            if (holder == null || !holder.apply(view, visibility, id, animate)) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * end() jumps each running animation to its final values and fires its end listener, so a
     * pending hide is applied at once.
     */
    public final void endAll() {
        Collection<ViewAnimationHolder> values = this.holders.values();
        Intrinsics.checkExpressionValueIsNotNull(values, "holders.values");
        Iterator<ViewAnimationHolder> iterator = values.iterator();

        while (iterator.hasNext()) {
            ViewAnimationHolder holder = iterator.next();
            holder.endAnimations();
        }

    }

    /**
     * cancel() stops animations where they are; a running Animator that is cancelled still reports
     * onAnimationEnd, so the holder's listener still applies a pending hide and clears the current
     * animation.
     */
    public final void cancelAll() {
        Collection<ViewAnimationHolder> values = this.holders.values();
        Intrinsics.checkExpressionValueIsNotNull(values, "holders.values");
        Iterator<ViewAnimationHolder> iterator = values.iterator();

        while (iterator.hasNext()) {
            ViewAnimationHolder holder = iterator.next();
            holder.cancelAnimations();
        }

    }

    /**
     * Per-view registry: animators keyed by packed visibility and id, plus the entry that is
     * currently playing, if any.
     */
    private static final class ViewAnimationHolder {
        private final SparseArray<ViewAnimationManager.ViewAnimationHolder.AnimationEntry> animations = new SparseArray<>();
        /**
         * Set when apply starts an animation; cleared by that animation's end listener, or earlier
         * when a change in the other direction cancels it.
         */
        private ViewAnimationManager.ViewAnimationHolder.AnimationEntry currentAnimation;

        public final void putAnimation(int visibility, Animator animator, boolean show, int id) {
            Intrinsics.checkParameterIsNotNull(animator, "animator");
            this.animations.put(this.key(visibility, id), new ViewAnimationManager.ViewAnimationHolder.AnimationEntry(animator, visibility, show));
        }

        /**
         * Returns true when nothing needed doing or an animation was started, and false only when
         * no animator is registered for the target. While an animation runs, only visible versus
         * not visible counts, so a request for INVISIBLE during an animation toward GONE returns
         * true and changes nothing.
         */
        public final boolean apply(final View view, final int visibility, int id, boolean animate) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            ViewAnimationManager.ViewAnimationHolder.AnimationEntry animation = this.currentAnimation;
            boolean targetVisibility = visibility == View.VISIBLE;
            if (animation != null) {
                if (animation.isVisible() == targetVisibility) {
                    return true;
                }

                // The old listener is removed before cancel(), which also reports an end, so the
                // abandoned animation cannot apply its visibility.
                Animator.AnimatorListener listener = animation.getListener();
                if (listener != null) {
                    animation.getAnimator().removeListener(listener);
                }

                animation.getAnimator().cancel();
                this.currentAnimation = (ViewAnimationManager.ViewAnimationHolder.AnimationEntry) null;
            } else if (ViewExtKt.isVisible(view) == targetVisibility) {
                return true;
            }

            // Tries the exact id first, then the animator registered with id 0.
            final ViewAnimationManager.ViewAnimationHolder.AnimationEntry entry = this.findAnimation(visibility, id);
            if (entry != null) {
                Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Intrinsics.checkParameterIsNotNull(animation, "animation");
                        if (entry.isShow()) {
                            view.setVisibility(visibility);
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intrinsics.checkParameterIsNotNull(animation, "animation");
                        if (!entry.isShow()) {
                            view.setVisibility(visibility);
                        }

                        ViewAnimationHolder.this.currentAnimation = (ViewAnimationHolder.AnimationEntry) null;
                        // The listener removes itself when done, so a later run of the same
                        // Animator does not apply this old target.
                        animation.removeListener(this);
                    }
                };
                entry.setListener(listener);
                Animator animator = entry.getAnimator();
                // A target is set only where the animator lacks one: an ObjectAnimator with none
                // set, or an AnimatorSet for which hasTarget reports false, gets the view. Any
                // other kind of Animator is always pointed at the view.
                boolean isObjectAnimator = animator instanceof ObjectAnimator;
                if (isObjectAnimator) {
                    ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                    if (objectAnimator.getTarget() == null) {
                        objectAnimator.setTarget(view);
                    }
                } else if (animator instanceof AnimatorSet && !AnimatorUtilsKt.hasTarget((AnimatorSet) animator)) {
                    animator.setTarget(view);
                }

                if (!isObjectAnimator && !(animator instanceof AnimatorSet)) {
                    animator.setTarget(view);
                }

                animator.addListener(listener);
                this.currentAnimation = entry;
                // With animate false, start followed by end runs both listener callbacks before
                // end returns, so the visibility is final and currentAnimation is null again.
                if (animate) {
                    animator.start();
                } else {
                    animator.start();
                    animator.end();
                }

                return true;
            }

            return false;
        }

        public final void endAnimations() {
            ViewAnimationManager.ViewAnimationHolder.AnimationEntry current = this.currentAnimation;
            if (current != null) {
                Animator animator = current.getAnimator();
                if (animator != null) {
                    animator.end();
                }
            }

        }

        public final void cancelAnimations() {
            ViewAnimationManager.ViewAnimationHolder.AnimationEntry current = this.currentAnimation;
            if (current != null) {
                Animator animator = current.getAnimator();
                if (animator != null) {
                    animator.cancel();
                }
            }

        }

        // Packs the visibility into the low 16 bits and the id into the high 16 bits.
        private int key(int visibility, int id) {
            // Ids outside 0..65535 throw IllegalArgumentException, on registration and on lookup
            // alike. Example: View.GONE (8) with id 3 gives 8 | 3 << 16 = 196616; id 0 leaves the
            // key equal to the visibility itself, which the fallback in findAnimation relies on.
            if (0 <= id && 65535 >= id) {
                return visibility | id << 16;
            } else {
                throw new IllegalArgumentException();
            }
        }

        private ViewAnimationManager.ViewAnimationHolder.AnimationEntry findAnimation(int visibility, int id) {
            ViewAnimationManager.ViewAnimationHolder.AnimationEntry entry = this.animations.get(this.key(visibility, id));
            if (entry == null) {
                entry = this.animations.get(visibility);
            }

            return entry;
        }

        private static final class AnimationEntry {
            /**
             * Listener from the latest apply that used this entry, kept so that a change in the
             * other direction can detach it before cancelling.
             */
            private Animator.AnimatorListener listener;
            private final Animator animator;
            private final int visibility;
            private final boolean show;

            public final Animator getAnimator() {
                return this.animator;
            }

            public final boolean isShow() {
                return this.show;
            }

            public final Animator.AnimatorListener getListener() {
                return this.listener;
            }

            public final void setListener(Animator.AnimatorListener listener) {
                this.listener = listener;
            }

            public AnimationEntry(Animator animator, int visibility, boolean show) {
                Intrinsics.checkParameterIsNotNull(animator, "animator");
                this.animator = animator;
                this.visibility = visibility;
                this.show = show;
            }

            public final boolean isVisible() {
                boolean visible;
                if (this.visibility == View.VISIBLE) {
                    visible = true;
                } else {
                    visible = false;
                }

                return visible;
            }
        }
    }

}
