/*
 * Builds an AnimatorSet from any number of animators, either playing them one after another or all
 * at once; the returned set has not been started.
 */
package io.moreless.tide2.extension.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.Arrays;

public final class AnimatorSetsKt {
    public static final AnimatorSet sequence(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        // The varargs array is copied before it is handed to the set, so a caller that later
        // changes its own array does not change the set.
        set.playSequentially(Arrays.copyOf(animators, animators.length));
        return set;
    }

    public static final AnimatorSet together(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(Arrays.copyOf(animators, animators.length));
        return set;
    }
}
