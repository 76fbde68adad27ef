/*
 * Checked exception type that declares no members of its own.
 */
package io.moreless.tide2.api.purchase;

public final class PaymentException
extends Exception {
}
