package io.moreless.tide2.extension

import android.content.res.TypedArray

// TypedArrayKt.getStringArrayOrNull for Kotlin callers that pass the array as an argument.

fun getStringArrayOrNull(typedArray: TypedArray, index: Int): Array<String>? = TypedArrayKt.getStringArrayOrNull(typedArray, index)
