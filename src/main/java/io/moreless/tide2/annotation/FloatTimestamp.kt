package io.moreless.tide2.annotation

import com.squareup.moshi.JsonQualifier

/** A date sent as fractional seconds since the epoch (DoubleSecondsDateAdapter). */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class FloatTimestamp
