/*
 * Declares an empty final class; it has no fields, methods or constructors.
 */
package io.moreless.tide2.event;

public final class EventKeys {
}
