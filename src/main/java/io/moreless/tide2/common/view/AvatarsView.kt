/*
 * A non-interactive carousel of avatar strings: a RecyclerView using NoteCarouselLayoutManager
 * that scrolls itself by one decorated item width every two seconds while attached. Touch input is
 * swallowed, so only this timer moves it. setAvatars replaces the adapter's contents, and each
 * string is bound to the item layout's title.
 */
package io.moreless.tide2.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.adapter.BindingAdapter
import io.moreless.tide2.binding.AvatarCarouselItemBinding
import io.moreless.tide2.common.view.holder.BindingViewHolder

class AvatarsView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Posts itself again after each scroll, so it keeps looping until it is removed on detach; it
     * stops if the layout manager is no longer a NoteCarouselLayoutManager.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {

            val lm = layoutManager
            if (lm is NoteCarouselLayoutManager) {
                smoothScrollBy(lm.decoratedWidth, 0)
                postDelayed(this, 2000)
            }
        }
    }

    init {
        layoutManager = NoteCarouselLayoutManager()
        setHasFixedSize(true)
        adapter = ItemsAdapter()
    }

    /**
     * A null list clears the carousel and adds nothing.
     */
    fun setAvatars(avatars: List<String>?) {
        (adapter as ItemsAdapter).apply {
            clear()
            avatars?.also {
                addAll(avatars)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first scroll comes 2000 ms after attach.
        postDelayed(autoScrollTask, 2000)
    }

    override fun onDetachedFromWindow() {
        // Removed before super so that no scroll stays pending after detach.
        removeCallbacks(autoScrollTask)
        super.onDetachedFromWindow()
    }

    /**
     * Intercepting every event keeps child items from getting touches, and onTouchEvent then
     * declines them.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Disable user interactions
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Disable user interactions
        return false
    }

    private class ItemsAdapter : BindingAdapter<String, RecyclerView.ViewHolder>() {

        override fun createItemHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder<AvatarCarouselItemBinding> {
            return BindingViewHolder(
                AvatarCarouselItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        /**
         * Applies the title at once so that a recycled holder shows the new avatar string straight
         * away.
         */
        fun bindItem(holder: BindingViewHolder<AvatarCarouselItemBinding>, position: Int, data: String) {

            holder.binding.apply {
                title = data
                executePendingBindings()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        /**
         * Casts to the binding holder that onCreateViewHolder creates before binding.
         */
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: String) {
            bindItem(holder as BindingViewHolder<AvatarCarouselItemBinding>, position, data as String)
        }
    }
}
