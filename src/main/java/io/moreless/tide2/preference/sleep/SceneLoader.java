/*
 * Background task for WakeScenePreference.onAttached that loads the scene with the given id from
 * the database. It reaches the preference only through the weak delegate. The task fails with
 * InterruptedException when the preference is gone, or with NullPointerException when the lookup
 * returns null, so the name callback only ever receives a scene.
 */
package io.moreless.tide2.preference.sleep;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.model.Scene;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SceneLoader extends Lambda implements Function0 {
    final WeakReferenceDelegate $weakThis;
    /**
     * Id read from preferences in onAttached before the task starts.
     */
    final String sceneId;

    @Override
    public Object invoke() {
        return load();
    }

    public final Scene load() {
        WakeScenePreference withThis = (WakeScenePreference) this.$weakThis.getValue(null,
                WakeScenePreference.delegatedProperties[0]);
        if (withThis != null) {
            // Blocking database read on the task's worker thread; the preference's context is used
            // only to get the database instance.
            Scene scene = TideDatabase.Companion.getInstance(withThis.getContext()).sceneDao().getById(this.sceneId);
            Objects.requireNonNull(scene);
            return scene;
        }
        throw sneakyThrow(new InterruptedException());
    }

    SceneLoader(WeakReferenceDelegate weakThis, String sceneId) {
        super(0);
        this.$weakThis = weakThis;
        this.sceneId = sceneId;
    }

    // Throws a checked exception without declaring it, as the Kotlin lambda does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
