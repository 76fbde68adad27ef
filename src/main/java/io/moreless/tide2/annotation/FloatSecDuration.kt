package io.moreless.tide2.annotation

import com.squareup.moshi.JsonQualifier

/** A Duration sent as fractional seconds. */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class FloatSecDuration
