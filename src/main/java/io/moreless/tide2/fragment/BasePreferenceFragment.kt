package io.moreless.tide2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.preference.DialogDisplayable

/**
 * Base of the app's preference screens: the preference list under a toolbar, preferences that show their own
 * dialog ([DialogDisplayable]), a cache of looked-up views, and actions held until the fragment is resumed.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    private var viewCache: HashMap<Int, View>? = null
    private var toolbarView: Toolbar? = null
    private val pendingResumeActions = ArrayList<(BasePreferenceFragment) -> Unit>()

    /** The toolbar above the list; exists from onCreateView to onDestroyView. */
    val toolbar: Toolbar
        get() = toolbarView!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = Toolbar(inflater.context).apply { id = R.id.toolbar }
        toolbarView = toolbar
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.B0) // pushed over a page (settings over Home): covers it
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** The screen given in the arguments (tide.preference.res), for nested screens pushed with it. */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        arguments?.getInt("tide.preference.res")?.takeIf { it != 0 }?.let { setPreferencesFromResource(it, rootKey) }
    }

    fun setToolbarTitle(title: CharSequence?) {
        toolbar.title = title
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is DialogDisplayable) {
            preference.show(this)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /** Runs the action now when the fragment is resumed, else once it next resumes. */
    fun executeAfterFragmentResumed(action: (BasePreferenceFragment) -> Unit) {
        if (isResumed) action(this) else pendingResumeActions.add(action)
    }

    override fun onResume() {
        super.onResume()
        val actions = ArrayList(pendingResumeActions)
        pendingResumeActions.clear()
        actions.forEach { it(this) }
    }

    /** The view with the id inside this fragment's view, found once and then kept until the view is destroyed. */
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

    override fun onDestroyView() {
        super.onDestroyView()
        toolbarView = null
        clearViewCache()
    }
}
