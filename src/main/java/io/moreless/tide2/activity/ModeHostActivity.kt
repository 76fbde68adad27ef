package io.moreless.tide2.activity

import android.app.Service

/**
 * Base of the mode screens (focus, sleep, breath, relax), each bound to the service [S] that runs its session. Their
 * fragments close the mode through [finishWithTransition]: the screen leaves for its parent with a fade while the
 * session goes on in its service.
 */
abstract class ModeHostActivity<S : Service> : BaseFragmentActivity() {

    /** Closes the mode screen, going up to its parent with a fade. */
    abstract fun finishWithTransition()
}
