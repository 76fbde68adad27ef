package io.moreless.tide2.model

/**
 * Item counts of a fixed number of consecutive segments (sections) of a list, for adapters that show several
 * sections one after the other: which segment a list position falls in and where each segment starts.
 */
class SegmentCounts(size: Int) {

    private val counts = IntArray(size)

    fun setCount(segment: Int, count: Int) {
        counts[segment] = count
    }

    fun getCount(segment: Int): Int = counts[segment]

    /** Sets every segment's count to 0. */
    fun clear() {
        counts.fill(0)
    }

    /** The number of items of all segments. */
    fun total(): Int = counts.sum()

    /** The number of items before the segment, i.e. the position of its first item. */
    fun sumUpTo(segment: Int): Int {
        var sum = 0
        for (i in 0 until segment) sum += counts[i]
        return sum
    }

    /** The segment the position falls in; -1 when it is past the last item. */
    fun segmentOf(position: Int): Int {
        var end = 0
        for (i in counts.indices) {
            end += counts[i]
            if (position < end) return i
        }
        return -1
    }
}
