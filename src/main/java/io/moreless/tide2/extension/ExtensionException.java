/*
 * Declares a checked exception type with no members of its own.
 */
package io.moreless.tide2.extension;

public final class ExtensionException extends Exception {
}
