/*
 * Pager adapter that routes instantiateItem through instantiateTypedItem. That method returns the
 * parent's item as a Fragment after pointing the fragment's saved-state bundle at the class loader
 * of the fragment's own class.
 */
package io.moreless.tide2.adapter

import android.view.ViewGroup
import androidx.fragment.app.getSavedFragmentState
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class TypedFragmentStateAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return instantiateTypedItem(container, position)
    }

    /**
     * Callers that need a Fragment can use this method directly instead of casting the result of
     * instantiateItem themselves.
     */
    fun instantiateTypedItem(container: ViewGroup, position: Int): Fragment {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Let the fragment's saved state bundle unparcel with the fragment's own class loader
        fragment.getSavedFragmentState()?.classLoader = fragment::class.java.classLoader
        return fragment
    }
}
