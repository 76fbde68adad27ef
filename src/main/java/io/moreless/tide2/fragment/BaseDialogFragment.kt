package io.moreless.tide2.fragment

import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.config.ViewAnimationManager

/**
 * Base of the app's dialog fragments: a cache of looked-up views, cleared with the view.
 */
open class BaseDialogFragment : AppCompatDialogFragment(), ConfigurableFragment<BaseDialogFragment> {

    private val resumedExecutor = ConfigurableFragment.ResumedExecutor<BaseDialogFragment>()

    /** The app's preferences (SharedPreferencesHolder's), for the attached context. */
    val preferences: SharedPreferences get() = SharedPreferencesHolder.getPreferences(requireContext())

    /** Animates the dialog's views in and out. */
    protected val visibilityAnimator = ViewAnimationManager()

    private var viewCache: HashMap<Int, View>? = null

    /** The view with the id inside this dialog's view, found once and then kept until the view is destroyed. */
    open fun findViewCached(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        cache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cache[id] = found
        return found
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun clearFindViewCache() = clearViewCache()

    override fun executeAfterFragmentResumed(useHandler: Boolean, action: (BaseDialogFragment) -> Unit) =
        resumedExecutor.executeAfterResumed(this, useHandler, action)

    /** The action FragmentNavKt.runWhenReady defers until the dialog has resumed; dialogs override it. */
    open fun run() {
    }

    override fun onResume() {
        super.onResume()
        resumedExecutor.resume(this)
    }

    override fun onPause() {
        resumedExecutor.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
