package io.moreless.tide2.extension

/** Kotlin form of WeakReferenceDelegateKt.weakReferenceOf: a property delegate holding its value weakly. */
fun <T> weakReferenceOf(value: T? = null): WeakReferenceDelegate<T> = WeakReferenceDelegate(value)
