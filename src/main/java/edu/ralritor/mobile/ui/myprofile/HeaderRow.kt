/*
 * Demographic row kind that reports view type 1 to the adapter.
 */
package edu.ralritor.mobile.ui.myprofile

class HeaderRow(
    caption: String,
    value: List<String>
) : DemographicRow(caption, value){

    override fun getViewType() = 1

}
