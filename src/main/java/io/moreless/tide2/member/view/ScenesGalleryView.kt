/*
 * Shows a list of scenes as a horizontal carousel that scrolls itself and lets the user pick a
 * scene. While the view is attached, an AutoScroller runnable reposts itself on every animation
 * frame. Each time, it moves the list left by the elapsed time, unless the user is scrolling or a
 * scene is playing. Setting playingScene stops drag scrolling and sends the new value as a
 * partial-bind payload to the attached rows. Tapping a row that is off centre smooth-scrolls it to
 * the centre and stores the selection callback in pendingAction, which the scroll listener runs
 * once scrolling goes idle.
 */
package io.moreless.tide2.member.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.activity.member.MemberLandingActivity
import io.moreless.tide2.adapter.BindingAdapter
import io.moreless.tide2.binding.ItemMemberScenesGalleryBinding
import io.moreless.tide2.common.view.decoration.SpacingItemDecoration
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.extension.dpToPxInt
import io.moreless.tide2.model.Scene
import kotlin.math.roundToInt

class ScenesGalleryView(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * A single runnable reused for every frame; startAutoScroll posts this same instance and
     * stopAutoScroll removes it.
     */
    private val autoScroller = AutoScroller()

    private val sceneAdapter = SceneAdapter()

    /**
     * Each assignment notifies the callback registered through bind, so a two-way data binding can
     * read the new value.
     */
    var currentScene: Scene? = null
        private set(value) {
            field = value
            changeCallback?.onChange()
        }

    /**
     * Milliseconds the auto-scroll takes to travel one view width.
     */
    private val loopDuration = 20000L

    var eventListener: MemberLandingActivity.ItemSelectionListener? = null

    private var changeCallback: InverseBindingListener? = null

    /**
     * Work deferred until scrolling settles; the scroll listener runs and clears it on idle, and
     * any new ACTION_DOWN drops it.
     */
    private var pendingAction: Runnable? = null

    var playingScene: MemberLandingActivity.PlayingScene? = null
        set(value) {
            // An equal value returns early, so the rows are only refreshed on a real change.
            if (field == value) {
                field = value
                return
            } else {
                field = value
            }
            // Refresh the attached items, starting at the lowest adapter position among the children
            val start = (0 until childCount)
                .map { getChildAdapterPosition(getChildAt(it)) }
                .filter { position -> position >= 0 }
                .minOrNull() ?: 0
            // Passing the value as a payload lets SceneAdapter update only the landing state
            // instead of rebinding whole rows; with visible children at adapter positions 7, 8 and
            // 9, start is 7 and positions 7 to 9 are refreshed.
            adapter?.notifyItemRangeChanged(start, childCount, value)
        }

    init {
        setHasFixedSize(true)
        adapter = sceneAdapter
        layoutManager = MeditationsCarouselLayoutManager().apply {
            setMaxVisibleItems(3)
        }
        // With no item animator, payload updates apply in place without change animations.
        itemAnimator = null
        addItemDecoration(SpacingItemDecoration(context.dpToPxInt(12f), 0))

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Completes a tap that had to scroll its item to the centre first.
                if (newState == SCROLL_STATE_IDLE) {
                    pendingAction?.run()
                    pendingAction = null
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    /**
     * Returning false while a scene plays keeps RecyclerView from taking over drags, so touches
     * still reach the rows and their click listeners.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            pendingAction = null
        }
        return if (playingScene != null) {
            false
        } else {
            super.onInterceptTouchEvent(e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Consuming events without passing them to RecyclerView stops drag scrolling while a scene
        // plays.
        return if (playingScene != null) {
            true
        } else {
            super.onTouchEvent(e)
        }
    }

    /**
     * A null list leaves the carousel empty.
     */
    fun setScenes(list: List<Scene>?) {
        sceneAdapter.clear()
        if (list != null) {
            sceneAdapter.addAll(list)
        }
    }

    fun setCurrentSceneNoOp(scene: Scene?) {
        // Do nothing;
    }

    fun startAutoScroll() {
        // A lastTick of -1 makes the first frame only record the time, so the time spent stopped
        // does not turn into one large jump.
        autoScroller.setLastTick(-1)
        postOnAnimation(autoScroller)
    }

    fun stopAutoScroll() {
        removeCallbacks(autoScroller)
    }

    private inner class AutoScroller : Runnable {

        private var lastTick = -1L

        fun setLastTick(tick: Long) {
            lastTick = tick
        }

        override fun run() {
            val currTick = SystemClock.uptimeMillis()
            if (lastTick < 0) {
                lastTick = currTick
            } else {
                if (scrollState == SCROLL_STATE_IDLE && playingScene == null) {
                    // Scrolls one view width per loopDuration milliseconds
                    val distance = (currTick - lastTick) * (width / loopDuration.toDouble())
                    // lastTick only advances when a scroll happens, so sub-pixel time adds up; at
                    // width 1080 the speed is 0.054 px/ms, so a 16 ms frame gives 0.864 and no
                    // scroll, and the next frame gives 1.728, which becomes scrollBy(2).
                    if (distance > 1) {
                        scrollBy(distance.roundToInt(), 0)
                        lastTick = currTick
                    }
                }
            }
            // Reposts every frame, whether or not it scrolled, until stopAutoScroll removes it.
            postOnAnimation(this)
        }
    }

    private inner class SceneAdapter :
        BindingAdapter<Scene, BindingViewHolder<ItemMemberScenesGalleryBinding>>() {

        init {
            // Stable ids let RecyclerView keep each holder tied to its scene across changes.
            setHasStableIds(true)
        }

        override fun createItemHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder<ItemMemberScenesGalleryBinding> {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemMemberScenesGalleryBinding.inflate(inflater, parent, false)

            return BindingViewHolder(binding).also { holder ->
                holder.itemView.setOnClickListener(SceneClickListener(holder, parent))
            }
        }

        override fun bindItem(
            holder: BindingViewHolder<ItemMemberScenesGalleryBinding>,
            position: Int,
            item: Scene
        ) {
            holder.binding.setAvatarsModel(item)
            holder.binding.setLanding(playingScene)
            holder.binding.executePendingBindings()
        }

        override fun onBindViewHolder(
            holder: BindingViewHolder<ItemMemberScenesGalleryBinding>,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // Empty payloads fall back to a full bind by the base class; payloads from the
            // playingScene setter only update the landing state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                payloads.forEach { payload ->
                    if (payload is MemberLandingActivity.PlayingScene) {
                        holder.binding.setLanding(payload)
                        holder.binding.executePendingBindings()
                    }
                }
            }
        }

        override fun getItemId(position: Int): Long {
            val scene = getItem(position)
            return scene.id.hashCode().toLong()
        }

        private inner class SceneClickListener(
            private val holder: BindingViewHolder<ItemMemberScenesGalleryBinding>,
            private val parent: ViewGroup
        ) : View.OnClickListener {

            override fun onClick(view: View) {
                val playing = playingScene
                val scene = holder.binding.avatarsModel!!
                // Selection goes ahead only when nothing is playing or the playing scene matches
                // this one for "sleep".
                if (playing == null || playing.matches(scene, "sleep")) {
                    val layoutManager = (parent as RecyclerView).layoutManager!!
                    // Centre of the area inside the padding; width 1080 with 24 px padding on each
                    // side gives 24 + 1032 / 2 = 540.
                    val keyLineCenterX =
                        parent.paddingLeft + (parent.width - parent.paddingLeft - parent.paddingRight) / 2
                    val temp = Rect()
                    layoutManager.getDecoratedBoundsWithMargins(view, temp)
                    // Decorated bounds include the spacing decoration; a positive distance means
                    // the item lies right of centre, and smoothScrollBy moves it left by that
                    // much.
                    val distance = temp.centerX() - keyLineCenterX
                    if (distance != 0) {
                        // Notify the listener once the item has been scrolled to the center
                        pendingAction = Runnable {
                            eventListener?.onSceneSelected(
                                scene, "sleep",
                                playing?.matches(scene, "sleep") ?: false
                            )
                        }
                        this@ScenesGalleryView.smoothScrollBy(distance, 0)
                    } else {
                        // The item is already centred, so the listener is told at once.
                        eventListener?.onSceneSelected(
                            scene, "sleep",
                            playing?.matches(scene, "sleep") ?: false
                        )
                    }
                }
            }
        }
    }

    companion object {

        /** Sets the listener notified when [currentScene] changes. */
        @JvmStatic
        fun bind(view: ScenesGalleryView, callback: InverseBindingListener?) {
            view.changeCallback = callback
        }
    }
}
