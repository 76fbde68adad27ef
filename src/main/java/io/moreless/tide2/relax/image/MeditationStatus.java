/*
 * Lists the three states a meditation can be shown in.
 */
package io.moreless.tide2.relax.image;

public enum MeditationStatus {
    NORMAL,
    FINISHED,
    UNAVAILABLE
}
