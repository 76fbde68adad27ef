package io.moreless.tide2.common.observable;

import androidx.databinding.ListChangeRegistry;
import androidx.databinding.ObservableList;

import java.util.AbstractList;

/**
 * An {@link AbstractList} that keeps its {@link ObservableList.OnListChangedCallback}s
 * in a {@link ListChangeRegistry}; subclasses notify them when the list changes.
 */
public abstract class BaseObservableList<E> extends AbstractList<E> implements ObservableList<E> {

    /**
     * Transient, so it is null after Java deserialization. Add recreates it and remove tolerates
     * null, and subclasses must null-check it before notifying.
     */
    protected transient ListChangeRegistry callbacks = new ListChangeRegistry();

    /**
     * Adds an {@link ObservableList.OnListChangedCallback} to listen for changes
     * to this list.
     *
     * @param callback The callback to start listening.
     */
    @Override
    public void addOnListChangedCallback(ObservableList.OnListChangedCallback<? extends ObservableList<E>> callback) {
        if (callbacks == null) {
            callbacks = new ListChangeRegistry();
        }
        callbacks.add(callback);
    }

    /**
     * Removes a listener from the list.
     *
     * @param callback The callback to remove.
     */
    @Override
    public void removeOnListChangedCallback(ObservableList.OnListChangedCallback<? extends ObservableList<E>> callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }
}
