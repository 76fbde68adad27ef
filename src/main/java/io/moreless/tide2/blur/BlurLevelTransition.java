/*
 * Animates a view in and out together with the blur level of its activity's window background.
 * captureStartValues records the current background blur and the view's alpha under two keys.
 * onAppear and onDisappear read them back, falling back to defaults, and pass start and end
 * numbers to createBlurAnimator. That helper applies the start values at once and runs blur and
 * alpha side by side toward one shared end value. It also registers a transition listener that
 * writes the end value again when the transition ends. BlurProperty keeps the blur on the
 * activity's decor view background, so every view of one activity shares it.
 */
package io.moreless.tide2.blur;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.transition.Visibility;
import androidx.transition.TransitionValues;
import androidx.transition.Transition;

import io.moreless.tide2.common.blur.DailyPicDrawable;
import io.moreless.tide2.extension.ContextExtKt;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.extension.animation.AnimatorSetsKt;

import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class BlurLevelTransition extends Visibility {
    /**
     * The end value of both blur and alpha when appearing, and the start default for both when
     * disappearing.
     */
    private final float targetAlpha = 1f;
    private final BlurProperty blurProperty = BlurProperty.INSTANCE;
    private final Property<View, Float> alphaProperty = View.ALPHA;
    /**
     * Resting value for the hidden state; with its default of 0f, a disappearing view goes to zero
     * alpha and zero blur scale.
     */
    private float blurRadius;

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        Intrinsics.checkParameterIsNotNull(transitionValues, "transitionValues");
        super.captureStartValues(transitionValues);
        View view = transitionValues.view;
        // Without a view nothing is recorded, and getBlurValue and getAlphaValue then return their
        // defaults.
        if (view == null) {
            return;
        }
        // Both entries are boxed Floats, the only type getBlurValue and getAlphaValue accept back.
        transitionValues.values.put("tide:level:transitionBlur", blurProperty.getBlur(view));
        transitionValues.values.put("tide:level:transitionAlpha", alphaProperty.get(view));
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        Intrinsics.checkParameterIsNotNull(sceneRoot, "sceneRoot");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(endValues, "endValues");
        float blurValue;
        // The start blur is the captured value, or blurRadius when none was captured. A captured
        // 1f, equal to the target, is also swapped for blurRadius, so a view already at full level
        // still animates up from the resting value. With blurRadius 0f and no start values, blur
        // and alpha run from 0 to 1.
        float value = getBlurValue(startValues, blurRadius);
        if (value == targetAlpha) {
            blurValue = blurRadius;
        } else {
            blurValue = value;
        }
        float alphaValue;
        // Alpha uses the same rule and also falls back to blurRadius, so alpha and blur start from
        // one shared resting value.
        float value2 = getAlphaValue(startValues, blurRadius);
        if (value2 == targetAlpha) {
            alphaValue = blurRadius;
        } else {
            alphaValue = value2;
        }
        return createBlurAnimator(view, blurValue, alphaValue, targetAlpha);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        Intrinsics.checkParameterIsNotNull(sceneRoot, "sceneRoot");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(startValues, "startValues");
        // Missing captures count as fully shown (1f). With blurRadius at 0f both run from 1 down
        // to 0; if both already sit at 0, createBlurAnimator returns null and no animation runs.
        float blurValue = getBlurValue(startValues, targetAlpha);
        float alphaValue = getAlphaValue(startValues, targetAlpha);
        float f = blurRadius;
        return createBlurAnimator(view, blurValue, alphaValue, f);
    }

    private final Animator createBlurAnimator(View view, final float startBlur, final float startAlpha,
                                              final float endValue) {
        // Returning null tells Visibility there is nothing to animate, e.g. when disappearing from
        // blur 0 and alpha 0 to an end of 0.
        if (startBlur == endValue && startAlpha == endValue) {
            return null;
        }
        // Applying the start values before the animators are built keeps the first frame from
        // showing the view's previous state.
        blurProperty.setBlur(view, startBlur);
        alphaProperty.set(view, startAlpha);
        // Both animators are built with a null target; setTarget on the set below hands the view
        // to each of them.
        AnimatorSet animatorSet = AnimatorSetsKt.together(new Animator[]{(ObjectAnimator) ObjectAnimator.ofFloat(null,
                blurProperty, startBlur, endValue), (ObjectAnimator) ObjectAnimator.ofFloat(null,
                alphaProperty, startAlpha, endValue)});
        animatorSet.setTarget(view);
        final BlurLevelTransition blurLevelTransition = this;
        final KProperty property = delegatedProperties[0];
        // The end listener reads the view through weakView and property, and skips the reset when
        // getValue returns null.
        final WeakReferenceDelegate weakView = WeakReferenceDelegateKt.weakReferenceOf(view);
        // Puts the view back to the end values when the transition finishes
        blurLevelTransition.addListener((Transition.TransitionListener) new androidx.transition.TransitionListenerAdapter() {
            private boolean restored;

            @Override
            public void onTransitionEnd(Transition transition) {
                Intrinsics.checkParameterIsNotNull(transition, "transition");
                // While restored is false, the end value is written to both blur and alpha, so the
                // view settles there even if the animators stopped short.
                if (!restored) {
                    View it = (View) weakView.getValue(null, property);
                    if (it != null) {
                        View v = it;
                        blurLevelTransition.blurProperty.setBlur(v, endValue);
                        blurLevelTransition.alphaProperty.set(v, endValue);
                    }
                }
                // Removing itself here keeps later runs of this transition from resetting views of
                // earlier runs.
                transition.removeListener((Transition.TransitionListener) this);
            }

            @Override
            public void onTransitionResume(Transition transition) {
                Intrinsics.checkParameterIsNotNull(transition, "transition");
                this.restored = false;
            }
        });
        return animatorSet;
    }

    // Reads and writes the blur level of the hosting activity's background drawable
    private static final class BlurProperty extends Property<View, Float> {
        public static final BlurProperty INSTANCE = new BlurProperty();

        private BlurProperty() {
            super(Float.TYPE, "transitionBlur");
        }

        @Override
        public Float get(View obj) {
            return getBlur(obj);
        }

        @Override
        public void set(View obj, Float value) {
            setBlur(obj, value.floatValue());
        }

        /**
         * Walks from the view's context to its activity, window and decor view background. It
         * returns that DailyPicDrawable's scale, or 0f when any step is missing or the background
         * is another drawable type.
         */
        public Float getBlur(View obj) {
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            Context context = obj.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "obj.context");
            Activity it = ContextExtKt.findActivity(context);
            DailyPicDrawable dailyPicDrawable = null;
            Window window = it != null ? it.getWindow() : null;
            View view = window != null ? window.getDecorView() : null;
            Drawable background = view != null ? view.getBackground() : null;
            if (background instanceof DailyPicDrawable) {
                dailyPicDrawable = (DailyPicDrawable) background;
            }
            return dailyPicDrawable != null ? dailyPicDrawable.getScale() : 0.0f;
        }

        /**
         * Same lookup as getBlur; when no DailyPicDrawable is found the write is dropped.
         */
        public void setBlur(View obj, float value) {
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            Context context = obj.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "obj.context");
            Activity it = ContextExtKt.findActivity(context);
            DailyPicDrawable dailyPicDrawable = null;
            Window window = it != null ? it.getWindow() : null;
            View view = window != null ? window.getDecorView() : null;
            Drawable background = view != null ? view.getBackground() : null;
            if (background instanceof DailyPicDrawable) {
                dailyPicDrawable = (DailyPicDrawable) background;
            }
            if (dailyPicDrawable != null) {
                dailyPicDrawable.setScale(value);
            }
        }
    }

    /**
     * Returns the captured blur Float, or defaultValue when the values are null, the key is absent
     * or the entry is not a Float.
     */
    private final float getBlurValue(TransitionValues transitionValues, float defaultValue) {
        Object obj = null;
        Object obj2 = transitionValues != null && transitionValues.values != null ? transitionValues.values.get("tide:level:transitionBlur") : null;
        if (!(obj2 instanceof Float)) {
            obj2 = null;
        }
        Float f = (Float) obj2;
        if (f != null) {
            obj = f;
        }
        if (obj != null) {
            return f.floatValue();
        }
        return defaultValue;
    }

    /**
     * Same rule as getBlurValue, applied to the alpha key.
     */
    private final float getAlphaValue(TransitionValues transitionValues, float defaultValue) {
        Object obj = null;
        Object obj2 = transitionValues != null && transitionValues.values != null ? transitionValues.values.get("tide:level:transitionAlpha") : null;
        if (!(obj2 instanceof Float)) {
            obj2 = null;
        }
        Float f = (Float) obj2;
        if (f != null) {
            obj = f;
        }
        if (obj != null) {
            return f.floatValue();
        }
        return defaultValue;
    }

    /**
     * Property reference passed as the second argument to weakView.getValue in the end listener.
     */
    static final /* synthetic */ KProperty[] delegatedProperties = {(KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(BlurLevelTransition.class), "weakView", "<v#0>"))};
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
