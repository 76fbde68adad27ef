/*
 * A stateless marker; the private constructor leaves INSTANCE as its only object.
 */
package io.moreless.tide2.relax.model;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();

    private EmptyHolder() {
    }
}
