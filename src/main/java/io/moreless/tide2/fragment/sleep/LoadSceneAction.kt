/*
 * Loads a Scene by its captured id from the database, reaching a context through a weakly
 * referenced sleep fragment each time it is invoked.
 */
package io.moreless.tide2.fragment.sleep

import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.Scene
import kotlin.reflect.KProperty

class LoadSceneAction(private val weakReference: WeakReferenceDelegate<SleepFragment>,
                      private val prop: KProperty<*>, private val sceneId: String) : () -> Scene {

    override fun invoke(): Scene {
        val weakFragment = weakReference.getValue(null, prop)
        // Both !! throw if the fragment is gone or has no context, or if no scene matches the id.
        return TideDatabase.getInstance(weakFragment?.context!!).sceneDao().getById(sceneId)!!
    }
}
