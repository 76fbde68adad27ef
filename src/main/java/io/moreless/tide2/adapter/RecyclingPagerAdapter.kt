package io.moreless.tide2.adapter

import android.view.View

/**
 * The view-recycling pager adapter under the name the lock screen uses (see [RecyclerPagerAdapter]).
 */
abstract class RecyclingPagerAdapter<VH : RecyclingPagerAdapter.ViewHolder> : RecyclerPagerAdapter<VH>() {

    open class ViewHolder(itemView: View) : RecyclerPagerAdapter.ViewHolder(itemView)
}
