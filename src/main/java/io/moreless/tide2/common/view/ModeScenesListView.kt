/*
 * Shows scenes in a horizontal RecyclerView, always led by a built-in "all" entry, and tracks the
 * chosen scene only by its id. Assigning scenes rebuilds the adapter contents. Tapping an item
 * either forwards the tap to onAllClickListener (the "all" entry) or sets selectedSceneId and
 * scrolls that item to the centre. Each real change to selectedSceneId rebinds every row and fires
 * the InverseBindingListener, so two-way data binding can read the new value back. The view also
 * supplies its own CoordinatorLayout behavior.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.scrollToPositionCentered
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseListAdapter
import io.moreless.tide2.binding.ModeSceneItemBinding
import io.moreless.tide2.common.view.behavior.ModeScenesPanelBehavior
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.config.UriHelper
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.TextValue

class ModeScenesListView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs),
    CoordinatorLayout.AttachedBehavior {

    var scenes: List<Scene>? = null
        set(value) {
            field = value
            (adapter as ModeScenesAdapter).apply {
                // The "all" entry is re-added first on every assignment, so it stays at position
                // 0; a null list leaves it as the only item.
                clear()
                add(allScene)
                value?.also { addAll(it) }
            }
        }

    private var changeListener: InverseBindingListener? = null

    var selectedSceneId: String? = null
        set(value) {
            // Reassigning the same id skips both the full rebind and the listener, so a two-way
            // binding that writes the value back ends here instead of looping.
            val changed = field != value
            field = value
            if (changed) {
                // Every row is rebound because each row receives the selected id in bindItem.
                adapter?.notifyDataSetChanged()
                changeListener?.onChange()
            }
        }

    var onAllClickListener: View.OnClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ModeScenesAdapter(this)
    }

    /**
     * A new behavior instance is created on every call.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        return ModeScenesPanelBehavior(context)
    }

    fun scrollToSelected(smooth: Boolean = false) {
        val linearLayoutManager = layoutManager as LinearLayoutManager
        val adapter = adapter as ModeScenesAdapter
        // A negative index means no listed item has the selected id, so nothing scrolls.
        val selected = adapter.indexOfFirst { it.id == selectedSceneId }
        if (selected < 0) return
        linearLayoutManager.scrollToPositionCentered(selected, smooth)
    }

    private val allScene = Scene(
        id = "",
        name = TextValue.ResourceText(R.string.label_mode_scene_all)
    ).apply { iconUrl = UriHelper.uriForResourceId(context, R.drawable.ic_scene_all).toString() }

    /**
     * Keeps a reference to the owning view so click handling and binding can read and write its
     * selection state.
     */
    private class ModeScenesAdapter(val view: ModeScenesListView) :
        BaseListAdapter<BindingViewHolder<ModeSceneItemBinding>, Scene>() {
        init {
            setHasStableIds(true)
        }

        override fun createItemHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder<ModeSceneItemBinding> {
            return BindingViewHolder(
                ModeSceneItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            ).apply {
                binding.root.setOnClickListener {
                    // The model is null until the holder is first bound, so early taps are
                    // ignored.
                    val scene = binding.model ?: return@setOnClickListener
                    // The "all" entry never becomes the selection; it only forwards the tap.
                    if (scene == view.allScene) {
                        view.onAllClickListener?.onClick(it)
                    } else {
                        view.selectedSceneId = scene.id
                        view.scrollToSelected(true)
                    }
                }
            }
        }

        override fun bindItem(
            holder: BindingViewHolder<ModeSceneItemBinding>,
            position: Int,
            item: Scene
        ) {
            holder.binding.model = item
            // Gives each row the current selected id, so the row's binding can work out its own
            // appearance.
            holder.binding.setName(view.selectedSceneId)
            holder.binding.executePendingBindings()
        }

        /**
         * Stable ids come from the hash of the scene id, so two scenes whose ids hash alike share
         * an item id.
         */
        override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()
    }

    companion object {
        // Listener notified whenever the selected scene changes.
        @JvmStatic
        fun ModeScenesListView.setChangeListener(listener: InverseBindingListener?) {
            changeListener = listener
        }
    }
}
