package io.moreless.tide2.adapter

import android.view.View

/**
 * The view-recycling pager adapter (see [RecyclerPagerAdapter]) with [BaseViewHolder] pages.
 */
abstract class BaseRecyclerAdapter<VH : BaseRecyclerAdapter.BaseViewHolder> : RecyclerPagerAdapter<VH>() {

    open class BaseViewHolder(itemView: View) : RecyclerPagerAdapter.ViewHolder(itemView)
}
