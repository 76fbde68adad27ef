/*
 * Lets a fragment expose its four transitions as one TransitionConfig. Reading config snapshots
 * them together with the view id (NO_ID mapped to 0) and ids, and writing it rebuilds each
 * transition and targets it through applyTransition. ResumedExecutor queues actions until the
 * fragment is resumed and resolves a promise for each action, and FragmentStateHelper copies
 * configs between bundles and the fragment.
 */
package io.moreless.tide2.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.config.Logger
import io.moreless.tide2.model.TransitionConfig
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import java.util.LinkedList

interface ConfigurableFragment<F : Fragment> {
    /**
     * Implementers override this to list view ids; the default empty array is passed into both
     * config and defaultConfig.
     */
    val ids: IntArray
        get() = intArrayOf()

    /**
     * Configured Transition
     */
    var config: TransitionConfig
        get() = TransitionConfig(
            (this as Fragment).enterTransition,
            (this as Fragment).exitTransition,
            (this as Fragment).reenterTransition,
            (this as Fragment).returnTransition,
            this.view?.id?.takeIf { it != View.NO_ID } ?: 0,
            ids
        )
        set(value) {
            (this as Fragment).apply {
                // A side whose createTransition returns null becomes null here, so setting a
                // config clears any transition it does not describe.
                enterTransition = value.enter.createTransition()?.let { applyTransition(it, this, value) }
                exitTransition = value.exit.createTransition()?.let { applyTransition(it, this, value) }
                reenterTransition = value.reenter.createTransition()?.let { applyTransition(it, this, value) }
                returnTransition = value.returnTransition.createTransition()?.let { applyTransition(it, this, value) }

                allowEnterTransitionOverlap = value.overlap
                allowReturnTransitionOverlap = value.overlap
            }
        }

    /**
     * Default transition config
     */
    val defaultConfig: TransitionConfig
        get() = TransitionConfig.Companion.fadeConfig((this as Fragment).view?.id
                ?.takeIf { it != View.NO_ID } ?: 0, ids.copyOf(), true)

    fun getIsTransitionEnabled(): Boolean = false

    /**
     * Runs the action once the fragment has been resumed
     */
    fun executeAfterFragmentResumed(useHandler: Boolean = false, action: (F) -> Unit): Promise<Unit, Exception>

    /**
     * Recreates the activity when the fragment's view was laid out with a zero size
     */
    private fun checkLayoutBug() {
        (this as Fragment).view?.let { view ->
            view.post {
                // Runs in a posted runnable rather than at once; if the fragment has no view, no
                // check is scheduled at all.
                if (view.width == 0 || view.height == 0) {
                    this.activity?.recreate()
                    Logger.warn(message = "Layout bug found: $this: $view, recreating")
                }
            }
        }
    }

    /**
     * Starts paused, so nothing runs until the owner calls resume; pause only stops later drains
     * and keeps queued actions in FIFO order.
     */
    class ResumedExecutor<F : Fragment> {
        private val handler = Handler(Looper.getMainLooper())
        private val pendingActions = LinkedList<ExecuteInfo<F>>()
        private var resumed = false

        fun pause() {
            resumed = false
        }

        fun resume(fragment: F) {
            resumed = true
            drainPending(fragment)
        }

        private fun drainPending(fragment: F) {
            if (!resumed) {
                return
            }
            // Empties the whole queue in one pass; handler-posted actions run later on the main
            // looper, so their promises resolve after this returns, while direct ones resolve
            // before.
            do {
                val executeInfo = pendingActions.poll()?.apply {
                    if (shouldUseHandler()) {
                        handler.post { execute(fragment) }
                    } else {
                        execute(fragment)
                    }
                }
            } while (executeInfo != null)
        }

        /**
         * While resumed with useHandler false, the action runs inside this call and the returned
         * promise is already resolved; while paused, it waits in the queue until resume.
         */
        fun executeAfterResumed(fragment: F, useHandler: Boolean, action: (F) -> Unit): Promise<Unit, Exception> {
            return ExecuteInfo(action, useHandler).apply {
                pendingActions.add(this)
                drainPending(fragment)
            }.promise
        }

        private data class ExecuteInfo<F : Fragment>(
                private val action: (F) -> Unit,
                private val useHandler: Boolean
        ) {
            private val deferred = deferred<Unit, Exception>()
            val promise: Promise<Unit, Exception>
                get() = deferred.promise

            fun shouldUseHandler() = useHandler
            fun execute(fragment: F) {
                action(fragment)
                deferred.resolve(Unit)
            }
        }
    }

    class FragmentStateHelper<F : Fragment> {
        /**
         * Restores transition config for a fragment
         */
        fun restoreConfig(f: ConfigurableFragment<out F>, bundle: Bundle?) {
            f as Fragment
            // The saved bundle wins over arguments; if both are null or no config is read, the
            // function returns and the current transitions stay as they are.
            f.config = (bundle ?: f.arguments)?.let { TideBundleKt.getTransitionConfig(it) } ?: return
        }

        /**
         * Save fragment transition config
         */
        fun saveConfig(f: ConfigurableFragment<out F>, outState: Bundle) {
            TideBundleKt.setTransitionConfig(outState, f.config)
        }

        /**
         * Same as restoreConfig but with no fallback to the fragment's arguments.
         */
        fun restoreConfigFromBundle(f: ConfigurableFragment<out F>, bundle: Bundle?) {
            f.config = bundle?.let { TideBundleKt.getTransitionConfig(it) } ?: return
        }
    }

    companion object {
        private fun applyTransition(transition: Transition, fragment: Fragment, config: TransitionConfig): Transition {
            return transition.apply {
                // A rootViewId of 0 means no id, so the fragment's view is targeted instead;
                // without a view, return@apply also skips the exclusions below.
                if (config.rootViewId != 0) {
                    addTarget(config.rootViewId)
                } else {
                    addTarget(fragment.view ?: return@apply)
                }
                config.excludedIds.forEach { id ->
                    excludeTarget(id, true)
                }
            }
        }
    }
}
