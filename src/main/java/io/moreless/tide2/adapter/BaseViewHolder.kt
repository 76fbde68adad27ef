/*
 * Short alias for the pager page holder nested in BaseRecyclerAdapter.
 */
package io.moreless.tide2.adapter

typealias BaseViewHolder = BaseRecyclerAdapter.BaseViewHolder
