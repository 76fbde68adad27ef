package io.moreless.tide2.annotation

import com.squareup.moshi.JsonQualifier

/** A date sent as whole seconds since the epoch (LongSecondsDateAdapter). */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class IntSecTimestamp
