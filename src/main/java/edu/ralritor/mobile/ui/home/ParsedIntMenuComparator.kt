package edu.ralritor.mobile.ui.home

/** Orders items by their newRushOrder, parsed as an integer. */
internal class ParsedIntMenuComparator : Comparator<NewFromRushModel.NewFromRushInfo> {
    override fun compare(first: NewFromRushModel.NewFromRushInfo, second: NewFromRushModel.NewFromRushInfo): Int {
        // Throws NumberFormatException on non-integer text; order is numeric, so "9" precedes
        // "10".
        val index0 = first.newRushOrder.toInt()
        val index1 = second.newRushOrder.toInt()

        return compareValues(index0, index1)
    }
}
