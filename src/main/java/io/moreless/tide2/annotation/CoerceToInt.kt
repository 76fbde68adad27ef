package io.moreless.tide2.annotation

import com.squareup.moshi.JsonQualifier

/** A number the API may send as a float; read as an int (FloatAdapter). */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class CoerceToInt
