package io.moreless.tide2.adapter

import io.moreless.tide2.model.SegmentCounts

/**
 * An adapter whose rows are split into sections counted by [sections]; the section index is the view type.
 */
interface SectionAdapter {
    val sections: SegmentCounts

    /** The section the row at the position belongs to. */
    fun getItemType(position: Int): Int = sections.segmentOf(position)

    /** The position of the section's first row. */
    fun getGuideOffset(section: Int): Int = sections.sumUpTo(section)
}
