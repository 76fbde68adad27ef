/*
 * A plain ViewModel counterpart of ObservableAndroidViewModel that lets data binding observe it
 * through its own PropertyChangeRegistry and the shared CallbackOwner helper.
 */
package io.moreless.tide2.common.lifecycle;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

public class ObservableViewModel extends ViewModel implements CallbackOwner {

    private final PropertyChangeRegistry callbacks = new PropertyChangeRegistry();

    /**
     * Subclasses call this after changing a bound property. fieldId is the data-binding field id
     * handed to each callback, with a null payload.
     */
    public void notifyChange(int fieldId) {
        CallbackOwner.ObservableHelper.notifyChange(this, fieldId);
    }

    @Override
    public PropertyChangeRegistry getCallbacks() {
        return this.callbacks;
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        CallbackOwner.ObservableHelper.addCallback(this, callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        CallbackOwner.ObservableHelper.removeCallback(this, callback);
    }

}
