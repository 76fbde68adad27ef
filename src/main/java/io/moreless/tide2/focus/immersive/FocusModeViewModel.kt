package io.moreless.tide2.focus.immersive

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel

/**
 * The focus screen's state shared by FocusActivity and the focus timer layout's binding: the id of the scene
 * selected in the scene list. The binding observes it (property 130) and writes the list's pick back.
 */
class FocusModeViewModel : ViewModel(), Observable {

    private val callbacks = PropertyChangeRegistry()

    var immersiveModeValue: String? = null
        set(value) {
            if (field == value) return
            field = value
            callbacks.notifyCallbacks(this, 130, null)
        }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }
}
