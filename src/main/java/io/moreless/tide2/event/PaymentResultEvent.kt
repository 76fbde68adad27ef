package io.moreless.tide2.event

/**
 * Posted when a payment activity finishes: its result code (RESULT_OK when paid, RESULT_CANCELED
 * or a failure code otherwise), the caller's request tag and the transaction id, if any.
 */
data class PaymentResultEvent(val code: Int, val requestTag: String?, val transactionId: String?)
