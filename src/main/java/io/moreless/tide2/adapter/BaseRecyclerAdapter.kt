package io.moreless.tide2.adapter

import android.view.View

/**
 * The view-recycling pager adapter (see [RecyclerPagerAdapter]) with [BaseViewHolder] pages.
 */
abstract class BaseRecyclerAdapter<VH : BaseRecyclerAdapter.BaseViewHolder> : RecyclerPagerAdapter<VH>() {

    open class BaseViewHolder(itemView: View) : RecyclerPagerAdapter.ViewHolder(itemView) {
        /** A page listens (registerListener) while it is in the pager. */
        override fun onAttached() = registerListener()

        override fun onDetached() = unregisterListener()

        open fun registerListener() {}

        open fun unregisterListener() {}

        /** The page became (or stopped being) the pager's current page. */
        open fun onActiveChanged(isActive: Boolean) {}
    }
}
