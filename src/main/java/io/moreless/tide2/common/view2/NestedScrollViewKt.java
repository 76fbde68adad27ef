package io.moreless.tide2.common.view2;

import androidx.core.widget.NestedScrollView;

import io.moreless.tide2.R;

import kotlin.jvm.internal.Intrinsics;

public final class NestedScrollViewKt {
    /**
     * Set a listener to be called on scroll changed. Support multiple listener.
     *
     * The listeners are kept in a view tag: setting that tag, or setting a scroll change
     * listener on the view directly, replaces them.
     */
    public static void addOnScrollChangeListener(NestedScrollView $receiver, NestedScrollView.OnScrollChangeListener listener) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(listener, "listener");

        // A tag of any other type counts as absent and is overwritten.
        Object tag = $receiver.getTag(R.id.extra_tag_view_onscrollchangelisteners);
        MultiScrollChangeListener multiListeners = (tag instanceof MultiScrollChangeListener)
                ? (MultiScrollChangeListener) tag
                : null;
        // The tag and the view's listener are set only on first use. Later calls just append, so
        // earlier listeners keep firing.
        if (multiListeners == null) {
            multiListeners = new MultiScrollChangeListener();
            $receiver.setTag(R.id.extra_tag_view_onscrollchangelisteners, multiListeners);
            $receiver.setOnScrollChangeListener(multiListeners);
        }
        multiListeners.addListener(listener);
    }
}
