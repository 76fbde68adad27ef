/*
 * Background task body for ListSceneEntryPreference.onAttached. It gets the preference back from
 * the weak delegate and returns that preference's current scene from the database. When the
 * delegate no longer yields the preference, it throws InterruptedException, which fails the task
 * so the success callback does not run.
 */
package io.moreless.tide2.preference.scene;

import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.model.Scene;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PreferenceSceneLookup extends Lambda implements Function0 {
    /**
     * Same delegate the success callback reads, keyed by the first delegated property.
     */
    final WeakReferenceDelegate $weakThis;

    @Override
    public Object invoke() {
        return getScene();
    }

    public final Scene getScene() {
        ListSceneEntryPreference withThis = (ListSceneEntryPreference) this.$weakThis.getValue(null,
                ListSceneEntryPreference.delegatedProperties[0]);
        if (withThis != null) {
            return withThis.getScene();
        }
        // sneakyThrow declares a RuntimeException return so this line compiles as a throw, but it
        // rethrows the checked exception unchanged.
        throw sneakyThrow(new InterruptedException());
    }

    PreferenceSceneLookup(WeakReferenceDelegate weakThis) {
        super(0);
        this.$weakThis = weakThis;
    }

    // Throws a checked exception without declaring it, as the Kotlin lambda does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
