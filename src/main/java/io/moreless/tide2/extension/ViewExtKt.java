package io.moreless.tide2.extension;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.config.ViewAnimationManager;

import java.util.WeakHashMap;

/**
 * View helpers (Kotlin callers reach them through ViewExtensions.kt). The $default methods take a mask whose bits
 * mark the arguments left to their defaults, as Kotlin's default-argument bridges do.
 */
public final class ViewExtKt {
    private static final WeakHashMap<View, Animator> attachedAnimators = new WeakHashMap<>();

    private ViewExtKt() {
    }

    /** VISIBLE when visible, else otherwise. */
    public static void setVisibilityOr(View view, boolean visible, int otherwise) {
        view.setVisibility(visible ? View.VISIBLE : otherwise);
    }

    public static void setVisibilityOr(View view, boolean visible) {
        setVisibilityOr(view, visible, View.GONE);
    }

    // Bit 2: otherwise not given (GONE).
    public static void setVisibilityOr$default(View view, boolean visible, int otherwise, int mask, Object marker) {
        setVisibilityOr(view, visible, (mask & 2) != 0 ? View.GONE : otherwise);
    }

    public static void setVisible(View view, boolean visible, int otherwise) {
        setVisibilityOr(view, visible, otherwise);
    }

    // Bit 2: otherwise not given (GONE).
    public static void setVisible$default(View view, boolean visible, int otherwise, int mask, Object marker) {
        setVisible(view, visible, (mask & 2) != 0 ? View.GONE : otherwise);
    }

    public static void show(View view, boolean show) {
        setVisibilityOr(view, show, View.GONE);
    }

    // Bit 1: show not given (true).
    public static void show$default(View view, boolean show, int mask, Object marker) {
        show(view, (mask & 1) != 0 || show);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the view through the manager's animation registered for the transition id; without one the
     * visibility is set at once. Hidden views get hiddenVisibility.
     */
    public static void animateVisibility(View view, boolean visible, ViewAnimationManager manager, int hiddenVisibility, int transition, boolean animate) {
        manager.setVisibilityAnimated(view, visible ? View.VISIBLE : hiddenVisibility, transition, animate);
    }

    public static View inflateLayout(ViewGroup parent, int layout, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, attachToRoot);
    }

    public static View inflateLayout(ViewGroup parent, int layout) {
        return inflateLayout(parent, layout, true);
    }

    /** The view's bounds in relativeTo's coordinates (in the window's when null), written to rect. */
    public static void getRelativeBounds(View view, Rect rect, View relativeTo) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        if (relativeTo != null) {
            relativeTo.getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
        }
        rect.set(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /** Fades to alpha; a duration of 0 sets it at once. */
    public static void animateAlpha(View view, float alpha, long duration) {
        view.animate().cancel();
        if (duration <= 0L) {
            view.setAlpha(alpha);
        } else {
            view.animate().alpha(alpha).setDuration(duration).start();
        }
    }

    public static void invalidateOutlineCompat(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            view.invalidateOutline();
        }
    }

    public static void setClipToOutlineCompat(View view, boolean clip) {
        if (Build.VERSION.SDK_INT >= 21) {
            view.setClipToOutline(clip);
        }
    }

    /** An animator kept with the view (e.g. a running guide animation), so it can be found and cancelled later. */
    public static Animator getAttachedAnimator(View view) {
        return attachedAnimators.get(view);
    }

    public static void setAttachedAnimator(View view, Animator animator) {
        if (animator == null) {
            attachedAnimators.remove(view);
        } else {
            attachedAnimators.put(view, animator);
        }
    }
}
