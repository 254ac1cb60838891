/*
 * Builds ChatOption items from three parallel arrays and lets callers find an item by its text and
 * mark it selected.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class SymptomList(val array: ArrayList<String>,
                  severityURLArray: ArrayList<String>,
                  conceptIDArray: ArrayList<String>) {

    val items = ArrayList<ChatOption>()

    init {
        // The URL and concept arrays are read at the text's index, so either one being shorter
        // throws.
        for ((i, x) in array.withIndex()) {
            items.add(ChatOption(x, severityURLArray[i], conceptIDArray[i]))
        }
    }

    fun indexOfText(text: String): Int {
        return items.indexOfFirst { text == it.text }
    }

    /**
     * Negative indexes are ignored, so a -1 from indexOfText can be passed straight in.
     */
    fun setSelected(index: Int, selected: Boolean) {
        if (index >= 0) {
            items[index].selected = selected
        }
    }
}
