/*
 * Fans a single NestedScrollView scroll callback out to several listeners, because the view's
 * setter keeps only one listener at a time.
 */
package io.moreless.tide2.common.view2;

import androidx.core.widget.NestedScrollView;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

final class MultiScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    /**
     * Listeners are called in the order they were added, and a listener added twice is kept and
     * called twice.
     */
    private final LinkedList<NestedScrollView.OnScrollChangeListener> listeners = new LinkedList<>();

    public MultiScrollChangeListener() {
    }

    public final void addListener(NestedScrollView.OnScrollChangeListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        listeners.add(listener);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Intrinsics.checkParameterIsNotNull(v, "v");

        for (NestedScrollView.OnScrollChangeListener listener : listeners) {
            // Each listener receives the same view and scroll positions, unchanged.
            listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
