/*
 * Holds observable state for choosing a sound preset: the current preset, the preset list,
 * duration suggestions and an enabled flag, plus the saved scene id kept in shared preferences.
 * Each setter stores its value and raises its own change code only when the value differs, so
 * bound views refresh once per real change. The full scene list comes from the database as
 * LiveData.
 */
package io.moreless.tide2.relax.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.lifecycle.ObservableAndroidViewModel;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.relax.model.SuggestionItem;

import java.util.List;
import java.util.Objects;

public final class RelaxPresetViewModel extends ObservableAndroidViewModel {
    private Scene preset;
    private List<Scene> presets;
    private List<SuggestionItem> durationOptions;
    private boolean enabled;

    private final LiveData<List<Scene>> presetList;

    public RelaxPresetViewModel(Application application) {
        super(application);
        // The query is set up once in the constructor, and getPresetList returns that same
        // LiveData on every call.
        presetList = TideDatabase.Companion.getInstance(application).sceneDao().observeAll();
    }

    public LiveData<List<Scene>> getPresetList() {
        return presetList;
    }

    public String getSavedString() {
        final Application application = getApplication();
        final SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(application);
        return (String) org.mariotaku.kpreferences.KPreferencesKt.get(prefs, AppPrefs.MeditationPrefs.instance.getSoundSceneIdPref());
    }

    public void setSavedString(String value) {
        final Application application = getApplication();
        final SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(application);
        // The stored id is read before the write, so change code 130 fires only when the new id
        // differs; null compares equal to null.
        final boolean changed = !Objects.equals(
                org.mariotaku.kpreferences.KPreferencesKt.get(prefs, AppPrefs.MeditationPrefs.instance.getSoundSceneIdPref()), value);
        org.mariotaku.kpreferences.KPreferencesKt.set(prefs, AppPrefs.MeditationPrefs.instance.getSoundSceneIdPref(), value);
        if (changed) {
            notifyChange(130);
        }
    }

    public Scene getPreset() {
        return preset;
    }

    public void setPreset(Scene preset) {
        final boolean set = !Objects.equals(this.preset, preset);
        this.preset = preset;
        if (set)
            notifyChange(24);
    }

    public List<Scene> getPresets() {
        return presets;
    }

    public void setPresets(List<Scene> presets) {
        // Objects.equals compares lists element by element, so a new list with equal contents
        // replaces the old instance without notifying.
        final boolean set = !Objects.equals(this.presets, presets);
        this.presets = presets;
        if (set)
            notifyChange(105);
    }

    public List<SuggestionItem> getDurationOptions() {
        return durationOptions;
    }

    public void setDurationOptions(List<SuggestionItem> durationOptions) {
        final boolean set = !Objects.equals(this.durationOptions, durationOptions);
        this.durationOptions = durationOptions;
        if (set) {
            notifyChange(143);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Only a real toggle raises code 38; setting the same value again does not.
        final boolean set = this.enabled != enabled;
        this.enabled = enabled;
        if (set) {
            notifyChange(38);
        }
    }
}
