/*
 * An AppInitializer whose init returns at once without touching the application.
 */
package io.moreless.tide2.umeng;

import android.app.Application;

import androidx.annotation.NonNull;

import io.moreless.tide2.AppInitializer;

public final class NoopInitializer implements AppInitializer {
    @Override
    public void init(@NonNull Application app) {
    }
}
