package io.moreless.tide2.common.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView holder for a plain row view that needs no binding (headers, footers, spacers).
 */
open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
