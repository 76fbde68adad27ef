/*
 * An application-scoped ViewModel that data binding can observe. It keeps its own
 * PropertyChangeRegistry and routes add, remove and notify calls through
 * CallbackOwner.ObservableHelper.
 */
package io.moreless.tide2.common.lifecycle;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.AndroidViewModel;

public class ObservableAndroidViewModel extends AndroidViewModel implements CallbackOwner {

    /**
     * Each instance gets its own registry when it is created, so listeners are never shared
     * between view models.
     */
    private final PropertyChangeRegistry callbacks = new PropertyChangeRegistry();

    public ObservableAndroidViewModel(Application application) {
        super(application);
    }

    /**
     * Tells every registered callback that fieldId changed, passing this view model as the sender.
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
