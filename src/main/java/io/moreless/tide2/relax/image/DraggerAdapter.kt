package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.extension.dpToPxInt
import io.moreless.tide2.relax.model.EmptyHolder
import me.drakeet.multitype.ItemViewBinder

/** The empty strip at the top of a market page (an EmptyHolder in the list), where the panel is taken to drag it. */
object DraggerAdapter : ItemViewBinder<EmptyHolder, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.context.dpToPxInt(24f))
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: EmptyHolder) {
    }
}
