package io.moreless.tide2.extension

import android.content.res.TypedArray

// Kotlin forms of the TypedArray helpers in TypedArrayKt.

fun TypedArray.getStringArrayOrNull(index: Int): Array<String>? = TypedArrayKt.getStringArrayOrNull(this, index)

fun TypedArray.getIntArrayOrNull(index: Int): IntArray? = TypedArrayKt.getIntArrayOrNull(this, index)
