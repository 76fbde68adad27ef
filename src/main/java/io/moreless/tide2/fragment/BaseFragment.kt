package io.moreless.tide2.fragment

import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.config.ViewAnimationManager

/**
 * Base of the app's fragments: a cache of looked-up views (cleared with the view), the visibility animations of
 * the fragment's views, and the back and state hooks that BaseFragmentActivity asks.
 */
open class BaseFragment : Fragment(), ConfigurableFragment<BaseFragment> {

    private val resumedExecutor = ConfigurableFragment.ResumedExecutor<BaseFragment>()

    private var viewCache: HashMap<Int, View>? = null

    /** Animates the fragment's views in and out; runs only while the host shows the fragment (see setVisible). */
    protected val visibilityAnimator = ViewAnimationManager()

    /** The app's preferences (SharedPreferencesHolder's), for the attached context. */
    val preferences: SharedPreferences get() = SharedPreferencesHolder.getPreferences(requireContext())

    /** The view with the id inside this fragment's view, found once and then kept until the view is destroyed. */
    open fun findViewCached(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        cache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cache[id] = found
        return found
    }

    open fun findCachedViewById(id: Int): View? = findViewCached(id)

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun clearFindViewCache() = clearViewCache()

    open fun clearFindViewByIdCache() = clearViewCache()

    override fun executeAfterFragmentResumed(useHandler: Boolean, action: (BaseFragment) -> Unit) =
        resumedExecutor.executeAfterResumed(this, useHandler, action)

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

    /**
     * Called by the host as it shows or hides its content: the fragment's visibility animations run only while
     * visible.
     */
    open fun setVisible(visible: Boolean) {
        visibilityAnimator.setEnabled(visible)
    }

    /** True keeps the back press (system back when [isDefault] is false) from reaching the activity. */
    open fun shouldInterceptBack(isDefault: Boolean): Boolean = false

    /** True keeps the activity from handling onUserLeaveHint (the fragment restores its own state). */
    open fun shouldRestoreState(): Boolean = false
}
