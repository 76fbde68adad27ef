package io.moreless.tide2.common.lifecycle;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

public interface CallbackOwner extends Observable {

    /**
     * Returns the registry that holds this object's property-change callbacks.
     *
     * @return The registry used to notify listeners of changes.
     */
    PropertyChangeRegistry getCallbacks();

    /**
     * Shared bodies for the Observable methods, so implementers only have to supply getCallbacks.
     */
    final class ObservableHelper {

        public static void addCallback(CallbackOwner owner, Observable.OnPropertyChangedCallback callback) {
            owner.getCallbacks().add(callback);
        }

        public static void removeCallback(CallbackOwner owner, Observable.OnPropertyChangedCallback callback) {
            owner.getCallbacks().remove(callback);
        }

        public static void notifyChange(CallbackOwner owner, int fieldId) {
            // The null payload means listeners get only the owner as sender and the fieldId.
            owner.getCallbacks().notifyCallbacks(owner, fieldId, null);
        }

    }

}
