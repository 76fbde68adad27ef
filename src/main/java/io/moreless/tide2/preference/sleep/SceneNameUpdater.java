/*
 * Success callback for SceneLoader: it sets the loaded scene's resolved name as the
 * WakeScenePreference summary, and does nothing if the weak delegate no longer yields the
 * preference.
 */
package io.moreless.tide2.preference.sleep;

import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.model.Scene;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SceneNameUpdater extends Lambda implements Function1 {
    final WeakReferenceDelegate $weakThis;

    @Override
    public Object invoke(Object p1) {
        invoke((Scene) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Scene it) {
        WakeScenePreference withThis = (WakeScenePreference) this.$weakThis.getValue(null,
                WakeScenePreference.delegatedProperties[0]);
        if (withThis != null) {
            // The scene cannot be null here because SceneLoader fails the task instead; its name
            // is used without a null check.
            withThis.setSummary((CharSequence) it.getName().resolveString(withThis.getContext()));
        }
    }

    SceneNameUpdater(WeakReferenceDelegate weakThis) {
        super(1);
        this.$weakThis = weakThis;
    }
}
