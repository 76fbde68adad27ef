package io.moreless.tide2.adapter

import io.moreless.tide2.model.SegmentCounts

/**
 * An adapter whose rows are split into sections counted by [sectionModel].
 */
interface SectionedAdapter {
    val sectionModel: SegmentCounts

    /** The section the row at the position belongs to. */
    fun sectionOf(position: Int): Int = sectionModel.segmentOf(position)

    /** The position of the section's first row. */
    fun sectionStart(section: Int): Int = sectionModel.sumUpTo(section)
}
