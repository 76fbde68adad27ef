/*
 * Data-binding helpers. One renders a binding's root view into a bitmap after pending bindings are
 * flushed. The other two wrap a two-argument Kotlin function as an Observable property-changed
 * callback and return it so the caller can remove it later. The lifecycle variant does not
 * register straight away: it adds and removes the callback on the owner's ON_CREATE and ON_DESTROY
 * events.
 */
package io.moreless.tide2.extension.databinding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DataBindingUtilsKt {
    public static final void drawInto(ViewDataBinding binding, Bitmap output) {
        // Flushes bound values into the views first; without this, the drawn bitmap could show
        // stale data.
        binding.executePendingBindings();
        // Zero is an UNSPECIFIED measure spec of size 0 for both axes, so views report their
        // natural size before layout forces the bitmap's bounds.
        binding.getRoot().measure(0, 0);
        binding.getRoot().layout(0, 0, output.getWidth(), output.getHeight());
        // Canvas(Bitmap) needs a mutable bitmap and throws IllegalStateException for an immutable
        // one.
        Canvas canvas = new Canvas(output);
        binding.getRoot().draw(canvas);
    }

    public static final <T extends Observable> Observable.OnPropertyChangedCallback onPropertyChanged(
            T observable, final Function2<? super T, ? super Integer, Unit> callback) {
        Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The sender is cast to T unchecked, which assumes only the observable this was
                // registered on calls it.
                callback.invoke((T) sender, propertyId);
            }
        };
        observable.addOnPropertyChangedCallback(propertyCallback);
        return propertyCallback;
    }

    /** Registers the callback while the owner's lifecycle is between ON_CREATE and ON_DESTROY. */
    public static final <T extends Observable> Observable.OnPropertyChangedCallback onPropertyChangedIn(
            final T observable, LifecycleOwner owner,
            final Function2<? super T, ? super Integer, Unit> callback) {
        final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPropertyChanged(Observable sender, int propertyId) {
                callback.invoke((T) sender, propertyId);
            }
        };
        // LifecycleRegistry replays events up to the current state when an observer is added, so
        // an owner already created still gets onCreate and registers the callback.
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public final void onCreate() {
                observable.addOnPropertyChangedCallback(propertyCallback);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void onDestroy() {
                observable.removeOnPropertyChangedCallback(propertyCallback);
            }
        });
        // The returned callback is not registered until ON_CREATE is dispatched.
        return propertyCallback;
    }
}
