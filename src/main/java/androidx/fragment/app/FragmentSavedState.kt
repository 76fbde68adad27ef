package androidx.fragment.app

import android.os.Bundle

/**
 * Declared in this package to read the fragment's package-private saved state (null once the fragment has
 * restored it).
 */
fun Fragment.getSavedFragmentState(): Bundle? = mSavedFragmentState
