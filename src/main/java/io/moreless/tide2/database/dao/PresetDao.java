/*
 * Stores SceneState presets grouped by a type string, behind six abstract queries. The two
 * concrete methods read through getByType and write through insertAll. seedSoundPresets adds
 * whichever of four built-in "sound" presets are absent by scene id. syncPositions runs on a
 * Kovenant task and applies a position per scene id: it updates matching stored presets and
 * creates new ones for the rest. Neither method deletes anything, so presets left out of its input
 * stay as they are.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.SceneState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import nl.komponents.kovenant.Promise;
import kotlin.collections.CollectionsKt;
import nl.komponents.kovenant.KovenantApi;

public abstract class PresetDao {
    public abstract List<SceneState> getByType(String type);

    public abstract void insertAll(List<SceneState> presets);

    public abstract SceneState findPreset(String type, String key);

    public abstract void deleteByType(String type);

    public abstract void deleteAll();

    public abstract int countByType(String type);

    public final void seedSoundPresets() {
        // Four defaults, each with id 0, type "sound", positions 0 to 3 and false as the last
        // argument.
        List<SceneState> defaultPresets = CollectionsKt.listOf(new SceneState[]{new SceneState(0L, "preset_focus_rain", "sound", 0, false), new SceneState(0L, "preset_focus_ocean", "sound", 1, false), new SceneState(0L, "preset_focus_muse", "sound", 2, false), new SceneState(0L, "preset_sleep_storm", "sound", 3, false)});
        List<SceneState> existing = getByType("sound");
        List<SceneState> toInsert = new ArrayList<>();
        // Keep only the defaults whose scene id is not stored yet.
        for (SceneState preset : defaultPresets) {
            boolean missing = true;
            for (SceneState stored : existing) {
                // A default counts as present when any stored "sound" preset has the same getSceneId().
                if (stored.getSceneId().equals(preset.getSceneId())) {
                    missing = false;
                    break;
                }
            }
            if (missing) {
                toInsert.add(preset);
            }
        }
        // Example: with rain and muse already stored, toInsert holds ocean and storm; with all
        // four stored, insertAll is not called at all.
        if (!toInsert.isEmpty()) {
            insertAll(toInsert);
        }
    }

    /**
     * The list is built inside the Function0 handed to KovenantApi.I; the object returned from
     * that call is returned as is.
     */
    public final Promise<Unit, Exception> syncPositions(final String type, final Map<String, Integer> positions) {
        // The body runs as a Kovenant task, so any exception it throws fails the returned promise
        // instead of reaching the caller.
        return KovenantApi.task(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                apply();
                return Unit.INSTANCE;
            }

            public final void apply() {
                // The stored list is read when the task runs, not when syncPositions is called.
                List<SceneState> existing = PresetDao.this.getByType(type);
                Map<String, Integer> map = positions;
                Collection<SceneState> destination = new ArrayList<>(map.size());
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    String key = entry.getKey();
                    // A null value in the map makes this unboxing throw NullPointerException,
                    // which fails the promise.
                    int position = ((Number) entry.getValue()).intValue();
                    SceneState existingPreset = null;
                    for (SceneState candidate : existing) {
                        if (candidate.getSceneId().equals(key)) {
                            existingPreset = candidate;
                            // Sets the position on the object returned by getByType and stops at
                            // the first stored preset with that scene id.
                            existingPreset.setPosition(position);
                            break;
                        }
                    }
                    if (existingPreset == null) {
                        existingPreset = new SceneState(0L, key, type, position, false);
                    }
                    destination.add(existingPreset);
                }
                // Only keys in positions are written. Example: positions {rain: 2, wind: 5} with
                // rain stored at position 0 writes rain at 2 and a new wind preset at 5.
                PresetDao.this.insertAll((List<SceneState>) destination);
            }
        });
    }
}
