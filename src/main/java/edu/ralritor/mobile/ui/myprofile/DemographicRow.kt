/*
 * Base for rows in the demographics list, each pairing a caption with values.
 */
package edu.ralritor.mobile.ui.myprofile

sealed class DemographicRow(
    val caption: String,
    val value: List<String>
) {

    abstract fun getViewType(): Int

}
