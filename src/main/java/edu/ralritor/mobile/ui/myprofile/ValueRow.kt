package edu.ralritor.mobile.ui.myprofile

/**
 * Demographic row kind that reports view type 2 to the adapter.
 */
class ValueRow(
    caption: String,
    value: List<String>
) : DemographicRow(caption, value) {

    override fun getViewType() = 2

}
