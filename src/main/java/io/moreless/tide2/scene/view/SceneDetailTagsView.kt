/*
 * Shows a row of coloured tag chips for a Scene or an Album in a FlexboxLayout. Both setters turn
 * raw tag keys into localized labels, dropping keys they do not know, then hand the labels and a
 * base colour to updateTags. updateTags reuses the existing TextView children and inflates more
 * only when there are more tags than children. It tints each chip's background with a translucent
 * version of the colour and gives surplus children empty text. Children are never removed, so
 * calling a setter again with fewer tags reuses the same views.
 */
package io.moreless.tide2.scene.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.google.android.flexbox.FlexboxLayout

import io.moreless.tide2.R
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.extension.createRange
import io.moreless.tide2.extension.inflateLayout
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.model.Scene

class SceneDetailTagsView(context: Context, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {

    init {
        // Only in the layout editor preview, three sample chips are inflated so the layout shows
        // content.
        if (isInEditMode) {
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
        }
    }

    fun setScene(scene: Scene?) {
        // A null scene returns early and leaves the current chips as they are.
        scene ?: return
        val color = scene.displayColor
        val tags = scene.tags?.mapNotNull {
            when (it) {
                "sleep" -> context.getString(R.string.label_sleep)
                "meditation" -> context.getString(R.string.label_meditation)
                "focus" -> context.getString(R.string.label_focus)
                else -> null
            }
        } ?: emptyList()
        updateTags(tags, color)
    }

    fun setAlbum(album: Album?) {
        album ?: return
        val color = album.safePrimaryColor
        // Labels keep the order of the album's tags; repeated keys give repeated chips.
        val tags = album.tags.orEmpty().mapNotNull {
            when (it) {
                "unguided" -> context.getString(R.string.label_meditation_tag_unguided)
                "morning" -> context.getString(R.string.label_meditation_tag_morning)
                "noon" -> context.getString(R.string.label_meditation_tag_noon)
                "evening" -> context.getString(R.string.label_meditation_tag_evening)
                "acceptance" -> context.getString(R.string.label_meditation_tag_acceptance)
                "outdoors" -> context.getString(R.string.label_meditation_tag_outdoors)
                "office" -> context.getString(R.string.label_meditation_tag_office)
                "home" -> context.getString(R.string.label_meditation_tag_home)
                "on_the_way" -> context.getString(R.string.label_meditation_tag_on_the_way)
                "sos" -> context.getString(R.string.label_meditation_tag_sos)
                "visualization" -> context.getString(R.string.label_meditation_tag_visualization)
                "calm" -> context.getString(R.string.label_meditation_tag_calm)
                "sleep" -> context.getString(R.string.label_meditation_tag_sleep)
                "love" -> context.getString(R.string.label_meditation_tag_love)
                "appreciation" -> context.getString(R.string.label_meditation_tag_appreciation)
                "kids" -> context.getString(R.string.label_meditation_tag_kids)
                "relationships" -> context.getString(R.string.label_meditation_tag_relationships)
                "teenagers" -> context.getString(R.string.label_meditation_tag_teenagers)
                "female" -> context.getString(R.string.label_meditation_tag_female)
                "male" -> context.getString(R.string.label_meditation_tag_male)
                "students" -> context.getString(R.string.label_meditation_tag_students)
                "personal_growth" -> context.getString(R.string.label_meditation_tag_personal_growth)
                "emotions" -> context.getString(R.string.label_meditation_tag_emotions)
                "happiness" -> context.getString(R.string.label_meditation_tag_happiness)
                "work" -> context.getString(R.string.label_meditation_tag_work)
                "focus" -> context.getString(R.string.label_meditation_tag_focus)
                "relax" -> context.getString(R.string.label_meditation_tag_relax)
                "festival" -> context.getString(R.string.label_meditation_tag_festival)
                "holiday" -> context.getString(R.string.label_meditation_tag_holiday)
                "decompression" -> context.getString(R.string.label_meditation_tag_decompression)
                "semi_guided" -> context.getString(R.string.label_meditation_tag_semi_guided)
                else -> null
            }
        }
        updateTags(tags, color)
    }

    fun updateTags(tags: List<String>, color: Int) {
        // Replaces the colour's alpha with 162 out of 255, so the chips are about 64% opaque.
        val backgroundColor = ColorUtils.setAlphaComponent(color, 162)
        // The loop below casts each child to a TextView, so it relies on each inflateLayout call
        // adding one TextView child.
        if (childCount < tags.size) {
            repeat(tags.size - childCount) {
                inflateLayout(R.layout.item_scene_detail_tag)
            }
        }
        createRange(0, childCount).forEach {
            val tag = tags.getOrNull(it)
            (getChildAt(it) as TextView).apply {
                // Drawables inflated from one resource share their state; mutate() separates this
                // chip's drawable so recolouring it does not change other chips. Backgrounds that
                // are neither ShapeDrawable nor GradientDrawable keep their colour, and two equal
                // gradient colours give a flat fill.
                when (val drawable = background?.mutate()) {
                    is ShapeDrawable -> drawable.paint.color = backgroundColor
                    is GradientDrawable -> drawable.setColors(intArrayOf(backgroundColor, backgroundColor))
                }
                // Children past the end of the list get null text and false passed to
                // setVisibilityOr. Example: going from 4 tags to 2 leaves children 2 and 3 in
                // place with no text.
                text = tag
                setVisibilityOr(!tag.isNullOrEmpty())
            }
        }
    }
}
