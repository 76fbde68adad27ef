/*
 * Keeps the country list shown by the picker and refreshes it wholesale on every change. Lookup by
 * letter returns the first matching position, and a tap reports the row's current position to one
 * listener.
 */
package io.moreless.tide2.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.model.CountryInfo

/**
 * Countries of the code picker; an entry that opens a letter section shows the letter above it.
 */
class CountryListAdapter : RecyclerView.Adapter<CountryListAdapter.ViewHolder>() {
    private val items = ArrayList<CountryInfo>()
    /**
     * Stays null until setOnItemClickListener is called; taps before that do nothing.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    fun getItem(position: Int): CountryInfo = items[position]

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to what is already there; call clear first to replace the list.
     */
    fun addAll(list: List<CountryInfo>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Position of the first country whose sort key starts with [letter], or -1. */
    fun getPositionForLetter(letter: String): Int = items.indexOfFirst {
        // This is a linear scan that returns the first match, and it ignores case, so "b" and "B"
        // give the same position. An empty letter matches any key, so it gives 0 on a non-empty
        // list.
        it.sortKey().startsWith(letter, ignoreCase = true)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Visibility is set on every bind because rows are recycled; otherwise a header's letter
        // could stay visible on a plain row.
        holder.letter.visibility = if (item.isHeader) View.VISIBLE else View.GONE
        // Shows the first character of the sort key; an empty key gives empty text.
        holder.letter.text = item.sortKey().take(1)
        holder.name.text = item.name()
        holder.code.text = "+${item.phoneCode()}"
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than bind time, so later inserts don't shift
            // it; NO_POSITION (a row being removed) is ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letter: TextView = itemView.findViewById(R.id.countryLetter)
        val name: TextView = itemView.findViewById(R.id.countryName)
        val code: TextView = itemView.findViewById(R.id.countryCode)
    }
}
