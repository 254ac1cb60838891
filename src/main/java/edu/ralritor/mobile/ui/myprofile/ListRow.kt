/*
 * Demographic row kind that reports view type 3 to the adapter.
 */
package edu.ralritor.mobile.ui.myprofile

class ListRow(
    caption: String,
    value: List<String>
) : DemographicRow(caption, value) {

    override fun getViewType() = 3

}
