package io.moreless.tide2.extension.databinding

import androidx.databinding.Observable
import androidx.lifecycle.LifecycleOwner

/** Kotlin form of DataBindingUtilsKt.onPropertyChangedIn: [callback] hears the changes while [owner] is created. */
fun <T : Observable> T.addOnPropertyChanged(owner: LifecycleOwner, callback: (T, Int) -> Unit): Observable.OnPropertyChangedCallback =
        DataBindingUtilsKt.onPropertyChangedIn(this, owner, callback)
