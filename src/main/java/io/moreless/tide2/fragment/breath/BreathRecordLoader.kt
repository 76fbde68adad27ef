/*
 * Wraps a scene lookup as a no-argument function that returns the Scene whose id is sceneId, using
 * the referenced fragment's context to open the database.
 */
package io.moreless.tide2.fragment.breath

import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.Scene
import kotlin.reflect.KProperty

internal class BreathRecordLoader(
        private val fragmentRef: WeakReferenceDelegate<BreathFragment>,
        private val property: KProperty<*>,
        private val sceneId: String
) : () -> Scene {

    override operator fun invoke(): Scene = loadRecord()

    /**
     * Throws if the delegate yields no fragment, the fragment has no context, or no scene has this
     * id, because of the two non-null assertions.
     */
    private fun loadRecord(): Scene =
            TideDatabase.getInstance(fragmentRef.getValue(null, property)?.context!!).sceneDao().getById(sceneId)!!
}
