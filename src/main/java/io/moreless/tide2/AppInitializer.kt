package io.moreless.tide2

import android.app.Application

/** Sets up an outside SDK (analytics, push) once the application is created. */
interface AppInitializer {
    fun init(app: Application)
}
