package io.moreless.tide2.sleep.settings;

import android.app.Application;
import android.content.SharedPreferences;

import io.moreless.tide2.common.lifecycle.ObservableAndroidViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * View-model base for a settings group stored in SharedPreferences. The keys "sleep" and "nap"
 * match the types Trigger.Factory.create tells apart.
 */
public abstract class SettingsBase extends ObservableAndroidViewModel {
    /** Set by load(), so the setup screens read the stored values once per view model. */
    protected boolean loaded;

    public SettingsBase(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public abstract void saveTo(SharedPreferences sharedPreferences);

    public abstract String getKey();
}
